/*
 * Wraps the app's SQLite file PwC.sqlite through DbManager and serves favourite articles stored as
 * DbMyFavourite rows. The constructor first checks the schema version recorded by AppInfoManager
 * and, for an existing older file, adds the endDatetime column. It then copies a bundled database
 * from assets when none exists, and finally opens DbManager if the upgrade step has not already
 * done so. saveMyFavouriteByArticle flattens an Article, its category and its video into one row,
 * with separate fields per language. The other methods find, delete or update rows by article id.
 */
package com.bellevia.beam.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdator.database.DBUtils;
import com.valdator.database.DbManager;
import com.valdator.database.Selector;
import com.bellevia.beam.Constants;
import com.bellevia.beam.PwCApplication;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.pojo.ArticleCategory;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.pojo.basis.CategoryLocal;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Database Manager for support data operation.
 */
public class DatabaseManager {

    /*****************************
     * Normal Field
     *****************************/
    private DbManager mDbManager;

    private PwCApplication mApplication;

    /**
     * Taken only by deleteMyFavouriteByArticleId.
     */
    private ReentrantReadWriteLock readWriteLock;

    /*****************************
     * Constants
     *****************************/
    private static final String TAG_LOG = "DatabaseManager";

    /*****************************
     * Constructor
     *****************************/
    public DatabaseManager(PwCApplication application) {
        mApplication = application;
        readWriteLock = new ReentrantReadWriteLock();

        // Runs before the asset copy, so a missing file at this point means a fresh install, and
        // then only the version is recorded.
        initDatabase();

        // Copies the bundled database only when no file exists yet.
        DBUtils.copyDBFromAssetsIfNotExist(application, "PwC.sqlite");

        // updateTblMyFavourites may already have created mDbManager; this creates it otherwise.
        if (mDbManager == null) {
            mDbManager = new DbManager(application, "PwC.sqlite", 1);
        }
    }

    /*****************************
     * Normal Method
     *****************************/
    private void initDatabase() {
        final String dbFile = Constants.DB_PATH + "/" + "PwC.sqlite";
        final int DB_VERSION = 2;
        int databaseVersion = AppInfoManager.getInstance(mApplication).getDatabaseVersion();
        // Example: the file exists and the stored version is 0, so the column is added and version
        // 2 is stored. With stored version 1 this branch still runs and records 2, but
        // updateTblMyFavourites adds nothing because its check is < 1.
        if (!(new File(dbFile).exists())) {
            // app first install
            AppInfoManager.getInstance(mApplication).updateDetabaseVersion();
        } else if (databaseVersion < DB_VERSION) {
            // existing database from an older version needs its schema updated
            updateTblMyFavourites(databaseVersion);
            AppInfoManager.getInstance(mApplication).updateDetabaseVersion();
        }
    }

    private void updateTblMyFavourites(int databaseVersion) {
        // Only version 0 gets the column, and the ALTER runs just once because the stored version
        // becomes 2 right after.
        if (databaseVersion < 1) {
            if (mDbManager == null) {
                mDbManager = new DbManager(mApplication, "PwC.sqlite", 1);
                SQLiteOpenHelper sqLiteOpenHelper = mDbManager.getSQLiteOpenHelper();
                SQLiteDatabase db = sqLiteOpenHelper.getWritableDatabase();
                // Table name comes from DbMyFavourite's mapping; the new text column endDatetime
                // is the one updateEndDateByMyFavouriteList writes.
                String addColumn = "alter table " + new Selector().from(DbMyFavourite.class).getTableName() + " add column endDatetime text;";
                db.execSQL(addColumn);
                // mDbManager stays assigned after these closes and is reused by the constructor.
                db.close();
                sqLiteOpenHelper.close();
            }
        }
    }

    /*****************************
     * Database method for table MY FAVOURITE
     *****************************/
    public List<DbMyFavourite> findAllMyFavouriteList() {
        // Most recently saved first, since saveDate holds System.currentTimeMillis() at save time,
        // written as a string.
        return mDbManager.findAll(new Selector().from(DbMyFavourite.class).orderBy("saveDate DESC"));
    }

    public DbMyFavourite findMyFavourite(int id) {
        return mDbManager.findFirst(new Selector().from(DbMyFavourite.class).where("id", "=", id));
    }

    public void saveMyFavourite(DbMyFavourite dbMyFavourite) {
        mDbManager.save(dbMyFavourite);
    }

    public void deleteMyFavourite(DbMyFavourite dbMyFavourite) {
        mDbManager.delete(dbMyFavourite);
    }

    public void saveMyFavouriteByArticle(Article article) {
        if (article != null) {
            // Does nothing if a row for this article id already exists, so saving twice keeps the
            // first snapshot.
            DbMyFavourite dbMyFavourite = findMyFavourite(article.getId());
            if (dbMyFavourite == null) {
                dbMyFavourite = new DbMyFavourite();
                dbMyFavourite.setRowId(null);
                dbMyFavourite.setId(article.getId());
                dbMyFavourite.setStartDatetime(article.getStartDatetime());
                dbMyFavourite.setSaveDate(String.valueOf(System.currentTimeMillis()));
                // Boolean flags are stored as 1 or 0.
                dbMyFavourite.setContainVideo(article.isContainVideo() ? 1 : 0);
                dbMyFavourite.setContainAudio(article.isContainAudio() ? 1 : 0);
                dbMyFavourite.setContainGallery(article.isContainGallery() ? 1 : 0);

                List<ArticleLocal> locals = article.getLocals();
                // Locales in other languages are ignored, and with several entries for one
                // language the last one wins.
                for (ArticleLocal local : locals) {
                    if (Constants.LANGUAGE.English.toString().equals(local.getLan())) {
                        dbMyFavourite.setThumbnailEN(local.getThumbnail());
                        dbMyFavourite.setTitleEN(local.getTitle());
                    } else if (Constants.LANGUAGE.Simplified_Chinese.toString().equals(local.getLan())) {
                        dbMyFavourite.setThumbnailSC(local.getThumbnail());
                        dbMyFavourite.setTitleSC(local.getTitle());
                    } else if (Constants.LANGUAGE.Traditional_Chinese.toString().equals(local.getLan())) {
                        dbMyFavourite.setThumbnailTC(local.getThumbnail());
                        dbMyFavourite.setTitleTC(local.getTitle());
                    }
                }

                // category and its locals must be non-null here, or a NullPointerException is
                // thrown.
                ArticleCategory category = article.getCategory();
                dbMyFavourite.setBgColor(category.getBgColor());

                List<CategoryLocal> categoryLocals = category.getLocals();
                for (CategoryLocal local : categoryLocals) {
                    if (Constants.LANGUAGE.English.toString().equals(local.getLan())) {
                        dbMyFavourite.setCategoryEN(local.getName());
                    } else if (Constants.LANGUAGE.Simplified_Chinese.toString().equals(local.getLan())) {
                        dbMyFavourite.setCategorySC(local.getName());
                    } else if (Constants.LANGUAGE.Traditional_Chinese.toString().equals(local.getLan())) {
                        dbMyFavourite.setCategoryTC(local.getName());
                    }
                }

                // Video links are read only when the article has video or audio, and then
                // getVideo() must return non-null.
                if (article.isContainVideo() || article.isContainAudio()) {
                    ArticleVideo video = article.getVideo();
                    List<ArticleVideoLocal> videoLocalList = video.getLocals();
                    for (ArticleVideoLocal videoLocal : videoLocalList) {
                        if (Constants.LANGUAGE.English.toString().equals(videoLocal.getLan())) {
                            dbMyFavourite.setYoukuLinkEN(videoLocal.getYoukuLink());
                            dbMyFavourite.setYoutubeLinkEN(videoLocal.getYoutubeLink());
                        } else if (Constants.LANGUAGE.Simplified_Chinese.toString().equals(videoLocal.getLan())) {
                            dbMyFavourite.setYoukuLinkSC(videoLocal.getYoukuLink());
                            dbMyFavourite.setYoutubeLinkSC(videoLocal.getYoutubeLink());
                        } else if (Constants.LANGUAGE.Traditional_Chinese.toString().equals(videoLocal.getLan())) {
                            dbMyFavourite.setYoukuLinkTC(videoLocal.getYoukuLink());
                            dbMyFavourite.setYoutubeLinkTC(videoLocal.getYoutubeLink());
                        }
                    }
                }

                saveMyFavourite(dbMyFavourite);
            }
        }
    }

    /**
     * delete article from my favourite list
     *
     * @param articleId
     */
    public DbMyFavourite deleteMyFavouriteByArticleId(Integer articleId) {
        // Holds the write lock across find-then-delete, so two callers of this method cannot both
        // delete the same row; no other method takes this lock.
        readWriteLock.writeLock().lock();
        DbMyFavourite dbMyFavourite = findMyFavourite(articleId);
        if (dbMyFavourite != null) {
            deleteMyFavourite(dbMyFavourite);
        }
        readWriteLock.writeLock().unlock();
        // Returns the deleted row, or null if no row matched.
        return dbMyFavourite;
    }

    public void deleteMyFavouriteList(List<DbMyFavourite> myFavouriteList) {
        // Deletes the items one by one, with no lock and no transaction.
        for (DbMyFavourite item : myFavouriteList) {
            deleteMyFavourite(item);
        }
    }

    /**
     * check article if save in favourite list.
     *
     * @param articleId
     * @return
     */
    public boolean isSaveFavouriteArticle(int articleId) {
        return findMyFavourite(articleId) != null;
    }

    /**
     * Sync update exist from server article unpdate date to db
     *
     * @param existArticleId
     * @param endDate
     */
    public void updateEndDateByMyFavouriteList(int existArticleId, String endDate) {
        SQLiteOpenHelper sqLiteOpenHelper = mDbManager.getSQLiteOpenHelper();
        // Opens the helper's database, updates endDatetime for the matching rows, then closes both
        // the database and the helper.
        SQLiteDatabase db = sqLiteOpenHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("endDatetime", endDate);
        // Example: existArticleId 42 sets endDatetime on every row whose id is 42; if no row
        // matches, nothing changes.
        db.update(new Selector().from(DbMyFavourite.class).getTableName(), values, "id=?",
                new String[]{String.valueOf(existArticleId)});
        db.close();
        sqLiteOpenHelper.close();
    }
}
