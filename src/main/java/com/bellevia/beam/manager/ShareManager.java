/*
 * Shares an article as one text combining its localized title and a link built from its id. The
 * text goes to WeChat, LinkedIn or the system share sheet, depending on the share type.
 */
package com.bellevia.beam.manager;

import android.app.Activity;
import android.content.Intent;

import com.bellevia.beam.Constants;
import com.bellevia.beam.R;
import com.bellevia.beam.pojo.basis.ArticleLocal;
import com.bellevia.beam.pojo.response.ArticleDetailResponse;
import com.bellevia.beam.utils.LinkedInShareUtil;
import com.bellevia.beam.utils.LocalUtils;
import com.bellevia.beam.utils.WeChatShareUtil;

public class ShareManager {

    /**
     * A share type other than the three checked below builds the content but sends nothing.
     */
    public static void share(Activity activity, Constants.SHARE_TYPE shareType, ArticleDetailResponse articleDetail) {
        //share content
        LocalUtils localUtils = new LocalUtils();
        // No local entry for the current language leaves title empty.
        ArticleLocal articleLocal = (ArticleLocal) localUtils.getLocalByLanguage(articleDetail.getLocals());
        String title = "";
        if (articleLocal != null) {
            title = articleLocal.getTitle();
        }

        // The article id is formatted into Constants.SHARE_URL, and R.string.share_content places
        // the title and that link in one text, so every target gets the same string.
        String shareUrl = String.format(Constants.SHARE_URL, articleDetail.getId());
        String content = activity.getString(R.string.share_content, title, shareUrl);

        if (shareType.equals(Constants.SHARE_TYPE.SHARE_WECHAT)) {
            shareToWeChat(activity, content);
        } else if (shareType.equals(Constants.SHARE_TYPE.SHARE_LINKEDIN)) {
            shareToLinkedIn(activity, content);
        } else if (shareType.equals(Constants.SHARE_TYPE.SHARE_NATIVE)) {
            shareNative(activity, content, title);
        }
    }

    /**
     * native share
     *
     * @param activity
     * @param shareText
     * @param shareTitle
     */
    public static void shareNative(Activity activity, String shareText, String shareTitle) {

        // ACTION_SEND with text/plain lists apps that accept plain text. The title fills both the
        // subject and title extras, and createChooser shows the picker each time rather than
        // opening a default app.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TITLE, shareTitle);

        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void shareToWeChat(Activity activity, String shareText) {
        // Each share builds a new util from the activity and passes it the full text.
        WeChatShareUtil weChatShareUtil = new WeChatShareUtil(activity);
        weChatShareUtil.shareToWeChat(shareText);
    }

    public static void shareToLinkedIn(Activity activity, String shareText) {
        LinkedInShareUtil linkedInShareUtil = new LinkedInShareUtil(activity);
        linkedInShareUtil.shareToLinkedIn(shareText);
    }


}
