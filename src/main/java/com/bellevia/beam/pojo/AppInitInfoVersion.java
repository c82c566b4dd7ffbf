/*
 * Holds one version record, made of a platform, a version number, a url, an update status and a
 * list of InfoVersionLocal entries. The fields are filled through the JsonMapping annotations and
 * the object is passed between Android components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the five fields in the same
 * order. CREATOR is the entry point Android uses to rebuild an instance from a parcel.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.InfoVersionLocal;

import java.util.List;

public class AppInitInfoVersion implements Parcelable {
    @JsonMapping(tagPath = "platform")
    private String platform;
    @JsonMapping(tagPath = "versionNumber")
    private String versionNumber;
    @JsonMapping(tagPath = "url")
    private String url;
    @JsonMapping(tagPath = "updateStatus")
    private String updateStatus;

    /**
     * The list field gives its element class as a string in genericType along with type 2, the
     * same form the other list fields in this package use, so this string has to be kept in step
     * with the declared element type.
     */
    @JsonMapping(tagPath = "locals",genericType = "com.bellevia.beam.pojo.basis.InfoVersionLocal",type = 2)
    private List<InfoVersionLocal> locals;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public List<InfoVersionLocal> getLocals() {
        return locals;
    }

    public void setLocals(List<InfoVersionLocal> locals) {
        this.locals = locals;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AppInitInfoVersion{" +
                "platform='" + platform + '\'' +
                ", versionNumber='" + versionNumber + '\'' +
                ", url='" + url + '\'' +
                ", updateStatus='" + updateStatus + '\'' +
                ", locals=" + locals +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeString(this.versionNumber);
        dest.writeString(this.url);
        dest.writeString(this.updateStatus);
        // writeTypedList writes a count, then each element through InfoVersionLocal's own
        // writeToParcel. A null list is written as -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(locals);
    }

    public AppInitInfoVersion() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. Reordering either side
     * shifts every later value into the wrong field.
     */
    protected AppInitInfoVersion(Parcel in) {
        this.platform = in.readString();
        this.versionNumber = in.readString();
        this.url = in.readString();
        this.updateStatus = in.readString();
        // InfoVersionLocal.CREATOR must build the same element type that writeTypedList wrote, or
        // the element layout will not line up.
        this.locals = in.createTypedArrayList(InfoVersionLocal.CREATOR);
    }

    public static final Creator<AppInitInfoVersion> CREATOR = new Creator<AppInitInfoVersion>() {
        @Override
        public AppInitInfoVersion createFromParcel(Parcel source) {
            return new AppInitInfoVersion(source);
        }

        @Override
        public AppInitInfoVersion[] newArray(int size) {
            return new AppInitInfoVersion[size];
        }
    };
}
