/*
 * Robolectric test of WineNimMainActivity for the signed-in user 1004: the status menu, the three
 * tabs and the invite button. It reads the status stored in the server's members row, waits until
 * WineApplication's "status" value matches, sets another status through the popup menu held in the
 * private mPopupMenu field, and in a finally block puts the stored status back on both sides.
 */
package cn.vallania.wnim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.support.v7.widget.PopupMenu;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.home.HomeFreindsActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WineNimMainTest {

    @Test
    public void theStatusMenuReadsAndSetsTheServersStatusTheTabsSwitchAndTheMenuInvitesFriends() throws Exception {
        Host.signIn("1004", "guide_zhao", "guide123");
        final WineNimMainActivity im = Host.launch(WineNimMainActivity.class);
        final int stored = (int) ApiServer.num(Host.server().find("members", "id", "1004"), "userstatus");
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // The stored status reaches WineApplication asynchronously, so the test waits
                // until the two agree.
                return WineApplication.getInteger("status", 0) == stored;
            }
        });

        // the menu shows the server's status checked; picking another sets it on the server
        Host.tap(im.findViewById(R.id.down));
        java.lang.reflect.Field shown = WineNimMainActivity.class.getDeclaredField("mPopupMenu");
        shown.setAccessible(true);
        PopupMenu popup = (PopupMenu) shown.get(im);
        Menu menu = popup.getMenu();
        // A stored 3 has the busy item checked, any other value the online item.
        assertTrue(menu.findItem(stored == 3 ? R.id.chat_busy_state : R.id.chat_online_state).isChecked());
        try {
            pick(im, popup, R.id.chat_hide_state);
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    // Picking the hidden item must write 4 both to the members row and to
                    // WineApplication.
                    return ApiServer.num(Host.server().find("members", "id", "1004"), "userstatus") == 4
                            && WineApplication.getInteger("status", 0) == 4;
                }
            });
            assertTrue(menu.findItem(R.id.chat_hide_state).isChecked());
        } finally {
            // Runs even when the checks above fail, so the members row ends with the status it
            // began with.
            pick(im, popup, stored == 3 ? R.id.chat_busy_state : R.id.chat_online_state);
            Host.until(new Callable<Boolean>() {
                public Boolean call() {
                    return ApiServer.num(Host.server().find("members", "id", "1004"), "userstatus") == stored
                            && WineApplication.getInteger("status", 0) == stored;
                }
            });
        }

        // the three tabs: recent chats, customer service, news
        ViewPager pager = (ViewPager) im.findViewById(R.id.nim_main_tab_pager);
        Host.tap(im.findViewById(R.id.chat_customer));
        assertEquals(1, pager.getCurrentItem());
        Host.tap(im.findViewById(R.id.chat_sub));
        assertEquals(2, pager.getCurrentItem());
        Host.tap(im.findViewById(R.id.chat_recent));
        assertEquals(0, pager.getCurrentItem());
        // The recent chats tab, page 0, shows its empty placeholder.
        assertTrue(Host.shows(im, "暂无会话"));

        // the menu button: invite friends
        Host.tap(im.findViewById(R.id.menu));
        assertEquals(HomeFreindsActivity.class.getName(), Host.started().getComponent().getClassName());
    }

    /** A tap on a menu item: the menu calls its listener, the screen. */
    static void pick(WineNimMainActivity im, PopupMenu popup, int item) {
        // The activity is the menu's listener, so calling its onMenuItemClick handles the item as
        // a tap would.
        im.onMenuItemClick(popup.getMenu().findItem(item));
    }
}
