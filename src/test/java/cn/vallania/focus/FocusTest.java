/*
 * Checks the favourites screen against the server's favorites table. The rows list the favoured
 * products, and a tap on one opens the product detail page. A long press followed by a confirmed
 * dialog deletes the favourite on the server. Cancelling the last favourite leaves a single
 * placeholder row rather than an empty list.
 */
package cn.vallania.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.query.WineDetialActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FocusTest {

    @Test
    public void theFavouritesListOpensAProductAndALongPressCancelsIt() {
        Host.signIn("1001", "wineuser", "pass1234");
        // A favourite for product 9 is added for user 1001, so at least one row exists; count
        // includes any the user already had.
        JsonObject fav = new JsonObject();
        fav.addProperty("id", Host.server().nextId("favorites"));
        fav.addProperty("uid", "1001");
        fav.addProperty("productid", "9");
        fav.addProperty("atime", "2016/4/1 10:00:00");
        Host.server().table("favorites").add(fav);
        final int count = Host.server().where("favorites", "uid", "1001").size();

        FocusActivity focus = Host.launch(FocusActivity.class);
        final ListView rows = (ListView) focus.findViewById(R.id.address_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        assertEquals(count, rows.getAdapter().getCount());
        JsonObject product = Host.server().find("products", "id", "9");
        // Row 0 must show product 9's title from the products table, so the added favourite is
        // expected first.
        assertTrue(Host.texts(Host.row(rows, 0)).contains(ApiServer.str(product, "title")));

        Host.row(rows, 0).performClick();
        Intent detail = Host.started();
        assertEquals(WineDetialActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the row's FocusItem as "wineitem", whose item id is the
        // product id 9.
        assertEquals("9", ((FocusItem) detail.getSerializableExtra("wineitem")).getItemId());

        // A long press asks for confirmation; clicking the latest dialog's positive button cancels
        // the favourite.
        Host.row(rows, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == count - 1;
            }
        });
        // The favourite is gone from the server as well as from the list.
        assertNull(Host.server().find("favorites", "id", ApiServer.str(fav, "id")));
        assertEquals("已取消关注", Host.toast());
    }

    @Test
    public void cancellingTheOnlyFavouriteLeavesThePlaceholder() {
        // nextId gives an id with no member row yet; only this favourite is added for it, so the
        // user has exactly one.
        String uid = Host.server().nextId("members"); // a new user with one favourite
        JsonObject fav = new JsonObject();
        fav.addProperty("id", Host.server().nextId("favorites"));
        fav.addProperty("uid", uid);
        fav.addProperty("productid", "9");
        Host.server().table("favorites").add(fav);
        Host.signIn(uid, "user" + uid, "pw");
        FocusActivity focus = Host.launch(FocusActivity.class);
        final ListView rows = (ListView) focus.findViewById(R.id.address_listView);
        // There is no wait for the adapter, so row 0 must be there as soon as the screen has
        // launched.
        Host.row(rows, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return "已取消关注".equals(Host.toast());
            }
        });
        // With the last favourite gone the list still holds one row, the placeholder text.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("[您还未添加关注记录。]", Host.texts(Host.row(rows, 0)).toString());
    }
}
