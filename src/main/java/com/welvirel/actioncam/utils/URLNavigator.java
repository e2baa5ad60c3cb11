package com.welvirel.actioncam.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class URLNavigator {

    /**
     * Opens the address in a browser. False when there is no internet (a camera's Wi-Fi counts
     * as none) or no app can show it.
     */
    public static boolean openUrl(Context context, String url) {
        if (!WiFiUtils.isInternetAvailable(context.getApplicationContext())) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
