/*
 * Declares the calls made on the live-view screen: setters for text, icons, backgrounds,
 * radio-button checks and visibilities of its status and mode controls, and calls that show or
 * hide the popup window. The zoom bar and the setup menu can also be read back. The camera is
 * passed in only to the calls that start and stop the preview, and the settings menu and decode
 * timing are wired in by handing over an adapter and a listener.
 */
package com.lannotix.sbcapp.View.Interface;

import android.graphics.Bitmap;

import com.lannotix.sbcapp.Adapter.SettingListAdapter;
import com.lannotix.sbcapp.Listener.OnDecodeTimeListener;
import com.lannotix.sbcapp.MyCamera.MyCamera;

/**
 * The live-view screen as PreviewPresenter drives it.
 */
public interface PreviewView {
    void setmPreviewVisibility(int visible);
    void setRecordingTime(String text);
    /**
     * The camera to act on comes as a parameter on each call, and stopMPreview takes one in the
     * same way.
     */
    void startMPreview(MyCamera current);
    void stopMPreview(MyCamera current);
    void setCaptureBtnEnability(boolean enability);
    void showZoomView();
    void setMaxZoomRate(int rate);
    /**
     * Zoom goes both ways: these two getters report the bar's current progress and maximum to the
     * caller, while setMaxZoomRate and updateZoomViewProgress push values into it.
     */
    int getZoomViewProgress();
    int getZoomViewMaxZoomRate();
    void updateZoomViewProgress(int zoomBarValue);
    void setPreviewInfo(String info);
    void setDecodeInfo(String info);
    /**
     * The listener is handed to the view, so the decode-time callbacks are wired from the view's
     * side.
     */
    void setOnDecodeTimeListener(OnDecodeTimeListener listener);
    void dismissPopupWindow();
    /**
     * Apart from the zoom pair, this is the one piece of view state the caller can read back.
     */
    int getSetupMainMenuVisibility();
    void setActionBarTitle(int text);
    void setAutoDownloadBitmap(Bitmap bitmap);
    void setAutoDownloadVisibility(int visibility);
    void setBackBtnVisibility(boolean visible);
    void setBatteryIcon(int icon);
    void setBatteryStatusVisibility(int visibility);
    void setBurstStatusIcon(int image);
    void setBurstStatusVisibility(int visibility);
    void setCaptureBtnBackgroundResource(int resource);
    void setCaptureRadioBtnChecked(boolean checked);
    void setCaptureRadioBtnVisibility(int visibility);
    void setCarModeVisibility(int visibility);
    void setDecodeTimeLayoutVisibility(int visibility);
    void setDecodeTimeTxv(String text);
    void setDelayCaptureLayoutVisibility(int visibility);
    void setDelayCaptureTextTime(String time);
    void setPvModeBtnBackgroundResource(int resource);
    void setRecordingTimeVisibility(int visibility);
    void setSettingBtnVisible(boolean visible);
    /**
     * The settings menu's rows come from an adapter the caller builds and hands over.
     */
    void setSettingMenuListAdapter(SettingListAdapter adapter);
    void setSetupMainMenuVisibility(int visibility);
    void setSlowMotionVisibility(int visibility);
    void setSupportPreviewTxvVisibility(int visibility);
    void setTimepLapseRadioBtnVisibility(int visibility);
    void setTimepLapseRadioChecked(boolean checked);
    void setUpsideVisibility(int visibility);
    void setVideoRadioBtnChecked(boolean checked);
    void setVideoRadioBtnVisibility(int visibility);
    void setWbStatusIcon(int icon);
    void setWbStatusVisibility(int visibility);
    void setWifiIcon(int icon);
    void setWifiStatusVisibility(int visibility);
    void setYouTubeBtnTxv(int text);
    void setYouTubeLiveLayoutVisibility(int visibility);
    void settimeLapseModeIcon(int icon);
    void settimeLapseModeVisibility(int visibility);
    /**
     * Paired with dismissPopupWindow; the int chooses what the popup shows.
     */
    void showPopupWindow(int arg0);
}
