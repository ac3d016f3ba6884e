/*
 * Covers the staff member list and a member's detail screen. The list can be filtered by the
 * intention and login spinners, by the state radio group and by key search, and it can send SMS to
 * several or one member, place a call and open a member. The detail screen edits the profile
 * through the value and date-time pickers, and shows orders and talks. `names` reads the list,
 * `shows` waits for given names with the loading dialog closed, and `refresh` pulls to refresh and
 * waits for a matching answered request. `row` builds a row view, skipping header rows.
 */
package cn.vallania.home;

import static cn.vallania.home.Steps.confirm;
import static cn.vallania.home.Steps.listed;
import static cn.vallania.home.Steps.nextStarted;
import static cn.vallania.home.Steps.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.component.SelectValueActivity;
import cn.vallania.common.component.datetime.widget.WheelView;
import cn.vallania.home.member.MemberActivity;
import cn.vallania.home.member.MemberInfoActivity;
import cn.vallania.home.member.MemberItem;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    static List<String> names(MemberActivity screen) {
        ListAdapter a = ((ListView) screen.findViewById(R.id.member_listView)).getAdapter();
        List<String> out = new ArrayList<String>();
        // Only MemberItem entries count, so other adapter entries are left out. A missing adapter
        // yields an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MemberItem) out.add(((MemberItem) a.getItem(i)).getName());
        }
        return out;
    }

    /** Waits for the list to show these names, the answer being in (loading dialog gone). */
    static void shows(final MemberActivity screen, String... expected) {
        final List<String> want = Arrays.asList(expected);
        // Lets pending work from the previous action run first, so the poll does not match the
        // list as it stood before that action.
        Host.settle();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return names(screen).equals(want) && !screen.getmLoadingDialog().isShowing();
            }
        });
    }

    /**
     * Pull to refresh, waiting for the server's answer to the list request with these parameters
     * (a request sent after this call) and for the screen to take it in: the list it shows is the
     * same as before, and an answer still in flight would else land after the next request's.
     */
    static void refresh(final MemberActivity screen, final String... params) {
        // Only log lines added after this snapshot count, so an earlier request with the same
        // parameters cannot end the wait.
        final int before = Host.server().log().size();
        screen.onRefresh();
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                if (screen.getmLoadingDialog().isShowing()) return false;
                List<String> log = Host.server().log();
                // The query is the text between '?' and the trailing " 200". For example, "GET
                // /user/list/x?state=1&page=1 200" splits into state=1 and page=1, which contains
                // "state=1" and "page=1". Order does not matter, and extra parameters are allowed.
                for (String line : log.subList(before, log.size())) {
                    if (line.startsWith("GET /user/list/") && line.endsWith(" 200")
                            && Arrays.asList(line.substring(line.indexOf('?') + 1, line.length() - 4).split("&")).containsAll(Arrays.asList(params))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    static View row(MemberActivity screen, int i) {
        ListView list = (ListView) screen.findViewById(R.id.member_listView);
        // Adapter positions include header rows, so the header count is added to reach member i.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void pick(MemberActivity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    @Test
    public void theStaffsMembersFilterBySpinnersStateAndKeyAndGetSmsAndCalls() {
        // guide 1003's members: 张三 (talked to, online), 吴一 (online), 钱七 (intention 2), 郑八 (talked to), 冯九
        Host.signIn("1003", "guide_wang", "guide123");
        MemberActivity screen = Host.launch(MemberActivity.class);
        shows(screen, "张三", "吴一", "钱七", "郑八", "冯九");
        // a spinner picks as on a phone: one selection callback, from layout
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The property is cleared in finally, so later tests get Robolectric's default spinner
        // behaviour.
        try {
            pick(screen, R.id.spinner_intention, 3); // 有需求: "2"
            shows(screen, "钱七");
            // Each pull to refresh must resend the filters then in force, with the page back at 1.
            refresh(screen, "intention=2", "page=1");
            ((RadioGroup) screen.findViewById(R.id.qeury_radiogroup_state)).getChildAt(0).performClick(); // 已沟通
            // An intention of "2" combined with state 1 matches no member, so the list must become
            // empty.
            shows(screen);
            pick(screen, R.id.spinner_intention, 0);
            shows(screen, "张三", "郑八");
            refresh(screen, "state=1", "page=1");
            ((EditText) screen.findViewById(R.id.query_key_edittext)).setText("郑");
            screen.findViewById(R.id.query_button).performClick();
            shows(screen, "郑八");
            // The typed key is sent percent-encoded in the query.
            refresh(screen, "state=1", "key=%E9%83%91", "page=1");
            // The login filter combined with the key matches nobody; resetting the spinner brings
            // the keyed member back.
            pick(screen, R.id.spinner_islogin, 1); // 已登录
            shows(screen);
            pick(screen, R.id.spinner_islogin, 0);
            shows(screen, "郑八");
            refresh(screen, "state=1", "key=%E9%83%91", "page=1");
            ((EditText) screen.findViewById(R.id.query_key_edittext)).setText("");
            screen.findViewById(R.id.query_button).performClick();
            shows(screen, "张三", "郑八");
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }

        // one SMS to the checked members (none checked: the message)
        screen.findViewById(R.id.send_multi_message_button).performClick();
        assertEquals("请先选择要发送的会员!", Host.toast());
        // Ticks rows 0 and 1. The SMS intent's data lists both numbers in row order, separated by
        // ';'.
        row(screen, 0).findViewById(R.id.shopping_item_checkbox).performClick();
        row(screen, 1).findViewById(R.id.shopping_item_checkbox).performClick();
        screen.findViewById(R.id.send_multi_message_button).performClick();
        assertEquals("smsto:13800000001;13800000011", Host.started().getDataString());
        row(screen, 1).findViewById(R.id.fragment_contacts_list_item_sms).performClick();
        assertEquals("smsto:13800000011", Host.started().getDataString());
        row(screen, 1).findViewById(R.id.fragment_contacts_list_item_call).performClick();
        // Calling asks for confirmation first; only after confirm does the ACTION_CALL intent
        // start.
        confirm();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL + " tel:13800000011", call.getAction() + " " + call.getDataString());
        row(screen, 1).findViewById(R.id.fragment_contacts_list_item_layout).performClick();
        // Tapping the row opens the member with that member's uid as the "memberuid" extra.
        assertEquals("1011", Host.started().getStringExtra("memberuid"));
    }

    @Test
    public void aSecondFilterOrSearchListsItsMembersAndOneWithNoneEmptiesTheList() {
        Host.signIn("1003", "guide_wang", "guide123");
        MemberActivity screen;
        // select all, tapped before the list has come (the server answers only after this block)
        synchronized (Host.server()) {
            screen = Host.launch(MemberActivity.class);
            screen.findViewById(R.id.shopping_item_checkbox_all).performClick();
        }
        shows(screen, "张三", "吴一", "钱七", "郑八", "冯九");
        ((RadioGroup) screen.findViewById(R.id.qeury_radiogroup_state)).getChildAt(0).performClick(); // 已沟通
        shows(screen, "张三", "郑八");
        ((EditText) screen.findViewById(R.id.query_key_edittext)).setText("郑");
        screen.findViewById(R.id.query_button).performClick();
        shows(screen, "郑八");
        ((EditText) screen.findViewById(R.id.query_key_edittext)).setText("无此人");
        screen.findViewById(R.id.query_button).performClick();
        shows(screen);
        // the list is drawn as the phone draws it, with the rows it now holds
        View list = screen.findViewById(R.id.member_listView);
        // Draws into a bitmap of the list's own size, so drawing an emptied list is exercised the
        // way a device would draw it.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aMembersProfileIsEditedAndSavedAndItsOrdersAndTalksShow() {
        // a member of guide 1004's, of the test's own, with one order
        JsonObject m = Host.server().find("members", "id", "1009").deepCopy();
        m.addProperty("id", "1990");
        m.addProperty("realname", "测试会员");
        Host.server().table("members").add(m);
        Host.server().table("membermarks").add(JsonParser.parseString("{\"uid\":\"1990\",\"staffid\":\"1004\","
                + "\"appointmenttime\":\"2016-04-01 10:00\"}").getAsJsonObject());
        // The order is copied from the first seeded order and moved to the new member, so the
        // orders tab has at least one row.
        JsonObject order = Host.server().table("orders").get(0).deepCopy();
        order.addProperty("id", "5990");
        order.addProperty("uid", "1990");
        Host.server().table("orders").add(order);

        Host.signIn("1004", "guide_zhao", "guide123");
        final MemberActivity list = Host.launch(MemberActivity.class);
        // Waits for the member by name, because its position in the list depends on the server's
        // order.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).contains("测试会员");
            }
        });
        row(list, names(list).indexOf("测试会员")).findViewById(R.id.fragment_contacts_list_item_layout).performClick();
        final MemberInfoActivity info = Host.follow(MemberInfoActivity.class);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.shows(info, "测试会员");
            }
        });

        // region through the value picker, appointment through the date-time picker
        ((EditText) info.findViewById(R.id.editText_position)).setText("采购经理");
        info.findViewById(R.id.editText_province).performClick();
        // The province field asks for a result. The test launches that intent itself, picks row 1,
        // and delivers the result back to the info screen.
        SelectValueActivity values = Host.launch(SelectValueActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
        ListView options = (ListView) values.findViewById(R.id.values_listView);
        options.getAdapter().getView(1, null, options).performClick();
        Host.deliver(values, info);
        String province = ((TextView) info.findViewById(R.id.editText_province)).getText().toString();
        info.findViewById(R.id.editText_appointmenttime).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.select_date_time_hour)).setCurrentItem(15);
        picker.getContentView().findViewById(R.id.select_date_time_ok).performClick();
        info.findViewById(R.id.button_detail_commit).performClick();
        toastIs("保存成功");
        // `m` is read after the save, so the check relies on the server updating the row object
        // the test added.
        assertEquals(Arrays.asList("采购经理", province), Arrays.asList(m.get("position").getAsString(), m.get("province").getAsString()));
        // Guards against both sides being empty, which would otherwise pass the equality check
        // above.
        assertTrue(province.length() > 0);
        assertEquals("2016-04-01 15:00", Host.server().find("membermarks", "uid", "1990").get("appointmenttime").getAsString());

        // the orders tab; the talks tab: add one, the list shows it
        TabHost tabs = (TabHost) info.findViewById(R.id.tabhost);
        tabs.setCurrentTab(1);
        ListView orders = listed(info, R.id.myorder_listView, 1);
        // More rows than headers means at least one order is listed.
        assertTrue(orders.getAdapter().getCount() > orders.getHeaderViewsCount());
        tabs.setCurrentTab(2);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Host.server().log().contains("GET /phonetalk/1990 200");
            }
        });
        Host.idle(200);
        info.findViewById(R.id.talk_add_button).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.editText_talk_talkaim)).setText("回访");
        ((EditText) add.findViewById(R.id.editText_talk_content)).setText("客户想要两箱干红");
        add.findViewById(R.id.dialog_commit_Button).performClick();
        final ListView talks = (ListView) info.findViewById(R.id.mylink_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // The new talk is expected at row 0, ahead of any earlier ones.
                return talks.getAdapter() != null && Host.texts(talks.getAdapter().getView(0, null, talks)).contains("客户想要两箱干红");
            }
        });
        JsonObject talk = Host.server().where("phonetalks", "memberid", "1990").get(0);
        assertEquals("1004", talk.get("staffid").getAsString());
        // Only the end of the stored aim is checked, so anything stored before the typed text
        // still passes.
        assertTrue(talk.get("talkaim").getAsString().endsWith("回访"));

        // nothing said: refused; signed out: no dialog
        ((EditText) add.findViewById(R.id.editText_talk_content)).setText(" ");
        add.findViewById(R.id.dialog_commit_Button).performClick();
        toastIs("请填写沟通内容");
        add.dismiss();
        Host.signOut();
        info.findViewById(R.id.talk_add_button).performClick();
        assertEquals("请先登录", Host.toast());
        // Neither the refused submit nor the signed-out tap may add a talk, so the count stays at
        // one.
        assertEquals(1, Host.server().where("phonetalks", "memberid", "1990").size());
    }
}
