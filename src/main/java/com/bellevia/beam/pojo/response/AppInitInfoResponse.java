/*
 * Holds the app-initialization response, a list of categories and one version object, which a JSON
 * parser fills through the @JsonMapping annotations and which Android components pass around as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * categories as a typed list, then version as a Parcelable. CREATOR is the hook Android calls to
 * rebuild an instance from a Parcel.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.AppInitInfoVersion;
import com.bellevia.beam.pojo.basis.Category;

import java.util.List;

/**
 * 类描述：App初始化请求的响应实体
 */
public class AppInitInfoResponse implements Parcelable {

    /**
     * The "categories" key is mapped with type 2 onto a List whose elements are built as Category,
     * the same form used for every list field in these responses.
     */
    @JsonMapping(type = 2, tagPath = "categories", genericType = "com.bellevia.beam.pojo.basis.Category")
    private List<Category> categories;
    @JsonMapping(type = 1, tagPath = "version", genericType = "com.bellevia.beam.pojo.AppInitInfoVersion")
    private AppInitInfoVersion version;

    public List<Category> getCategories() {
        return categories;
    }

    public AppInitInfoVersion getVersion() {
        return version;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public void setVersion(AppInitInfoVersion version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "AppInitInfoResponse{" +
                "categories=" + categories +
                ", version=" + version +
                '}';
    }

    public AppInitInfoResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null categories list is written as a null marker, so createTypedArrayList in the
        // constructor gives back null rather than an empty list.
        dest.writeTypedList(this.categories);
        dest.writeParcelable(this.version, flags);
    }

    protected AppInitInfoResponse(Parcel in) {
        this.categories = in.createTypedArrayList(Category.CREATOR);
        this.version = in.readParcelable(AppInitInfoVersion.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppInitInfoResponse> CREATOR = new Parcelable.Creator<AppInitInfoResponse>() {
        @Override
        public AppInitInfoResponse createFromParcel(Parcel source) {
            return new AppInitInfoResponse(source);
        }

        @Override
        public AppInitInfoResponse[] newArray(int size) {
            return new AppInitInfoResponse[size];
        }
    };
}
