/*
 * Shows a modal alert with a message, an optional title, an OK button and, from one factory, a
 * Cancel button with custom labels. The New factories put the texts and flags in the arguments and
 * the OK listener in a field. onCreate checks the two against each other, and onCreateDialog turns
 * the arguments into an AlertDialog that swallows the back key.
 */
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
 * Dialog settings live in the arguments set by the New factories and read once in onCreateDialog,
 * so a dialog recreated after rotation shows the same texts. The OK listener is no argument: a
 * recreated dialog that had one closes itself, as its OK could no longer act.
 */
public class AlertDialogFragment extends DialogFragment {

    DialogInterface.OnClickListener okClickListener;

    public static AlertDialogFragment New (CharSequence message) {
        return New(null, message);
    }

    public static AlertDialogFragment New (CharSequence title, CharSequence message) {
        // The three-argument factory takes the message before the title, so the order is swapped
        // here.
        return New (message, title, null);
    }

    public static AlertDialogFragment New (CharSequence message, CharSequence title, DialogInterface.OnClickListener okClickListener) {
        AlertDialogFragment thiz = new AlertDialogFragment ();
        Bundle args = new Bundle ();
        args.putCharSequence ("message", message);
        args.putCharSequence ("title", title);
        // Only whether a listener exists can go into a Bundle; onCreate compares this flag with
        // the field.
        args.putBoolean ("hasOkClickListener", okClickListener != null);
        thiz.setArguments (args);
        thiz.okClickListener = okClickListener;
        return thiz;
    }

    /**
     * Reuses the three-argument factory with no title, then adds string resource ids for both
     * labels and turns on the Cancel button.
     */
    public static AlertDialogFragment New (CharSequence message, int okLabelres, int cancelLabelres, DialogInterface.OnClickListener okClickListener) {
        AlertDialogFragment thiz = New (message, null, okClickListener);
        thiz.getArguments ().putInt ("okButtonLabelId", okLabelres);
        thiz.getArguments ().putInt ("cancelButtonLabelId", cancelLabelres);
        thiz.getArguments ().putBoolean ("showCancelButton", true);

        return thiz;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if (okClickListener == null && getArguments ().getBoolean ("hasOkClickListener")) {
            dismiss ();
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ());
        Bundle args = getArguments ();
        CharSequence title = args.getCharSequence ("title");

        // The throwaway parent lets the layout's params resolve, while attachToRoot false keeps
        // the view free for setView.
        TextView tv = (TextView) getActivity ().getLayoutInflater ().inflate (R.layout.layout_alert_dialog, new LinearLayout (getActivity ()), false);
        tv.setText (args.getCharSequence ("message"));

        builder.setView (tv);
        // Falls back to android.R.string.ok unless the four-argument factory set a label. Without
        // a listener an empty one is passed, so OK only closes the dialog.
        builder.setPositiveButton (args.getInt ("okButtonLabelId", android.R.string.ok), okClickListener == null
                ? new DialogInterface.OnClickListener() { @Override public void onClick (DialogInterface dialogInterface, int i) { }}
                : okClickListener);
        if (title != null)
            builder.setTitle (title);

        if (args.getBoolean ("showCancelButton")) {
            builder.setNegativeButton (args.getInt ("cancelButtonLabelId"), new DialogInterface.OnClickListener () {

                @Override
                public void onClick (DialogInterface dialogInterface, int i) {
                }
            });
        }

        builder.setOnKeyListener (new DialogInterface.OnKeyListener () {
            @Override
            public boolean onKey (DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so back
                // never cancels the dialog; other keys get default handling.
                return keyCode == KeyEvent.KEYCODE_BACK; // disable back key
            }
        });

        return builder.create ();
    }
}
