/*
 * Holds an article's title and thumbnail for one language, mapped from the JSON keys "title" and
 * "thumbnail" on top of Local's "lan". The setters let code change the entry after mapping. The
 * parcel layout is lan (written by Local), then title, then thumbnail, and writeToParcel and the
 * Parcel constructor keep that order.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * An article's title and thumbnail image URL in one language.
 */
public class ArticleLocal extends Local {

    @JsonMapping(tagPath = "title")
    private String title;
    @JsonMapping(tagPath = "thumbnail")
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "ArticleLocal{" +
                "title='" + title + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Local's lan is written first so the constructor's super(in) finds it at the front.
        super.writeToParcel(dest, flags);
        dest.writeString(this.title);
        dest.writeString(this.thumbnail);
    }

    public ArticleLocal() {
    }

    /**
     * The constructor reads lan through super(in), then title and thumbnail in the order they were
     * written.
     */
    protected ArticleLocal(Parcel in) {
        super(in);
        this.title = in.readString();
        this.thumbnail = in.readString();
    }

    /**
     * This CREATOR hides Local.CREATOR, so typed lists of this class unparcel as ArticleLocal.
     */
    public static final Parcelable.Creator<ArticleLocal> CREATOR = new Parcelable.Creator<ArticleLocal>() {
        @Override
        public ArticleLocal createFromParcel(Parcel source) {
            return new ArticleLocal(source);
        }

        @Override
        public ArticleLocal[] newArray(int size) {
            return new ArticleLocal[size];
        }
    };
}
