/*
 * This is the base of the per-language entries shown here; it holds only the language code mapped
 * from "lan" and parcels it as one string. The subclasses shown call super.writeToParcel first and
 * super(in) first, so in their parcels this string leads.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * The part every localized entry shares: "lan", the backend's code of its language
 * (Constants.LANGUAGE's toString).
 */
public class Local implements Parcelable {

    @JsonMapping(tagPath = "lan")
    private String lan;

    public String getLan() {
        return lan;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    @Override
    public String toString() {
        return "Local{" +
                "lan='" + lan + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null code is written as a null string and read back as null.
        dest.writeString(this.lan);
    }

    public Local() {
    }

    protected Local(Parcel in) {
        this.lan = in.readString();
    }

    /**
     * This builds a plain Local, which is why each subclass shown declares its own CREATOR to
     * unparcel as itself.
     */
    public static final Parcelable.Creator<Local> CREATOR = new Parcelable.Creator<Local>() {
        @Override
        public Local createFromParcel(Parcel source) {
            return new Local(source);
        }

        @Override
        public Local[] newArray(int size) {
            return new Local[size];
        }
    };
}
