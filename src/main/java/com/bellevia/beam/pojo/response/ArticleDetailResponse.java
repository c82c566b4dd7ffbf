/*
 * Holds one article's detail as mapped from JSON: counters, flags, a category, tags, content
 * blocks and locals. It travels between Android components as a Parcelable. writeToParcel writes
 * fifteen fields in a fixed order, and the protected Parcel constructor must read them back in
 * exactly that order. If a field is added, removed or moved in only one of the two, every later
 * read gets the wrong value or type. The scalar fields are boxed types, so any of them can be
 * null. The Parcel code keeps that null through the round trip instead of turning it into 0 or
 * false.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.ArticleCategory;
import com.bellevia.beam.pojo.ArticleContent;
import com.bellevia.beam.pojo.ArticleTag;
import com.bellevia.beam.pojo.basis.ArticleLocal;

import java.util.List;

public class ArticleDetailResponse implements Parcelable {

    /**
     * Kept as the raw string from the JSON. No date parsing or checking happens in this class.
     */
    @JsonMapping(tagPath = "startDatetime")
    private String startDatetime;

    /**
     * Counters and flags are boxed (Integer, Boolean) so they can hold null, and callers unboxing
     * them must allow for that.
     */
    @JsonMapping(tagPath = "commentNumber")
    private Integer commentNumber;

    @JsonMapping(tagPath = "containVideo")
    private Boolean containVideo;

    @JsonMapping(tagPath = "containGallery")
    private Boolean containGallery;

    /**
     * The field keeps the "is" prefix to match its JSON key, but its accessors are getLiked and
     * setLiked; isFavored and isFeatured follow the same pattern.
     */
    @JsonMapping(tagPath = "isLiked")
    private Boolean isLiked;

    @JsonMapping(tagPath = "containAudio")
    private Boolean containAudio;

    /**
     * The tags array maps with type 2 to a List of ArticleTag. It is parcelled with writeTypedList
     * and read back through ArticleTag.CREATOR.
     */
    @JsonMapping(type = 2, tagPath = "tags", genericType = "com.bellevia.beam.pojo.ArticleTag")
    private List<ArticleTag> tags;

    @JsonMapping(tagPath = "isFavored")
    private Boolean isFavored;

    @JsonMapping(tagPath = "id")
    private Integer id;

    @JsonMapping(tagPath = "isFeatured")
    private Boolean isFeatured;

    @JsonMapping(tagPath = "featureOrdering")
    private Integer featureOrdering;

    @JsonMapping(tagPath = "likeNumber")
    private Integer likeNumber;

    /**
     * The single category object maps with type 1, not as a list. It is parcelled with
     * writeParcelable.
     */
    @JsonMapping(type = 1, tagPath = "category", genericType = "com.bellevia.beam.pojo.ArticleCategory")
    private ArticleCategory category;

    /**
     * The ordered content blocks of the article. Each element carries its own type and
     * per-language locals.
     */
    @JsonMapping(type = 2, tagPath = "articleContent", genericType = "com.bellevia.beam.pojo.ArticleContent")
    private List<ArticleContent> articleContent;

    /**
     * The article-level locals list, parcelled the same way as tags and articleContent.
     */
    @JsonMapping(type = 2, tagPath = "locals", genericType = "com.bellevia.beam.pojo.basis.ArticleLocal")
    private List<ArticleLocal> locals;


    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public Integer getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(Integer commentNumber) {
        this.commentNumber = commentNumber;
    }

    public Boolean getContainVideo() {
        return containVideo;
    }

    public void setContainVideo(Boolean containVideo) {
        this.containVideo = containVideo;
    }

    public Boolean getContainGallery() {
        return containGallery;
    }

    public void setContainGallery(Boolean containGallery) {
        this.containGallery = containGallery;
    }

    public Boolean getLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public Boolean getContainAudio() {
        return containAudio;
    }

    public void setContainAudio(Boolean containAudio) {
        this.containAudio = containAudio;
    }

    public Boolean getFavored() {
        return isFavored;
    }

    public void setFavored(Boolean favored) {
        isFavored = favored;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getFeatured() {
        return isFeatured;
    }

    public void setFeatured(Boolean featured) {
        isFeatured = featured;
    }

    public Integer getFeatureOrdering() {
        return featureOrdering;
    }

    public void setFeatureOrdering(Integer featureOrdering) {
        this.featureOrdering = featureOrdering;
    }

    public Integer getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(Integer likeNumber) {
        this.likeNumber = likeNumber;
    }

    public ArticleCategory getCategory() {
        return category;
    }

    public void setCategory(ArticleCategory category) {
        this.category = category;
    }

    public List<ArticleContent> getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(List<ArticleContent> articleContent) {
        this.articleContent = articleContent;
    }

    public List<ArticleLocal> getLocals() {
        return locals;
    }

    public void setLocals(List<ArticleLocal> locals) {
        this.locals = locals;
    }

    public List<ArticleTag> getTags() {
        return tags;
    }

    public void setTags(List<ArticleTag> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "ArticleDetailResponse{" +
                "startDatetime='" + startDatetime + '\'' +
                ", commentNumber=" + commentNumber +
                ", containVideo=" + containVideo +
                ", containGallery=" + containGallery +
                ", isLiked=" + isLiked +
                ", containAudio=" + containAudio +
                ", tags=" + tags +
                ", isFavored=" + isFavored +
                ", id=" + id +
                ", isFeatured=" + isFeatured +
                ", featureOrdering=" + featureOrdering +
                ", likeNumber=" + likeNumber +
                ", category=" + category +
                ", articleContent=" + articleContent +
                ", locals=" + locals +
                '}';
    }

    public ArticleDetailResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in this order: startDatetime, commentNumber, containVideo, containGallery,
     * isLiked, containAudio, tags, isFavored, id, isFeatured, featureOrdering, likeNumber,
     * category, articleContent, locals. The constructor below reads them in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startDatetime);
        // writeValue writes a type tag before the value, so a null Integer or Boolean is recorded
        // as null and read back as null.
        dest.writeValue(this.commentNumber);
        dest.writeValue(this.containVideo);
        dest.writeValue(this.containGallery);
        dest.writeValue(this.isLiked);
        dest.writeValue(this.containAudio);
        // writeTypedList writes a length followed by each element. A null list is written as a -1
        // length, and createTypedArrayList turns that back into null.
        dest.writeTypedList(this.tags);
        dest.writeValue(this.isFavored);
        dest.writeValue(this.id);
        dest.writeValue(this.isFeatured);
        dest.writeValue(this.featureOrdering);
        dest.writeValue(this.likeNumber);
        // writeParcelable records the object's class name. readParcelable in the constructor uses
        // ArticleCategory's class loader to find that class again.
        dest.writeParcelable(this.category, flags);
        dest.writeTypedList(this.articleContent);
        dest.writeTypedList(this.locals);
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Each read must line up with the
     * write at the same position.
     */
    protected ArticleDetailResponse(Parcel in) {
        this.startDatetime = in.readString();
        // readValue returns Object, so each boxed field is cast back to its declared type. If the
        // read order drifts, these casts fail.
        this.commentNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.containVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.containGallery = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.containAudio = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.tags = in.createTypedArrayList(ArticleTag.CREATOR);
        this.isFavored = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isFeatured = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.featureOrdering = (Integer) in.readValue(Integer.class.getClassLoader());
        this.likeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.category = in.readParcelable(ArticleCategory.class.getClassLoader());
        this.articleContent = in.createTypedArrayList(ArticleContent.CREATOR);
        this.locals = in.createTypedArrayList(ArticleLocal.CREATOR);
    }

    public static final Parcelable.Creator<ArticleDetailResponse> CREATOR = new Parcelable.Creator<ArticleDetailResponse>() {
        @Override
        public ArticleDetailResponse createFromParcel(Parcel source) {
            return new ArticleDetailResponse(source);
        }

        @Override
        public ArticleDetailResponse[] newArray(int size) {
            return new ArticleDetailResponse[size];
        }
    };
}
