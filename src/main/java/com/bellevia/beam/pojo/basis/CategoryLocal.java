/*
 * Holds a category's name for one language, mapped from the JSON "name" key on top of Local's
 * "lan". Parcelling calls Local first, so the parcel holds lan and then name, and the Parcel
 * constructor reads them in that order.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * A category's name in one language.
 */
public class CategoryLocal extends Local {

    @JsonMapping(tagPath = "name")
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "CategoryLocal{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's lan must be written before name, to match super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    public CategoryLocal() {
    }

    protected CategoryLocal(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    /**
     * This class has its own CREATOR so it unparcels as a CategoryLocal and not as the base Local.
     */
    public static final Parcelable.Creator<CategoryLocal> CREATOR = new Parcelable.Creator<CategoryLocal>() {
        @Override
        public CategoryLocal createFromParcel(Parcel source) {
            return new CategoryLocal(source);
        }

        @Override
        public CategoryLocal[] newArray(int size) {
            return new CategoryLocal[size];
        }
    };
}
