/*
 * Robolectric tests of the settings screen against the fake server. The first test sets the
 * version in the server's static row and the app's static version to check when an update is
 * offered. It then follows one offer through UpdateService to the install intent and the saved
 * archive. A finally block restores both versions, since other tests see them too. The second test
 * clears the cache, opens about and checks its text against the server's, goes home, and signs
 * out.
 */
package cn.vallania.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.vallania.Host;
import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.UpdateService;
import cn.vallania.home.HomeActivity;

/** The settings screen: version check and update, clear cache, about, sign out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Resets toasts so Host.toast reports only this tap's result, then waits through Host.loaded.
     */
    private static void tapAndWait(final SettingActivity setting, int id) {
        ShadowToast.reset();
        setting.findViewById(id).performClick();
        Host.loaded(setting);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedFromTheServerToInstallTheSameOneIsNot() throws Exception {
        Host.signIn("1001", "wineuser", "pass1234");
        final SettingActivity setting = Host.launch(SettingActivity.class);
        // The screen shows the installed version.
        assertEquals(WineApplication.appVersion, ((TextView) setting.findViewById(R.id.setting_update_version)).getText().toString());
        // The server's static row holds the newest version; its seeded value is kept so the
        // finally block can restore it.
        JsonObject st = Host.server().first("static");
        String seeded = st.get("version").getAsString();
        String local = WineApplication.appVersion;
        try {
            // With the same version on both sides the check ends in the no-update toast.
            st.addProperty("version", WineApplication.appVersion);
            tapAndWait(setting, R.id.setting_update);
            assertEquals(setting.getString(R.string.setting_about_no_update), Host.toast());

            // an installed 1.9 is offered 1.10, though "1.10" sorts before "1.9" as text
            WineApplication.appVersion = "1.9";
            st.addProperty("version", "1.10");
            tapAndWait(setting, R.id.setting_update);
            AlertDialog newer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(newer != null && newer.isShowing());
            // The app version is restored before the next case, which must compare against the
            // real installed one.
            newer.dismiss();
            WineApplication.appVersion = local;

            // A clearly higher version is offered; accepting it starts the download service.
            st.addProperty("version", "9.9.9");
            tapAndWait(setting, R.id.setting_update);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(offer.isShowing());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Host.idle(50);
            download(setting);
        } finally {
            st.addProperty("version", seeded);
            WineApplication.appVersion = local;
        }
    }

    /**
     * Checks the service intent the offer started, then runs UpdateService by hand, since
     * Robolectric does not run started services. Waits for the install intent and reads the file
     * named by its last path segment from the app's external files folder.
     */
    private static void download(SettingActivity setting) throws Exception {
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertEquals(setting.getString(R.string.app_name), service.getStringExtra("app_name"));

        // startCommand with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = Host.started();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                install[0].getData().getLastPathSegment());
        assertTrue(apk.getName(), apk.isFile());
        // the archive the server made for its newest version at the time of the download
        byte[] body = new byte[(int) apk.length()];
        InputStream in = new java.io.FileInputStream(apk);
        try {
            // One read must fill the whole buffer; a short read fails the check.
            assertEquals(body.length, in.read(body));
        } finally {
            in.close();
        }
        // Decoded as ISO-8859-1 so each byte becomes one char. The body must start with the zip
        // signature "PK" and end with the text naming version 9.9.9.
        assertTrue(new String(body, "ISO-8859-1").startsWith("PK"));
        assertTrue(new String(body, "ISO-8859-1").endsWith("wineshop 9.9.9"));
    }

    @Test
    public void clearCacheAboutAndSignOut() {
        Host.signIn("1001", "wineuser", "pass1234");
        SettingActivity setting = Host.launch(SettingActivity.class);
        tapAndWait(setting, R.id.setting_clear);
        // Clearing the cache ends in the success toast.
        assertEquals(setting.getString(R.string.setting_clearcache_success), Host.toast());

        setting.findViewById(R.id.setting_abort).performClick();
        final SettingAbortActivity about = Host.follow(SettingAbortActivity.class);
        // The server keeps the about text with '|' between lines; the screen must show it with
        // newlines.
        final String expected = Host.server().first("static").get("about").getAsString().replace('|', '\n');
        Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return expected.equals(((TextView) about.findViewById(R.id.aborttext)).getText().toString());
            }
        });
        // The go-home button on about starts the home screen.
        about.findViewById(R.id.setting_gohome).performClick();
        assertEquals(HomeActivity.class.getName(), Host.started().getComponent().getClassName());

        // Sign-out asks first; the positive button confirms it.
        setting.findViewById(R.id.setting_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(50);
        java.util.List<String> started = new java.util.ArrayList<String>();
        // Drains every recorded start intent, since signing out may start several; home must be
        // among them.
        for (Intent i = Host.started(); i != null; i = Host.started()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(HomeActivity.class.getName()));
        assertTrue(setting.isFinishing());
        // Both the saved password and the login id are cleared.
        assertNull(WineApplication.getString("password", null));
        assertNull(cn.vallania.common.LoginInformation.getInstance().getId());
        assertNotNull(setting);
    }
}
