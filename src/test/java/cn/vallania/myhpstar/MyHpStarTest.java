/*
 * Robolectric tests of the happy-star screens, run against the records held by Host.server(). Each
 * test signs in through Host, works out the expected figures from the server's tables, launches
 * the screen and polls through Host.until until the loaded data shows before asserting. The
 * summary test checks the total, exchanged and remaining labels and where the button leads. The
 * list test checks paging, load-more and pull-to-refresh, and the third test checks what an
 * unknown login leads to.
 */
package cn.vallania.myhpstar;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.home.hpstar.HpstarActivity;
import cn.vallania.login.LoginActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyHpStarTest {

    @Test
    public void theStarsPageShowsTotalUsedAndLeftAndOpensTheExchange() {
        Host.signIn("1001", "wineuser", "pass1234");
        // The expected total is the account record's total field. The used figure is the sum of
        // the hpstar field over every exchange of the same user, so a total of 500 with exchanges
        // of 120 and 80 should read 200 used and 300 left.
        int total = (int) ApiServer.num(Host.server().find("hpstaraccounts", "uid", "1001"), "total");
        int used = 0;
        for (JsonObject e : Host.server().where("hpstarexchanges", "uid", "1001")) {
            used += (int) ApiServer.num(e, "hpstar");
        }
        MyHpStarTotalActivity screen = Host.launch(MyHpStarTotalActivity.class);
        final TextView all = (TextView) screen.findViewById(R.id.myhpstar_all);
        // The labels are filled only after the screen's data has arrived, so the test waits for
        // the prefix before comparing whole strings.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return all.getText().toString().startsWith("欢乐星累计");
            }
        });
        assertEquals("欢乐星累计: " + total, all.getText().toString());
        assertEquals("已经兑换: " + used, ((TextView) screen.findViewById(R.id.myhpstar_exchange)).getText().toString());
        assertEquals("剩余: " + (total - used), ((TextView) screen.findViewById(R.id.myhpstar_remain)).getText().toString());
        screen.findViewById(R.id.myhpstar_go).performClick();
        assertEquals(HpstarActivity.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void theExchangeListPagesTheUsersExchangesNewestFirst() {
        Host.signIn("1001", "wineuser", "pass1234");
        List<JsonObject> mine = Host.server().where("hpstarexchanges", "uid", "1001");
        final int size = mine.size();
        final MyHpStarListActivity screen = Host.launch(MyHpStarListActivity.class);
        final HistoryListView list = (HistoryListView) screen.findViewById(R.id.recommend_listView);
        // The first page holds at most ten rows. Its first row must be the last exchange the
        // server lists for the user, which is the newest-first order.
        rows(list, Math.min(10, size));
        assertEquals(ApiServer.str(mine.get(size - 1), "name"), ((MyHpStarListViewItem) items(list).getItem(0)).getName());
        screen.onLoadMore();
        // After one load-more the list holds at most twenty rows; reading index size − 1 assumes
        // all of the user's exchanges fit into these two pages.
        rows(list, Math.min(20, size));
        assertEquals(ApiServer.str(mine.get(0), "name"), ((MyHpStarListViewItem) items(list).getItem(size - 1)).getName());
        // a pull starts again at page 1, and the load after it brings page 2, not page 1 again
        screen.onRefresh();
        rows(list, Math.min(10, size));
        screen.onLoadMore();
        rows(list, Math.min(20, size));
        assertEquals(ApiServer.str(mine.get(0), "name"), ((MyHpStarListViewItem) items(list).getItem(size - 1)).getName());
    }

    /**
     * Condition for Host.until: the unwrapped adapter exists and holds exactly n rows, so a count
     * that overshoots n never matches.
     */
    static void rows(final HistoryListView list, final int n) {
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return items(list) != null && items(list).getCount() == n;
            }
        });
    }

    @Test
    public void anExpiredLoginOnTheExchangeListGoesToLogin() {
        // A user id the server has no record of must make the screen finish itself, start the
        // login screen and clear the stored id.
        Host.signIn("999999", "nobody", "pass");
        final MyHpStarListActivity screen = Host.launch(MyHpStarListActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
        assertEquals(null, cn.vallania.common.LoginInformation.getInstance().getId());
    }

    /**
     * A ListView with header or footer views returns its adapter wrapped in a
     * HeaderViewListAdapter; unwrapping keeps positions and counts to the data rows alone.
     */
    static ListAdapter items(HistoryListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }
}
