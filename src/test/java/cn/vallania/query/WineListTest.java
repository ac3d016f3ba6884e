package cn.vallania.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.WrapperListAdapter;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.home.HomeCategoryActivity;

@RunWith(RobolectricTestRunner.class)
public class WineListTest {

    static ListAdapter wrapped(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView list) {
        return wrapped(list).getCount();
    }

    static WineListViewItem item(ListView list, int i) {
        return (WineListViewItem) wrapped(list).getItem(i);
    }

    /** Waits until the list holds n rows. */
    static void rows(final ListView list, final int n) {
        rows(list, n, null);
    }

    /** Waits until the list holds n rows, the first one named first (when not null). */
    static void rows(final ListView list, final int n, final String first) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && count(list) == n
                        && (first == null || first.equals(item(list, 0).getItemName()));
            }
        });
    }

    /** 25 wines matching "窖藏测试", priced 100..124 with favourites and sales running the other way. */
    static void seed() {
        if (Host.server().find("products", "id", "9901") != null) return;
        for (int i = 0; i < 25; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", "99" + (i < 9 ? "0" : "") + (i + 1));
            p.addProperty("title", "窖藏测试 " + i);
            p.addProperty("img", "http://img.invalid/t.jpg");
            p.addProperty("typeid", "99");
            p.addProperty("brandid", "99");
            p.addProperty("sellprice", 100 + i);
            p.addProperty("cardprice", 200 + i);
            p.addProperty("favoritesum", 50 - i);
            p.addProperty("salesum", 30 + (i * 7) % 25);
            p.addProperty("addedtime", "2017/1/" + (i + 1) + " 0:00:00");
            Host.server().table("products").add(p);
        }
    }

    /** The four sorts each page on their own; refresh returns to page 1; a row opens its detail. */
    @Test
    public void theFourSortsPageOnTheirOwnAndARowOpensItsDetail() {
        seed();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WineListActivity.class);
        open.putExtra("querycondition", new QueryCondition("/ProductService/search/窖藏测试", "窖藏测试"));
        open.putExtra("show_filter_button", true);
        WineListActivity list = Host.launch(WineListActivity.class, open);
        ListView rows = (ListView) list.findViewById(R.id.recommend_listView);
        rows(rows, 20);
        assertEquals("窖藏测试 24", item(rows, 0).getItemName()); // newest first
        list.onLoadMore();
        rows(rows, 25);
        assertEquals("窖藏测试 0", item(rows, 24).getItemName());

        RadioGroup tabs = (RadioGroup) list.findViewById(R.id.qeury_radiogroup);
        list.findViewById(R.id.query_button_price).performClick(); // price up
        rows(rows, 20, "窖藏测试 0");
        assertEquals(100.0, item(rows, 0).getNewValue(), 0);
        list.findViewById(R.id.query_button_price).performClick(); // price down
        rows(rows, 20, "窖藏测试 24");
        list.onLoadMore();
        rows(rows, 25);
        assertEquals(100.0, item(rows, 24).getNewValue(), 0);
        tabs.getChildAt(2).performClick(); // popularity: favourites ascending
        rows(rows, 20, "窖藏测试 24");
        tabs.getChildAt(3).performClick(); // sales ascending
        rows(rows, 20, "窖藏测试 0");
        assertEquals("窖藏测试 18", item(rows, 1).getItemName());
        tabs.getChildAt(0).performClick(); // newest again: its two pages kept
        rows(rows, 25, "窖藏测试 24");
        list.onRefresh();
        rows(rows, 20, "窖藏测试 24");

        wrapped(rows).getView(3, null, rows).performClick();
        assertEquals("9922", ((WineListViewItem) Host.follow(WineDetialActivity.class).getIntent()
                .getSerializableExtra("wineitem")).getItemId());
    }

    /** The filter button opens the kind screen in filter mode; its answer reloads the list. */
    @Test
    public void theFilterAnswerReloadsTheList() {
        seed();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WineListActivity.class);
        open.putExtra("querycondition", new QueryCondition("/ProductService/search/窖藏测试", "窖藏测试"));
        open.putExtra("show_filter_button", true);
        WineListActivity list = Host.launch(WineListActivity.class, open);
        ListView rows = (ListView) list.findViewById(R.id.recommend_listView);
        rows(rows, 20);
        list.findViewById(R.id.wine_right_text_button).performClick();
        Intent filter = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(HomeCategoryActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.getBooleanExtra("result_for_filter", false));

        // the answer HomeCategoryActivity gives for the brand 高地之王 in filter mode
        Intent answer = new Intent();
        answer.putExtra("querycondition", new QueryCondition("/ProductService/brand/6", "", "", "高地之王"));
        answer.putExtra("querycategory", "Foreignwine");
        shadowOf(list).receiveResult(filter, Activity.RESULT_OK, answer);
        // a frame before the answer is in: the list is laid out again only where it asked for that (its
        // footer is out of sight, so showing it again asks nothing), then drawn
        if (rows.isLayoutRequested()) {
            rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
            rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        }
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        rows(rows, Host.server().where("products", "brandid", "6").size());
        assertEquals("高地之王 18年 单一麦芽", item(rows, 0).getItemName());
    }
}
