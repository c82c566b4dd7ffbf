/*
 * Keeps no data from the reply to a device token upload; it exists as a Parcelable type, and every
 * instance parcels to nothing.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a device token upload.
 */
public class DeviceTokenUploadResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public DeviceTokenUploadResponse() {
    }

    /**
     * Reads nothing because writeToParcel writes nothing; the two must stay matched if fields are
     * added.
     */
    protected DeviceTokenUploadResponse(Parcel in) {
    }

    public static final Parcelable.Creator<DeviceTokenUploadResponse> CREATOR = new Parcelable.Creator<DeviceTokenUploadResponse>() {
        @Override
        public DeviceTokenUploadResponse createFromParcel(Parcel source) {
            return new DeviceTokenUploadResponse(source);
        }

        @Override
        public DeviceTokenUploadResponse[] newArray(int size) {
            return new DeviceTokenUploadResponse[size];
        }
    };
}
