package com.bellevia.beam.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellevia.beam.pojo.basis.Category;

/**
 * The category an article belongs to, as the article carries it: the same fields as Category.
 */
public class ArticleCategory extends Category {

    public ArticleCategory() {
    }

    protected ArticleCategory(Parcel in) {
        super(in);
    }

    /**
     * Declared again so that unparcelling by this class's name builds an ArticleCategory rather
     * than a Category.
     */
    public static final Parcelable.Creator<ArticleCategory> CREATOR = new Parcelable.Creator<ArticleCategory>() {
        @Override
        public ArticleCategory createFromParcel(Parcel source) {
            return new ArticleCategory(source);
        }

        @Override
        public ArticleCategory[] newArray(int size) {
            return new ArticleCategory[size];
        }
    };
}
