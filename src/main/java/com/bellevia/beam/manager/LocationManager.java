package com.bellevia.beam.manager;

import android.content.Context;

import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;

/**
 * Location Manager for setting location by different ways.
 */
public class LocationManager {

    /*****************************
     * Normal Field
     *****************************/
    private PwCApplication mApplication;

    private LocationChangeListener mLocationChangeListener;

    /*****************************
     * Constants
     *****************************/
    private static final String TAG_LOG = "LocationManager";

    /*****************************
     * Constructor
     *****************************/
    public LocationManager(PwCApplication application) {
        mApplication = application;
    }

    /*****************************
     * Interface
     *****************************/
    /**
     * Load Cache Location with AppInfoManager get from prefs
     */
    public void initLocation() {
        Constants.LOCATION.CurrentLocation = AppInfoManager.getInstance(mApplication).getSettingsForLocation();
    }

    // Set location to prefs and Constants
    public void updateLocation(Context context, Constants.LOCATION location) {
        Constants.LOCATION.CurrentLocation = location;
        AppInfoManager.getInstance(mApplication).setSettingsForLocation(location);

        // Notify for refresh locale UI
        if (mLocationChangeListener != null) {
            mLocationChangeListener.onLocationUpdate();
        }
    }

    /**
     * Set Listener For update UI for location
     */
    public void setLocationChangeListener(LocationChangeListener locationChangeListener) {
        mLocationChangeListener = locationChangeListener;
    }

    /**
     * Listener for onLocationUpdate
     */
    public interface LocationChangeListener {
        void onLocationUpdate();
    }
}
