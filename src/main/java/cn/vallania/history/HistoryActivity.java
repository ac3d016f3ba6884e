/*
 * Shows the stored viewing history as a list and lets the user open or delete its entries. On
 * creation it builds the image display options, loads the history rows into wineList through the
 * DAO, and hands that same list to a HistoryListAdapter. The adapter calls back into this
 * activity: a tap opens the detail screen, and a long press asks for confirmation before deleting.
 * Deletion removes the row from the database, then the matching entry from the shared list, then
 * refreshes the adapter.
 */
package cn.vallania.history;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.query.WineDetialActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends WineActivity implements HistoryListAdapter.WineListViewInterface {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private List<HistoryItem> wineList = new ArrayList<HistoryItem>();

	private ListView wineListView = null;
	private HistoryListAdapter nWineListViewAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.history_activity_layout);

		// Build the options before initWineListView, because the adapter keeps this reference for
		// every image it loads; missing, empty or failed images all show the same placeholder.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_holder)
				.showImageForEmptyUri(R.drawable.image_holder).showImageOnFail(R.drawable.image_holder)
				.cacheInMemory().cacheOnDisc()
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		// findAll clears the list passed in, fills it and returns it, so wineList stays the
		// instance the adapter later holds; changes to it in deleteHistory are what the adapter
		// sees.
		wineList = WineApplication.getInstance().getHistoryDAO().findAll(wineList);

		Log.e("HistoryActivity" , wineList.size()+"");
			
		initWineListView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initWineListView() {
		// mDownButton and mTextView come from WineActivity; this screen hides the button and sets
		// its own title.
		mDownButton.setVisibility(View.GONE);
		mTextView.setText(R.string.history_title);
		wineListView = (ListView) findViewById(R.id.history_listView);
		nWineListViewAdapter = new HistoryListAdapter(this, wineList, options, imageLoader);
		nWineListViewAdapter.setGridViewInterface(this);
		wineListView.setAdapter(nWineListViewAdapter);
	}

	@Override
	public void showWineDetails(HistoryItem listViewItem) {
		Intent intent = new Intent(this, WineDetialActivity.class);
		// The whole history item travels to the detail screen as an extra under the key
		// "wineitem".
		intent.putExtra("wineitem", listViewItem);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void doDelete(final HistoryItem wineListViewItem) {
		// The deletion runs only inside the dialog's click listener, so nothing is removed unless
		// the user confirms.
		WineUtil.showDialog(this,"您确定要删除该历史记录吗？" , new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteHistory(wineListViewItem);
			}
		});
	}

	private void deleteHistory(HistoryItem wineListViewItem){ 
		WineApplication.getInstance().getHistoryDAO().deleteByIds(this, new String[]{wineListViewItem.getItemId()});
		// itemId is the table's primary key, so at most one entry matches; stopping after the
		// first removal also avoids reading past indexes that shifted.
		for(int i=0; i<wineList.size(); i++){
			if(wineListViewItem.getItemId().equals(wineList.get(i).getItemId())){
				wineList.remove(i);
				break;
			}
		}
		// The adapter reads wineList directly, so it only redraws after this notification.
		nWineListViewAdapter.notifyDataSetChanged();
	}
}
