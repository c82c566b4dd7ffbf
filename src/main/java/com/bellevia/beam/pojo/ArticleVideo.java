/*
 * Holds the list of per-language ArticleVideoLocal entries mapped from the JSON "locals" array. It
 * carries the list through a Parcel as a typed list, so rebuilding it depends on
 * ArticleVideoLocal.CREATOR.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;

import java.util.List;

/**
 * An article's video (or audio) as the lists show it: its entries per language.
 */
public class ArticleVideo implements Parcelable {

    /**
     * This is mapped the same way as ArticleListResponse.articles: a JSON array whose element
     * class is named in genericType.
     */
    @JsonMapping(type = 2, tagPath = "locals", genericType = "com.bellevia.beam.pojo.basis.ArticleVideoLocal")
    private List<ArticleVideoLocal> locals;

    public List<ArticleVideoLocal> getLocals() {
        return locals;
    }

    public void setLocals(List<ArticleVideoLocal> locals) {
        this.locals = locals;
    }

    @Override
    public String toString() {
        return "ArticleVideo{" +
                "locals=" + locals +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list as such, so the constructor gets null back rather than
        // an empty list.
        dest.writeTypedList(this.locals);
    }

    public ArticleVideo() {
    }

    protected ArticleVideo(Parcel in) {
        // Elements are rebuilt in their original order, each through ArticleVideoLocal.CREATOR.
        this.locals = in.createTypedArrayList(ArticleVideoLocal.CREATOR);
    }

    public static final Parcelable.Creator<ArticleVideo> CREATOR = new Parcelable.Creator<ArticleVideo>() {
        @Override
        public ArticleVideo createFromParcel(Parcel source) {
            return new ArticleVideo(source);
        }

        @Override
        public ArticleVideo[] newArray(int size) {
            return new ArticleVideo[size];
        }
    };
}
