package com.welvirel.actioncam.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvirel.actioncam.R;

/**
 * Dialog settings live in plain fields set by the New factories and read once in onCreateDialog.
 */
public class AlertDialogFragment extends DialogFragment {

    boolean showCancelButton = false;
    CharSequence title = null;
    CharSequence message = null;

    int okButtonLabelId = android.R.string.ok;
    int cancelButtonLabelId = android.R.string.cancel;

    DialogInterface.OnClickListener okClickListener;

    public static AlertDialogFragment New (CharSequence message) {
        return New(null, message);
    }

    public static AlertDialogFragment New (CharSequence title, CharSequence message) {
        // Overloads differ in argument order: this one takes title first, while the three-argument
        // form takes message first.
        return New (message, title, null);
    }

    public static AlertDialogFragment New (CharSequence message, CharSequence title, DialogInterface.OnClickListener okClickListener) {
        AlertDialogFragment thiz = new AlertDialogFragment ();
        thiz.message = message;
        thiz.title = title;
        thiz.okClickListener = okClickListener;
        return thiz;
    }

    /**
     * Only this overload shows a cancel button. The title stays null, so no title is set.
     */
    public static AlertDialogFragment New (CharSequence message, int okLabelres, int cancelLabelres, DialogInterface.OnClickListener okClickListener) {
        AlertDialogFragment thiz = New (message, null, okClickListener);
        thiz.okButtonLabelId = okLabelres;
        thiz.cancelButtonLabelId = cancelLabelres;
        thiz.showCancelButton = true;

        return thiz;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());

        // A throwaway LinearLayout parent lets the layout's params resolve, and attachToRoot false
        // keeps the view unattached until setView. The layout root must be a TextView.
        TextView tv = (TextView) getActivity ().getLayoutInflater ().inflate (R.layout.layout_alert_dialog, new LinearLayout (getActivity ()), false);
        tv.setText (message);

        builder.setView (tv);
        // With no listener an empty one is used, so OK still just dismisses the dialog.
        builder.setPositiveButton (okButtonLabelId, okClickListener == null
                ? new DialogInterface.OnClickListener() { @Override public void onClick (DialogInterface dialogInterface, int i) { }}
                : okClickListener);
        if (title != null)
            builder.setTitle (title);

        if (showCancelButton) {
            builder.setNegativeButton (cancelButtonLabelId, new DialogInterface.OnClickListener () {

                @Override
                public void onClick (DialogInterface dialogInterface, int i) {
                }
            });
        }

        builder.setOnKeyListener (new DialogInterface.OnKeyListener () {
            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so back cannot close the dialog. Other
                // keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK; // disable back key
            }
        });

        return builder.create ();
    }
}
