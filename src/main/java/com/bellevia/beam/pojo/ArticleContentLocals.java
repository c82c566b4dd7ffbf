/*
 * Extends ArticleVideoLocal with a text string and a list of ArticleContentLocalsPhotos, mapped
 * through JsonMapping and sent as a Parcelable. The parent's fields are written and read first and
 * the two added fields follow. The super calls must therefore stay at the start of both
 * writeToParcel and the Parcel constructor.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;

import java.util.List;

/**
 * No toString is declared here, so the inherited ArticleVideoLocal version prints neither text nor
 * photos.
 */
public class ArticleContentLocals extends ArticleVideoLocal {

    @JsonMapping(tagPath = "text")
    private String text;
    @JsonMapping(tagPath = "photos", type = 2,genericType = "com.bellevia.beam.pojo.ArticleContentLocalsPhotos")
    private List<ArticleContentLocalsPhotos> photos;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<ArticleContentLocalsPhotos> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ArticleContentLocalsPhotos> photos) {
        this.photos = photos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.text);
        dest.writeTypedList(photos);
    }

    public ArticleContentLocals() {
    }

    protected ArticleContentLocals(Parcel in) {
        super(in);
        this.text = in.readString();
        // A null photo list was written as -1 by writeTypedList and comes back as null here.
        this.photos = in.createTypedArrayList(ArticleContentLocalsPhotos.CREATOR);
    }

    /**
     * This CREATOR hides the parent's, so code that names ArticleContentLocals.CREATOR builds the
     * subclass and reads the two extra fields.
     */
    public static final Parcelable.Creator<ArticleContentLocals> CREATOR = new Parcelable.Creator<ArticleContentLocals>() {
        @Override
        public ArticleContentLocals createFromParcel(Parcel source) {
            return new ArticleContentLocals(source);
        }

        @Override
        public ArticleContentLocals[] newArray(int size) {
            return new ArticleContentLocals[size];
        }
    };
}
