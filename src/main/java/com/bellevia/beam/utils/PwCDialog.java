/*
 * Builds, without showing, a Dialog from the comp_dialog layout and fills its message and button
 * views; the caller shows it. Each button's handler closes the dialog first and then runs the
 * caller's listener, so a null listener makes a plain close button.
 */
package com.bellevia.beam.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bellevia.beam.R;
import com.bellevia.beam.widget.PwCTextView;

/**
 * The app's message dialog (layout comp_dialog): a message with a positive button and, when a
 * negative text is given, a negative one. Either button dismisses the dialog, then calls its
 * listener if there is one.
 */
public class PwCDialog {

    public static Dialog createDialog(Context context, String msg, String positiveText,
                                      final View.OnClickListener positiveListener, String negativeText,
                                      final View.OnClickListener negativeListener) {
        // Unlike DialogUtils, cancelling is left at the Dialog default, so the back key can close
        // this dialog without either listener running.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        dialog.setContentView(R.layout.comp_dialog);

        // The layout must hold these three ids as PwCTextView views, or the casts or the setText
        // calls below fail.
        PwCTextView msgTxt = (PwCTextView) dialog.findViewById(R.id.CompDialog_mMsgTxt);
        PwCTextView positiveBtn = (PwCTextView) dialog.findViewById(R.id.CompDialog_mPositiveBtn);
        PwCTextView negativeBtn = (PwCTextView) dialog.findViewById(R.id.CompDialog_mNegativeBtn);

        msgTxt.setText(msg);
        positiveBtn.setText(positiveText);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        if (negativeText == null) {
            // With no negative text the button is removed from the layout, and negativeListener is
            // never attached.
            negativeBtn.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
        }
        return dialog;
    }
}
