/*
 * Holds a tag's name in one language on top of the "lan" code kept by Local. Parcelling calls
 * Local first, so the parcel holds lan and then name, and the Parcel constructor reads them in
 * that order through super(in).
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.Local;

/**
 * A tag's name in one language.
 */
public class TagLocals extends Local {

    @JsonMapping(tagPath = "name")
    private String name;

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "TagLocals{" +
                "name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's field is written first because the constructor's super(in) reads it first.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
    }

    public TagLocals() {
    }

    protected TagLocals(Parcel in) {
        super(in);
        this.name = in.readString();
    }

    /**
     * TagLocals declares its own CREATOR so that unparcelling by this class builds a TagLocals and
     * not a plain Local.
     */
    public static final Parcelable.Creator<TagLocals> CREATOR = new Parcelable.Creator<TagLocals>() {
        @Override
        public TagLocals createFromParcel(Parcel source) {
            return new TagLocals(source);
        }

        @Override
        public TagLocals[] newArray(int size) {
            return new TagLocals[size];
        }
    };
}
