/*
 * Extends Local with an id, two video link strings, a thumbnail and a title, mapped through
 * JsonMapping and carried as a Parcelable. writeToParcel first lets Local write its own fields and
 * then appends these five. The Parcel constructor reads them in the same sequence after super(in).
 * Subclasses such as ArticleContentLocals add their fields after these, so the chain of super
 * calls fixes the whole parcel layout.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

public class ArticleVideoLocal extends Local {

    /**
     * These fields are protected rather than private, so subclasses such as ArticleContentLocals
     * can reach them without going through the getters.
     */
    @JsonMapping(tagPath = "id")
    protected Integer id;
    @JsonMapping(tagPath = "youtubeLink")
    protected String youtubeLink;
    @JsonMapping(tagPath = "youkuLink")
    protected String youkuLink;
    @JsonMapping(tagPath = "thumbnail")
    protected String thumbnail;
    @JsonMapping(tagPath = "title")
    protected String title;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getYoutubeLink() {
        return youtubeLink;
    }

    public void setYoutubeLink(String youtubeLink) {
        this.youtubeLink = youtubeLink;
    }

    public String getYoukuLink() {
        return youkuLink;
    }

    public void setYoukuLink(String youkuLink) {
        this.youkuLink = youkuLink;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ArticleVideoLocal{" +
                "id=" + id +
                ", youtubeLink='" + youtubeLink + '\'' +
                ", youkuLink='" + youkuLink + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", title='" + title + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Local's fields must come first here because the Parcel constructor calls super(in)
        // before reading anything else.
        super.writeToParcel(dest, flags);
        // The id goes through writeValue so that a null survives the trip. The strings use
        // writeString, which also accepts null.
        dest.writeValue(this.id);
        dest.writeString(this.youtubeLink);
        dest.writeString(this.youkuLink);
        dest.writeString(this.thumbnail);
        dest.writeString(this.title);
    }

    public ArticleVideoLocal() {
    }

    protected ArticleVideoLocal(Parcel in) {
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.youtubeLink = in.readString();
        this.youkuLink = in.readString();
        this.thumbnail = in.readString();
        this.title = in.readString();
    }

    /**
     * Each subclass needs its own CREATOR, because this one always builds a plain
     * ArticleVideoLocal and would leave behind any fields a subclass appends.
     */
    public static final Parcelable.Creator<ArticleVideoLocal> CREATOR = new Parcelable.Creator<ArticleVideoLocal>() {
        @Override
        public ArticleVideoLocal createFromParcel(Parcel source) {
            return new ArticleVideoLocal(source);
        }

        @Override
        public ArticleVideoLocal[] newArray(int size) {
            return new ArticleVideoLocal[size];
        }
    };
}
