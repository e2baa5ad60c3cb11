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
    void startMPreview(MyCamera current);
    void stopMPreview(MyCamera current);
    void setCaptureBtnEnability(boolean enability);
    void showZoomView();
    void setMaxZoomRate(int rate);
    int getZoomViewProgress();
    int getZoomViewMaxZoomRate();
    void updateZoomViewProgress(int zoomBarValue);
    void setPreviewInfo(String info);
    void setDecodeInfo(String info);
    void setOnDecodeTimeListener(OnDecodeTimeListener ondt);
    void dismissPopupWindow();
    int getSetupMainMenuVisibility();
    void setActionBarTitle(int text);
    void setAutoDownloadBitmap(Bitmap bitmap);
    void setAutoDownloadVisibility(int visibility);
    void setBackBtnVisibility(boolean arg0);
    void setBatteryIcon(int icon);
    void setBatteryStatusVisibility(int visibility);
    void setBurstStatusIcon(int image);
    void setBurstStatusVisibility(int visibility);
    void setCaptureBtnBackgroundResource(int resource);
    void setCaptureRadioBtnChecked(boolean arg0);
    void setCaptureRadioBtnVisibility(int visibility);
    void setCarModeVisibility(int visibility);
    void setDecodeTimeLayoutVisibility(int arg0);
    void setDecodeTimeTxv(String arg0);
    void setDelayCaptureLayoutVisibility(int arg0);
    void setDelayCaptureTextTime(String arg0);
    void setPvModeBtnBackgroundResource(int arg0);
    void setRecordingTimeVisibility(int visibility);
    void setSettingBtnVisible(boolean arg0);
    void setSettingMenuListAdapter(SettingListAdapter arg0);
    void setSetupMainMenuVisibility(int visibility);
    void setSlowMotionVisibility(int visibility);
    void setSupportPreviewTxvVisibility(int visibility);
    void setTimepLapseRadioBtnVisibility(int visibility);
    void setTimepLapseRadioChecked(boolean arg0);
    void setUpsideVisibility(int arg0);
    void setVideoRadioBtnChecked(boolean arg0);
    void setVideoRadioBtnVisibility(int visibility);
    void setWbStatusIcon(int arg0);
    void setWbStatusVisibility(int visibility);
    void setWifiIcon(int arg0);
    void setWifiStatusVisibility(int visibility);
    void setYouTubeBtnTxv(int arg0);
    void setYouTubeLiveLayoutVisibility(int arg0);
    void settimeLapseModeIcon(int arg0);
    void settimeLapseModeVisibility(int arg0);
    void showPopupWindow(int arg0);
}
