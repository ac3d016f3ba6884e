/*
 * Robolectric test of the history screen. Opening a product's detail records it in the history
 * store; the history list then shows those products newest first, a row click opens the product's
 * detail, and a confirmed long press deletes a row. The open helper launches the detail screen the
 * way a list row does, so the rows come from the app's own recording step and are not inserted
 * directly.
 */
package cn.vallania.history;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.query.WineDetialActivity;
import cn.vallania.query.WineListViewItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void openedProductsShowNewestFirstOpenTheirDetailAndALongPressDeletesOne() throws Exception {
        // The store is emptied first, so only the two products opened below are counted.
        HistoryDAO.deleteAll(RuntimeEnvironment.getApplication());
        open("3", "Product three");
        Thread.sleep(1100); // the history keeps the date to the second
        open("5", "Product five");

        HistoryActivity history = Host.launch(HistoryActivity.class);
        ListView rows = (ListView) history.findViewById(R.id.history_listView);
        assertEquals(2, rows.getAdapter().getCount());
        // Product 5 was opened after product 3, so it comes first.
        assertEquals("5", ((HistoryItem) rows.getAdapter().getItem(0)).getItemId());
        assertEquals("3", ((HistoryItem) rows.getAdapter().getItem(1)).getItemId());

        // Row 1 is product 3; Host.row gives that row's view, so its click listener runs.
        Host.row(rows, 1).performClick();
        Intent detail = Host.started();
        assertEquals(WineDetialActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((WineListViewItem) detail.getSerializableExtra("wineitem")).getItemId());

        // The long press on row 0, product 5, raises a dialog; pressing its positive button
        // confirms the deletion.
        Host.row(rows, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Host.idle lets the deletion and the list update run before the count is read.
        Host.idle(100);
        assertEquals(1, rows.getAdapter().getCount());
        // The store itself is read too, so the deletion is checked beyond what the list shows.
        List<HistoryItem> stored = WineApplication.getInstance().getHistoryDAO().findAll(new ArrayList<HistoryItem>());
        assertEquals(1, stored.size());
        assertEquals("3", stored.get(0).getItemId());
    }

    /** Opens a product's detail screen, as a list row does. */
    private static void open(String id, String title) {
        // Only the id and title are read back later; the other values just fill the constructor.
        WineListViewItem item = new WineListViewItem(id, title, "", 10, 20, "0", "0", "", "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WineDetialActivity.class).putExtra("wineitem", item);
        Host.launch(WineDetialActivity.class, intent);
        // The idle time lets the detail screen's startup work run, including the history write the
        // test later reads.
        Host.idle(300);
    }
}
