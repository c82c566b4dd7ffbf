/*
 * Holds the category list parsed from a backend reply and passes it between Android components as
 * a Parcel whose only content is that list.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.Category;

import java.util.List;

/**
 * The backend's categories.
 */
public class CategoriesResponse implements Parcelable {

    /**
     * The parser fills this from the reply's "categories" tag as Category items; until it does,
     * the field is null and getCategories returns null.
     */
    @JsonMapping(type = 2, tagPath = "categories", genericType = "com.bellevia.beam.pojo.basis.Category")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return "CategoriesResponse{" +
                "categories=" + categories +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads this list back with
        // Category.CREATOR; a null list is written as such and comes back as null.
        dest.writeTypedList(this.categories);
    }

    public CategoriesResponse() {
    }

    protected CategoriesResponse(Parcel in) {
        this.categories = in.createTypedArrayList(Category.CREATOR);
    }

    public static final Parcelable.Creator<CategoriesResponse> CREATOR = new Parcelable.Creator<CategoriesResponse>() {
        @Override
        public CategoriesResponse createFromParcel(Parcel source) {
            return new CategoriesResponse(source);
        }

        @Override
        public CategoriesResponse[] newArray(int size) {
            return new CategoriesResponse[size];
        }
    };
}
