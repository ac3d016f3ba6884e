/*
 * Loads optional startup settings from config.xml in the app's private files directory into static
 * fields shared with the HTTP layer and the application class. A pull parser walks the XML events,
 * and each start tag named Config copies its BaseURL, DemoBaseURL, NeedLogin, IsDemo and UserName
 * attributes into those fields, so with several Config tags the last one wins.
 * WineApplication.onCreate calls it before WineHttpService.initService.
 */
package cn.vallania;

import android.content.Context;

import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineURL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Config {
    public static void readConfig(Context context) {
        try {
                // Read from the app's own folder, which no other app can write.
                File cfgFile = new File(context.getFilesDir(), "config.xml");
                // With no file the method returns at once and every target field keeps its current
                // value.
                if (!cfgFile.exists()) return;
                InputStream is = new FileInputStream(cfgFile);
                try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(is, "utf-8");

                int type = parser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if ("Config".equals(parser.getName())) {
                                String baseUrl = parser.getAttributeValue(null, "BaseURL");
                                String demoBaseUrl = parser.getAttributeValue(null, "DemoBaseURL");
                                String needLogin = parser.getAttributeValue(null, "NeedLogin");
                                String isDemo = parser.getAttributeValue(null, "IsDemo");
                                String userName = parser.getAttributeValue(null, "UserName");

                                // A missing attribute yields null, so the URLs and user name
                                // become null and the flags become false; only the exact lowercase
                                // string true sets a flag.
                                WineURL.kBaseURL = baseUrl;
                                WineURL.kDemoBaseURL = demoBaseUrl;
                                WineApplication.needLogin = "true".equals(needLogin);
                                WineApplication.isDemo = "true".equals(isDemo);
                                WineHttpService.userName = userName;
                            }
                            break;
                    }
                    type = parser.next();
                }

                } finally {
                    // Closes the stream even when parsing throws.
                    is.close();
                }
        } catch (IOException e) {
            // A read or parse error is only printed, so fields already assigned before the failure
            // stay as set.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }
}
