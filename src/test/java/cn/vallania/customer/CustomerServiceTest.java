/*
 * Checks the customer-service list inside the IM main screen: a cached contact list is replaced by
 * the sales guides the server returns, which are also saved back as the cache. A row and its SMS
 * button open a chat with that guide, and the phone button dials. Once the IM session is logged
 * out, the same taps lead to the login screen instead.
 */
package cn.vallania.customer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.login.LoginActivity;
import cn.vallania.nim.login.LoginHelper;
import cn.vallania.nim.login.LogoutHelper;
import cn.vallania.wnim.WineNimMainActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void theCachedContactsShowThenTheServersSalesGuidesWhoseRowsChatAndCall() {
        Host.signIn("1001", "wineuser", "pass1234");
        // Both logins are made, the app's and the IM one, since the chat taps below check the IM
        // session.
        LoginHelper.loginNim("1001", "token-1001");
        // One cached contact is saved before the screen opens, so the wait below shows the server
        // list took its place.
        CustomerInfo cached = new CustomerInfo();
        cached.id = "1003";
        cached.username = "旧联系人";
        List<CustomerInfo> cache = new ArrayList<CustomerInfo>();
        cache.add(cached);
        WineApplication.getInstance().saveCustomerList(cache);

        WineNimMainActivity im = Host.launch(WineNimMainActivity.class);
        Host.tap(im.findViewById(R.id.chat_customer));
        final ListView list = (ListView) im.findViewById(R.id.custom_list_view);
        final int guides = Host.server().where("members", "usertype", "12").size();
        // The wait ends only when the row count equals the members with usertype 12 and row 0 is
        // guide_wang, that is once the server's reply has replaced the cached row.
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == guides
                        && "guide_wang".equals(((CustomerInfo) list.getAdapter().getItem(0)).username);
            }
        });
        assertEquals(guides, WineApplication.getInstance().getCustomerList().size());

        // the row and its SMS button open the chat, the phone button dials
        View row = Host.row(list, 1);
        list.performItemClick(row, 1, 1);
        assertEquals("1004", Host.started().getStringExtra("session_id"));
        row.findViewById(R.id.customer_sms_btn).performClick();
        assertEquals("1004", Host.started().getStringExtra("session_id"));
        row.findViewById(R.id.customer_phone_btn).performClick();
        Intent dial = Host.started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());

        // without the IM login: the login screen
        LogoutHelper.logout();
        list.performItemClick(row, 1, 1);
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
        row.findViewById(R.id.customer_sms_btn).performClick();
        assertEquals(LoginActivity.class.getName(), Host.started().getComponent().getClassName());
    }
}
