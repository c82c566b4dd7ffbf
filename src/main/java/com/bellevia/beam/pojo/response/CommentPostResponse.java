/*
 * Keeps no data from the backend's reply to a posted comment; it is Parcelable so it can be passed
 * like the other replies, and its Parcel form is empty.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a posted comment.
 */
public class CommentPostResponse implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so the Parcel constructor must read nothing; both change together if a field
     * is added.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public CommentPostResponse() {
    }

    protected CommentPostResponse(Parcel in) {
    }

    public static final Parcelable.Creator<CommentPostResponse> CREATOR = new Parcelable.Creator<CommentPostResponse>() {
        @Override
        public CommentPostResponse createFromParcel(Parcel source) {
            return new CommentPostResponse(source);
        }

        @Override
        public CommentPostResponse[] newArray(int size) {
            return new CommentPostResponse[size];
        }
    };
}
