/*
 * Robolectric test of the group SMS screen. Phone numbers and names arrive as semicolon-separated
 * extras; an empty text is refused, and each distinct number gets one message that is written once
 * to the phone's SMS store. Sending the same text a second time is refused. PhoneSmsStore.install
 * replaces that store, so the rows the screen writes can be read back.
 */
package cn.vallania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;

import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import cn.vallania.Host;
import cn.vallania.Host.PhoneSmsStore;
import cn.vallania.R;
import cn.vallania.home.member.SmsActity;

@RunWith(RobolectricTestRunner.class)
public class GroupSmsTest {

    @Test
    public void oneSmsGoesToEachNumberGivenAndIsStoredOnceEach() {
        // The store is installed before the launch, so every write the screen makes goes to it.
        PhoneSmsStore.install();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsActity.class);
        // 13800000001 is listed twice, so three numbers give two messages.
        intent.putExtra("memberphones", "13800000001;13800000011;13800000001");
        intent.putExtra("membernames", "张三;郑八;张三");
        SmsActity screen = Host.launch(SmsActity.class, intent);
        // The names are shown as given, duplicate included.
        assertTrue(Host.shows(screen, "张三;郑八;张三"));

        screen.findViewById(R.id.sms_send_button).performClick();
        assertEquals("短信内容不能为空！", Host.toast());
        ((EditText) screen.findViewById(R.id.sms_send_content)).setText("周末品鉴会，欢迎光临");
        screen.findViewById(R.id.sms_send_button).performClick();
        HashSet<String> to = new HashSet<String>();
        for (ContentValues v : PhoneSmsStore.stored) {
            to.add(v.getAsString("address"));
            assertEquals("周末品鉴会，欢迎光临", v.getAsString("body"));
            assertEquals(7L, (long) v.getAsLong("thread_id"));
        }
        // The duplicate number is collapsed, so three numbers give exactly two stored rows.
        assertEquals(2, PhoneSmsStore.stored.size());
        assertEquals(new HashSet<String>(java.util.Arrays.asList("13800000001", "13800000011")), to);
        // The shadow keeps only the last multipart send, so its address can be either of the two
        // numbers.
        ShadowSmsManager.TextMultipartParams last = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertTrue(to.contains(last.getDestinationAddress()));
        // The text is short enough to go as a single part.
        assertEquals(java.util.Arrays.asList("周末品鉴会，欢迎光临"), last.getParts());

        // the same text twice: refused
        screen.findViewById(R.id.sms_send_button).performClick();
        // The second send is refused before anything is sent, so the store still holds two rows.
        assertEquals("不能重复发送相同的内容！", Host.toast());
        assertEquals(2, PhoneSmsStore.stored.size());
    }
}
