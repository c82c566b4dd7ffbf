/*
 * Models an article: an id, localized entries, a category, flags for video, audio, gallery and
 * feature status, start and end datetime strings, and an optional video. It is filled through
 * JsonMapping and moved between components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the ten fields in one shared order. isLate is the only logic here: it parses
 * endDatetime and reports whether that moment has already passed.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.ArticleCategory;
import com.bellevia.beam.pojo.ArticleVideo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Article implements Parcelable{
    @JsonMapping(tagPath = "id")
    private Integer id;
    /**
     * Only the no-argument constructor leaves this as an empty list. The Parcel constructor
     * replaces it with whatever createTypedArrayList returns, which is null when a null list was
     * written.
     */
    @JsonMapping(tagPath = "locals", type = 2,genericType = "com.bellevia.beam.pojo.basis.ArticleLocal")
    private List<ArticleLocal> locals = new ArrayList<>();
    /**
     * The single-object fields use type 1 with genericType naming their class, while the list
     * fields use type 2.
     */
    @JsonMapping(tagPath = "category", type = 1,genericType = "com.bellevia.beam.pojo.ArticleCategory")
    private ArticleCategory category;
    @JsonMapping(tagPath = "containVideo")
    private boolean containVideo;
    @JsonMapping(tagPath = "containAudio")
    private boolean containAudio;
    @JsonMapping(tagPath = "containGallery")
    private boolean containGallery;
    @JsonMapping(tagPath = "isFeature")
    private boolean isFeature;
    @JsonMapping(tagPath = "startDatetime")
    private String startDatetime;
    @JsonMapping(tagPath = "video", type = 1,genericType = "com.bellevia.beam.pojo.ArticleVideo")
    private ArticleVideo video;
    @JsonMapping(tagPath = "endDatetime")
    private String endDatetime;

    public Article() {
    }

    protected Article(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.locals = in.createTypedArrayList(ArticleLocal.CREATOR);
        // readParcelable uses the given class loader to find the concrete class named in the
        // parcel, and it returns null when writeParcelable was given null.
        this.category = in.readParcelable(ArticleCategory.class.getClassLoader());
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.containVideo = in.readByte() != 0;
        this.containAudio = in.readByte() != 0;
        this.containGallery = in.readByte() != 0;
        this.isFeature = in.readByte() != 0;
        // The datetimes stay as raw strings here and are parsed only when isLate needs them.
        this.startDatetime = in.readString();
        this.video = in.readParcelable(ArticleVideo.class.getClassLoader());
        this.endDatetime = in.readString();
    }

    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public boolean isFeature() {
        return isFeature;
    }

    public boolean isContainGallery() {
        return containGallery;
    }

    public boolean isContainAudio() {
        return containAudio;
    }

    public boolean isContainVideo() {
        return containVideo;
    }

    public ArticleCategory getCategory() {
        return category;
    }

    public List<ArticleLocal> getLocals() {
        return locals;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setFeature(boolean feature) {
        isFeature = feature;
    }

    public void setContainGallery(boolean containGallery) {
        this.containGallery = containGallery;
    }

    public void setContainAudio(boolean containAudio) {
        this.containAudio = containAudio;
    }

    public void setContainVideo(boolean containVideo) {
        this.containVideo = containVideo;
    }

    public void setCategory(ArticleCategory category) {
        this.category = category;
    }

    public void setLocals(List<ArticleLocal> locals) {
        this.locals = locals;
    }

    public ArticleVideo getVideo() {
        return video;
    }

    public void setVideo(ArticleVideo video) {
        this.video = video;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    @Override
    public String toString() {
        return "Article{" +
                "category=" + category +
                ", id=" + id +
                ", locals=" + locals +
                ", containVideo=" + containVideo +
                ", containAudio=" + containAudio +
                ", containGallery=" + containGallery +
                ", isFeature=" + isFeature +
                ", startDatetime='" + startDatetime + '\'' +
                ", video=" + video +
                ", endDatetime='" + endDatetime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeTypedList(this.locals);
        dest.writeParcelable(this.category, flags);
        dest.writeByte(this.containVideo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.containAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.containGallery ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFeature ? (byte) 1 : (byte) 0);
        dest.writeString(this.startDatetime);
        dest.writeParcelable(this.video, flags);
        dest.writeString(this.endDatetime);
    }

    /**
     * Returns true only when endDatetime parses and lies strictly before the current time. An end
     * equal to now to the millisecond gives compareTo 0 and so returns false. A ParseException is
     * printed and also yields false.
     */
    public boolean isLate() {
        Date nowDate = new Date();
        // The pattern expects a four-digit year, month and day joined by hyphens, a space, then
        // 24-hour hours, minutes and seconds, read in the default time zone. A new formatter is
        // made on each call, so no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate;
        int flag;
        try {
            endDate = sdf.parse(endDatetime);
            flag = endDate.compareTo(nowDate);
            if(flag < 0){
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
