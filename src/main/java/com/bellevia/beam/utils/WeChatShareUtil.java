/*
 * Shares plain text to the WeChat timeline through the WeChat open SDK. shareToWeChat is the entry
 * point. It creates and registers the API object on first use and checks that WeChat is installed
 * and new enough for timeline posts. It then either sends the text or shows a dialog whose confirm
 * button opens the WeChat store page. The only SDK state is wxApi, used by the check and send
 * methods.
 */
package com.bellevia.beam.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bellevia.beam.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareUtil {
    private Activity mActivity;
    private IWXAPI wxApi;

    public WeChatShareUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Must run before share, which calls wxApi with no null check; the two check methods instead
     * report false while it is null.
     */
    public void init(Activity activity, String wXAppId) {
        wxApi = WXAPIFactory.createWXAPI(activity, wXAppId, true);
        wxApi.registerApp(wXAppId);
    }

    public boolean isWXAppInstalled() {
        boolean isWXAppInstalled = false;
        if (wxApi != null) {
            isWXAppInstalled = wxApi.isWXAppInstalled();
        }
        return isWXAppInstalled;
    }


    public boolean isWXAppSupportAPI() {
        boolean isWXAppSupportAPI = false;
        if (wxApi != null) {
            // True only when the installed client's API level reaches the SDK's minimum for
            // timeline sharing.
            isWXAppSupportAPI = wxApi.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
        }
        return isWXAppSupportAPI;
    }


    public void share(String text) {

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // WXSceneTimeline posts to the timeline rather than to a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Builds the request id from the type followed by the current time in milliseconds, or
        // from the time alone when type is null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public void shareToWeChat(String shareText) {
        if (wxApi == null) {
            init(mActivity, "YOUR_WECHAT_APP_ID");
        }

        String errorTip = null;
        // WeChat being absent and WeChat being too old show the same message.
        if (!isWXAppInstalled()) {
            errorTip = mActivity.getString(R.string.wechat_not_install);
        } else if (isWXAppSupportAPI()) {
            share(shareText);
        } else {
            errorTip = mActivity.getString(R.string.wechat_not_install);
        }

        if (errorTip != null) {
            showDialog(errorTip);
        }
    }

    private void showDialog(String errorTip) {
        Dialog dialog = PwCDialog.createDialog(mActivity, errorTip, mActivity.getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tencent.mm"));
                mActivity.startActivity(intent);
            }
        }, mActivity.getString(R.string.cancel), null);
        dialog.show();
    }
}
