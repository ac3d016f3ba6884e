/*
 * Robolectric tests of the invitations screen and its edit screen, driven against the Host test
 * server. The first test signs in a partner and checks the invitee rows against the members table.
 * It then edits one invitee's intention and note through EditInvitationActivity, hands the result
 * back with Host.deliver and opens the awards screen. The second test signs in a non-partner and
 * checks the placeholder row and the inert right-hand button.
 */
package cn.vallania.myinvitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.common.WineUtil;
import cn.vallania.myinvitation.award.MyAwardActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyInvitationTest {

    @Test
    public void aPartnerSeesItsInviteesChangesOneIntentionAndHasTheAwardsButton() {
        // The partner's rows must match, one for one, the members whose inviteid is this user.
        WineUtil.saveLoginInformation("1002", "partner", "abcd1234", "token-1002", true);
        final List<JsonObject> invited = Host.server().where("members", "inviteid", "1002");
        final MyInvitationActivity screen = Host.launch(MyInvitationActivity.class);
        final ListView rows = (ListView) screen.findViewById(R.id.address_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        assertEquals(invited.size(), rows.getAdapter().getCount());
        JsonObject member = Host.server().find("members", "id", "1011");
        int position = 0;
        // Linear search for member 1011's row; the loop has no bound of its own, so it relies on
        // that member being among the rows.
        while (!"1011".equals(((MyInvitationItem) rows.getAdapter().getItem(position)).getUserid())) {
            position++;
        }
        assertEquals("invitee_zheng", ((TextView) Host.row(rows, position).findViewById(R.id.username_textview)).getText().toString());
        String old = ((MyInvitationItem) rows.getAdapter().getItem(position)).getIntention();
        assertEquals(ApiServer.str(member, "intention"), old);

        Host.row(rows, position).findViewById(R.id.intention_image).performClick();
        EditInvitationActivity edit;
        // commit before the intentions have come (the server answers only after this block): nothing happens
        synchronized (Host.server()) {
            edit = Host.follow(EditInvitationActivity.class);
            edit.findViewById(R.id.button_commit).performClick();
            assertFalse(edit.isFinishing());
        }
        final Spinner intentions = (Spinner) edit.findViewById(R.id.spinner_bank_name);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return intentions.getAdapter() != null;
            }
        });
        assertEquals(Host.server().table("intentions").size(), intentions.getAdapter().getCount());
        // The stored intention is read as a spinner position, so an intention of "2" must
        // preselect the third entry.
        assertEquals(Integer.parseInt(old), intentions.getSelectedItemPosition());
        // Picks the next entry and wraps round: with four intentions "1" becomes "2" and "3"
        // becomes "0", so with two or more entries the new value differs from the old one.
        String chosen = String.valueOf((Integer.parseInt(old) + 1) % intentions.getAdapter().getCount());
        intentions.setSelection(Integer.parseInt(chosen));
        ((EditText) edit.findViewById(R.id.editext_real_name)).setText("下周回访");
        edit.findViewById(R.id.button_commit).performClick();
        final EditInvitationActivity closing = edit;
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return closing.isFinishing();
            }
        });
        // The server record itself must now hold the new intention and the follow-up note, not
        // just the screen.
        assertEquals(chosen, ApiServer.str(member, "intention"));
        assertEquals("下周回访", ApiServer.str(member, "follownote"));
        // After Host.deliver hands the edit screen's result to the list screen, the same row must
        // show the new intention.
        Host.deliver(edit, screen);
        assertEquals(chosen, ((MyInvitationItem) rows.getAdapter().getItem(position)).getIntention());

        TextView awards = (TextView) screen.findViewById(R.id.wine_right_text_button);
        assertEquals("奖励", awards.getText().toString());
        awards.performClick();
        Host.follow(MyAwardActivity.class);
    }

    @Test
    public void aUserWhoIsNoPartnerGetsNoAwardsAndNoInviteesShowThePlaceholder() {
        Host.signIn("1003", "guide_wang", "pass");
        MyInvitationActivity screen = Host.launch(MyInvitationActivity.class);
        final ListView rows = (ListView) screen.findViewById(R.id.address_listView);
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null;
            }
        });
        // With no invitees the adapter still holds one row, and that row's only text is the
        // placeholder message.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("[您没有邀请的好友哦～]", Host.texts(Host.row(rows, 0)).toString());
        TextView awards = (TextView) screen.findViewById(R.id.wine_right_text_button);
        // For a non-partner the awards entry is neither labelled nor clickable.
        assertFalse("奖励".equals(awards.getText().toString()));
        assertFalse(awards.hasOnClickListeners());
    }
}
