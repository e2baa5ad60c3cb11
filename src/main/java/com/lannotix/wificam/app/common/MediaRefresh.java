package com.lannotix.wificam.app.common;

import android.content.Context;
import android.media.MediaScannerConnection;

public class MediaRefresh {

    /**
     * Asks the media scanner to add the file to the media store, without waiting for it.
     */
    public static void scanFileAsync(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
