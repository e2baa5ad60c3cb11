/*
 * Asks the user for text in a dialog with a title, OK and Cancel, and passes the typed text to an
 * OnInputReceivedListener when OK is pressed. New stores the three resource ids in the arguments
 * and the listener in a field. onCreateDialog reads the ids, inflates the input view and keeps its
 * EditText so the OK handler can read it.
 */
package com.welvirel.actioncam.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welvirel.actioncam.R;

public class TextInputDialogFragent extends DialogFragment {

    /**
     * listener must be non-null; the OK button calls it unconditionally. The labels are kept in the
     * arguments; the listener is not, so a dialog recreated after rotation closes itself.
     */
    public static TextInputDialogFragent New (int titleResourceId, int okLabelResourceId, int cancelLabelResourceId, OnInputReceivedListener listener) {
        TextInputDialogFragent thiz = new TextInputDialogFragent ();
        Bundle args = new Bundle ();
        args.putInt ("titleResourceId", titleResourceId);
        args.putInt ("okLabelResourceId", okLabelResourceId);
        args.putInt ("cancelLabelResourceId", cancelLabelResourceId);
        thiz.setArguments (args);
        thiz.listener = listener;

        return thiz;
    }

    /**
     * Assigned in onCreateDialog and read only when OK is clicked, by which time the dialog
     * exists.
     */
    EditText textView;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // A fragment rebuilt by the system through the no-arg constructor has this field null,
        // which is how the lost listener is detected.
        if (listener == null) {
            dismiss ();
        }
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder (getActivity ())

        .setPositiveButton (getArguments ().getInt ("okLabelResourceId"), new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialogInterface, int i) {
                // Reads the text at click time, so the listener gets whatever the field holds
                // then, possibly an empty string.
                listener.onInputReceived (textView.getText ().toString ());
            }
        })

        .setNegativeButton (getArguments ().getInt ("cancelLabelResourceId"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialog, int which) {
            }
        })
        .setTitle (getArguments ().getInt ("titleResourceId"));

        View v = getActivity ().getLayoutInflater ().inflate (R.layout.dialog_text_input, new LinearLayout (getActivity ()), false);
        // dialog_text_input must hold an EditText with id android.R.id.text1; both the cast and
        // the OK handler depend on it.
        textView = (EditText) v.findViewById (android.R.id.text1);

        builder.setView (v);
        return builder.create ();
    }

    OnInputReceivedListener listener;
    public interface OnInputReceivedListener {
        void onInputReceived (String text);
    }
}
