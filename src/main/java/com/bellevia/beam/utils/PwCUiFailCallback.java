/*
 * Handles failures from deferred calls on the UI side. Every non-null error is logged. An
 * HttpException that the doOnException hook does not consume becomes a user message sent as a
 * broadcast, which a receiver for that action can show in a connection dialog. Other Throwable
 * types are only logged.
 */
package com.bellevia.beam.utils;

import android.content.Context;
import android.content.Intent;

import com.valdator.deferred.UiFailCallback;
import com.valdator.http.HttpException;
import com.valdator.logs.Log;
import com.bellevia.beam.R;

/**
 * 类说明：
 * 全局的fail回调异常处理方式，有一些全局的异常错误不希望出现提示
 * 可以显示继承此类重写doOnException。
 * <p/>
 */
public class PwCUiFailCallback<E extends Throwable> extends UiFailCallback<E> {
    private static final String TAG_LOG = "PwCUiFailCallback";
    private Context mContext;

    public PwCUiFailCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFail(E e) {
        if (e == null) {
            return;
        }

        Log.e(TAG_LOG, e + "");

        if (e instanceof HttpException) {
            HttpException childE = (HttpException) e;
            if (doOnException(childE)) {
                return;
            }

            String msg;
            // 603 gives the network message, 602 the service message, and 601 or any other code
            // the generic connection message.
            if (childE.getCode() == 603) {
                msg = mContext.getString(R.string.network_connect_error);
            } else if (childE.getCode() == 602) {
                msg = mContext.getString(R.string.service_connect_error);
            } else if (childE.getCode() == 601) {
                msg = mContext.getString(R.string.connection_error);
            } else {
                msg = mContext.getString(R.string.connection_error);
            }
            Intent intent = new Intent("KEY_BROADCASTRECEIVER_BY_NETWORK_CONNECTION_DIALOG");
            intent.putExtra("KEY_DIALOG_MSG", msg);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returning true stops the broadcast, and the default false sends every HTTP failure on to the
     * dialog.
     */
    protected boolean doOnException(HttpException e) {
        return false;
    }
}
