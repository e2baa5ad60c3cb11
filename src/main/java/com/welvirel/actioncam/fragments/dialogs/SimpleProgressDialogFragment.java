/*
 * Shows a spinner progress dialog that can't be cancelled, with an optional message given to New
 * as a string resource id.
 */
package com.welvirel.actioncam.fragments.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SimpleProgressDialogFragment extends DialogFragment {

    int messageResourceId = 0;

    public static final SimpleProgressDialogFragment New (int messageResourceId) {
        SimpleProgressDialogFragment thiz = new SimpleProgressDialogFragment ();
        thiz.messageResourceId = messageResourceId;
        return thiz;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog (getActivity ());

        // Set on the fragment, because DialogFragment applies its own cancelable flag to the
        // dialog it shows; back and outside taps then leave it open.
        setCancelable (false);

        if (messageResourceId != 0)
            progressDialog.setMessage (getString (messageResourceId));

        return progressDialog;
    }
}
