/*
 * A favourite item stored as one row of the table named in the mapping annotation, where each
 * annotated field maps to the column given beside it. It also implements Parcelable so it can be
 * passed between Android components. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order and with matching read/write calls. The getters and setters
 * only read and assign fields.
 */
package com.bellevia.beam.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.database.ColumnMapping;
import com.valdator.database.TableMapping;

@TableMapping("tbl_my_favourites")
public class DbMyFavourite implements Parcelable {
    /**
     * Keeps a public no-argument constructor next to the protected Parcel one, so an empty
     * instance can be created and filled through the setters.
     */
    public DbMyFavourite(){

    }
    /**
     * Primary key of the row, kept apart from id, which is a separate mapped column. Integer
     * rather than int, so it can be null before the row has a key.
     */
    @ColumnMapping(column = "rowId", isPK = true)
    private Integer rowId;
    @ColumnMapping(column = "cache_file_path")
    private String cache_file_path; //部分文件保存路径

    @ColumnMapping(column = "saveDate")
    private String saveDate;

    /**
     * Boxed Integer, so it can hold null; it is written with writeValue rather than writeInt for
     * that reason.
     */
    @ColumnMapping(column = "id")
    private Integer id;
    @ColumnMapping(column = "startDatetime")
    private String startDatetime;

    /**
     * Thumbnail, title and category each have EN, TC and SC variants, stored as separate columns
     * and written to the parcel as separate strings.
     */
    @ColumnMapping(column = "thumbnailEN")
    private String thumbnailEN; //封面
    @ColumnMapping(column = "thumbnailTC")
    private String thumbnailTC; //封面
    @ColumnMapping(column = "thumbnailSC")
    private String thumbnailSC; //封面
    @ColumnMapping(column = "titleEN")
    private String titleEN; //标题
    @ColumnMapping(column = "titleTC")
    private String titleTC; //标题
    @ColumnMapping(column = "titleSC")
    private String titleSC; //标题

    @ColumnMapping(column = "categoryEN")
    private String categoryEN;  //类别
    @ColumnMapping(column = "categoryTC")
    private String categoryTC;  //类别
    @ColumnMapping(column = "categorySC")
    private String categorySC;  //类别

    //部分文件内容
    @ColumnMapping(column = "containVideo")
    private Integer containVideo;
    /**
     * Like containVideo, these are boxed Integer flags, so a missing value stays null instead of
     * defaulting to 0.
     */
    @ColumnMapping(column = "containGallery")
    private Integer containGallery;
    @ColumnMapping(column = "containAudio")
    private Integer containAudio;

    /**
     * Kept as a String exactly as stored; nothing here parses it into a color value.
     */
    @ColumnMapping(column = "bgColor")
    private String bgColor;
    /**
     * The youtube and youku links come in EN, TC and SC pairs, and their order here matches the
     * order used in the parcel.
     */
    @ColumnMapping(column = "youtubeLinkEN")
    private String youtubeLinkEN;
    @ColumnMapping(column = "youkuLinkEN")
    private String youkuLinkEN;
    @ColumnMapping(column = "youtubeLinkTC")
    private String youtubeLinkTC;
    @ColumnMapping(column = "youkuLinkTC")
    private String youkuLinkTC;
    @ColumnMapping(column = "youtubeLinkSC")
    private String youtubeLinkSC;
    @ColumnMapping(column = "youkuLinkSC")
    private String youkuLinkSC;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getThumbnailEN() {
        return thumbnailEN;
    }

    public void setThumbnailEN(String thumbnailEN) {
        this.thumbnailEN = thumbnailEN;
    }

    public String getThumbnailTC() {
        return thumbnailTC;
    }

    public void setThumbnailTC(String thumbnailTC) {
        this.thumbnailTC = thumbnailTC;
    }

    public String getThumbnailSC() {
        return thumbnailSC;
    }

    public void setThumbnailSC(String thumbnailSC) {
        this.thumbnailSC = thumbnailSC;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getTitleTC() {
        return titleTC;
    }

    public void setTitleTC(String titleTC) {
        this.titleTC = titleTC;
    }

    public String getTitleSC() {
        return titleSC;
    }

    public void setTitleSC(String titleSC) {
        this.titleSC = titleSC;
    }

    public String getCategoryEN() {
        return categoryEN;
    }

    public void setCategoryEN(String categoryEN) {
        this.categoryEN = categoryEN;
    }

    public String getCategoryTC() {
        return categoryTC;
    }

    public void setCategoryTC(String categoryTC) {
        this.categoryTC = categoryTC;
    }

    public String getCategorySC() {
        return categorySC;
    }

    public void setCategorySC(String categorySC) {
        this.categorySC = categorySC;
    }

    public Integer getContainVideo() {
        return containVideo;
    }

    public void setContainVideo(Integer containVideo) {
        this.containVideo = containVideo;
    }

    public Integer getContainGallery() {
        return containGallery;
    }

    public void setContainGallery(Integer containGallery) {
        this.containGallery = containGallery;
    }

    public Integer getContainAudio() {
        return containAudio;
    }

    public void setContainAudio(Integer containAudio) {
        this.containAudio = containAudio;
    }

    public String getCache_file_path() {
        return cache_file_path;
    }

    public void setCache_file_path(String cache_file_path) {
        this.cache_file_path = cache_file_path;
    }

    public String getSaveDate() {
        return saveDate;
    }

    public void setSaveDate(String saveDate) {
        this.saveDate = saveDate;
    }

    public Integer getRowId() {
        return rowId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setYoutubeLinkEN(String youtubeLinkEN) {
        this.youtubeLinkEN = youtubeLinkEN;
    }

    public void setYoukuLinkEN(String youkuLinkEN) {
        this.youkuLinkEN = youkuLinkEN;
    }

    public void setYoutubeLinkTC(String youtubeLinkTC) {
        this.youtubeLinkTC = youtubeLinkTC;
    }

    public void setYoukuLinkTC(String youkuLinkTC) {
        this.youkuLinkTC = youkuLinkTC;
    }

    public void setYoutubeLinkSC(String youtubeLinkSC) {
        this.youtubeLinkSC = youtubeLinkSC;
    }

    public void setYoukuLinkSC(String youkuLinkSC) {
        this.youkuLinkSC = youkuLinkSC;
    }

    public String getYoutubeLinkEN() {
        return youtubeLinkEN;
    }

    public String getYoukuLinkEN() {
        return youkuLinkEN;
    }

    public String getYoutubeLinkTC() {
        return youtubeLinkTC;
    }

    public String getYoukuLinkTC() {
        return youkuLinkTC;
    }

    public String getYoutubeLinkSC() {
        return youtubeLinkSC;
    }

    public String getYoukuLinkSC() {
        return youkuLinkSC;
    }

    /**
     * Lists every mapped field in declaration order, quoting the string fields; null values appear
     * as the text null.
     */
    @Override
    public String toString() {
        return "DbMyFavourite{" +
                "rowId=" + rowId +
                ", cache_file_path='" + cache_file_path + '\'' +
                ", saveDate='" + saveDate + '\'' +
                ", id=" + id +
                ", startDatetime='" + startDatetime + '\'' +
                ", thumbnailEN='" + thumbnailEN + '\'' +
                ", thumbnailTC='" + thumbnailTC + '\'' +
                ", thumbnailSC='" + thumbnailSC + '\'' +
                ", titleEN='" + titleEN + '\'' +
                ", titleTC='" + titleTC + '\'' +
                ", titleSC='" + titleSC + '\'' +
                ", categoryEN='" + categoryEN + '\'' +
                ", categoryTC='" + categoryTC + '\'' +
                ", categorySC='" + categorySC + '\'' +
                ", containVideo=" + containVideo +
                ", containGallery=" + containGallery +
                ", containAudio=" + containAudio +
                ", bgColor='" + bgColor + '\'' +
                ", youtubeLinkEN='" + youtubeLinkEN + '\'' +
                ", youkuLinkEN='" + youkuLinkEN + '\'' +
                ", youtubeLinkTC='" + youtubeLinkTC + '\'' +
                ", youkuLinkTC='" + youkuLinkTC + '\'' +
                ", youtubeLinkSC='" + youtubeLinkSC + '\'' +
                ", youkuLinkSC='" + youkuLinkSC + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, so null Integers survive the round trip;
        // writeString also accepts null. Adding a field means adding it at the same position here
        // and in the Parcel constructor, otherwise every later field reads the wrong data.
        dest.writeValue(this.rowId);
        dest.writeString(this.cache_file_path);
        dest.writeString(this.saveDate);
        dest.writeValue(this.id);
        dest.writeString(this.startDatetime);
        dest.writeString(this.thumbnailEN);
        dest.writeString(this.thumbnailTC);
        dest.writeString(this.thumbnailSC);
        dest.writeString(this.titleEN);
        dest.writeString(this.titleTC);
        dest.writeString(this.titleSC);
        dest.writeString(this.categoryEN);
        dest.writeString(this.categoryTC);
        dest.writeString(this.categorySC);
        dest.writeValue(this.containVideo);
        dest.writeValue(this.containGallery);
        dest.writeValue(this.containAudio);
        dest.writeString(this.bgColor);
        dest.writeString(this.youtubeLinkEN);
        dest.writeString(this.youkuLinkEN);
        dest.writeString(this.youtubeLinkTC);
        dest.writeString(this.youkuLinkTC);
        dest.writeString(this.youtubeLinkSC);
        dest.writeString(this.youkuLinkSC);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them. Each readValue result is cast
     * to Integer, which gives back null when null was written.
     */
    protected DbMyFavourite(Parcel in) {
        this.rowId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cache_file_path = in.readString();
        this.saveDate = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.startDatetime = in.readString();
        this.thumbnailEN = in.readString();
        this.thumbnailTC = in.readString();
        this.thumbnailSC = in.readString();
        this.titleEN = in.readString();
        this.titleTC = in.readString();
        this.titleSC = in.readString();
        this.categoryEN = in.readString();
        this.categoryTC = in.readString();
        this.categorySC = in.readString();
        this.containVideo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.containGallery = (Integer) in.readValue(Integer.class.getClassLoader());
        this.containAudio = (Integer) in.readValue(Integer.class.getClassLoader());
        this.bgColor = in.readString();
        this.youtubeLinkEN = in.readString();
        this.youkuLinkEN = in.readString();
        this.youtubeLinkTC = in.readString();
        this.youkuLinkTC = in.readString();
        this.youtubeLinkSC = in.readString();
        this.youkuLinkSC = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    public static final Creator<DbMyFavourite> CREATOR = new Creator<DbMyFavourite>() {
        @Override
        public DbMyFavourite createFromParcel(Parcel source) {
            return new DbMyFavourite(source);
        }

        @Override
        public DbMyFavourite[] newArray(int size) {
            return new DbMyFavourite[size];
        }
    };
}
