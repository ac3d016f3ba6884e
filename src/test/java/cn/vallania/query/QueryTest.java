/*
 * Exercises the search screen. A submitted keyword is saved in a SharedPreferences history and
 * opens WineListActivity with a search URL, and the screen's tabs list past keywords and the
 * most-searched ones. history() opens the same preferences file the screen writes, whose "plate"
 * key holds a list string that WineUtil joins and splits. Each test clears or seeds that key
 * first, so earlier runs do not leak in.
 */
package cn.vallania.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.WineUtil;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {

    static SharedPreferences history() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("wine_preferences_query_keyvalues", Activity.MODE_PRIVATE);
    }

    /**
     * Returns the screen even when it refuses the keyword, so callers can check whether it
     * finished.
     */
    static QueryActivity search(String keyword) {
        QueryActivity query = Host.launch(QueryActivity.class);
        ((TextView) query.findViewById(R.id.query_key_edittext)).setText(keyword);
        query.findViewById(R.id.query_button).performClick();
        return query;
    }

    /** A keyword goes first into the history and opens the server's search results. */
    @Test
    public void aKeywordIsRememberedAndOpensItsSearchResults() {
        // commit writes synchronously, so the screen launched next reads an empty history.
        history().edit().clear().commit();
        QueryActivity query = search("蓝岸");
        // A valid keyword finishes the query screen as it hands over to the results.
        assertTrue(query.isFinishing());
        assertEquals("蓝岸", WineUtil.getArrayFromListString(history().getString("plate", ""))[0]);

        final WineListActivity results = Host.follow(WineListActivity.class);
        // The keyword is appended to the search path as typed.
        assertEquals("/ProductService/search/蓝岸", ((QueryCondition) results.getIntent().getSerializableExtra("querycondition")).getUrl());
        final ListView rows = (ListView) results.findViewById(R.id.recommend_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // the brand 蓝岸酒庄's three products, newest first; the search counted for the hot list
        assertEquals(3, WineListTest.count(rows));
        assertEquals("水晶醒酒器套装", WineListTest.item(rows, 0).getItemName());
        // The search also raised the keyword's hit count in the server's hotkeys table.
        assertTrue(Host.server().find("hotkeys", "value", "蓝岸").get("hits").getAsInt() >= 1);

        // the history tab shows it; the hot tab shows the most searched keywords and the clean row
        final QueryActivity again = Host.launch(QueryActivity.class);
        final ListView list = (ListView) again.findViewById(R.id.query_listView);
        assertEquals("蓝岸", ((QueryItem) list.getAdapter().getItem(0)).getValue());
        RadioGroup tabs = (RadioGroup) again.findViewById(R.id.qeury_radiogroup);
        tabs.getChildAt(1).performClick();
        final String clean = again.getString(R.string.query_clean_keyvalue);
        // The hot tab fills in later, so the wait ends only once its last row is the clean entry
        // that follows the keywords.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return ((QueryItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getValue().equals(clean);
            }
        });
        JsonObject top = Host.server().table("hotkeys").get(0);
        for (JsonObject h : Host.server().table("hotkeys")) {
            // Only a strictly greater count replaces top, so on a tie the earliest row in the
            // table wins.
            if (h.get("hits").getAsInt() > top.get("hits").getAsInt()) top = h;
        }
        assertEquals(top.get("value").getAsString(), ((QueryItem) list.getAdapter().getItem(0)).getValue());
        int last = list.getAdapter().getCount() - 1;
        // Clicking the last row, the clean entry, empties the stored history, and the history tab
        // then lists nothing.
        list.getAdapter().getView(last, null, list).performClick();
        assertEquals("", history().getString("plate", ""));
        tabs.getChildAt(0).performClick();
        assertEquals(0, list.getAdapter().getCount());
        Intent next = Host.started();
        // The clean row must not start a search: any intent that was started is not the results
        // list.
        assertTrue(next == null || !next.getComponent().getClassName().equals(WineListActivity.class.getName()));
    }

    /** An empty keyword is refused; the history keeps at most 20, newest first, a repeat moving to the front. */
    @Test
    public void emptyKeywordsAreRefusedAndTheHistoryKeepsTwentyNewestFirst() {
        String[] twenty = new String[20];
        for (int i = 0; i < 20; i++) twenty[i] = "k" + i;
        // Seeds a full history, with k0 at the front as the newest and k19 as the oldest.
        history().edit().putString("plate", WineUtil.builderListString(twenty)).commit();
        // A keyword of only spaces counts as empty: it shows a toast, and the screen stays open.
        QueryActivity query = search("  ");
        assertEquals(query.getString(R.string.query_keyvalue_not_null), Host.toast());
        assertTrue(!query.isFinishing());

        search("新词");
        String[] kept = WineUtil.getArrayFromListString(history().getString("plate", ""));
        assertEquals(20, kept.length);
        assertEquals("新词", kept[0]);
        // Adding "新词" to a full list puts it at the front and drops the oldest, k19, so k18
        // becomes the last entry.
        assertEquals("k18", kept[19]);
        search("k5");
        kept = WineUtil.getArrayFromListString(history().getString("plate", ""));
        assertEquals(20, kept.length);
        // Searching k5 again moves it to the front instead of adding a copy, so the size stays 20
        // and k18 is still last.
        assertEquals("k5", kept[0]);
        assertEquals("新词", kept[1]);
        assertEquals("k18", kept[19]);
    }
}
