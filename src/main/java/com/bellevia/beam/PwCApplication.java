/*
 * Holds the process-wide application object. onCreate stores the instance in a static field, loads
 * two keys from assets, configures the image loader, language, location, video player SDK and
 * typeface, and then creates the database manager. The manager getters create their object on the
 * first call and reuse it for the life of the process, so all callers share one instance of each.
 * The language saved in shared preferences decides both getLanguage and the locale that is
 * reapplied on every configuration change. The static key getters reload a key from assets
 * whenever it is still empty.
 */
package com.bellevia.beam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.valdator.logs.Log;
import com.valdator.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.bellevia.beam.manager.ActivityManager;
import com.bellevia.beam.manager.ArticleListManager;
import com.bellevia.beam.manager.DatabaseManager;
import com.bellevia.beam.manager.LanguageManager;
import com.bellevia.beam.manager.LocationManager;
import com.bellevia.beam.manager.PwCApiManager;
import com.bellevia.beam.utils.PwCAnalyticsTracker;
import com.bellevia.beam.utils.PwCTypeface;
import com.youku.player.YoukuPlayerBaseConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class PwCApplication extends Application {

    private static final String TAG_LOG = PwCApplication.class.getSimpleName();
    /**
     * Static handle to the running instance, assigned in onCreate; getApplication returns null
     * until then.
     */
    private static PwCApplication mApplication;

    private PwCApiManager mPwCApiManager;

    private LanguageManager mLanguageManager;
    private LocationManager mLocationManager;
    private ArticleListManager mArticleListManager;
    private DatabaseManager mDatabaseManager;
    private ActivityManager mActivityManager;
    private PwCTypeface mTypeface;

    private PwCAnalyticsTracker mPwCAnalyticsTracker;

    /**
     * Video player configuration built by initYouKuPlaySDK during onCreate; it stays null before
     * that.
     */
    public static YoukuPlayerBaseConfiguration configuration;

    /**
     * Cached key text assembled from asset files; an empty value makes the matching static getter
     * load it again.
     */
    private static String hmacKey = "";
    private static String encryptionKey = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Log output follows the build setting from this point, so it is set before any later
        // start-up step logs.
        Log.logable = BuildSettings.logable;
        // Must be assigned before the key loading below, because initGenerateKey reaches the
        // assets through getApplication.
        mApplication = this;

        // update keys

        initGenerateKey(true);
        initGenerateKey(false);

        // Configures the library's singleton ImageLoader once, before any screen asks it to
        // display an image.
        initImageLoader();

        // update language
        getLanguageManager().initLanguage();

        // init location
        getLocationManager().initLocation();

        // init youku SDK
        initYouKuPlaySDK();

        // typeface
        mTypeface = new PwCTypeface(this);

        // init database
        mDatabaseManager = new DatabaseManager(this);
    }

    public static PwCApplication getApplication() {
        return mApplication;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources resource = getResources();
        Configuration config = resource.getConfiguration();
        // The incoming configuration carries the device locale; replacing it with the saved
        // language keeps the app's text in that language after any configuration change.
        config.locale = getCurrentLocale();
        resource.updateConfiguration(config, null);
    }

    public Locale getCurrentLocale() {
        Locale locale;
        Constants.LANGUAGE language = this.getLanguage();
        Log.i(TAG_LOG, "language >>>> " + language);
        // Simplified and Traditional Chinese map to their own locales; every other value, English
        // included, falls back to Locale.ENGLISH.
        if (Constants.LANGUAGE.Simplified_Chinese.equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        else if (Constants.LANGUAGE.Traditional_Chinese.equals(language)) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        else {
            locale = Locale.ENGLISH;
        }
        Log.i(TAG_LOG, "getCurrentLocale > " + locale.toString());
        return locale;
    }

    public Constants.LANGUAGE getLanguage() {
        // With no saved entry the default is English's string form, so a first launch reads as
        // English; getByString turns the string back into the enum.
        String languageStr = getSharedPrefs().getString("KEY_LANGUAGE", Constants.LANGUAGE.English.toString());
        return Constants.LANGUAGE.getByString(languageStr);
    }

    public void saveLanguage(Constants.LANGUAGE language) {
        getLanguageManager().updateLanguage(this, language);
    }

    public void saveLocation(Constants.LOCATION location) { getLocationManager().updateLocation(this, location); }

    public SharedPreferences getSharedPrefs() {
        // The saved language is read from this single private preferences file.
        return getSharedPreferences("PWC_SHARE_PREFERENCES", MODE_PRIVATE);
    }

    /**
     * Created on the first call and reused afterwards, so any state kept inside the manager is
     * shared by all callers.
     */
    public PwCApiManager getPwCApiManager() {
        if (mPwCApiManager == null) {
            mPwCApiManager = new PwCApiManager(this);
        }
        return mPwCApiManager;
    }

    public ArticleListManager getArticleListManager() {
        if (mArticleListManager == null) {
            mArticleListManager = new ArticleListManager(this);
        }
        return mArticleListManager;
    }

    public LanguageManager getLanguageManager() {
        if (mLanguageManager == null) {
            mLanguageManager = new LanguageManager(this);
        }
        return mLanguageManager;
    }

    public LocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = new LocationManager(this);
        }
        return mLocationManager;
    }

    public DatabaseManager getDatabaseManager() {
        if(mDatabaseManager == null){
            mDatabaseManager = new DatabaseManager(this);
        }
        return mDatabaseManager;
    }


    public ActivityManager getActivityManager() {
        if (mActivityManager == null) {
            // Unlike the other getters, this one takes the instance from that class's own static
            // accessor instead of constructing it.
            mActivityManager = com.bellevia.beam.manager.ActivityManager.getActivityManager();
        }
        return mActivityManager;
    }

    public void initImageLoader() {
        // Every image shows the same placeholder while loading, when its URI is empty and when
        // loading fails, and is cached both in memory and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .showImageForEmptyUri(R.mipmap.general_img_placeholder_l).showImageOnFail(R.mipmap.general_img_placeholder_l)
                .showImageOnLoading(R.mipmap.general_img_placeholder_l)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Downloads run below normal thread priority and newest-first (LIFO), disk cache files are
        // named by an MD5 of the URI, only one size of each image is kept in memory, and connect
        // and read timeouts are 30000 ms each.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions).imageDownloader(new BaseImageDownloader(this,
                        30000, 30000)).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can load during start-up.
        MultiDex.install(this);
    }

    private void initYouKuPlaySDK(){
        // The three overrides return null, so the player SDK gets no cached-video activity, no
        // caching activity and no download path.
        configuration = new YoukuPlayerBaseConfiguration(this) {

            @Override
            public Class<? extends Activity> getCachedActivityClass() {
                return null;
            }

            @Override
            public String configDownloadPath() {
                return null;
            }

            @Override
            public Class<? extends Activity> getCachingActivityClass() {
                return null;
            }
        };
    }

    public PwCAnalyticsTracker getPwCAnalyticsTracker() {
        if(mPwCAnalyticsTracker == null){
            mPwCAnalyticsTracker = new PwCAnalyticsTracker(this);
        }
        return mPwCAnalyticsTracker;
    }

    public PwCTypeface getTypeface() {
        if(mTypeface == null){
            mTypeface = new PwCTypeface(this);
        }
        return mTypeface;
    }

    /*
    * get the key for generate hmac & encryption
    * isHmac is true , get the key for generate hmac
    * */
    private static void initGenerateKey(boolean isHmac){
        // Works only after onCreate has set the static instance, because it reads the assets
        // through getApplication.
        AssetManager assetManager = getApplication().getAssets();
        String file_name = "";
        String file_path = "";
        try {
            // HMAC key parts live under files_2 with the base name hmac_key_, and encryption key
            // parts live under files_1 with the base name encryption_key_.
            if(isHmac){
                file_path = "files_2";
                file_name = "hmac_key_";
            }else{
                file_path = "files_1";
                file_name = "encryption_key_";
            }
            // The folder's file count sets how many parts are read. Part i is opened by the MD5 of
            // the base name plus i, so with three files the names hashed are hmac_key_0,
            // hmac_key_1 and hmac_key_2, concatenated in that order.
            String[] files = assetManager.list(file_path);
            String key = "";
            for (int i = 0; i < files.length; i++) {
                String temp_res_path = file_path + "/" + FileUtils.toMd5(file_name + i);
                InputStream is = assetManager.open(temp_res_path);
                int length = is.available();
                byte[] buffer1 = new byte[length];
                is.read(buffer1);
                String result = new String(buffer1, "UTF-8");
                // Each part drops its first 4 and last 6 characters before it is appended; a
                // 20-character file contributes characters 4 through 13, which is 10 characters.
                result = result.substring(4, result.length() - 6);
                key = key + result;
                is.close();
            }
            // The static field is overwritten only after every part has been read. An IOException
            // leaves it at its previous value, which is empty on the first load, so the getters
            // try again on their next call.
            if(isHmac){
                hmacKey = key;
            }else{
                encryptionKey = key;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getHmacGenerateKey(){
        // Loads on demand while the key is empty, so a failed load at start-up is retried on each
        // call.
        if(TextUtils.isEmpty(hmacKey))initGenerateKey(true);
        return hmacKey;
    }

    public static String getEncryptionKey(){
        if(TextUtils.isEmpty(encryptionKey))initGenerateKey(false);
        return encryptionKey;
    }
}
