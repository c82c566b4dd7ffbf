package com.bellevia.beam;

/**
 * App-wide constants and enums.
 */
public class Constants {

    /**
     * Shared link of an article; the article id is formatted in. Its scheme and host are the ones
     * a deep link to the app carries, and its query key is TYPE_DEEP_LINK.ID.
     */
    public static final String SHARE_URL = "https://beam.bellevia.example/article?articleId=%d";

    /**
     * The folder of the app's databases, the one Context.getDatabasePath uses.
     */
    public static final String DB_PATH = "/data/data/com.bellevia.beam/databases";

    /**
     * Content language. toString is the backend's "lan" code (header and locals), getByString its
     * inverse.
     */
    public enum LANGUAGE {
        English("en", R.string.english),
        Simplified_Chinese("sc", R.string.simple_chinese),
        Traditional_Chinese("tc", R.string.traditional_chinese);

        /**
         * The language in use, set from the saved setting when the app starts.
         */
        public static LANGUAGE CurrentLanguage = English;

        private String lan;
        private int languageStrRes;

        LANGUAGE(String lan, int languageStrRes) {
            this.lan = lan;
            this.languageStrRes = languageStrRes;
        }

        /**
         * The language's name as the language list shows it, in the current UI language.
         */
        public String getLanguageStr() {
            return PwCApplication.getApplication().getString(languageStrRes);
        }

        @Override
        public String toString() {
            return lan;
        }

        /**
         * The language whose "lan" code is the given string, or null.
         */
        public static LANGUAGE getByString(String lan) {
            for (LANGUAGE language : values()) {
                if (language.lan.equals(lan)) {
                    return language;
                }
            }
            return null;
        }
    }

    /**
     * Where the user is; in China videos play from Youku, elsewhere from YouTube.
     */
    public enum LOCATION {
        CHINA_LOCATION,
        NOT_CHINA_LOCATION;

        /**
         * The location in use, set from the saved setting when the app starts.
         */
        public static LOCATION CurrentLocation = CHINA_LOCATION;

        /**
         * The location whose name is the given string, or null.
         */
        public static LOCATION getByString(String location) {
            for (LOCATION value : values()) {
                if (value.name().equals(location)) {
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * The pages the side menu shows as home; the names are the fragments' tags.
     */
    public enum HomePageType {
        LANDING,
        MY_FAVOURITE,
        SETTING
    }

    /**
     * Query keys of a deep link, and the marker stored in place of the article id when the link
     * says the article is no longer living.
     */
    public enum TYPE_DEEP_LINK {
        ID("articleId"),
        ISLIVING("isLiving"),
        EXPIRED("expired");

        private String value;

        TYPE_DEEP_LINK(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The pages that settings open in the inner browser, served by the backend.
     */
    public enum TYPE_SETTING_LINK {
        TERMS_CONDITIONS("/pages/terms.html"),
        ABOUT_US("/pages/about.html"),
        FAQ("/pages/faq.html");

        private String path;

        TYPE_SETTING_LINK(String path) {
            this.path = path;
        }

        public String getLink() {
            return APIConstants.SERVER_URL + path;
        }
    }

    /**
     * View types of the detail list, 0 to TOTAL - 1; TOTAL is their count. The content types'
     * strings are the backend's "type" of an article content.
     */
    public enum DETAIL_TYPE {
        HEAD(0, "head"),
        TEXT(1, "text"),
        GALLERY(2, "photoSlide"),
        VIDEO(3, "video"),
        AUDIO(4, "audio"),
        TAG(5, "tag"),
        LEAVE_COMMENT(6, "leaveComment"),
        COMMENT(7, "comment"),
        OTHER(8, "other"),
        TOTAL(9, "total");

        private int value;
        private String type;

        DETAIL_TYPE(int value, String type) {
            this.value = value;
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return type;
        }
    }

    public enum SHARE_TYPE {
        SHARE_WECHAT,
        SHARE_LINKEDIN,
        SHARE_NATIVE
    }

    /**
     * States of an article row in My Favourite: normal, edit mode with the delete icon, and the
     * row marked for removal.
     */
    public enum ARTICLE_ITEM_CELL_STATUS {
        NORMAL,
        DELETE,
        REMOVE
    }
}
