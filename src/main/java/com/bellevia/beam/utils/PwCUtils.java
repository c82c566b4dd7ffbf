package com.bellevia.beam.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valdator.logs.Log;
import com.valdator.utils.DeviceUtil;
import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.db.DbMyFavourite;
import com.bellevia.beam.pojo.ArticleCategory;
import com.bellevia.beam.pojo.ArticleVideo;
import com.bellevia.beam.pojo.basis.Article;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.basis.ArticleVideoLocal;
import com.bellevia.beam.pojo.basis.Category;
import com.bellevia.beam.pojo.basis.CategoryLocal;
import com.bellevia.beam.widget.PwCTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: status bar and full screen, action bar buttons, the local categories, dates,
 * image urls and media icons.
 */
public class PwCUtils {

    private static final String TAG_LOG = "PwCUtils";

    /** Id of the local "All News" category; PwCApiManager sends no category id for it. */
    public static final int CATEGORY_ID_ALL_NEWS = -274;
    /** Id of the local "My Favourite" category. */
    public static final int CATEGORY_ID_MY_FAVOURITE = -273;

    /*****************************
     * Status bar
     *****************************/

    /**
     * Lets the content draw under a transparent status bar.
     */
    public static void setTransparencyBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * colorRes is a colour resource id. Before Lollipop the bar colour cannot be set.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Dark status bar icons, for pages with a light bar. From Android M on.
     */
    public static void setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Light status bar icons, for pages with a dark bar. From Android M on.
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /*****************************
     * Action bar buttons
     *****************************/

    public static ImageView createActionBarButtonByImage(Activity activity, int imageRes) {
        return createActionBarButtonByImage(activity, imageRes, 12);
    }

    /**
     * An icon button as tall as the action bar, with paddingDp on its left and right.
     */
    public static ImageView createActionBarButtonByImage(Activity activity, int imageRes, int paddingDp) {
        ImageView imageView = new ImageView(activity);
        int padding = DeviceUtil.dipToPx(activity, paddingDp);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) activity.getResources().getDimension(R.dimen.action_bar_height)));
        imageView.setPadding(padding, 0, padding, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(imageRes);
        return imageView;
    }

    /**
     * A text button as tall as the action bar; colorRes is a colour resource id.
     */
    public static PwCTextView createActionBarButtonByText(Activity activity, String text, int colorRes) {
        PwCTextView textView = new PwCTextView(activity);
        int padding = DeviceUtil.dipToPx(activity, 12);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) activity.getResources().getDimension(R.dimen.action_bar_height)));
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(activity.getResources().getColor(colorRes));
        textView.setText(text);
        return textView;
    }

    /*****************************
     * Local categories and articles
     *****************************/

    public static Category createCategoryByAllNews(Context context) {
        Category category = createLocalCategory(context, CATEGORY_ID_ALL_NEWS, R.string.all_news);
        // The selected tab is underlined in the app's accent colour.
        category.setLineColor(String.format("#%06X", 0xFFFFFF & context.getResources().getColor(R.color.orange)));
        return category;
    }

    public static Category createCategoryByMyFavourite(Context context) {
        return createLocalCategory(context, CATEGORY_ID_MY_FAVOURITE, R.string.my_favourite);
    }

    /**
     * A category with one local per language, named by the string in that language, so that the
     * name follows a later change of language.
     */
    private static Category createLocalCategory(Context context, int id, int nameRes) {
        Category category = new Category();
        category.setId(id);
        List<CategoryLocal> locals = new ArrayList<>();
        for (Constants.LANGUAGE language : Constants.LANGUAGE.values()) {
            CategoryLocal local = new CategoryLocal();
            local.setLan(language.toString());
            local.setName(getStringByLanguage(context, language, nameRes));
            locals.add(local);
        }
        category.setLocals(locals);
        return category;
    }

    private static String getStringByLanguage(Context context, Constants.LANGUAGE language, int res) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        if (language == Constants.LANGUAGE.Simplified_Chinese) {
            config.setLocale(Locale.SIMPLIFIED_CHINESE);
        } else if (language == Constants.LANGUAGE.Traditional_Chinese) {
            config.setLocale(Locale.TRADITIONAL_CHINESE);
        } else {
            config.setLocale(Locale.ENGLISH);
        }
        return context.createConfigurationContext(config).getString(res);
    }

    /**
     * Rebuilds an article from a saved favourite, with what the row keeps: id, start time, media
     * flags, title and thumbnail, category name and colour, and video links, in each language.
     */
    public static Article createArticleBeamByDbMyFavourite(DbMyFavourite myFavourite) {
        Article article = new Article();
        article.setId(myFavourite.getId());
        article.setStartDatetime(myFavourite.getStartDatetime());
        article.setContainVideo(Integer.valueOf(1).equals(myFavourite.getContainVideo()));
        article.setContainAudio(Integer.valueOf(1).equals(myFavourite.getContainAudio()));
        article.setContainGallery(Integer.valueOf(1).equals(myFavourite.getContainGallery()));

        String[] titles = {myFavourite.getTitleEN(), myFavourite.getTitleSC(), myFavourite.getTitleTC()};
        String[] thumbnails = {myFavourite.getThumbnailEN(), myFavourite.getThumbnailSC(), myFavourite.getThumbnailTC()};
        String[] categories = {myFavourite.getCategoryEN(), myFavourite.getCategorySC(), myFavourite.getCategoryTC()};
        String[] youtubeLinks = {myFavourite.getYoutubeLinkEN(), myFavourite.getYoutubeLinkSC(), myFavourite.getYoutubeLinkTC()};
        String[] youkuLinks = {myFavourite.getYoukuLinkEN(), myFavourite.getYoukuLinkSC(), myFavourite.getYoukuLinkTC()};
        Constants.LANGUAGE[] languages = {Constants.LANGUAGE.English, Constants.LANGUAGE.Simplified_Chinese,
                Constants.LANGUAGE.Traditional_Chinese};

        List<ArticleLocal> articleLocals = new ArrayList<>();
        List<CategoryLocal> categoryLocals = new ArrayList<>();
        List<ArticleVideoLocal> videoLocals = new ArrayList<>();
        for (int i = 0; i < languages.length; i++) {
            ArticleLocal articleLocal = new ArticleLocal();
            articleLocal.setLan(languages[i].toString());
            articleLocal.setTitle(titles[i]);
            articleLocal.setThumbnail(thumbnails[i]);
            articleLocals.add(articleLocal);

            CategoryLocal categoryLocal = new CategoryLocal();
            categoryLocal.setLan(languages[i].toString());
            categoryLocal.setName(categories[i]);
            categoryLocals.add(categoryLocal);

            ArticleVideoLocal videoLocal = new ArticleVideoLocal();
            videoLocal.setLan(languages[i].toString());
            videoLocal.setYoutubeLink(youtubeLinks[i]);
            videoLocal.setYoukuLink(youkuLinks[i]);
            videoLocals.add(videoLocal);
        }
        article.setLocals(articleLocals);

        ArticleCategory category = new ArticleCategory();
        category.setBgColor(myFavourite.getBgColor());
        category.setLocals(categoryLocals);
        article.setCategory(category);

        if (article.isContainVideo() || article.isContainAudio()) {
            ArticleVideo video = new ArticleVideo();
            video.setLocals(videoLocals);
            article.setVideo(video);
        }
        return article;
    }

    /*****************************
     * Sizes and scrolling
     *****************************/

    /**
     * Height of the article header image: 16:9 of the screen width.
     */
    public static int getHeightByHeaderView(Context context) {
        return DeviceUtil.getScreenWidth(context) * 9 / 16;
    }

    /**
     * Scrolls a horizontal list so that the item at position sits in the middle of the screen.
     */
    public static void setItemViewSelectToCenter(Activity activity, int position, final RecyclerView recyclerView) {
        final int center = DeviceUtil.getScreenWidth(activity) / 2;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View itemView = layoutManager.findViewByPosition(position);
        if (itemView != null) {
            int itemCenter = (itemView.getLeft() + itemView.getRight()) / 2;
            recyclerView.smoothScrollBy(itemCenter - center, 0);
        } else if (layoutManager instanceof LinearLayoutManager) {
            // Not laid out yet: bring it in near the middle; the next selection centres it exactly.
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, center / 2);
        }
    }

    /*****************************
     * Texts
     *****************************/

    public static String formatTime(String datetime) {
        return formatTime(datetime, false);
    }

    /**
     * Turns a backend time, "yyyy-MM-dd HH:mm:ss", into a date in the app's language, with the time
     * of day when withTime is true. Text that is no such time is returned as it is.
     */
    public static String formatTime(String datetime, boolean withTime) {
        if (datetime == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(datetime);
        } catch (ParseException e) {
            Log.e(TAG_LOG, "formatTime: " + datetime);
            return datetime;
        }
        Locale locale = getLocaleByLanguage(Constants.LANGUAGE.CurrentLanguage);
        DateFormat format = withTime
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale)
                : DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return format.format(date);
    }

    private static Locale getLocaleByLanguage(Constants.LANGUAGE language) {
        if (language == Constants.LANGUAGE.Simplified_Chinese) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (language == Constants.LANGUAGE.Traditional_Chinese) {
            return Locale.TRADITIONAL_CHINESE;
        }
        return Locale.ENGLISH;
    }

    /**
     * Category names are shown in capitals, like the side menu's. Null stays null.
     */
    public static String changeString(String text) {
        return text == null ? null : text.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Escapes what a url cannot hold as it is (spaces, non-ASCII names); the url's own
     * separators stay. Null stays null.
     */
    public static String createImageUrl(String path) {
        if (path == null) {
            return null;
        }
        return Uri.encode(path, ":/?#[]@!$&'()*+,;=%~");
    }

    /*****************************
     * Media icons
     *****************************/

    public static void setMultimediaIconByByArticle(Article article, ImageView iconView) {
        setMultimediaIcon(article.isContainVideo(), article.isContainAudio(), article.isContainGallery(), iconView);
    }

    public static void setMultimediaIconByByArticleDb(DbMyFavourite myFavourite, ImageView iconView) {
        setMultimediaIcon(Integer.valueOf(1).equals(myFavourite.getContainVideo()),
                Integer.valueOf(1).equals(myFavourite.getContainAudio()),
                Integer.valueOf(1).equals(myFavourite.getContainGallery()), iconView);
    }

    /**
     * One icon per article: video before audio before gallery; none hides the view.
     */
    private static void setMultimediaIcon(boolean video, boolean audio, boolean gallery, ImageView iconView) {
        if (video) {
            iconView.setImageResource(R.mipmap.general_icon_video);
        } else if (audio) {
            iconView.setImageResource(R.mipmap.general_icon_audio);
        } else if (gallery) {
            iconView.setImageResource(R.mipmap.general_icon_gallery);
        } else {
            iconView.setVisibility(View.GONE);
            return;
        }
        iconView.setVisibility(View.VISIBLE);
    }

    /*****************************
     * Google Play services
     *****************************/

    /**
     * True when Google Play services can give this device a push token.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i(TAG_LOG, "Google Play services not available: " + resultCode);
            return false;
        }
        return true;
    }
}
