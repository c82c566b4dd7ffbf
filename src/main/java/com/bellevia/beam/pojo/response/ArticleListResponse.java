/*
 * Holds a list of Article objects mapped from the JSON "articles" array, plus an optional
 * categoryId. The parcel holds the typed list followed by the id, and the Parcel constructor must
 * read them in that same order. setCategoryId lets code set the category after mapping, for
 * example when the response itself carries none.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.basis.Article;

import java.util.List;

/**
 * A list of articles: of a category (categoryId, null for all), featured, found by a search or
 * asked for by ids.
 */
public class ArticleListResponse implements Parcelable {

    @JsonMapping(type = 2, tagPath = "articles", genericType = "com.bellevia.beam.pojo.basis.Article")
    private List<Article> articles;
    /**
     * A boxed Integer is used so that "all categories" can be kept as null and not confused with a
     * real id such as 0.
     */
    @JsonMapping(tagPath = "categoryId")
    private Integer categoryId;

    public List<Article> getArticles() {
        return articles;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String toString() {
        return "ArticleListResponse{" +
                "articles=" + articles +
                ", categoryId=" + categoryId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList keeps a null list distinct from an empty one, so the constructor rebuilds
        // exactly what was written.
        dest.writeTypedList(this.articles);
        // writeValue keeps a null categoryId as null across the round trip.
        dest.writeValue(this.categoryId);
    }

    public ArticleListResponse() {
    }

    protected ArticleListResponse(Parcel in) {
        // The list is read before the id, matching writeToParcel, and each element is rebuilt
        // through Article.CREATOR.
        this.articles = in.createTypedArrayList(Article.CREATOR);
        this.categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ArticleListResponse> CREATOR = new Parcelable.Creator<ArticleListResponse>() {
        @Override
        public ArticleListResponse createFromParcel(Parcel source) {
            return new ArticleListResponse(source);
        }

        @Override
        public ArticleListResponse[] newArray(int size) {
            return new ArticleListResponse[size];
        }
    };
}
