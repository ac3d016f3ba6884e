/*
 * Screen listing five wine categories as image rows; tapping a row opens WineListActivity filtered
 * by that category. The adtype intent extra decides whether initListView fills the list. The
 * adapter reports taps back through the WineListViewInterface callback to showWineDetails. doError
 * reacts to server error codes by forcing a new login or showing a generic message.
 */
package cn.vallania.ad;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineJsonHttpResponseHandler;
import cn.vallania.login.LoginActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineListActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AdActivity extends WineActivity implements AdListViewItemsAdapter.WineListViewInterface {

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Built in onCreate before the list is created, because the adapter receives it.
     */
    private DisplayImageOptions options = null;

    private DialogInterface.OnCancelListener cancelListener;
    private WineJsonHttpResponseHandler jsonHttpResponseHandler;

    /**
     * Rows are appended rather than replaced, so each builder call adds five more entries to this
     * list.
     */
    private List<AdListViewItem> wineList = new ArrayList<AdListViewItem>();
    private ListView wineListView = null;

    private AdListViewItemsAdapter nWineListViewAdapter = null;
    private Intent intent = new Intent();
    private String adType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseSetContentView(R.layout.ad_activity_layout);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.image_holder)
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.image_holder)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // A missing extra gives null, which matches none of the types in initListView, so no
        // adapter is ever set on the list.
        adType = getIntent().getStringExtra("adtype");

        // Hides the title bar inherited from WineActivity for this screen.
        mTitleLayout.setVisibility(View.GONE);

        // 初始化List
        initListView();
    }

    // 初始化List
    private void initListView() {
        // awards, wedding, car and grit all build the same five rows through initWeddingListView;
        // any other value builds nothing.
        if ("awards".equals(adType)) {
            initWeddingListView();
        } else if ("wedding".equals(adType)) {
            initWeddingListView();
        } else if ("car".equals(adType)) {
            initWeddingListView();
        }
        else if ("grit".equals(adType)) {
            initWeddingListView();
        }
    }

    public void doError(String errorCode, String errorMsg) {
        // A null code does nothing; a non-numeric code makes parseInt throw NumberFormatException.
        if (errorCode != null) {
            int errorId = Integer.parseInt(errorCode);
            switch (errorId) {
                // Code 20119 clears stored login data, opens LoginActivity with isLogin true and
                // closes this screen before showing the reload hint; every other code shows a
                // generic I/O error toast.
                case 20119:
                    WineUtil.clearLoginInformation();
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("isLogin", true);
                    this.startActivity(intent);
                    finish();
                    WineUtil.showToast(R.string.reload_hint);
                    break;
                default:
                    WineUtil.showToast(R.string.other_io_exception);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化List页面
     */
    private void initWeddingListView() {
        // 定义变量用于放入AdListViewItem
        String[] ids = {"Spirit", "RedWine", "yangjiu", "Beer", "Champagne"};
        // The four arrays are parallel: index i of each describes one row, and the loop's fixed
        // bound of 5 must match their length.
        String[] sItemNames = {"白酒", "葡萄酒", "洋酒", "啤酒", "香槟/气泡酒"};
        String[] sItemDescs = {"", "", "", "", ""};
        int[] sItemImgs = {R.drawable.wedding_01, R.drawable.wedding_03,
                R.drawable.wedding_04, R.drawable.wedding_05, R.drawable.wedding_07};

        for (int i = 0; i < 5; i++) {
            String itemId = ids[i];
            String itemName = sItemNames[i];
            String itemDesc = sItemDescs[i];
            // The row's type is its index as text, "0" through "4".
            String itemType = "" + i;
            int picUri = sItemImgs[i];

            // The id, e.g. "yangjiu" for the third row, is what showWineDetails later sends as the
            // classname filter.
            wineList.add(new AdListViewItem(itemId, itemName, itemDesc, itemType, picUri));
        }
        // The ListView comes from ad_activity_layout, set in onCreate; findViewById returns null
        // if that layout lacks this id.
        wineListView = (ListView) findViewById(R.id.home_categroy_listView);
        nWineListViewAdapter = new AdListViewItemsAdapter(this, wineList, options,
                imageLoader);
        // Registering this activity routes row taps to showWineDetails.
        nWineListViewAdapter.setGridViewInterface(this);
        wineListView.setAdapter(nWineListViewAdapter);
    }

    /**
     * 初始化List页面
     */
    private void initAwardsListView() {
        // 定义变量用于放入AdListViewItem
        String[] ids = {"Spirit", "RedWine", "yangjiu", "Beer", "Spirit"};
        String[] sItemNames = {"白酒", "葡萄酒", "洋酒", "啤酒", "香槟/气泡酒"};
        String[] sItemDescs = {"", "", "", "", ""};
        int[] sItemImgs = {R.drawable.wedding_01, R.drawable.wedding_03,
                R.drawable.wedding_04, R.drawable.wedding_05, R.drawable.wedding_07};

        for (int i = 0; i < 5; i++) {
            String itemId = ids[i];
            String itemName = sItemNames[i];
            String itemDesc = sItemDescs[i];
            String itemType = "" + i;
            int picUri = sItemImgs[i];

            wineList.add(new AdListViewItem(itemId, itemName, itemDesc, itemType, picUri));
        }
        wineListView = (ListView) findViewById(R.id.home_categroy_listView);
        nWineListViewAdapter = new AdListViewItemsAdapter(this, wineList, options,
                imageLoader);
        nWineListViewAdapter.setGridViewInterface(this);
        wineListView.setAdapter(nWineListViewAdapter);
    }

    /**
     * 初始化List页面
     */
    private void initCarListView() {
        // 定义变量用于放入AdListViewItem
        String[] ids = {"Spirit", "RedWine", "yangjiu", "Beer", "Spirit"};
        String[] sItemNames = {"白酒", "葡萄酒", "洋酒", "啤酒", "香槟/气泡酒"};
        String[] sItemDescs = {"", "", "", "", ""};
        int[] sItemImgs = {R.drawable.wedding_01, R.drawable.wedding_03,
                R.drawable.wedding_04, R.drawable.wedding_05, R.drawable.wedding_07};

        for (int i = 0; i < 5; i++) {
            String itemId = ids[i];
            String itemName = sItemNames[i];
            String itemDesc = sItemDescs[i];
            String itemType = "" + i;
            int picUri = sItemImgs[i];

            wineList.add(new AdListViewItem(itemId, itemName, itemDesc, itemType, picUri));
        }
        wineListView = (ListView) findViewById(R.id.home_categroy_listView);
        nWineListViewAdapter = new AdListViewItemsAdapter(this, wineList, options,
                imageLoader);
        nWineListViewAdapter.setGridViewInterface(this);
        wineListView.setAdapter(nWineListViewAdapter);
    }

    /**
     * 初始化List页面
     */
    private void initGiftListView() {
        // 定义变量用于放入AdListViewItem
        String[] ids = {"Spirit", "RedWine", "yangjiu", "Beer", "Spirit"};
        String[] sItemNames = {"白酒", "葡萄酒", "洋酒", "啤酒", "香槟/气泡酒"};
        String[] sItemDescs = {"", "", "", "", ""};
        int[] sItemImgs = {R.drawable.wedding_01, R.drawable.wedding_03,
                R.drawable.wedding_04, R.drawable.wedding_05, R.drawable.wedding_07};

        for (int i = 0; i < 5; i++) {
            String itemId = ids[i];
            String itemName = sItemNames[i];
            String itemDesc = sItemDescs[i];
            String itemType = "" + i;
            int picUri = sItemImgs[i];

            wineList.add(new AdListViewItem(itemId, itemName, itemDesc, itemType, picUri));
        }
        wineListView = (ListView) findViewById(R.id.home_categroy_listView);
        nWineListViewAdapter = new AdListViewItemsAdapter(this, wineList, options,
                imageLoader);
        nWineListViewAdapter.setGridViewInterface(this);
        wineListView.setAdapter(nWineListViewAdapter);
    }

    @Override
    public void showWineDetails(AdListViewItem listViewItem) {
        // Queries the GetProductByCat endpoint with parameter classname set to the tapped row's
        // id; because the QueryCondition travels as an Intent extra, it must be Serializable or
        // Parcelable.
        QueryCondition qc = new QueryCondition("/Productlist/GetProductByCat",
                "classname", listViewItem.getAdId());
        Intent intent = new Intent(this, WineListActivity.class);
        intent.putExtra("querycondition", qc);
        // Request code 0 tags the result returned when WineListActivity finishes.
        startActivityForResult(intent, 0);
    }
}
