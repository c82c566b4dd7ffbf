/*
 * Holds one photo entry mapped from the JSON keys "id", "image" and "description" by the
 * JsonMapping tags. It can also be passed through a Parcel. writeToParcel and the Parcel
 * constructor use the same order, id, image, description; if the two disagree, values land in the
 * wrong fields.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * One photo of a photo strip: its id, image URL and caption.
 */
public class ArticleContentLocalsPhotos implements Parcelable {

    @JsonMapping(tagPath = "id")
    private Integer id;
    @JsonMapping(tagPath = "image")
    private String image;
    @JsonMapping(tagPath = "description")
    private String description;

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ArticleContentLocalsPhotos{" +
                "id=" + id +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used instead of writeInt so that a null id comes back as null after
        // unparcelling.
        dest.writeValue(this.id);
        dest.writeString(this.image);
        dest.writeString(this.description);
    }

    public ArticleContentLocalsPhotos() {
    }

    protected ArticleContentLocalsPhotos(Parcel in) {
        // The fields are read in exactly the order writeToParcel wrote them.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.image = in.readString();
        this.description = in.readString();
    }

    /**
     * Android uses this to rebuild instances, for example from Intent extras or from a typed list
     * in a parent's Parcel.
     */
    public static final Parcelable.Creator<ArticleContentLocalsPhotos> CREATOR = new Parcelable.Creator<ArticleContentLocalsPhotos>() {
        @Override
        public ArticleContentLocalsPhotos createFromParcel(Parcel source) {
            return new ArticleContentLocalsPhotos(source);
        }

        @Override
        public ArticleContentLocalsPhotos[] newArray(int size) {
            return new ArticleContentLocalsPhotos[size];
        }
    };
}
