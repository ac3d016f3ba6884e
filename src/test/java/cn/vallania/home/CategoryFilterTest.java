/*
 * Robolectric tests of the category screen. A row in the left list picks what fills the grid; a
 * grid item opens a wine list, or in filter mode finishes the screen with the pick as its result.
 * The price panel refuses to go on until a sub-kind or a price range is picked. The expected grid
 * contents are worked out from the server's tables, so the tests follow the seed data. gridShows
 * waits for the expected contents and for the loading dialog to close before each next tap.
 */
package cn.vallania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.WineActivity;
import cn.vallania.query.QueryCondition;
import cn.vallania.query.WineListActivity;

@RunWith(RobolectricTestRunner.class)
public class CategoryFilterTest {

    /**
     * Waits for the grid to show these names, the answer being in (loading dialog gone): a tap on a
     * kind empties the grid at once, so an empty list would else match before the answer, which
     * could then land after the next tap's.
     */
    static void gridShows(final Activity screen, final List<String> expected) {
        final GridView grid = (GridView) screen.findViewById(R.id.type_gridview);
        Host.settle();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return names(grid).equals(expected) && !((WineActivity) screen).getmLoadingDialog().isShowing();
            }
        });
    }

    /**
     * Returns an empty list while the grid has no adapter yet, so an unfilled grid reads as empty.
     */
    static List<String> names(GridView grid) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((HomeCategoryQueryItem) grid.getAdapter().getItem(i)).itemName);
        }
        return out;
    }

    /** The brand names of the store that match a country id and a type id (null: any). */
    static List<String> brands(String stateid, String typeid) {
        List<String> out = new ArrayList<String>();
        for (JsonObject b : Host.server().table("brands")) {
            // A null filter matches any brand; ids are compared as strings.
            if ((stateid == null || stateid.equals(b.get("stateid").getAsString()))
                    && (typeid == null || typeid.equals(b.get("typeid").getAsString()))) {
                out.add(b.get("name").getAsString());
            }
        }
        return out;
    }

    /**
     * The row's own view is built with getView and clicked, so a click listener set on that view
     * runs; an item-click listener on the list itself would not.
     */
    static void tapKind(HomeCategoryActivity screen, int index) {
        ListView kinds = (ListView) screen.findViewById(R.id.type_listView);
        kinds.getAdapter().getView(index, null, kinds).performClick();
    }

    static void tapGrid(HomeCategoryActivity screen, int index) {
        GridView grid = (GridView) screen.findViewById(R.id.type_gridview);
        // The click is handed to the grid's item-click listener with a freshly built cell, using
        // the index as both the position and the id.
        grid.performItemClick(grid.getAdapter().getView(index, null, grid), index, index);
    }

    /** Opens the price panel (left row 2) and returns its first page, once its grids are filled. */
    static View pricePage(HomeCategoryActivity screen) {
        // Row 2 of the left list opens the price panel.
        tapKind(screen, 2);
        final ViewPager pages = (ViewPager) screen.findViewById(R.id.price_viewPager);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // The pager has no pages until its adapter is built, so the test waits for page 0
                // before looking inside it.
                if (pages.getChildCount() == 0) return false;
                GridView sub = (GridView) pages.getChildAt(0).findViewById(R.id.subcate_gridview);
                GridView price = (GridView) pages.getChildAt(0).findViewById(R.id.price_gridview);
                // Both grids on the page are filled from server answers; the panel counts as ready
                // only when both have adapters.
                return sub.getAdapter() != null && price.getAdapter() != null;
            }
        });
        return pages.getChildAt(0);
    }

    @Test
    public void eachKindFillsTheGridAndAnItemOpensItsWineList() {
        HomeActivity home = HomeTargetsTest.home();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        // Tab 1 of the home tabs starts the category screen.
        HomeCategoryActivity screen = Host.follow(HomeCategoryActivity.class);

        // the one-tap picks are the activities
        List<String> picks = new ArrayList<String>();
        // The expected picks are the activities' titles, in table order.
        for (JsonObject a : Host.server().table("activities")) picks.add(a.get("title").getAsString());
        gridShows(screen, picks);
        // Item 0 opens the wine list for the first activity, whose URL ends in that activity's id.
        tapGrid(screen, 0);
        Intent list = Host.started();
        assertEquals(WineListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/activity/" + Host.server().table("activities").get(0).get("id").getAsString(),
                ((QueryCondition) list.getSerializableExtra("querycondition")).getUrl());

        // the six kinds (left rows 3 to 8) list their brands
        String[] codes = {"Spirit", "Wine", "Foreignwine", "Champagne", "Beer", "Wineset"};
        // Left rows 3 to 8 follow the order of codes; the expected brands are those whose type id
        // matches that code's row in types.
        for (int k = 0; k < codes.length; k++) {
            tapKind(screen, 3 + k);
            gridShows(screen, brands(null, Host.server().find("types", "code", codes[k]).get("id").getAsString()));
        }
        // Row 4 is the second kind, Wine, and its brands are filtered by type id "12".
        tapKind(screen, 4);
        List<String> wine = brands(null, "12");
        gridShows(screen, wine);
        // The second brand opens its own brand URL, with "Wine" as the query category.
        tapGrid(screen, 1);
        list = Host.started();
        assertEquals("/ProductService/brand/" + Host.server().find("brands", "name", wine.get(1)).get("id").getAsString(),
                ((QueryCondition) list.getSerializableExtra("querycondition")).getUrl());
        assertEquals("Wine", list.getStringExtra("querycategory"));

        // by country: all brands, then France, then France's wines
        tapKind(screen, 1);
        // Row 1 opens the by-country view, which starts with every brand.
        gridShows(screen, brands(null, null));
        final Spinner country = (Spinner) screen.findViewById(R.id.type_spinner_country);
        final Spinner kind = (Spinner) screen.findViewById(R.id.type_spinner_brand_type);
        // Both spinners are filled from server answers; each must hold more than two entries
        // before position 2 can be selected.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return country.getAdapter().getCount() > 2 && kind.getAdapter().getCount() > 2;
            }
        });
        country.setSelection(2); // after "all": 中国, 法国
        // Picking the country narrows the grid to brands with stateid "2".
        gridShows(screen, brands("2", null));
        kind.setSelection(2); // after "all": 白酒, 葡萄酒
        // The kind spinner filters further, within the chosen country.
        gridShows(screen, brands("2", "12"));
    }

    @Test
    public void thePricePanelNeedsAPickAndOpensTheListOfThatKindSubKindAndPrice() {
        // The screen is launched directly, without going through home.
        HomeCategoryActivity screen = Host.launch(HomeCategoryActivity.class);
        View page = pricePage(screen); // the first kind: 白酒 (Spirit)
        // With nothing picked, OK is refused with a toast and no screen is started.
        page.findViewById(R.id.btn_ok).performClick();
        assertEquals("子类和单价必选一个!", Host.toast());
        GridView sub = (GridView) page.findViewById(R.id.subcate_gridview);
        GridView price = (GridView) page.findViewById(R.id.price_gridview);
        // Spirit's prices are 198, 699 and 1288: the ranges 100-300, 300-800 and over 800
        assertEquals(3, price.getAdapter().getCount());
        // Each pick is made by clicking the text view inside a cell, where the panel's click
        // listener sits.
        sub.getAdapter().getView(0, null, sub).findViewById(R.id.tv_textview).performClick(); // 酱香型
        price.getAdapter().getView(1, null, price).findViewById(R.id.tv_textview).performClick(); // 300-800元
        page.findViewById(R.id.btn_ok).performClick();
        // After OK the chosen sub-kind's name shows in the header.
        assertEquals("酱香型", ((TextView) screen.findViewById(R.id.tv_subCateSelected)).getText().toString());
        Intent it = Host.started();
        assertEquals("Spirit", ((QueryCondition) it.getSerializableExtra("querycondition")).getKeyWordValue());
        assertEquals("1", it.getStringExtra("subtype"));
        assertEquals("3", it.getStringExtra("pricetype"));

        // the wine list it opens holds the one Spirit of 酱香型 at 300-800: product 1
        final WineListActivity wines = Host.launch(WineListActivity.class, it);
        // The list fills from a server answer, so the test waits for product 1's title.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(wines, Host.server().find("products", "id", "1").get("title").getAsString());
            }
        });
        // Product 2 is checked only once product 1 is shown, so its absence reflects a loaded list
        // and not an empty one.
        assertTrue(!Host.shows(wines, Host.server().find("products", "id", "2").get("title").getAsString()));
    }

    @Test
    public void inFilterModeThePickGoesBackAsTheResult() {
        // RESULT_FOR_FILTER set to true makes the screen hand its pick back as a result instead of
        // opening a list.
        Intent filter = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeCategoryActivity.class);
        filter.putExtra(HomeCategoryActivity.RESULT_FOR_FILTER, true);
        HomeCategoryActivity screen = Host.launch(HomeCategoryActivity.class, filter);
        assertTrue(Host.shows(screen, screen.getString(R.string.query_filter)));
        tapKind(screen, 7); // Beer
        gridShows(screen, brands(null, "17"));
        tapGrid(screen, 0);
        // In filter mode a grid pick finishes the screen with RESULT_OK and the query condition in
        // the result intent. No activity is started.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("/ProductService/brand/" + Host.server().find("brands", "name", brands(null, "17").get(0)).get("id").getAsString(),
                ((QueryCondition) result.getSerializableExtra("querycondition")).getUrl());
        assertEquals(null, Host.started());
    }

    @Test
    public void inFilterModeThePricePickGoesBackAsTheResult() {
        Intent filter = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeCategoryActivity.class);
        filter.putExtra(HomeCategoryActivity.RESULT_FOR_FILTER, true);
        HomeCategoryActivity screen = Host.launch(HomeCategoryActivity.class, filter);
        // Only a price range is picked; one of the two picks is enough for OK to go on.
        View page = pricePage(screen);
        GridView price = (GridView) page.findViewById(R.id.price_gridview);
        price.getAdapter().getView(1, null, price).findViewById(R.id.tv_textview).performClick(); // 300-800元
        page.findViewById(R.id.btn_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("Spirit", ((QueryCondition) result.getSerializableExtra("querycondition")).getKeyWordValue());
        assertEquals("3", result.getStringExtra("pricetype"));
        assertEquals(null, Host.started());
    }
}
