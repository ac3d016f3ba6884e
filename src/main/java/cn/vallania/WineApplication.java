/*
 * Application subclass that sets up process-wide services at startup and then serves as a static
 * access point to them. onCreate stores the instance and opens default shared preferences. It then
 * initialises sharing, login state, the image loader, config values, the HTTP service and
 * NimApplication. Last, it reads the package version and screen metrics and creates the two DAOs.
 * The static preference helpers and getLoadingDrawable go through instance, so they work only
 * after onCreate has run. isDemo and needLogin are shared mutable flags written by
 * Config.readConfig.
 */
package cn.vallania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import cn.vallania.common.LoginInformation;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.customer.CustomerInfo;
import cn.vallania.history.HistoryDAO;
import cn.vallania.nim.NimApplication;
import cn.vallania.shopping.ShoppingCarDAO;
import cn.vallania.wnim.WineNimMainActivity;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;

import java.util.List;

public class WineApplication extends Application {

    /**
     * Header and title heights are in dp; multiply by getDensity() for pixels, e.g. 44 dp at
     * density 3.0 gives 132 px.
     */
    public static final double HEADER_HEIGHT = 44; //44 dp
    public static final double TITLE_HEIGHT = 25;  // 25 dp

    public static final String PACKAGE_NAME = "cn.vallania";

    public static final boolean isCustomer = true;
    public static final boolean isDebug = false;

    public static boolean needUpdate = true;
    public static boolean isUpdateAvaliable = true;
    public static String newVersion = "2.1.0";
    /**
     * appVersion and appVersionCode are replaced by initVersion from the installed package;
     * appVersionCode stays 0 if that lookup fails.
     */
    public static int appVersionCode;
    public static String appVersion = "2.1.0";

    /**
     * Overwritten by Config.readConfig when config.xml exists; otherwise these defaults hold.
     */
    public static boolean isDemo = false;
    public static boolean needLogin = true;

    private List<CustomerInfo> mCustomerList;
    private SharedPreferences sp;
    private ShoppingCarDAO shoppingCarDAO;
    private HistoryDAO historyDAO;
    private int width;
    private int height;
    private float density;

    public static WineApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because the static helpers dereference instance.sp, and initLoginInfo below
        // reads through getString.
        instance = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        ShareSDK.initSDK(this);
        initLoginInfo();
        initImageLoader(getApplicationContext());
        // Config is read before WineHttpService.initService, so the values it sets are in place
        // when that call runs.
        Config.readConfig(this);
        WineHttpService.initService();

        NimApplication.init(this, WineNimMainActivity.class);

        initVersion();
        initParams();
        initDao();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before any class from them is loaded, which is why it
        // runs here rather than in onCreate.
        MultiDex.install(this);
    }

    private void initVersion() {
        PackageManager pm = getPackageManager();
        try {
            // Flag 0 requests no extra package details; on NameNotFoundException the version
            // defaults remain.
            PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
            appVersion = packInfo.versionName;
            appVersionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initCrashHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    private void initParams() {
        // Pixel size and density captured once at startup; this class never refreshes them.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    private void initDao() {
        shoppingCarDAO = new ShoppingCarDAO(getApplicationContext());
        historyDAO = new HistoryDAO(getApplicationContext());
    }

    private void initLoginInfo() {
        // Keys absent from preferences give null for id, password and token and false for
        // ispartners.
        LoginInformation.getInstance().setId(getString("id", null));
        LoginInformation.getInstance().setPassword(getString("password", null));
        LoginInformation.getInstance().setToken(getString("token", null));
        LoginInformation.getInstance().setIsPartners(getBoolean("ispartners", false));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android does not call onTerminate on production devices, so this process kill mainly
        // takes effect in emulated environments.
        Process.killProcess(Process.myPid());
    }

    //ImageLoader Image Download Tool.
    private static void initImageLoader(Context context) {
        // Max thread priority, 35 percent of app memory for the memory cache, a disk cache of
        // 50*1024*1024 = 52,428,800 bytes with MD5-hashed file names, and LIFO order so the most
        // recently queued images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.MAX_PRIORITY)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(35)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        L.writeLogs(false);
        // Must run before any ImageLoader display call; onCreate does it during startup.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Init the ImageLoader Default Image Display Options.
     *
     * @return DisplayImageOptions.Builder
     */
    public static DisplayImageOptions.Builder getDefaultOptionsBuilder() {
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // Decodes at one eighth of each dimension, so a 1600x1200 image becomes 200x150, 1/64 of
        // the pixels; RGB_565 then stores each pixel in 2 bytes.
        bmpFactoryOptions.inSampleSize = 8;
        DisplayImageOptions.Builder builder = new DisplayImageOptions
                .Builder()
                .showImageOnLoading(getLoadingDrawable())
                .showImageForEmptyUri(R.drawable.image_holder)
                .showImageOnFail(R.drawable.default_img)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(bmpFactoryOptions)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true);
        // Returned unbuilt so callers can adjust options before calling build().
        return builder;
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously; instance must already
        // be set or this throws NullPointerException.
        instance.sp.edit().putString(key, value).apply();
    }

    public static void putInteger(String key, int value) {
        instance.sp.edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        instance.sp.edit().putBoolean(key, value).apply();
    }

    public static void putLong(String key, long value) {
        instance.sp.edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent; a value stored under another type makes
        // SharedPreferences throw ClassCastException.
        return instance.sp.getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return instance.sp.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return instance.sp.getLong(key, defValue);
    }

    public static int getInteger(String key, int defValue) {
        return instance.sp.getInt(key, defValue);
    }

    public static void removeKey(String key) {
        instance.sp.edit().remove(key).apply();
    }

    public static void doCropPhoto(Activity activity, Uri data, int cropCode) {
        // Fires the camera crop action for a 1:1 square scaled to 200x200 pixels and returned
        // inline in the result Intent; the outcome reaches the caller's onActivityResult under
        // cropCode, and if no app handles the action startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(data, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, cropCode);
    }

    public static ColorDrawable getLoadingDrawable() {
        // Creates a new ColorDrawable on each call from the bg_img_loading colour, read through
        // instance's resources.
        return new ColorDrawable(instance.getResources()
                .getColor(R.color.bg_img_loading));
    }
    public ShoppingCarDAO getShoppingCarDAO() {
        return shoppingCarDAO;
    }

    public HistoryDAO getHistoryDAO() {
        return historyDAO;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public static WineApplication getInstance(){
        return instance;
    }

    public void saveCustomerList(List<CustomerInfo> customerList) {
        // Keeps the caller's list reference without copying, so later changes to that list show
        // through getCustomerList.
        this.mCustomerList = customerList;
    }

    public List<CustomerInfo> getCustomerList() {
        return mCustomerList;
    }
}
