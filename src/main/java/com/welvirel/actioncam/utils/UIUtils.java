package com.welvirel.actioncam.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class UIUtils {

    /**
     * The app's version name, or an empty string when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
