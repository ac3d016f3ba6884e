/*
 * Robolectric tests of the news tab inside WineNimMainActivity and of the news search screen.
 * page() polls the fragment manager until the SubscriptionTypedFragment for a news type shows n
 * items, so the asynchronous loads of each type can be awaited; count() and item() see through the
 * list's header and footer wrapper, and footer() reaches the private load-more footer so it can be
 * clicked.
 */
package cn.vallania.subscription;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.ClearEditText;
import cn.vallania.common.component.HistoryListView;
import cn.vallania.home.HomeNewsItem;
import cn.vallania.wnim.WineNimMainActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Test
    public void theNewsTabListsEachTypeRefreshesLoadsMoreAndOpensAnArticle() throws Exception {
        Host.signIn("1001", "wineuser", "pass1234");
        WineNimMainActivity im = Host.launch(WineNimMainActivity.class);
        im.findViewById(R.id.chat_sub).performClick();

        // 推荐 (type 1), newest first
        SubscriptionTypedFragment recommended = page(im, 1, 2);
        // Newest first, so row 0 of type 1 is its newest news.
        assertEquals("如何挑选一瓶好白酒", item(recommended, 0).title);

        // 百科 (type 4): 20 a page, the footer loads the rest, a pull reloads page 1
        ((ViewPager) im.findViewById(R.id.moretab_viewPager)).setCurrentItem(3);
        // The full count of type 4 is read from the server; it is the number the footer click must
        // reach.
        final int all = Host.server().where("news", "type", "4").size();
        SubscriptionTypedFragment wiki = page(im, 4, 20);
        footer(list(wiki)).performClick();
        page(im, 4, all);
        // A pull refresh reloads page 1, going back to 20 rows.
        wiki.onRefresh();
        page(im, 4, 20);

        // a row opens the article
        list(wiki).performItemClick(null, 1, 0);
        Intent detail = Host.started();
        assertEquals(SubscriptionsDetailViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", ((HomeNewsItem) detail.getSerializableExtra("item")).id);
    }

    @Test
    public void theSearchRefusesAnEmptyKeyElseFindsThePagesOfMatchingNews() throws Exception {
        // Signed out, so the search runs with no login.
        Host.signOut();
        WineNimMainActivity im = Host.launch(WineNimMainActivity.class);
        im.findViewById(R.id.chat_sub).performClick();
        page(im, 1, 2);
        im.findViewById(R.id.iv_searchs).performClick();
        // Host.follow opens the screen the search button started.
        final SearchSubscirbeActivity search = Host.follow(SearchSubscirbeActivity.class);

        ClearEditText key = (ClearEditText) search.findViewById(R.id.home_query_plate_edittext);
        // An empty key is refused with a toast and no search.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键词!", Host.toast());

        key.setText("百科");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Twenty rows are the first page; the footer then adds the one more match, making 21.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count(search.subcription_list_view) == 20;
            }
        });
        footer(search.subcription_list_view).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count(search.subcription_list_view) == 21;
            }
        });

        key.setText("威士忌");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return count(search.subcription_list_view) == 1;
            }
        });
        // The single match sits at position 1 and opens news 3.
        search.subcription_list_view.performItemClick(null, 1, 0);
        assertEquals("3", ((HomeNewsItem) Host.started().getSerializableExtra("item")).id);

        // a key that nothing matches leaves no rows from the last search
        key.setText("香槟塔");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // settle lets the search finish, since there is no row count to wait for.
        Host.settle();
        assertEquals(0, count(search.subcription_list_view));
    }

    /** The tab page of a news type once it shows n items. */
    static SubscriptionTypedFragment page(final WineNimMainActivity im, final int type, final int n) {
        // A one-slot array lets the anonymous Callable hand the found fragment back out.
        final SubscriptionTypedFragment[] out = new SubscriptionTypedFragment[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : im.getSupportFragmentManager().getFragments()) {
                    // The view and list must exist first; a fragment whose list is not ready or
                    // shows another count yields false, and Host.until tries again.
                    if (f instanceof SubscriptionTypedFragment && ((SubscriptionTypedFragment) f).type == type
                            && f.getView() != null && list(f) != null && count(list(f)) == n) {
                        out[0] = (SubscriptionTypedFragment) f;
                        return true;
                    }
                }
                return false;
            }
        });
        return out[0];
    }

    static HistoryListView list(Fragment f) {
        return (HistoryListView) f.getView().findViewById(R.id.subcription_list_view);
    }

    static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        // A HeaderViewListAdapter's count also includes its header and footer views, so the
        // wrapped adapter gives the number of news rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static HomeNewsItem item(SubscriptionTypedFragment f, int i) {
        return (HomeNewsItem) ((HeaderViewListAdapter) list(f).getAdapter()).getWrappedAdapter().getItem(i);
    }

    /** The list's load-more footer. */
    static View footer(HistoryListView list) throws Exception {
        // hListViewFoot is private in HistoryListView, so reflection reads it.
        Field f = HistoryListView.class.getDeclaredField("hListViewFoot");
        f.setAccessible(true);
        return (View) f.get(list);
    }
}
