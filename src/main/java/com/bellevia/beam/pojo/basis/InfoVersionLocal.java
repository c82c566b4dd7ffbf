/*
 * Holds a version entry's update message for one language, mapped from the JSON "message" key on
 * top of Local's "lan". Parcelling calls Local first, so the parcel holds lan and then message,
 * and the Parcel constructor reads them in the same order.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * The update message of a version entry in one language.
 */
public class InfoVersionLocal extends Local {

    @JsonMapping(tagPath = "message")
    private String message;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "InfoVersionLocal{" +
                "message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lan goes first because the constructor's super(in) reads it before message.
        super.writeToParcel(dest, flags);
        dest.writeString(this.message);
    }

    public InfoVersionLocal() {
    }

    protected InfoVersionLocal(Parcel in) {
        super(in);
        this.message = in.readString();
    }

    /**
     * This class has its own CREATOR so typed lists of it unparcel as InfoVersionLocal and not as
     * plain Local.
     */
    public static final Parcelable.Creator<InfoVersionLocal> CREATOR = new Parcelable.Creator<InfoVersionLocal>() {
        @Override
        public InfoVersionLocal createFromParcel(Parcel source) {
            return new InfoVersionLocal(source);
        }

        @Override
        public InfoVersionLocal[] newArray(int size) {
            return new InfoVersionLocal[size];
        }
    };
}
