/*
 * Builds, but does not show, a platform AlertDialog with a message and one or two buttons; the
 * caller calls show() on the result.
 */
package com.bellevia.beam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * System alert dialogs that only a button closes (the version-update dialogs).
 */
public class DialogUtils {

    public static AlertDialog createDialog(Context context, String msg, String positiveText,
                                           DialogInterface.OnClickListener positiveListener) {
        // Passing a null negative text makes the overload below add no negative button.
        return createDialog(context, msg, positiveText, positiveListener, null, null);
    }

    public static AlertDialog createDialog(Context context, String msg, String positiveText,
                                           DialogInterface.OnClickListener positiveListener, String negativeText,
                                           DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        // With cancelling off, the back key and outside touches leave the dialog open, so the user
        // has to press a button.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, positiveListener);
        // When the text is null, any negativeListener given is ignored.
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
