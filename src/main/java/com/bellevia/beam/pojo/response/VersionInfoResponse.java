/*
 * Holds an app version record mapped from JSON: the platform, the version number, a url, an update
 * status and one localized InfoVersionLocal. It can be passed between Android components as a
 * Parcelable. writeToParcel writes the four strings and then the locals object. The Parcel
 * constructor reads them back in that same order, so both must change together.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.InfoVersionLocal;

public class VersionInfoResponse implements Parcelable {

    @JsonMapping(tagPath = "platform")
    private String platform;

    @JsonMapping(tagPath = "versionNumber")
    private String versionNumber;

    @JsonMapping(tagPath = "url")
    private String url;

    /**
     * Kept as the raw string from the JSON. This class does not interpret the status.
     */
    @JsonMapping(tagPath = "updateStatus")
    private String updateStatus;

    /**
     * Despite the plural name, this holds a single InfoVersionLocal, mapped with type 1. It is
     * parcelled with writeParcelable, so it may be null.
     */
    @JsonMapping(type = 1, tagPath = "locals", genericType = "com.bellevia.beam.pojo.basis.InfoVersionLocal")
    private InfoVersionLocal locals;

    public String getPlatform() {
        return platform;
    }

    public InfoVersionLocal getLocals() {
        return locals;
    }

    public String getUpdateStatus() {
        return updateStatus;
    }

    public String getUrl() {
        return url;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLocals(InfoVersionLocal locals) {
        this.locals = locals;
    }

    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    @Override
    public String toString() {
        return "VersionInfoResponse{" +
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

    /**
     * writeString accepts null, so any of the four strings can be absent and will read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeString(this.versionNumber);
        dest.writeString(this.url);
        dest.writeString(this.updateStatus);
        dest.writeParcelable(this.locals, flags);
    }

    public VersionInfoResponse() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected VersionInfoResponse(Parcel in) {
        this.platform = in.readString();
        this.versionNumber = in.readString();
        this.url = in.readString();
        this.updateStatus = in.readString();
        this.locals = in.readParcelable(InfoVersionLocal.class.getClassLoader());
    }

    public static final Parcelable.Creator<VersionInfoResponse> CREATOR = new Parcelable.Creator<VersionInfoResponse>() {
        @Override
        public VersionInfoResponse createFromParcel(Parcel source) {
            return new VersionInfoResponse(source);
        }

        @Override
        public VersionInfoResponse[] newArray(int size) {
            return new VersionInfoResponse[size];
        }
    };
}
