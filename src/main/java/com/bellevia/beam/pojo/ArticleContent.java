/*
 * Describes one piece of article content: an article id, its own id, a type string and a list of
 * ArticleContentLocals, mapped through JsonMapping and carried across Android components as a
 * Parcelable. Unlike the other classes here, it writes its list with writeList and reads it with
 * readList. Each element is therefore written along with its class name and looked up with
 * ArticleContentLocals's class loader on the way back.
 */
package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

import java.util.ArrayList;
import java.util.List;

public class ArticleContent implements Parcelable {

    /**
     * These ids are primitive ints, so an absent value reads as 0 rather than null, both after
     * mapping and after a parcel round trip.
     */
    @JsonMapping(tagPath = "articleId")
    private int articleId;
    @JsonMapping(tagPath = "id")
    private int id;
    @JsonMapping(tagPath = "type")
    private String type;
    @JsonMapping(tagPath = "locals", type = 2,genericType = "com.bellevia.beam.pojo.ArticleContentLocals")
    private List<ArticleContentLocals> locals;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ArticleContentLocals> getLocals() {
        return locals;
    }

    public void setLocals(List<ArticleContentLocals> locals) {
        this.locals = locals;
    }

    @Override
    public String toString() {
        return "ArticleContent{" +
                "articleId=" + articleId +
                ", id=" + id +
                ", type='" + type + '\'' +
                ", locals=" + locals +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.articleId);
        dest.writeInt(this.id);
        dest.writeString(this.type);
        // writeList writes -1 for a null list. The reading constructor starts from a new empty
        // ArrayList, and readList adds nothing for that count, so a null list comes back empty
        // rather than null.
        dest.writeList(this.locals);
    }

    public ArticleContent() {
    }

    protected ArticleContent(Parcel in) {
        this.articleId = in.readInt();
        this.id = in.readInt();
        this.type = in.readString();
        // readList fills a list that already exists, which is why one is created here before the
        // call.
        this.locals = new ArrayList<ArticleContentLocals>();
        in.readList(this.locals, ArticleContentLocals.class.getClassLoader());
    }

    public static final Creator<ArticleContent> CREATOR = new Creator<ArticleContent>() {
        @Override
        public ArticleContent createFromParcel(Parcel source) {
            return new ArticleContent(source);
        }

        @Override
        public ArticleContent[] newArray(int size) {
            return new ArticleContent[size];
        }
    };
}
