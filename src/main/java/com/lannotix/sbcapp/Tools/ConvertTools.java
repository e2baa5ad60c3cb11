package com.lannotix.sbcapp.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ConvertTools {

    /**
     * The day of a camera file's date (yyyyMMdd'T'HHmmss) as yyyy-MM-dd, or null when the date
     * cannot be read.
     */
    public static String getTimeByfileDate(String fileDate) {
        if (fileDate == null) {
            return null;
        }
        SimpleDateFormat cameraFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
        cameraFormat.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cameraFormat.parse(fileDate));
        } catch (ParseException e) {
            return null;
        }
    }
}
