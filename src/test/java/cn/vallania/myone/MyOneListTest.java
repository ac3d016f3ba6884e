/*
 * Robolectric tests of the user's one-yuan purchase list. The expected round names are rebuilt
 * from the yungoubuys and yungou tables, and the screen is polled until its rows match. A tab
 * narrows the list to ended rounds, a row opens that round's detail, and a load-more must request
 * the next page without adding rows. A second test sends an unknown login to the login screen.
 */
package cn.vallania.myone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.home.one.OneDetialActivity;
import cn.vallania.login.LoginActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyOneListTest {

    @Test
    public void myOneYuanBuysShowByTabAndARowOpensItsRound() {
        Host.signIn("1001", "wineuser", "pass1234");
        final List<String> all = new ArrayList<String>();
        final List<String> ended = new ArrayList<String>();
        // Each purchase is mapped to its round, and a round bought several times is counted once.
        // Inserting at index 0 reverses the server's order, so the latest round comes first.
        for (JsonObject b : Host.server().where("yungoubuys", "uid", "1001")) {
            JsonObject y = Host.server().find("yungou", "id", ApiServer.str(b, "yid"));
            if (!all.contains(ApiServer.str(y, "name"))) {
                all.add(0, ApiServer.str(y, "name"));
                // Ended rounds are taken in the same deduplicated pass, so they keep the same
                // relative order as in the full list.
                if (ApiServer.num(y, "isend") == 1) {
                    ended.add(0, ApiServer.str(y, "name"));
                }
            }
        }
        MyOneListActivity screen = Host.launch(MyOneListActivity.class);
        final HistoryListView list = (HistoryListView) screen.findViewById(R.id.recommend_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).equals(all);
            }
        });

        RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.qeury_radiogroup);
        // The fourth tab is the one expected to list ended rounds only.
        tabs.getChildAt(3).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).equals(ended);
            }
        });
        MyOneListViewItem first = (MyOneListViewItem) items(list).getItem(0);
        assertTrue(first.isEnd());
        // Row positions include header views, so the first data row sits at getHeaderViewsCount();
        // that row's texts must include the round's winner.
        assertTrue(Host.texts(Host.row(list, list.getHeaderViewsCount())).contains(first.getWinner()));

        Host.row(list, list.getHeaderViewsCount()).performClick();
        Intent round = Host.started();
        assertEquals(OneDetialActivity.class.getName(), round.getComponent().getClassName());
        assertEquals(first.getItemId(), ((MyOneListViewItem) round.getSerializableExtra("oneinfo")).getItemId());

        // the tab's first page is in, so loading more asks for page 2 and adds no duplicates
        screen.onLoadMore();
        Host.settle();
        String last = "";
        // Keeps the last logged list request; it also serves as the assertion's failure message.
        for (String l : Host.server().log()) {
            if (l.startsWith("GET /my/MyOneList")) last = l;
        }
        assertTrue(last, last.contains("pageindex=2"));
        // All of the tab's rows were already on page 1, so page 2 adds nothing and the names stay
        // as they were.
        assertEquals(ended, names(list));
    }

    @Test
    public void anExpiredLoginGoesToLogin() {
        Host.signIn("999999", "nobody", "pass");
        final MyOneListActivity screen = Host.launch(MyOneListActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
    }

    /**
     * Names of the data rows in adapter order. With no adapter yet the list is empty, which keeps
     * Host.until polling.
     */
    static List<String> names(HistoryListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = items(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((MyOneListViewItem) a.getItem(i)).getItemName());
        }
        return out;
    }

    static ListAdapter items(HistoryListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
