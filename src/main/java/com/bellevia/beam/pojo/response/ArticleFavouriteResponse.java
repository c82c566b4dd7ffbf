/*
 * This Parcelable has no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing. An instance therefore carries no data, only its type.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a favourite or unfavourite.
 */
public class ArticleFavouriteResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This writes nothing, and the constructor must read nothing too, or it would consume bytes
     * that belong to whatever follows in the Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public ArticleFavouriteResponse() {
    }

    protected ArticleFavouriteResponse(Parcel in) {
    }

    public static final Parcelable.Creator<ArticleFavouriteResponse> CREATOR = new Parcelable.Creator<ArticleFavouriteResponse>() {
        @Override
        public ArticleFavouriteResponse createFromParcel(Parcel source) {
            return new ArticleFavouriteResponse(source);
        }

        @Override
        public ArticleFavouriteResponse[] newArray(int size) {
            return new ArticleFavouriteResponse[size];
        }
    };
}
