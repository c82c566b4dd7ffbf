/*
 * Holds the single "msg" string of a like or unlike answer, mapped from JSON and parcelled as one
 * string. Callers compare it against "success" to tell whether the like state changed.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * Answer to a like or unlike: msg is "success" when the like state changed.
 */
public class ArticleLikeResponse implements Parcelable {

    @JsonMapping(tagPath = "msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ArticleLikeResponse{" +
                "msg='" + msg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // msg is the only field, and a null value is written and read back as null.
        dest.writeString(this.msg);
    }

    public ArticleLikeResponse() {
    }

    protected ArticleLikeResponse(Parcel in) {
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ArticleLikeResponse> CREATOR = new Parcelable.Creator<ArticleLikeResponse>() {
        @Override
        public ArticleLikeResponse createFromParcel(Parcel source) {
            return new ArticleLikeResponse(source);
        }

        @Override
        public ArticleLikeResponse[] newArray(int size) {
            return new ArticleLikeResponse[size];
        }
    };
}
