/*
 * Robolectric tests of the store locator screen. The located position is injected through the
 * amap.location system property before launch, and open waits until the store list has a group.
 * The first test checks the located city's stores on the map and the list, loads a store's staff
 * from /Store/user, starts a chat from a staff row, and then picks another city in the popup
 * picker. The second test checks that a chat asks for a login and that a city without stores
 * leaves the list empty. The helpers count server requests, read the screen's private marker list
 * by reflection and tap a picker row by its value.
 */
package cn.vallania.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.SelectValueItem;
import cn.vallania.common.component.popbutton.PopupButton;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.nim.login.LogoutHelper;

@RunWith(RobolectricTestRunner.class)
public class StoreLocationTest {

    /**
     * Clears the property after each test so a position set by one test cannot reach the next
     * test's launch.
     */
    @After
    public void forgetThePosition() {
        System.clearProperty("amap.location");
    }

    static StoreLocationActivity open(String position) {
        // Comma-separated: coordinates first, then names and an area code; the city button shows
        // the third field.
        System.setProperty("amap.location", position);
        final StoreLocationActivity screen = Host.launch(StoreLocationActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // open suits only cities that have stores; for a city without any, this count
                // stays 0, so the second test launches that screen itself and waits for a toast
                // instead.
                return screen.mListView.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        return screen;
    }

    @Test
    public void theStoresOfTheLocatedCityShowOnMapAndListAnotherCityIsPickedAndAStoresStaffChats() throws Exception {
        Host.signIn("1001", "wineuser", "pass1234");
        // Also signs in to the chat service, for the chat started at the end of this test.
        LoginHelper.loginNim("1001", "token-1001");
        final StoreLocationActivity screen = open("39.92,116.46,北京市,010,北京市");
        PopupButton city = (PopupButton) screen.findViewById(R.id.search_store_text);
        assertEquals("北京市", city.getText().toString());
        ExpandableListAdapter stores = screen.mListView.getExpandableListAdapter();
        assertEquals(2, stores.getGroupCount());
        assertEquals("Vallania 朝阳店", ((StoreInfo) stores.getGroup(0)).name);
        // on the map: each store and its one sales guide
        assertEquals(3, markers(screen).size());

        // the list instead of the map
        screen.findViewById(R.id.catogory_show_btn).performClick();
        assertEquals(View.VISIBLE, screen.mListView.getVisibility());
        assertEquals(View.GONE, screen.mMapView.getVisibility());

        // a store's row loads its staff from /Store/user and opens; a staff row opens the chat
        int asked = requests("/Store/user/storeid=1");
        // While every group is collapsed, flat row 0 is the first store.
        screen.mListView.performItemClick(Host.row(screen.mListView, 0), 0, 0);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.mListView.isGroupExpanded(0);
            }
        });
        assertEquals(asked + 1, requests("/Store/user/storeid=1"));
        assertEquals("1003", ((StoreUserInfo) stores.getChild(0, 0)).id);
        // After the expansion, flat row 1 is the first child of group 0, staff member 1003, whose
        // id becomes the chat's session_id.
        screen.mListView.performItemClick(Host.row(screen.mListView, 1), 1, 0);
        Intent chat = Host.started();
        assertEquals("com.netease.nim.uikit.session.activity.MessageActivity", chat.getComponent().getClassName());
        assertEquals("1003", chat.getStringExtra("session_id"));

        // another city: 广东 then 广州 in the city picker, found by the district search
        screen.findViewById(R.id.map_show_btn).performClick();
        assertEquals(View.VISIBLE, screen.mMapView.getVisibility());
        city.performClick();
        // The city button opens a PopupWindow, taken as the latest one recorded by the
        // application's shadow.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Province first in the parent list, then the city in the child list; only the child pick
        // changes the button's text.
        pick((ListView) popup.getContentView().findViewById(R.id.parent_lv), "广东");
        pick((ListView) popup.getContentView().findViewById(R.id.child_lv), "广州");
        assertEquals("广州", city.getText().toString());
        // The stores reload after the pick, so the test waits for the Guangzhou store before
        // counting one store and two markers.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "Vallania 天河店".equals(((StoreInfo) screen.mListView.getExpandableListAdapter().getGroup(0)).name);
            }
        });
        assertEquals(1, screen.mListView.getExpandableListAdapter().getGroupCount());
        assertEquals(2, markers(screen).size());
    }

    @Test
    public void aCityWithoutStoresSaysSoAndAChatNeedsALogin() throws Exception {
        // Signs out of both the chat service and the app, so the staff row tap meets no login.
        LogoutHelper.logout();
        Host.signOut();
        StoreLocationActivity screen = open("39.92,116.46,北京市,010,北京市");
        screen.findViewById(R.id.catogory_show_btn).performClick();
        // Expands the first store directly instead of tapping it, then idles through
        // Host.idle(100) so its staff rows can load.
        screen.mListView.expandGroup(0);
        Host.idle(100);
        screen.mListView.performItemClick(Host.row(screen.mListView, 1), 1, 0);
        assertEquals(screen.getString(R.string.gift_login), Host.toast());
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());

        // Sets the property here instead of using open, whose wait for a group would not end for
        // this city.
        System.setProperty("amap.location", "30.28,120.15,杭州市,0571,浙江省");
        final StoreLocationActivity other = Host.launch(StoreLocationActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "该城市暂无门店".equals(Host.toast());
            }
        });
        assertEquals(0, other.mListView.getExpandableListAdapter().getGroupCount());
        // The button shows the third field, 杭州市, and not the fifth field, 浙江省.
        assertEquals("杭州市", ((PopupButton) other.findViewById(R.id.search_store_text)).getText().toString());
    }

    /**
     * Counts log lines that start with GET, the path and a space; the trailing space keeps
     * /Store/user/storeid=1 from also matching storeid=10.
     */
    static int requests(String path) {
        int n = 0;
        for (String line : Host.server().log()) {
            if (line.startsWith("GET " + path + " ")) {
                n++;
            }
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    static List<Object> markers(StoreLocationActivity screen) throws Exception {
        // getDeclaredField throws NoSuchFieldException if mMarkers is renamed, and setAccessible
        // is needed because the field is private.
        Field f = StoreLocationActivity.class.getDeclaredField("mMarkers");
        f.setAccessible(true);
        return (List<Object>) f.get(screen);
    }

    /** Taps the row of a picker list whose value is name. */
    static void pick(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        // Compares each item's getValue with name and clicks the first match, passing null as the
        // row view; a name that is not present fails the test instead of clicking nothing.
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(((SelectValueItem) a.getItem(i)).getValue())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the picker");
    }
}
