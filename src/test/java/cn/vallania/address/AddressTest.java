/*
 * Exercises address management for the signed-in user 1001. The first test adds a default address
 * through the detail form and the region pickers, then edits it and deletes it. After each round
 * trip it checks both the server's addresses table and the list rows. The second test opens the
 * list without the "addressinfo" extra and expects a tapped row to come back as the activity's
 * result. The third test checks the order of the form's required-field toasts, and that region
 * fields must be picked as province, then city, then area. Because every count is taken relative
 * to the seeded rows, the tests hold whatever the seed contains.
 */
package cn.vallania.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.SelectValueActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void aNewDefaultAddressWithItsPickedRegionIsSavedEditedAndDeleted() {
        Host.signIn("1001", "wineuser", "pass1234");
        // before is the user's seeded address count. With 2 seeded, for example, the new address
        // is expected at row 2 and the count afterwards is 3.
        final int before = Host.server().where("addresses", "uid", "1001").size();
        // Unlike the select-mode test below, this launch carries the "addressinfo" extra "1".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("addressinfo", "1");
        final AddressActivity list = Host.launch(AddressActivity.class, open);
        final ListView rows = (ListView) list.findViewById(R.id.address_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // The wait requires the count to equal before, not just a non-null adapter, so the
                // first load has landed before the add.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == before;
            }
        });

        // The right text button opens an empty detail form.
        list.findViewById(R.id.wine_right_text_button).performClick();
        AddressDetialActivity detail = Host.follow(AddressDetialActivity.class);
        type(detail, R.id.address_name_edittext, "王五");
        type(detail, R.id.address_phone1_edittext, "13900000005");
        type(detail, R.id.address_address_edittext, "文三路1号");
        // The three pickers must run in this order, because city and area refuse to open until the
        // level above is set.
        pick(detail, R.id.address_province_edittext, "浙江");
        pick(detail, R.id.address_city_edittext, "杭州");
        pick(detail, R.id.address_area_edittext, "西湖区");
        ((CheckBox) detail.findViewById(R.id.address_default_checkbox)).setChecked(true);
        detail.findViewById(R.id.address_submit).performClick();
        // The detail closes itself only after its save returns. Host.deliver then hands that
        // outcome to the list before the server and rows are read.
        finished(detail);
        Host.deliver(detail, list);

        List<JsonObject> mine = Host.server().where("addresses", "uid", "1001");
        assertEquals(before + 1, mine.size());
        // The test takes the last of the user's rows as the new address, relying on where()
        // keeping table order.
        JsonObject added = mine.get(mine.size() - 1);
        // The picked area is stored by its id: "312" here, and "313" after the edit picks 滨江区.
        assertEquals("312", ApiServer.str(added, "townid"));
        // Setting the new address as default must leave every other address of the user with
        // isdefault "0".
        for (JsonObject a : mine) {
            assertEquals(a == added ? "1" : "0", ApiServer.str(a, "isdefault"));
        }
        // The new address is shown at index before, the end of the list, and must match the server
        // row's id.
        AddressItem shown = (AddressItem) rows.getAdapter().getItem(before);
        assertEquals(ApiServer.str(added, "id"), shown.getId());
        assertEquals("王五", shown.getRecieverName());
        for (int i = 0; i < before; i++) {
            assertEquals(0, ((AddressItem) rows.getAdapter().getItem(i)).getIsdefault());
        }

        // edit it from its detail icon
        row(rows, before).findViewById(R.id.show_detial_image).performClick();
        detail = Host.follow(AddressDetialActivity.class);
        assertEquals("西湖区", ((TextView) detail.findViewById(R.id.address_area_edittext)).getText().toString());
        type(detail, R.id.address_name_edittext, "王六");
        pick(detail, R.id.address_area_edittext, "滨江区");
        detail.findViewById(R.id.address_submit).performClick();
        finished(detail);
        Host.deliver(detail, list);
        // The test reads the earlier-fetched added object again, so the edit is expected to update
        // that stored object in place.
        assertEquals("王六", ApiServer.str(added, "fullname"));
        assertEquals("313", ApiServer.str(added, "townid"));
        assertEquals("王六", ((AddressItem) rows.getAdapter().getItem(before)).getRecieverName());

        // delete it after the confirm dialog
        row(rows, before).findViewById(R.id.show_detial_image).performClick();
        detail = Host.follow(AddressDetialActivity.class);
        // In the edit form the right text button asks to delete. The detail finishes only after
        // confirm() presses the dialog's positive button.
        detail.findViewById(R.id.wine_right_text_button).performClick();
        confirm();
        finished(detail);
        Host.deliver(detail, list);
        // find returns null once the row is gone, and the list shrinks back to before.
        assertNull(Host.server().find("addresses", "id", ApiServer.str(added, "id")));
        assertEquals(before, rows.getAdapter().getCount());
    }

    @Test
    public void inSelectModeATappedAddressGoesBackToCheckout() {
        Host.signIn("1001", "wineuser", "pass1234");
        final AddressActivity list = Host.launch(AddressActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.address_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // In select mode a tap finishes the list with result code 4866. The tapped AddressItem is
        // returned under "address" and must be the user's first server address.
        row(rows, 0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(4866, shadowOf(list).getResultCode());
        AddressItem picked = (AddressItem) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals(ApiServer.str(Host.server().where("addresses", "uid", "1001").get(0), "id"), picked.getId());
    }

    @Test
    public void theDetailNeedsNamePhoneAndAddressAndPicksRegionsInOrder() {
        Host.signIn("1001", "wineuser", "pass1234");
        // This counts the whole table rather than the user's rows, so any insert caused by the
        // failed submits would show.
        int before = Host.server().table("addresses").size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddressDetialActivity.class)
                .putExtra("addressinfo", new AddressItem("", "", "", "", "", "", "", "", 0, "", "", ""));
        AddressDetialActivity detail = Host.launch(AddressDetialActivity.class, open);
        assertEquals(View.GONE, detail.findViewById(R.id.wine_right_text_button).getVisibility());
        View submit = detail.findViewById(R.id.address_submit);
        // Each submit stops at the first empty field, so the toasts appear in the order name,
        // phone, address.
        submit.performClick();
        assertEquals("收货人姓名不能为空。", Host.toast());
        type(detail, R.id.address_name_edittext, "王五");
        submit.performClick();
        assertEquals("手机号码不能为空。", Host.toast());
        type(detail, R.id.address_phone1_edittext, "13900000005");
        submit.performClick();
        assertEquals("详细地址不能为空。", Host.toast());
        // The idle gives any request a failed submit might start time to land before the table is
        // counted.
        Host.idle(300);
        assertEquals(before, Host.server().table("addresses").size());

        // Without a province the city picker only toasts, and likewise the area picker without a
        // city. The null from started() shows that no picker opened.
        detail.findViewById(R.id.address_city_edittext).performClick();
        assertEquals("请先选择省/直辖市。", Host.toast());
        detail.findViewById(R.id.address_area_edittext).performClick();
        assertEquals("请先选择市。", Host.toast());
        assertNull(Host.started());
        pick(detail, R.id.address_province_edittext, "广东");
        pick(detail, R.id.address_city_edittext, "深圳");
        pick(detail, R.id.address_area_edittext, "南山区");
        // Picking a new province after a full pick clears city and area, so stale lower levels
        // can't survive.
        pick(detail, R.id.address_province_edittext, "北京");
        assertEquals("", ((TextView) detail.findViewById(R.id.address_city_edittext)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.address_area_edittext)).getText().toString());
        detail.findViewById(R.id.address_city_edittext).performClick();
        SelectValueActivity cities = Host.follow(SelectValueActivity.class);
        ListView values = (ListView) cities.findViewById(R.id.values_listView);
        // 北京's city picker offers exactly one row.
        assertEquals(1, values.getAdapter().getCount());
        assertFalse(detail.isFinishing());
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps a region field and picks the row showing name in the picker it opens. */
    static void pick(AddressDetialActivity detail, int field, String name) {
        // Follows the picker the field opens and clicks the first row whose texts contain name. It
        // delivers the pick back and asserts the field now shows name. A name no row offers fails
        // with "not offered".
        detail.findViewById(field).performClick();
        SelectValueActivity picker = Host.follow(SelectValueActivity.class);
        ListView values = (ListView) picker.findViewById(R.id.values_listView);
        for (int i = 0; i < values.getAdapter().getCount(); i++) {
            View row = row(values, i);
            if (Host.texts(row).contains(name)) {
                row.performClick();
                Host.deliver(picker, detail);
                assertEquals(name, ((TextView) detail.findViewById(field)).getText().toString());
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    static View row(ListView list, int i) {
        // A null convertView makes the adapter build a fresh row, so a click reaches whatever
        // listener the adapter set on it.
        return list.getAdapter().getView(i, null, list);
    }

    static void confirm() {
        // getLatestDialog returns the most recently shown dialog, so confirm must run right after
        // the click that opened it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void finished(final android.app.Activity a) {
        // Polls until the activity is finishing, which happens only after its network call has
        // returned.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }
}
