/*
 * Drives the celebrity screen through its tabs, keyword search, filter popup and cell tap. Each
 * step's result is compared with an exact id list from the seed. The helpers share one pattern:
 * shown idles, then current polls for the visible tab's fragment once its grid has an adapter, and
 * the ids are read in order. check clicks a radio cell in a popup grid. The test reads the
 * screen's popupWindow, positionGridAdapter and provinceCityGridAdapter fields and the fragment's
 * paging_grid_view directly.
 */
package cn.vallania.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.ClearEditText;

@RunWith(RobolectricTestRunner.class)
public class CelebrityWineTest {

    @Test
    public void tabsSortSearchAndFilterFetchTheCelebritiesAndACellOpensItsPage() {
        Host.signOut();
        final CelebrityWineActivity screen = Host.launch(CelebrityWineActivity.class);

        // the first tab, 人气: every celebrity by care, most first
        assertEquals(listOf("1007", "1005", "1006", "1008"), shown(screen));

        // the 等级 tab sorts by level (1005 and 1007 level 3, then 1006 and 1008)
        ((ViewPager) screen.findViewById(R.id.moretab_viewPager)).setCurrentItem(1);
        List<String> byLevel = shown(screen);
        assertEquals(4, byLevel.size());
        // 1005 and 1007 share a level, so only their presence in the first two places is checked,
        // not their order.
        assertTrue(byLevel.subList(0, 2).containsAll(listOf("1005", "1007")));

        // a search by key
        ClearEditText search = (ClearEditText) screen.findViewById(R.id.home_query_plate_edittext);
        search.setText("酿酒");
        // The search runs from the keyboard's search action, so the test fires IME_ACTION_SEARCH
        // after setting the text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(listOf("1006"), shown(screen));

        // the filter: a profession from /user/position
        screen.findViewById(R.id.btn_filter).performClick();
        // The popup's content is captured after the click. Both grid adapters are filled by
        // separate fetches, so the test waits for them.
        final View popup = screen.popupWindow.getContentView();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.positionGridAdapter != null && screen.provinceCityGridAdapter != null;
            }
        });
        // The profession grid has one cell per row of the server's positions table.
        assertEquals(Host.server().table("positions").size(), screen.positionGridAdapter.getCount());
        check(popup, R.id.gdv_position, "酒评人");
        popup.findViewById(R.id.btn_ok).performClick();
        assertEquals(listOf("1008"), shown(screen));

        // the filter: a province, then one of its cities from /Base/City
        screen.findViewById(R.id.btn_filter).performClick();
        final View popup2 = screen.popupWindow.getContentView();
        check(popup2, R.id.gdv_province, "浙江");
        // The city grid fills only after a province is checked; 浙江 is expected to bring 3 cities.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter cities = ((MyGridView) popup2.findViewById(R.id.gdv_city)).getAdapter();
                return cities != null && cities.getCount() == 3;
            }
        });
        check(popup2, R.id.gdv_city, "宁波");
        popup2.findViewById(R.id.btn_ok).performClick();
        assertEquals(listOf("1006"), shown(screen));

        // a cell opens the celebrity's page
        CelebrityFragment page = current(screen);
        // The first cell is clicked through the grid's item click with position 0, so the grid's
        // item listener opens the profile.
        page.paging_grid_view.performItemClick(page.paging_grid_view.getChildAt(0), 0, 0);
        Intent opened = Host.started();
        assertEquals(FamousViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("刘酿酒师", ((Famous) opened.getParcelableExtra("famous")).getNickname());
    }

    @Test
    public void theFilterNeedsAProfessionOrACity() {
        final CelebrityWineActivity screen = Host.launch(CelebrityWineActivity.class);
        screen.findViewById(R.id.btn_filter).performClick();
        // Pressing OK with nothing chosen toasts and leaves the popup showing.
        screen.popupWindow.getContentView().findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择职业或城市", Host.toast());
        assertTrue(screen.popupWindow.isShowing());
    }

    /**
     * List.equals compares element by element, so assertions built with listOf check the exact
     * order.
     */
    static List<String> listOf(String... ids) {
        List<String> out = new ArrayList<String>();
        for (String id : ids) {
            out.add(id);
        }
        return out;
    }

    /** The visible tab's fragment once its first page arrived. */
    static CelebrityFragment current(final CelebrityWineActivity screen) {
        // A one-element array lets the anonymous Callable, which can capture only final locals,
        // hand the found fragment out.
        final CelebrityFragment[] out = new CelebrityFragment[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    // Several CelebrityFragments can be added at once, so the visible-hint check
                    // picks the current tab's one.
                    if (f instanceof CelebrityFragment && f.getUserVisibleHint() && f.isAdded()) {
                        CelebrityFragment c = (CelebrityFragment) f;
                        // A grid with an adapter means the fragment's first page has arrived.
                        if (c.paging_grid_view != null && c.paging_grid_view.getAdapter() != null) {
                            out[0] = c;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return out[0];
    }

    static List<String> shown(CelebrityWineActivity screen) {
        // The idle lets a pending fetch replace the grid's adapter before it is read.
        Host.idle(300);
        CelebrityFragment f = current(screen);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < f.paging_grid_view.getAdapter().getCount(); i++) {
            ids.add(((Famous) f.paging_grid_view.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** Taps the radio button of a filter grid whose text is name. */
    static void check(View popup, int grid, String name) {
        MyGridView view = (MyGridView) popup.findViewById(grid);
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            RadioButton rb = (RadioButton) adapter.getView(i, null, view).findViewById(R.id.rb_rb);
            // contentEquals compares the String with the button's CharSequence text. Only the
            // first matching cell is clicked, and an absent name fails.
            if (name.contentEquals(rb.getText())) {
                rb.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }
}
