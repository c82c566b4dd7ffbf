/*
 * Links an article to a tag through an article id and a tag id, with a list of TagLocals. It is
 * mapped through JsonMapping and passed as a Parcelable whose write and read orders match field
 * for field.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

import java.util.List;

public class ArticleTag implements Parcelable {

    /**
     * The boxed Integer ids let a missing value stay null, unlike the int ids in ArticleContent.
     */
    @JsonMapping(tagPath = "articleId")
    private Integer articleId;
    @JsonMapping(tagPath = "id")
    private Integer id;
    @JsonMapping(tagPath = "locals", type = 2,genericType = "com.bellevia.beam.pojo.TagLocals")
    private List<TagLocals> locals;

    public Integer getArticleId() {
        return articleId;
    }

    public void setArticleId(Integer articleId) {
        this.articleId = articleId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<TagLocals> getLocals() {
        return locals;
    }

    public void setLocals(List<TagLocals> locals) {
        this.locals = locals;
    }

    @Override
    public String toString() {
        return "ArticleTag{" +
                "articleId=" + articleId +
                ", id=" + id +
                ", locals=" + locals +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type marker before the number, so a null Integer round-trips as
        // null. readValue returns Object, which is why the reading constructor casts.
        dest.writeValue(this.articleId);
        dest.writeValue(this.id);
        dest.writeTypedList(locals);
    }

    public ArticleTag() {
    }

    protected ArticleTag(Parcel in) {
        this.articleId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // TagLocals.CREATOR must read exactly what each element's writeToParcel wrote through
        // writeTypedList.
        this.locals = in.createTypedArrayList(TagLocals.CREATOR);
    }

    public static final Creator<ArticleTag> CREATOR = new Creator<ArticleTag>() {
        @Override
        public ArticleTag createFromParcel(Parcel source) {
            return new ArticleTag(source);
        }

        @Override
        public ArticleTag[] newArray(int size) {
            return new ArticleTag[size];
        }
    };
}
