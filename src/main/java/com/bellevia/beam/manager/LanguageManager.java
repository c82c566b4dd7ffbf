/*
 * Keeps the app language in three places at once: the static Constants.LANGUAGE.CurrentLanguage,
 * the preference saved by AppInfoManager, and the locale of the given context's resources.
 * initLanguage loads the saved value, which is English when unset, and applies it through
 * updateLanguage. updateLanguage also notifies the one registered listener so the UI can refresh.
 */
package com.bellevia.beam.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valdator.logs.Log;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;

import java.util.Locale;

/**
 * Language Manager for setting language by different ways.
 */
public class LanguageManager {

    /*****************************
     * Normal Field
     *****************************/
    private PwCApplication mApplication;

    private LanguageChangeListener mLanguageChangeListener;

    /*****************************
     * Constants
     *****************************/
    private static final String TAG_LOG = "LanguageManager";

    /*****************************
     * Constructor
     *****************************/
    public LanguageManager(PwCApplication application) {
        mApplication = application;
    }

    /*****************************
     * Interface
     *****************************/
    /**
     * Load Cache Language with AppInfoManager get from prefs
     */
    public void initLanguage() {
        // Assigned here and again inside updateLanguage, which also writes the same value back to
        // preferences.
        Constants.LANGUAGE.CurrentLanguage = AppInfoManager.getInstance(mApplication).getSettingsForLanguage();
        updateLanguage(mApplication, Constants.LANGUAGE.CurrentLanguage);
    }

    // Set language to prefs and Constants
    public void updateLanguage(Context context, Constants.LANGUAGE language) {
        Constants.LANGUAGE.CurrentLanguage = language;
        AppInfoManager.getInstance(mApplication).setSettingsForLanguage(language);

        // set App Language!! [Important]!!!
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        Log.i(TAG_LOG, "CurrentLanguage-:"+Constants.LANGUAGE.CurrentLanguage.name());

        // English maps to Locale.ENGLISH, Traditional_Chinese to Locale.CHINESE, and any other
        // value to Locale.CHINA.
        if (Constants.LANGUAGE.CurrentLanguage == Constants.LANGUAGE.English) {
            config.locale = Locale.ENGLISH;
        } else if (Constants.LANGUAGE.CurrentLanguage == Constants.LANGUAGE.Traditional_Chinese) {
            config.locale = Locale.CHINESE;
        } else {
            config.locale = Locale.CHINA;
        }
        // Changes the configuration of the given context's Resources in place; passing null keeps
        // the current display metrics.
        resource.updateConfiguration(config, null);

        // Notify for refresh locale UI
        if (mLanguageChangeListener != null) {
            mLanguageChangeListener.onLanguageUpdate();
        }
    }

    /**
     * Set Listener For update UI for language
     */
    public void setLanguageChangeListener(LanguageChangeListener mLanguageChangeListener) {
        this.mLanguageChangeListener = mLanguageChangeListener;
    }

    /**
     * Listener for onLanguageUpdate
     */
    public interface LanguageChangeListener {
        void onLanguageUpdate();
    }
}
