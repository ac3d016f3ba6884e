/*
 * Drives the promotion and ad screens against the test server that Host.server() exposes. Each
 * test launches a screen with one intent extra and waits for its list to fill. It then taps a row
 * built straight from the adapter and checks the intent of the screen that follows. The promotion
 * test expects 7 rows, the title 葡萄酒节, and that row 1 opens product 4's detail. The ad test
 * expects 5 pictures, and the fifth must open a wine list keyed "Champagne".
 */
package cn.vallania.ad;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListActivity;
import cn.vallania.query.WineListViewItem;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /** A promotion shows each section's title followed by its products; a product opens its detail. */
    @Test
    public void aPromotionShowsItsSectionsAndOpensAProduct() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PromotionActivity.class);
        open.putExtra("activityitem", "11");
        PromotionActivity promotion = Host.launch(PromotionActivity.class, open);
        final ListView list = (ListView) promotion.findViewById(R.id.address_listView);
        // The adapter is set only after the load, so the wait needs both a non-null adapter and a
        // count above zero. Without it, the 7-row assertion would race the fetch.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // 法国与意大利 and its 3 products, 新世界 and its 2
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("葡萄酒节", ((android.widget.TextView) promotion.findViewById(R.id.title)).getText().toString());
        // Row 0 is the first section's title, so position 1 is that section's first product.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("4", ((WineListViewItem) Host.follow(WineDetialActivity.class).getIntent()
                .getSerializableExtra("wineitem")).getItemId());
    }

    /** An ad list shows its five pictures; the sparkling one lists the sparkling wines. */
    @Test
    public void anAdPictureOpensTheWinesOfItsKind() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        open.putExtra("adtype", "wedding");
        AdActivity ads = Host.launch(AdActivity.class, open);
        ListView list = (ListView) ads.findViewById(R.id.home_categroy_listView);
        assertEquals(5, list.getAdapter().getCount());
        list.getAdapter().getView(4, null, list).performClick();
        WineListActivity wines = Host.follow(WineListActivity.class);
        QueryCondition qc = (QueryCondition) wines.getIntent().getSerializableExtra("querycondition");
        // The keyword is carried in the QueryCondition extra, not read from the screen.
        assertEquals("Champagne", qc.getKeyWordValue());
        final ListView rows = (ListView) wines.findViewById(R.id.recommend_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // The shown adapter wraps another one, so the real row count comes from getWrappedAdapter.
        // It is compared with the server's own products of typeid "11" rather than a fixed number.
        assertEquals(Host.server().where("products", "typeid", "11").size(),
                ((android.widget.WrapperListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
    }
}
