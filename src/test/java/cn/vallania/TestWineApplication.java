package cn.vallania;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import server.ApiServer;

/**
 * The app as the tests and the start run it: before the app starts, the server replacement runs
 * in-process and the app's own setting (config.xml in its files folder, read by Config.readConfig)
 * points at it.
 */
public class TestWineApplication extends WineApplication {
    private static ApiServer server;

    /** The server replacement, started once and shared. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start();
            } catch (Exception e) {
                throw new IllegalStateException("server replacement did not start", e);
            }
        }
        return server;
    }

    @Override
    public void onCreate() {
        String url = server().baseUrl();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = getFilesDir();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Config BaseURL=\"" + url + "\" DemoBaseURL=\"" + url
                + "\" NeedLogin=\"false\" IsDemo=\"false\" UserName=\"\"/>\n";
        try (OutputStream out = new FileOutputStream(new File(dir, "config.xml"))) {
            out.write(xml.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
