/*
 * Holds a reader comment as the backend sends it: id, author name, text and creation time, mapped
 * from JSON by the JsonMapping tags. It is passed between components as a Parcelable. The parcel
 * layout is id, name, comment, createDatetime in that order, and the Parcel constructor reads them
 * back in the same order.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

/**
 * A reader's comment on an article; ids grow with time, so the newest has the highest.
 */
public class Comment implements Parcelable {

    @JsonMapping(tagPath = "id")
    private Integer id;
    @JsonMapping(tagPath = "name")
    private String name;
    @JsonMapping(tagPath = "comment")
    private String comment;
    /**
     * The server's string is kept unparsed, and any formatting is left to the code that shows it.
     */
    @JsonMapping(tagPath = "createDatetime")
    private String createDatetime;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id goes through writeValue so that a missing id stays null after unparcelling.
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.comment);
        dest.writeString(this.createDatetime);
    }

    public Comment() {
    }

    /**
     * The constructor reads in writeToParcel's order, so a new field must be added at the same
     * position in both.
     */
    protected Comment(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.comment = in.readString();
        this.createDatetime = in.readString();
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
