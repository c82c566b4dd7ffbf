/*
 * Reads and writes app settings in the application's shared preferences: language, location, a
 * first-launch flag and a stored database version. It also keeps a deep-link article id, but in
 * memory only. One lazily created instance is shared, and the application passed on the first
 * getInstance call is the one used afterwards. Each setter commits synchronously, so the value is
 * on disk when the call returns.
 */
package com.bellevia.beam.manager;

import com.bellevia.beam.Constants.LANGUAGE;
import com.bellevia.beam.Constants.LOCATION;
import com.bellevia.beam.PwCApplication;

import java.util.Locale;

/**
 * Settings manager for specified property values from preference.
 * eg. set/get preferred prefs value for Language.
 */
public class AppInfoManager {

    /*****************************
     * Normal Field
     *****************************/
    private PwCApplication mApplication;

    private String mDeepLinkArticleId;

    /*****************************
     * Constants
     *****************************/
    private static final String TAG = "AppInfoManager";

    private static AppInfoManager mInstance = null;

    /*****************************
     * Constructor
     *****************************/
    private AppInfoManager(PwCApplication application) {
        mApplication = application;
    }

    /**
     * Not synchronized, and once the instance exists, later calls ignore their argument.
     */
    public static AppInfoManager getInstance(PwCApplication application) {
        if (mInstance == null) {
            mInstance = new AppInfoManager(application);
        }
        return mInstance;
    }

    /*****************************
     * Interface
     *****************************/

    /*
     * Settings for Language Preference
     */
    public void setSettingsForLanguage(LANGUAGE language) {
        mApplication.getSharedPrefs().edit()
                .putString("KEY_LANGUAGE", language.toString())
                .commit();
    }

    public LANGUAGE getSettingsForLanguage() {
        String lang = mApplication.getSharedPrefs().getString("KEY_LANGUAGE", null);
        LANGUAGE language;
        // When no language was ever saved, this falls back to loadLanguageFromCurrentLocale, which
        // returns English; nothing is written back here.
        if (lang == null) {
            language = loadLanguageFromCurrentLocale();
        } else {
            language = LANGUAGE.getByString(lang);
        }

        return language;
    }

    /*
     * Settings for Location Preference
     */
    public LOCATION getSettingsForLocation() {
        // Defaults to CHINA_LOCATION when no location is stored.
        String location = mApplication.getSharedPrefs().getString(
                "KEY_LOCATION",
                LOCATION.CHINA_LOCATION.toString());

        return LOCATION.getByString(location);
    }

    public void setSettingsForLocation(final LOCATION location) {
        mApplication.getSharedPrefs().edit()
                .putString("KEY_LOCATION", location.toString())
                .commit();
    }

    /*
     * Settings for FIRST LAUNCH APP Setting Preference
     */
    public boolean isFirstLaunchAppSetting() {
        // Returns true until completeFirstLaunchAppSetting stores false.
        return mApplication.getSharedPrefs().getBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", true);
    }

    public void completeFirstLaunchAppSetting(boolean complete) {
        mApplication.getSharedPrefs().edit()
                .putBoolean("PREFS_FIRST_LAUNCH_APP_SETTING", complete)
                .commit();
    }

    /*
     * Settings for Language Default with first install this product.
     */
    public LANGUAGE loadLanguageFromCurrentLocale() {

        Locale locale = mApplication.getResources().getConfiguration().locale;

        // Always defaults to English, whatever the device locale
        return LANGUAGE.English;
    }

    /*****************************
     * Normal Method
     *****************************/
    public String getDeepLinkArticleId() {
        // Held only in this singleton, so the id is lost when the process ends.
        return mDeepLinkArticleId;
    }

    public void setDeepLinkArticleId(String articleId) {
        mDeepLinkArticleId = articleId;
    }

    public int getDatabaseVersion() {
        // 0 means no version was ever recorded; DatabaseManager compares this value against 2.
        return mApplication.getSharedPrefs().getInt("DATABASE_VERSION", 0);
    }

    public void updateDetabaseVersion() {
        // Always records version 2, whatever the current value; DatabaseManager.initDatabase calls
        // this after a first install or after a schema update.
        mApplication.getSharedPrefs().edit()
                .putInt("DATABASE_VERSION", 2)
                .commit();
    }
}
