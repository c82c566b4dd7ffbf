/*
 * Holds a list of Comment items parsed from a backend reply and passes it between components as a
 * Parcel whose only content is that list.
 */
package com.bellevia.beam.pojo.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;
import com.bellevia.beam.pojo.Comment;

import java.util.List;

/**
 * One page of an article's comments, newest first.
 */
public class CommentListResponse implements Parcelable {

    /**
     * Filled by the parser from the reply's "comment" tag; null until then, and getComment hands
     * back this same list object.
     */
    @JsonMapping(type = 2, tagPath = "comment", genericType = "com.bellevia.beam.pojo.Comment")
    private List<Comment> comment;

    public List<Comment> getComment() {
        return comment;
    }

    @Override
    public String toString() {
        return "CommentListResponse{" +
                "comment=" + comment +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads this back with Comment.CREATOR at the same position, so a
        // new field must be written and read in the same order in both.
        dest.writeTypedList(this.comment);
    }

    public CommentListResponse() {
    }

    protected CommentListResponse(Parcel in) {
        this.comment = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Parcelable.Creator<CommentListResponse> CREATOR = new Parcelable.Creator<CommentListResponse>() {
        @Override
        public CommentListResponse createFromParcel(Parcel source) {
            return new CommentListResponse(source);
        }

        @Override
        public CommentListResponse[] newArray(int size) {
            return new CommentListResponse[size];
        }
    };
}
