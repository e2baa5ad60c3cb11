/*
 * Builds lists of UIValue entries for the camera settings choices; each entry pairs a display
 * label with the setting value and an optional drawable. Resolution lists come from the sizes the
 * connected camera reports through CameraProperties and are turned into readable labels. The other
 * lists are fixed or read from app string arrays, with values chosen here. Entries are returned in
 * display order, and a size that cannot be parsed or has no label is left out rather than failing
 * the whole list.
 */
package com.welvirel.sharer.providers.helpers;

import android.content.Context;
import android.content.res.TypedArray;

import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.Utils;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.type.ICatchMode;
import com.welvirel.actioncam.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CameraPropertyUtils {

    /**
     * Reads a typed array resource of references into resource ids; an entry that is not a
     * reference becomes 0. The TypedArray is recycled after copying.
     */
    public static int[] getResourceIdArray(Context context, int resourceId){
        TypedArray typedArray = context.getResources().obtainTypedArray(resourceId);
        int[] resourceIdArray = new int [typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            resourceIdArray[i] = typedArray.getResourceId(i, 0);
        }
        typedArray.recycle();
        return resourceIdArray;
    }

    public static List<UIValue<String>> getResulutionValues(CameraProperties cameraProperties,
                                                            int settingType){
        List<String> resolutionStrings;
        // Type 0 is video, 1 is still photo, 2 is RTMP and 3 is slow motion; every type except 1
        // reads the video sizes.
        if (settingType == 0) //video
            resolutionStrings = cameraProperties.getSupportedVideoSizes();
        else if (settingType == 1) //still photo
            resolutionStrings = cameraProperties.getSupportedImageSizes();
        else
            resolutionStrings = cameraProperties.getSupportedVideoSizes();

        List<UIValue<String>> uiValues = new ArrayList<>();
        for (String res: resolutionStrings){
            try {
                String uiString = null;
                if (settingType == 0) {
                    // Video sizes are parsed as width x height followed by a space and a frame
                    // rate. For example, "1920x1080 30" splits to height 1080 and rate 30, giving
                    // "FHD 1080P 30fps". A height not listed below leaves the label null and the
                    // size is skipped; a string without a rate throws and is skipped by the catch.
                    String []content = res.split("x")[1].split(" ");
                    int resolution = Integer.valueOf(content[0]);
                    if (resolution == 2160) {
                        uiString = "4K25 " + resolution + "K " + content[1] + "fps";
                    } else if (resolution == 1920) {
                        uiString = "4K25 " + resolution + "K " + content[1] + "fps";
                    } else if (resolution == 1440) {
                        uiString = "2.7K25 " + resolution + "K " + content[1] + "fps";
                    } else if (resolution == 1080) {
                        uiString = "FHD " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 960) {
                        uiString = resolution + "P " + content[1] + "fps";
                    } else if (resolution == 900) {
                        uiString = "HD+ " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 720) {
                        uiString = "HD " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 540) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 480) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 360) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    }
                }
                else if (settingType == 1) {
                    String []contents = res.split("x");
                    int width = Integer.valueOf(contents[0]);
                    int height = Integer.valueOf(contents[1]);
                    // Megapixels come from the pixel count. For example, 4000x3000 gives 12.0 and
                    // the label "12M (4000x3000)", while 640x480 gives 0.3072, rounds to 0 and
                    // becomes "VGA (640x480)".
                    double megapixels = (double) (width * height) / 1000000;
                    // For example, 5760x2880 is 16.5888 megapixels, which floors to 16 on a 360
                    // camera and rounds to 17 otherwise.
                    int megapixels_int;

                    // 360 cameras round down above 16MP, all others round to nearest
                    if (Utils.is360camera() && megapixels > 16)
                        megapixels_int = (int) Math.floor(megapixels);
                    else
                        megapixels_int = (int) Math.round(megapixels);

                    if (megapixels_int < 2){
                        uiString = "VGA (" + contents[0] + "x" + contents[1] + ")";
                    }else
                        uiString = megapixels_int + "M" + " (" + contents[0] + "x" + contents[1] + ")";
                }
                else if (settingType == 2) { // RTMP
                    // Parsing is the same as for video, but most labels drop the frame rate, so
                    // sizes that differ only in rate produce equal labels.
                    String []content = res.split("x")[1].split(" ");
                    int resolution = Integer.valueOf(content[0]);
                    if (resolution == 2160) {
                        uiString = "4K25 " + resolution + "K";
                    } else if (resolution == 1440) {
                        uiString = "QHD " + resolution + "P";
                    } else if (resolution == 1080) {
                        uiString = "FHD " + resolution + "P";
                    } else if (resolution == 900) {
                        uiString = "HD+ " + resolution + "P";
                    } else if (resolution == 720) {
                        uiString = "HD " + resolution + "P";
                    } else if (resolution == 540) {
                        uiString = "VGA " + resolution + "P";
                    } else if (resolution == 480) {
                        uiString = "VGA " + resolution + "P";
                    } else if (resolution == 360) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    }
                    // When a label repeats, only the first size reported keeps it; later ones are
                    // dropped by nulling the label. A null label never equals an existing name, so
                    // it passes through unchanged to the null check below.
                    boolean nameAlreadyUsed = false;
                    //Make sure that no two identical names are added
                    for (UIValue<String> value: uiValues){
                        if (value.getName().equals(uiString)){
                            nameAlreadyUsed = true;

                        }
                    }

                    if (nameAlreadyUsed)
                        uiString = null;

                }
                else if (settingType == 3) { // slow motion
                    // Slow motion labels only heights from 360 to 1080; larger sizes are skipped.
                    String []content = res.split("x")[1].split(" ");
                    int resolution = Integer.valueOf(content[0]);
                    if (resolution == 1080) {
                        uiString = "FHD " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 900) {
                        uiString = "HD+ " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 720) {
                        uiString = "HD " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 540) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 480) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    } else if (resolution == 360) {
                        uiString = "VGA " + resolution + "P " + content[1] + "fps";
                    }
                }
                // The value is the unmodified size string from the camera, so the label only
                // affects what is shown.
                if (uiString != null)
                    uiValues.add(new UIValue<String>(uiString, res));
            } catch (Exception e) {
                //don't add resolution if problems occur
            }

        }
        return uiValues;
    }

    /**
     * Returns an empty list unless the delay array has at least three strings; otherwise it adds
     * the first two with values 0 and 2000.
     */
    public static List<UIValue<Integer>> getTimeLapsValues(Context context){
        List<UIValue<Integer>> uiValues = new ArrayList<>();
        String[] values = context.getResources().getStringArray(R.array.setting_delaytime_list_values);
        if (values != null && values.length >= 3){
            uiValues.add(new UIValue<Integer>(values[0], 0, com.lannotix.sbcapp.R.drawable.timelapse_off));
            uiValues.add(new UIValue<Integer>(values[1], 2000, com.lannotix.sbcapp.R.drawable.timelapse_on));
        }
        return uiValues;
    }

    /**
     * Mode 2 offers only regular and time-lapse; any other mode also offers slow motion. Each
     * value is the index of its label in the video_mode array, and fewer than three labels give an
     * empty list.
     */
    public static List<UIValue<Integer>> getVideoModeValues(Context context, int cameraMode){
        List<UIValue<Integer>> uiValues = new ArrayList<>();
        String[] values = context.getResources().getStringArray(R.array.video_mode);
        if (cameraMode == 2) {
            if (values != null && values.length >= 3){
                uiValues.add(new UIValue<Integer>(values[0], 0, R.drawable.regular_ic));
                uiValues.add(new UIValue<Integer>(values[1], 1, R.drawable.timelapse_ic));
            }
        } else {
            if (values != null && values.length >= 3){
                uiValues.add(new UIValue<Integer>(values[0], 0, R.drawable.regular_ic));
                uiValues.add(new UIValue<Integer>(values[1], 1, R.drawable.timelapse_ic));
                uiValues.add(new UIValue<Integer>(values[2], 2, R.drawable.slow_m_ic));
            }
        }

        return uiValues;
    }

    /**
     * Regular is always listed; time-lapse and slow motion are added only when the camera reports
     * support. Values keep their array index, so a camera without time-lapse yields values 0 and
     * 2. The array must hold at least three labels, or indexing throws.
     */
    public static List<UIValue<Integer>> getVideoModeValues(Context context, CameraProperties cameraProperties){
        List<UIValue<Integer>> uiValues = new ArrayList<>();
        String[] values = context.getResources().getStringArray(R.array.video_mode);
        uiValues.add(new UIValue<Integer>(values[0], 0, R.drawable.regular_ic));
        if (cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE))
            uiValues.add(new UIValue<Integer>(values[1], 1, R.drawable.timelapse_ic));
        if (cameraProperties.hasFuction(PropertyClient.SLOW_MOTION))
            uiValues.add(new UIValue<Integer>(values[2], 2, R.drawable.slow_m_ic));
        return uiValues;
    }

    /**
     * Adds three entries with values 0, 2000 and 10000 from the first three delay labels, or
     * returns an empty list when the array is shorter.
     */
    public static List<UIValue<Integer>> getSelfTimerValues(Context context){
        List<UIValue<Integer>> uiValues = new ArrayList<>();
        String[] values = context.getResources().getStringArray(R.array.setting_delaytime_list_values);
        if (values != null && values.length >= 3){
            uiValues.add(new UIValue<Integer>(values[0], 0, R.drawable.icon_timer_off));
            uiValues.add(new UIValue<Integer>(values[1], 2000, R.drawable.selftimer_2));
            uiValues.add(new UIValue<Integer>(values[2], 10000, R.drawable.selftimer_10));
        }
        return uiValues;
    }

    /**
     * Four fixed burst choices with values 1 to 4, in display order.
     */
    public static List<UIValue<Integer>> getContiniousShoot(Context context) {
        List<UIValue<Integer>> uiValues = new LinkedList<>();

        uiValues.add(new UIValue<Integer>(context.getString(R.string.burst_off),
                1, R.drawable.single_shot));
        uiValues.add(new UIValue<Integer>(context.getString(R.string.burst_3),
                2, R.drawable.continuous_shot_3_actioncam));
        uiValues.add(new UIValue<Integer>(context.getString(R.string.burst_5),
                3, R.drawable.continuous_shot_5));
        uiValues.add(new UIValue<Integer>(context.getString(R.string.burst_10),
                4, R.drawable.continuous_shot_10));

        return uiValues;
    }

    public static List<UIValue<Integer>> getWhiteBalanceValues(Context context){
        List<UIValue<Integer>> uiValues = new ArrayList<>();
        // Both arrays must have at least five entries; each label is paired with the icon at the
        // same index.
        int[] labels = getResourceIdArray(context, R.array.white_balance_labels);
        int[] icons = getResourceIdArray(context, R.array.white_balance_icons);
        uiValues.add(new UIValue<>(context.getString(labels[0]), 1, icons[0]));
        // Resource indexes 1 and 2 are swapped in display order: index 2 is shown second with
        // value 2, and index 1 third with value 3.
        uiValues.add(new UIValue<>(context.getString(labels[2]), 2, icons[2]));
        uiValues.add(new UIValue<>(context.getString(labels[1]), 3, icons[1]));
        uiValues.add(new UIValue<>(context.getString(labels[3]), 4, icons[3]));
        uiValues.add(new UIValue<>(context.getString(labels[4]), 5, icons[4]));
        return uiValues;
    }
}
