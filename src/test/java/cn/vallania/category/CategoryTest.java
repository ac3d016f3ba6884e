/*
 * Covers the category screen and its brand picker. The first test launches the red wine category
 * and waits for three adapters. It checks their counts against the server seed, then taps a wine,
 * the footer, a brand, 全部 and the banner, checking each started intent's QueryCondition. The
 * second test builds MoreDialog directly and checks that it drops the 全部 item. The third test
 * drives MoreActivity through an empty commit, a brand, the kind tab, a kind and a commit. It then
 * checks the joined title and the filtered row count.
 */
package cn.vallania.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.ad.PromotionActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /**
     * Builds a fresh view for the position and clicks it, firing the adapter's listener without
     * laying out the list.
     */
    static void tap(Adapter adapter, int position, android.view.ViewGroup parent) {
        adapter.getView(position, null, parent).performClick();
    }

    /**
     * getSerializableExtra returns null when the extra is absent, so this returns null then.
     */
    static QueryCondition condition(Intent intent) {
        return (QueryCondition) intent.getSerializableExtra("querycondition");
    }

    /** The red wine category: the type's ad, its brands and "全部", its newest wines and the footer, each opening its screen. */
    @Test
    public void aCategoryShowsItsBannerBrandsAndWinesAndOpensWhatIsTapped() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CategoryActivity.class);
        open.putExtra("category", "RedWine");
        final CategoryActivity category = Host.launch(CategoryActivity.class, open);
        final GridView brands = (GridView) category.findViewById(R.id.home_grid_view);
        final ListView wines = (ListView) category.findViewById(R.id.recommend_listView);
        final ViewPager banner = (ViewPager) category.findViewById(R.id.home_top_viewpager);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // All three adapters are filled by separate loads, so the test waits for every one
                // before asserting.
                return brands.getAdapter() != null && wines.getAdapter() != null && banner.getAdapter() != null;
            }
        });

        // three red wine brands and "全部"; the first page of red wines (10), newest first, then "查看更多"
        assertEquals(Host.server().where("brands", "typeid", "12").size() + 1, brands.getAdapter().getCount());
        // 全部 is expected at index 3, right after the three red wine brands.
        assertEquals("全部", ((BrandGridViewItem) brands.getAdapter().getItem(3)).getbrandName());
        // 11 rows are the first page of 10 wines plus the 查看更多 footer item at index 10.
        assertEquals(11, wines.getAdapter().getCount());
        assertEquals("南十字星 霞多丽 2016", ((WineListViewItem) wines.getAdapter().getItem(0)).getItemName());
        assertEquals("查看更多", ((WineListViewItem) wines.getAdapter().getItem(10)).getItemName());
        assertEquals(Host.server().where("ads", "type", "4").size(), banner.getAdapter().getCount());

        tap(wines.getAdapter(), 0, wines);
        assertEquals("8", ((WineListViewItem) Host.follow(WineDetialActivity.class).getIntent()
                .getSerializableExtra("wineitem")).getItemId());
        // The footer row's button, not the row, opens the full list for type 12.
        wines.getAdapter().getView(10, null, wines).findViewById(R.id.h_wine_listView_footer_button).performClick();
        assertEquals("/product/type/12", condition(Host.follow(WineListActivity.class).getIntent()).getUrl());
        tap(brands.getAdapter(), 0, brands);
        // Host.started returns the last started intent for screens the test does not follow.
        Intent brand = Host.started();
        assertEquals("/product/brand/3", condition(brand).getUrl());
        assertEquals("蓝岸酒庄", condition(brand).getPageTitle());
        // 全部 opens MoreActivity with the type id "12" as a plain string extra, not as a
        // QueryCondition.
        tap(brands.getAdapter(), 3, brands);
        Intent all = Host.started();
        assertEquals(MoreActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("12", all.getStringExtra("querycondition"));

        // the banner's ad (adtype 2, brand 3) opens that brand's list
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot, 50 ms apart, act as a tap on the banner's current
        // page. That page's ad then opens brand 3's wine list.
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent ad = Host.started();
        assertEquals(WineListActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("/product/brand/3", condition(ad).getUrl());
    }

    /** The dialog form of the picker lists the brands it is given, without "全部". */
    @Test
    public void thePickerDialogListsTheBrandsItIsGiven() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CategoryActivity.class);
        open.putExtra("category", "RedWine");
        CategoryActivity category = Host.launch(CategoryActivity.class, open);
        // The dialog is given two items, 蓝岸酒庄 and 全部, but shows one row, so the 全部 item is
        // filtered out.
        MoreDialog dialog = new MoreDialog(category, java.util.Arrays.asList(
                new BrandGridViewItem("3", "蓝岸酒庄", "", "12"), new BrandGridViewItem("", "全部", "", "12")), "12");
        ListView list = (ListView) dialog.findViewById(R.id.query_listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("蓝岸酒庄", ((MoreItem) list.getAdapter().getItem(0)).getItemName());
    }

    /** The picker of the red wines: brands, then kinds; a brand and a kind open their shared wines. */
    @Test
    public void thePickerNeedsAChoiceAndOpensTheWinesOfTheBrandAndKindPicked() {
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoreActivity.class);
        open.putExtra("querycondition", "12");
        MoreActivity more = Host.launch(MoreActivity.class, open);
        final ListView list = (ListView) more.findViewById(R.id.query_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // Count 3 means the brands of type 12 have arrived.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        // Committing with nothing chosen only toasts; the picker stays open.
        more.findViewById(R.id.brandbutton_commit).performClick();
        assertEquals("请至少选择一个品牌或者品类", Host.toast());

        tap(list.getAdapter(), 0, list); // 蓝岸酒庄
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) more.findViewById(R.id.qeury_radiogroup);
        // Child 1 of the radio group switches to kinds. The list reloads to 2 rows, so the count
        // is awaited, while the brand picked earlier stays part of the choice.
        tabs.getChildAt(1).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("干红", ((MoreItem) list.getAdapter().getItem(0)).getItemName());
        tap(list.getAdapter(), 0, list);
        more.findViewById(R.id.brandbutton_commit).performClick();
        assertTrue(more.isFinishing());

        final WineListActivity wines = Host.follow(WineListActivity.class);
        // The title joins the brand and the kind with a dash.
        assertEquals("蓝岸酒庄—干红", condition(wines.getIntent()).getPageTitle());
        final ListView rows = (ListView) wines.findViewById(R.id.recommend_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // brand 3's red wines among the kind 干红 (products 4-7): 4 and 5
        assertEquals(2, ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }
}
