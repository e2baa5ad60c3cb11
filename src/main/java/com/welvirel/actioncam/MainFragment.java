/*
 * Runs the live camera screen. It shows the camera stream in an MPreview, keeps a State machine of
 * preview and capture states for video, photo, time-lapse and slow-motion modes, and sends setting
 * changes to the camera through the CameraProperties and CameraAction singletons. A
 * PreviewPresenter, built in onStart, owns the connection and the stream, and it calls back
 * through the PreviewView methods, many of which do nothing here. A capture-button click calls the
 * presenter first and then changeStateOnRecord, whose Start and Stop methods move the state
 * through setState. The updateUILabels task loads the option lists and then starts
 * ResolutionUpdate, which may rebuild the views and run the presenter setup again.
 */
package com.welvirel.actioncam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.lannotix.sbcapp.Adapter.SettingListAdapter;
import com.lannotix.sbcapp.BaseItems.SlowMotion;
import com.lannotix.sbcapp.ExtendComponent.MPreview;
import com.lannotix.sbcapp.ExtendComponent.ZoomView;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.Listener.OnDecodeTimeListener;
import com.lannotix.sbcapp.Log.AppLog;
import com.lannotix.sbcapp.MyCamera.MyCamera;
import com.lannotix.sbcapp.Presenter.PreviewPresenter;
import com.lannotix.sbcapp.SdkApi.CameraAction;
import com.lannotix.sbcapp.SdkApi.CameraFixedInfo;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.View.Interface.PreviewView;
import com.lannotix.wificam.app.common.WriteLogToDevice;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchDevicePropException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.type.ICatchMode;
import com.lannotix.wificam.customer.type.ICatchPreviewMode;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.utils.CameraUtils;
import com.welvirel.actioncam.utils.PreferenceUtils;
import com.welvirel.actioncam.utils.WiFiUtils;
import com.welvirel.sharer.providers.helpers.CameraPropertyUtils;
import com.welvirel.sharer.providers.helpers.UIValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainFragment extends Fragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PreviewView {

    private static final String TAG = "MainFragment";
    public static final String ARG_ITEM_ID = "item_id";
    public final static String ARG_ITEM_POS = "item_pos";
    /**
     * Preferences key under which onDestroy stores the name of the current video state. Only the
     * slow-motion, time-lapse video and plain video preview states are written.
     */
    public static final String CUR_VID_VAL = "cur_video_value";
    public static final String CUR_PHOT_VAL = "cur_photo_value";
    /**
     * Preferences key for isTimeLapseStill. It is written when the settings screen returns and
     * read back in updateUILabels.onPostExecute, so the still or video time-lapse choice survives
     * a new fragment.
     */
    public final static String SHARETLTYPE = "share_timelapse_type_val";
    public static final int MSG_START_PREVIEW = 1;
    public static final int CONNECT_SUCCESS = 10001;
    public static final int CONNECT_FAIL = 10002;
    public static final int CONNECT_RETRY = 10003;
    public static final int EVENT_BATTERY_ELETRIC_CHANGED = 10004;
    public static final int EVENT_UPDATE_RECORDING_TIME = 10005;
    public static final int EVENT_UPDATE_FREE_SPACE_TEXTVIEW = 10006;
    public static final String BROADCAST_ACTION = "Action";
    public static final int EVENT_WIFI_STATE_CHANGED = 10031;
    private static final int UPDATE_REMAINING_PHOTOS_COUNT_DELAY_SECONDS = 10;
    /**
     * Second gate in onBatteryLow: the low-battery dialog is shown only when more than 10 000 ms
     * have passed since its button was last pressed.
     */
    private static final long LOW_BATTERY_WARNING_INTERVAL = TimeUnit.SECONDS
            .toMillis(10);
    /**
     * 600 000 ms, which is ten minutes. onBatteryLow does nothing until this long after the
     * dialog's button was last pressed. lowBatteryWarningShown starts at 0, so the first warning
     * is not held back.
     */
    private static final long SHOW_LOW_BATTERY_INTERVAL = 600000;
    /**
     * The battery icon is read again every 120 seconds by the self-posting runnable started in
     * updateUILabels.onPostExecute.
     */
    private static final int BATTERY_UPDATE_INTERVAL_SECONDS = 120;
    /**
     * Static, so shared by every instance of the fragment. These are the checked rows of the video
     * and photo resolution dialogs. They are set when the user picks a row and again when
     * ResolutionUpdate finds the camera's current size in the list.
     */
    private static int currentVideoIndex = 0;
    private static int currentFotoIndex = 0;
    /**
     * zoom_out clicks are ignored once lastZoomRate is 10 or lower. lastZoomRate starts at 0, so
     * zoom out does nothing until a zoom-in click has read a ratio back from the camera.
     */
    private static final int zoomMinRate = 10;
    private static final int zoomBarDisplayDuration = 5 * 1000;
    private static final int MESSAGE_ZOOM_BAR_DISAPPEAR = 3;
    /**
     * Both singletons are fetched in onCreate. Every method in this class that talks to the camera
     * goes through them; setState returns at once while cameraProperties is still null.
     */
    CameraAction cameraAction;
    CameraProperties cameraProperties = null;
    TextView imageQuality_tv;
    TextView leftTextView;
    /**
     * Option lists filled by updateUILabels.doInBackground. Each String array below holds the
     * names of the matching list in the same order, so a dialog row index is also an index into
     * its list.
     */
    List<UIValue<Integer>> contShoot;
    List<UIValue<Integer>> selfTimerValue;
    List<UIValue<Integer>> whiteBalansValue;
    List<UIValue<Integer>> videoModeValue;
    String[] contShootValArray;
    String[] selfTimerValueArray;
    String[] whiteBalansValueArray;
    ImageView rec_red_img;
    /**
     * Checked by zoom clicks and seek-bar touches before they act. Every assignment in this class
     * sets it to true.
     */
    private boolean allowClickButtoms = true;
    private ZoomView zoomView;
    boolean menuOut = false;
    boolean galeryOut = false;
    /**
     * While true, sdCardIsFullAlert returns without showing anything. Both photo-capture paths set
     * it to false just before they call the alert, so a full card always brings the dialog up
     * there.
     */
    private boolean sdCardFullWarning = false;
    private boolean sdCardRemoved = false;
    /**
     * Chooses between still and video time lapse. It picks the state a "Time lapse" choice moves
     * to, sets the camera's timeLapsePreviewMode (0 for still, 1 for video), and is saved under
     * SHARETLTYPE.
     */
    private boolean isTimeLapseStill = false;
    private ToggleButton captureButton;
    AlertDialog.Builder choicedialog;
    LinearLayout horizontalBottomBar;
    ImageButton white_balance, video_type, self_timer, carMode, burst_shoot, zoomIn, zoomOut;
    private Handler batteryUpdateHandler;
    /**
     * Time, from System.currentTimeMillis, at which the low-battery dialog's button was last
     * pressed. It is set only in that click handler.
     */
    private long lowBatteryWarningShown;
    private AlertDialog dialog;
    private AlertDialog dialogSdCardRemoved;
    SharedPreferences sPref;
    /**
     * Values last shown on the setting icons. ConnectUIElemnts applies them again after
     * onConfigurationChanged or ResolutionUpdate has inflated or bound the views afresh.
     */
    private boolean carModeCached;
    private UIValue<Integer> videoTypeCached;
    private String imageQualityCached;
    private UIValue<Integer> whiteBalanceCached;
    private UIValue<Integer> selfTimerCached;
    private UIValue<Integer> burstShootCached;
    /**
     * Set when switching to photo mode turned upside-down mode off on the camera. Switching back
     * to video clears it and writes 0 to the camera again.
     */
    private boolean carModeRevert = false;
    /**
     * Written on the calling thread by updateRemainCountTextView and read later by its UI-thread
     * runnable, so the last value computed is the one shown.
     */
    private String remainingLabelCache;
    View showRemoteMediaButton;
    private ToggleButton cameraModeToggleButton;
    /**
     * Flipped by the camera-mode toggle. It decides which setting buttons invalidateButtons shows
     * and the checked state of the toggle after a rebind.
     */
    private boolean isPhotoMode;
    private ImageView wifiStatus;
    private ImageView batteryStatus;
    /**
     * One of the CurrentVideoMode constants. It remembers the video sub-mode so that leaving photo
     * mode can return to it, and it is passed to changeCameraModeKeepStream.
     */
    private int currentVideoMode = CurrentVideoMode.REGULAR;
    TextView videoStatusTv;
    private boolean isTimeLapseSupported;
    /**
     * Stays -1 until setBatteryLevelIcon first reads the camera.
     */
    int currentBatteryValue = -1;
    /**
     * Row names for the video-mode dialog. The click handler matches them by the substrings
     * "Regular", "Time" and "Slow", while getVideoModeByState looks for the exact names "Slow
     * motion" and "Time lapse".
     */
    String[] videoModeArray;
    /**
     * Static flags shared by all instances. showRec drives the recording indicator and the
     * recording-time text, and enableRec is set by the start and stop methods and cleared by the
     * SD-card dialogs.
     */
    public static boolean photo = false;
    private static boolean showRec = false;
    private static boolean enableRec = false;
    boolean disconnect;
    /**
     * Set from the customer ID in updateUILabels.doInBackground to 1, 2 or 3 for IDs 257, 511 and
     * 256, and to 4 for any other ID. Only 1 to 3 load the video-mode list and get the sub-mode
     * handling.
     */
    public int cameraNum;
    private boolean isUpsideDown = false;// for upside mode
    /**
     * Static wake lock held while a capture runs. Each start method stores a new lock in it and
     * acquires it, and the stop methods and onDestroy release it.
     */
    protected static PowerManager.WakeLock mWakeLock;
    PowerManager pm;
    private MPreview mPreview;
    /**
     * Starts as VideoPreview unless onCreate finds a saved value under the key "state".
     */
    private State state = State.VideoPreview;
    private PreviewPresenter presenter;
    private TextView noVideoPreview;
    FrameLayout previewLayoutContainer;
    RelativeLayout relativeLayoutMMpreview;
    FrameLayout rootContainer;
    LinearLayout rootView;
    ViewGroup previewVideoLayout;
    /**
     * The settings dialog that is currently open, or null. checkAndShowDialog uses it to keep to
     * one such dialog at a time.
     */
    AlertDialog propertyDialog = null;
    /**
     * Last zoom ratio read back from the camera after a zoom click. It is used to ignore clicks
     * past the ends of the range.
     */
    private int lastZoomRate;
    /**
     * Static. When true, onCreateOptionsMenu disables and dims every menu item. disableNoRecording
     * sets it.
     */
    private static boolean hideMenu;
    /**
     * The last low-battery dialog. onBatteryLow checks isVisible on it so that two such dialogs
     * are not stacked.
     */
    AlertDialogFragment fragmentBatery;
    TextView freeSpaceTextView;
    /**
     * Preview size last applied by ResolutionUpdate.onPostExecute. A different nonzero size read
     * from the camera rebuilds the views and the presenter setup. The video resolution dialog sets
     * the width to 0 to force that rebuild.
     */
    private int panoviewWidth = 1920;
    private int panoviewHeight = 960;
    /**
     * Resolution list for the current state, cleared and refilled by ResolutionUpdate. Its names
     * become the rows of the resolution dialog, and its values are sent to the camera.
     */
    List<UIValue<String>> imageSizes = new ArrayList<UIValue<String>>();
    /**
     * Static copy of the Wi-Fi network name, refreshed on every onResume.
     */
    public static String cameraNameSSid;
    WifiManager wifiManager = null;

    @Override
    public void setmPreviewVisibility(int visible) {
        mPreview.setVisibility(visible);
    }

    /**
     * Called by the presenter with the elapsed recording text. The text is written only while
     * showRec is true. recShowHide flips the red dot on each call, so repeated calls make it blink
     * at the presenter's rate.
     */
    @Override
    public void setRecordingTime(String text) {
        if (showRec) {
            freeSpaceTextView.setText(text);
        }
        recShowHide();
    }

    /**
     * Starts the stream into the preview view. A start failure is only logged, so the orientation
     * is still unlocked. That undoes the lock taken in onConfigurationChanged.
     */
    @Override
    public void startMPreview(MyCamera current) {
        mPreview.setVisibility(View.VISIBLE);
        try {
            mPreview.start(current, 2);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        unlockScreenOrientation();
    }

    @Override
    public void stopMPreview(MyCamera current) {
        mPreview.stop();
    }

    @Override
    public void setCaptureBtnEnability(boolean enability) {
        captureButton.setEnabled(enability);
    }

    @Override
    public void showZoomView() {
        zoomView.startDisplay();
    }

    @Override
    public void setMaxZoomRate(int rate) {
        zoomView.setMaxValue(rate);
    }

    @Override
    public int getZoomViewProgress() {
        return zoomView.getProgress();
    }

    @Override
    public int getZoomViewMaxZoomRate() {
        return ZoomView.MAX_VALUE;
    }

    @Override
    public void updateZoomViewProgress(int zoomBarValue) {
        zoomView.updateZoomBarValue(zoomBarValue);
    }

    @Override
    public void setPreviewInfo(String info) {
        AppLog.i(TAG, "setPreviewInfo info=" + info);
    }

    @Override
    public void setDecodeInfo(String info) {
        AppLog.i(TAG, "setDecodeInfo info=" + info);
    }

    @Override
    public void setOnDecodeTimeListener(OnDecodeTimeListener listener) {
        mPreview.setOnDecodeTimeListener(listener);
    }

    /**
     * The Bundle parameter shadows the state field, so the restored state is written through
     * this.state. The cast expects a State stored with putSerializable under "state".
     */
    @Override
    public void onCreate(Bundle state) {
        Log.d(TAG, "onCreate");
        super.onCreate(state);
        if (state != null && state.containsKey("state")) {
            this.state = (State) state.getSerializable("state");
        }
        this.setHasOptionsMenu(true);
        // These are the activity's own private preferences, so the keys written here are shared
        // with the activity and with later instances of this fragment.
        sPref = this.getActivity().getPreferences(Context.MODE_PRIVATE);
        pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        this.disconnect = false;
        // One builder serves every settings dialog. Each click sets a new title and item list on
        // it, while the "Close" button that cancels the dialog is set only here.
        choicedialog = new AlertDialog.Builder(getActivity());
        choicedialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // The action bar must have a custom view that contains R.id.action_bar_title. The title
        // shows the Wi-Fi network name, replaced by a stored alias when PreferenceUtils has one
        // for that name.
        View actionBar = getActivity().getActionBar().getCustomView();
        TextView tv = (TextView) actionBar
                .findViewById(R.id.action_bar_title);
        String cameraName = WiFiUtils.getWiFiName(getActivity());
        String alias = PreferenceUtils.getCameraAlias(getActivity(),
                cameraName);
        if (alias != null) {
            cameraName = alias;
        }
        // A name containing "unknown" in any letter case is replaced by the camera's fixed name.
        // For example, "Unknown SSID" lowercases to "unknown ssid", which matches.
        if (cameraName.toLowerCase().contains("unknown")) {
            cameraName = CameraFixedInfo.getInstance().getCameraName();
        }
        tv.setText(cameraName);
        wifiManager = (WifiManager) getActivity().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        cameraProperties = CameraProperties.getInstance();
        // Gives the camera a time-lapse interval before any capture path reads it.
        CameraUtils.setDefaultTimeLapseIntervalIfNotSet(cameraProperties);

        cameraAction = CameraAction.getInstance();
        Log.d(TAG, "onCreate end");
        // Every new fragment starts in video mode, whatever the camera is in. ConnectUIElemnts
        // applies this to the toggle.
        isPhotoMode = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on every start. initPresenter creates the presenter only once but repeats its preview,
     * status, event and UI setup each time.
     */
    @Override
    public void onStart() {
        super.onStart();
        initPresenter();
    }

    @Override
    public void onStop() {
        AppLog.d(TAG, "1122 onStop");
        super.onStop();
    }


    public void refresh() {
        presenter.refresh();
    }

    /**
     * Runs on each resume and also when the video resolution dialog calls it directly. Each time
     * the camera reports no card, a new not-ready dialog appears.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraNameSSid = WiFiUtils.getWiFiName(getActivity());
        sdCardRemoved = !cameraProperties.isSDCardExist();
        if (sdCardRemoved) {
            sdCardIsNotReadyAlert(getString(R.string.dialog_card_removed));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        final View rootView = inflater.inflate(R.layout.main_activity, container, false);
        ButterKnife.bind(this, rootView);
        isTimeLapseSupported = cameraProperties
                .cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE);
        // Looks up and wires the views, then queues the label task. It needs cameraProperties from
        // onCreate.
        ConnectUIElemnts(rootView);
        Log.d(TAG, "onCreateView end");
        return rootView;
    }

    private void ConnectUIElemnts(View v) {
        ConnectUIElemnts(v, false);
    }

    /**
     * Binds every view field to the given root, wires click listeners, and applies the cached
     * setting icons. ResolutionUpdate passes true for skipDelayedLabelUpdate so that a size change
     * does not start another updateUILabels run, which would start another ResolutionUpdate in
     * turn.
     */
    private void ConnectUIElemnts(final View v, boolean skipDelayedLabelUpdate) {
        mPreview = (MPreview) v.findViewById(R.id.mm_preview);
        zoomView = (ZoomView) v.findViewById(R.id.zoom_view);
        // The zoom view's own buttons and seek bar go to the presenter. The separate zoom_in and
        // zoom_out buttons go through onClick to CameraAction directly.
        zoomView.setZoomInOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.zoomIn();
            }
        });
        zoomView.setZoomOutOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.zoomOut();
            }
        });
        zoomView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                presenter.zoomBySeekBar();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        this.imageQuality_tv = (TextView) v
                .findViewById(R.id.imageQuality_tv);
        this.freeSpaceTextView = (TextView) v
                .findViewById(R.id.free_space_textview);
        this.leftTextView = (TextView) v
                .findViewById(R.id.label_left_textview);
        zoomIn = (ImageButton) v.findViewById(R.id.zoom_in);
        zoomOut = (ImageButton) v.findViewById(R.id.zoom_out);
        rec_red_img = (ImageView) v.findViewById(R.id.rec_red_img);
        this.videoStatusTv = (TextView) v
                .findViewById(R.id.label_vodeo_mode_tv);
        carMode = (ImageButton) v.findViewById(R.id.car_mode_im);
        this.cameraModeToggleButton = (ToggleButton) v
                .findViewById(R.id.camera_mode_toggle);
        this.showRemoteMediaButton = v.findViewById(R.id.show_remote_media);
        this.captureButton = (ToggleButton) v
                .findViewById(R.id.capture_button);
        this.batteryStatus = (ImageView) v
                .findViewById(R.id.battery_level_icon);
        this.wifiStatus = (ImageView) v
                .findViewById(R.id.wifi_strength_icon);
        white_balance = (ImageButton) v.findViewById(R.id.white_balance);
        video_type = (ImageButton) v.findViewById(R.id.video_type);
        self_timer = (ImageButton) v.findViewById(R.id.self_timer);
        burst_shoot = (ImageButton) v.findViewById(R.id.burst_shoot);
        noVideoPreview = (TextView) (v.findViewById(R.id.no_video_preview));
        captureButton.setOnClickListener(this);

        cameraModeToggleButton.setOnClickListener(this);
        zoomIn.setOnClickListener(this);
        zoomOut.setOnClickListener(this);
        carMode.setOnClickListener(this);
        showRemoteMediaButton.setOnClickListener(this);
        imageQuality_tv.setOnClickListener(this);
        white_balance.setOnClickListener(this);
        video_type.setOnClickListener(this);
        self_timer.setOnClickListener(this);
        burst_shoot.setOnClickListener(this);

        // A delay of 0 still defers the task to a later pass of the main looper, after this method
        // and the view creation around it have returned.
        if (!skipDelayedLabelUpdate) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new updateUILabels(MainFragment.this.getActivity())
                            .execute();
                }
            }, 0);
        }

        // videoTypeCached stays null until setVideoTypeUI first runs, so this block restores icons
        // only after one label pass has completed. Burst is checked on its own because
        // setBurstShootUI caches only non-null values.
        if (videoTypeCached != null) {
            setVideoTypeUI(videoTypeCached);
            setImageQualityUI(imageQualityCached);
            setCarModeUI(carModeCached);
            setWhiteBalanceUI(whiteBalanceCached);
            setSelfTimerUI(selfTimerCached);
        }
        if (burstShootCached != null) {
            setBurstShootUI(burstShootCached);
        }
        // Keeps the toggle in step with isPhotoMode after the views are bound again.
        cameraModeToggleButton.setChecked(isPhotoMode);
        invalidateButtons();
        // The car-mode button is shown only when the camera reports the upside-down property.
        if (CameraProperties.getInstance().hasFuction(PropertyClient.UPSIDE_DOWN)) {
            this.carMode.setVisibility(View.VISIBLE);
        } else {
            this.carMode.setVisibility(View.GONE);
        }
    }

    /**
     * Photo mode shows burst and self-timer and hides video type. Video mode hides both and shows
     * video type only when the camera has the slow-motion or video-type property.
     */
    private void invalidateButtons() {
        if (isPhotoMode) {
            video_type.setVisibility(View.GONE);
            burst_shoot.setVisibility(View.VISIBLE);
            self_timer.setVisibility(View.VISIBLE);
        } else {
            burst_shoot.setVisibility(View.GONE);
            self_timer.setVisibility(View.GONE);
            if (CameraProperties.getInstance().hasFuction(PropertyClient.SLOW_MOTION)
                    || CameraProperties.getInstance().hasFuction(PropertyClient.VIDEO_TYPE)) {
                video_type.setVisibility(View.VISIBLE);
            } else {
                video_type.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // get the new inflater and the new view
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ((ViewGroup) getView()).removeAllViewsInLayout();
        View rootView = inflater.inflate(R.layout.main_activity,
                (ViewGroup) getView());
        ButterKnife.bind(this, rootView);
        ConnectUIElemnts(rootView, false);
        initPresenter();

        lockScreenOrientation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferences.Editor editor = this.sPref.edit();
        if (State.SloMotionPreview == this.state) {
            editor.putString(MainFragment.CUR_VID_VAL, this.state.toString());
        } else if (State.TimeLapseStillPreview == this.state) {
            // time-lapse still state is not stored
        } else if (State.TimeLapseVideoPreview == this.state) {
            editor.putString(MainFragment.CUR_VID_VAL, this.state.toString());
        } else if (State.VideoPreview == this.state) {
            editor.putString(MainFragment.CUR_VID_VAL, this.state.toString());
        }
        // apply writes the preferences in the background, so the teardown calls below do not wait
        // for the disk.
        editor.apply();
        // Presenter teardown in this order: detach the activity, stop the preview, remove events,
        // stop the stream, destroy the camera object, unregister the Wi-Fi receiver, stop the
        // connection check, reset the state.
        presenter.removeActivity();
        presenter.stopPreview();
        presenter.delEvent();
        presenter.stopMediaStream();
        presenter.destroyCamera();
        presenter.unregisterWifiSSReceiver();
        this.presenter.stopConnectCheck();
        presenter.resetState();
        // Removing the callbacks and nulling the handler ends the battery runnable, which posts
        // itself again only while the handler is non-null.
        if (batteryUpdateHandler != null) {
            batteryUpdateHandler.removeCallbacksAndMessages(null);
            batteryUpdateHandler = null;
        }
        // A screen left during a capture no longer keeps the display on.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            try {
                // The first branch requires both the extra and a current time-lapse state. Any
                // other state with the extra falls to the second branch.
                if (data.hasExtra("curMode")
                        && (state == State.TimeLapseVideoPreview || state == State.TimeLapseStillPreview)) {
                    int curMode = data.getIntExtra("curMode", 0);
                    if (curMode == PreviewPresenter.APP_STATE_TIMELAPSE_VIDEO_PREVIEW) {
                        // Time lapse is allowed when the camera lists more than two regular
                        // resolutions or its customer ID is not 511. When refused, the state field
                        // is set to VideoPreview directly, without setState, so the controls are
                        // not redrawn.
                        if (getResolutionCount() > 2
                                || checkCustomerID() != 511) {
                            isTimeLapseStill = false;
                            this.currentVideoMode = CurrentVideoMode.TIMELAPSEVIDEO;
                            this.setState(State.TimeLapseVideoPreview);
                        } else {
                            this.ShowTimeLapseWarning();
                            this.state = State.VideoPreview;
                            return;
                        }
                    } else if (curMode == PreviewPresenter.APP_STATE_TIMELAPSE_STILL_PREVIEW) {
                        if (getResolutionCount() > 2
                                || checkCustomerID() != 511) {
                            isTimeLapseStill = true;
                            this.currentVideoMode = CurrentVideoMode.TIMELAPSESTILL;
                            this.setState(State.TimeLapseStillPreview);
                        } else {
                            this.ShowTimeLapseWarning();
                            this.state = State.VideoPreview;
                            return;
                        }
                    }
                    // commit writes synchronously, so updateUILabels.onPostExecute reads the new
                    // value even if it runs right after.
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean(SHARETLTYPE, isTimeLapseStill);
                    editor.commit();
                    // For still time lapse the camera's preview mode is 0 and the no-preview text
                    // is shown. For video it is 1 and the text is hidden.
                    if (isTimeLapseStill) {
                        this.presenter.getCurrentCamera().timeLapsePreviewMode = 0;
                        noVideoPreview.setText(R.string.no_video_preview);
                        noVideoPreview.setVisibility(View.VISIBLE);
                    } else {
                        this.presenter.getCurrentCamera().timeLapsePreviewMode = 1;
                        noVideoPreview.setVisibility(View.GONE);
                    }
                    this.presenter.changePreviewMode(PreviewPresenter.PREVIEW_MODE_TIMELAPSE);
                    // The labels are reloaded 2000 ms later, after the preview mode change above
                    // has been sent.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new updateUILabels(MainFragment.this.getActivity())
                                    .execute();
                        }
                    }, 2000);

                } else if (data.hasExtra("curMode")) {
                    // Outside time lapse, only the still or video choice is saved. It takes effect
                    // the next time "Time lapse" is picked.
                    int curMode = data.getIntExtra("curMode", 0);
                    if (curMode == PreviewPresenter.APP_STATE_TIMELAPSE_VIDEO_PREVIEW) {
                        isTimeLapseStill = false;
                    } else if (curMode == PreviewPresenter.APP_STATE_TIMELAPSE_STILL_PREVIEW) {
                        isTimeLapseStill = true;
                    }
                    SharedPreferences.Editor editor = sPref.edit();
                    editor.putBoolean(SHARETLTYPE, isTimeLapseStill);
                    editor.commit();
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((state == State.SloMotionCapture) || (state == State.VideoCapture)
                || (state == State.TimeLapseVideoCapture)
                || (state == State.TimeLapseStillCapture)) {
            return super.onOptionsItemSelected(item);
        } else {
            menuOut = true;

            int id = item.getItemId();
            if (id == R.id.action_settings) {
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), SettingsActivity.class);
                intent.putExtra("isTimeLapseStill", isTimeLapseStill);
                startActivityForResult(intent, 111);
                Log.d(TAG, " open Settings");
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.camera_info, menu);
        if (!hideMenu) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(true);
                menu.getItem(i).getIcon().setAlpha(255);
            }
        } else {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setEnabled(false);
                menu.getItem(i).getIcon().setAlpha(130);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Local screen states. Each carries the mode number of the camera app state; printStates
     * labels numbers 1 to 8 with the same meanings, and both slow-motion states carry 0.
     */
    private static enum State {
        VideoPreview(3), StillPreview(1), VideoCapture(4), StillCapture(2),
        TimeLapseVideoPreview(7), TimeLapseStillPreview(8), TimeLapseVideoCapture(5),
        TimeLapseStillCapture(6), SloMotionCapture(0), SloMotionPreview(0);

        private final int sdkAppState;

        State(int sdkAppState) {
            this.sdkAppState = sdkAppState;
        }

        public int getSdkAppState() {
            return sdkAppState;
        }

        /**
         * Turns a stored name back into a State. An unknown or null name throws inside valueOf and
         * yields VideoPreview; for example "Foo" gives VideoPreview.
         */
        public static State toMyEnum(String string) {
            try {
                return State.valueOf(string);
            } catch (Exception ex) {
                return VideoPreview;
            }
        }
    }

    /**
     * Video sub-modes as int constants, stored in currentVideoMode and passed to
     * changeCameraModeKeepStream.
     */
    static class CurrentVideoMode {
        public static final int REGULAR = 1;
        public static final int TIMELAPSEVIDEO = 2;
        public static final int TIMELAPSESTILL = 3;
        public static final int SLOWMOTION = 4;
    }

    void setState(State state) {
        setState(state, true);
    }

    /**
     * Stores the new state, refreshes both labels, restyles the mode and capture buttons for photo
     * or video, then applies per-state button effects. For StillPreview the switch calls
     * StartStillCapture, which sets the field to StillCapture when the card has room. So
     * setState(StillPreview) usually leaves the state reading StillCapture, and
     * setState(StillCapture) runs StopStillCapture and ends the same way.
     */
    void setState(State state, boolean reset) {
        // Before onCreate has fetched the properties, this is a no-op that does not even store the
        // state.
        if (cameraProperties == null) {
            return;
        }
        this.state = state;
        updateRemainCountTextView();
        updateLeftTextView();
        if (State.StillCapture == state || State.StillPreview == state) {
            videoStatusTv.setVisibility(View.INVISIBLE);
            captureButton.setBackgroundResource(R.drawable.button_shoot_background);
            cameraModeToggleButton.setBackgroundDrawable(getResources()
                    .getDrawable(
                            R.drawable.camera_mode_toggle_background_photo));

        } else {
            // All video-family states hide the photo-only burst and self-timer buttons here,
            // whatever invalidateButtons chose.
            burst_shoot.setVisibility(View.GONE);
            self_timer.setVisibility(View.GONE);
            // The time-lapse check below overrides this. When the camera supports time lapse, the
            // mode label is visible for any cameraNum.
            if (cameraNum != 1 && cameraNum != 2 && cameraNum != 3) {
                videoStatusTv.setVisibility(View.GONE);
            }
            if (cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE)) {
                videoStatusTv.setVisibility(View.VISIBLE);
                carMode.setVisibility(View.VISIBLE);
            } else {
                videoStatusTv.setVisibility(View.INVISIBLE);
            }
            cameraModeToggleButton.setBackgroundDrawable(getResources()
                    .getDrawable(
                            R.drawable.camera_mode_toggle_background_video));
            captureButton.setBackgroundResource(R.drawable.button_record_background);
        }

        // Capture states dim and disable the controls. TimeLapseVideoPreview enables them again,
        // while the other preview states leave them as the stop methods set them.
        switch (state) {
            case VideoPreview:
                captureButton.setChecked(false);
                captureButton.setChecked(false);
                break;
            case StillCapture:
                StopStillCapture();
                break;
            case SloMotionPreview:
                captureButton.setChecked(false);
                captureButton.setChecked(false);
                break;
            case StillPreview:
                StartStillCapture();
                break;
            case VideoCapture:
                captureButton.setChecked(true);
                disableNoRecording(true);
                break;
            case TimeLapseStillCapture:
                captureButton.setChecked(false);
                disableNoRecording(true);
                break;
            case SloMotionCapture:
                captureButton.setChecked(true);
                disableNoRecording(true);
                break;
            case TimeLapseStillPreview:
                captureButton.setChecked(true);
                captureButton.setChecked(false);
                break;
            case TimeLapseVideoCapture:
                captureButton.setChecked(true);
                disableNoRecording(true);
                break;
            case TimeLapseVideoPreview:
                captureButton.setChecked(false);
                disableNoRecording(false);
                break;
        }

    }

    /**
     * Dims the controls to alpha 0.5 and disables them, or restores alpha 1 and enables them. It
     * also sets the static hideMenu and rebuilds the options menu so that its items follow.
     */
    private void disableNoRecording(boolean isDisable) {
        imageQuality_tv.setAlpha(isDisable ? 0.5f : 1f);
        cameraModeToggleButton.setAlpha(isDisable ? 0.5f : 1f);
        showRemoteMediaButton.setAlpha(isDisable ? 0.5f : 1f);
        video_type.setAlpha(isDisable ? 0.5f : 1f);
        video_type.setEnabled(!isDisable);
        imageQuality_tv.setEnabled(!isDisable);
        cameraModeToggleButton.setEnabled(!isDisable);
        showRemoteMediaButton.setEnabled(!isDisable);
        hideMenu = isDisable;
        this.getActivity().invalidateOptionsMenu();
    }

    /**
     * With no SD card or zero remaining time, this returns with the state and controls unchanged.
     */
    private void StartVideoCapture() {
        if (!cameraProperties.isSDCardExist()) {
            captureButton
                    .setBackground(getResources()
                            .getDrawable(
                                    R.drawable.button_record_background_normal));
            captureButton.setChecked(false);
            return;
        }
        if (cameraProperties.getRecordingRemainTime() == 0) {
            captureButton
                    .setBackground(getResources()
                            .getDrawable(
                                    R.drawable.button_record_background_normal));
            captureButton.setChecked(false);
            return;
        }
        // The mode toggle is locked and the camera is put into video preview mode before the state
        // moves to VideoCapture.
        cameraModeToggleButton.setEnabled(false);
        this.presenter.changeCameraMode(PreviewPresenter.APP_STATE_VIDEO_PREVIEW,
                ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE);
        setState(State.VideoCapture);
        enableRec = true;
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_checked));

        disableNoRecording(true);
        // A screen-dim lock keeps the display on, dimmed, for as long as the recording runs. A new
        // lock replaces the static one on every start.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

    }

    private void StopVideoCapture() {
        // Expects a lock acquired by StartVideoCapture. Android throws when a reference-counted
        // wake lock is released without being held.
        enableRec = false;
        cameraModeToggleButton.setEnabled(true);
        setState(State.VideoPreview);
        rec_red_img.setVisibility(View.INVISIBLE);
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_normal));
        disableNoRecording(false);
        mWakeLock.release();

    }

    private void StartTimelapseVideoCapture() {
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "curMode == APP_STATE_TIMELAPSE_PREVIEW_VIDEO");

        // Only the card is checked here. No remaining-time test is made before the state moves to
        // TimeLapseVideoCapture.
        if (!cameraProperties.isSDCardExist()) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "sd card is removed");
            captureButton.setChecked(false);
            return;
        }
        cameraModeToggleButton.setEnabled(false);

        setState(State.TimeLapseVideoCapture);
        enableRec = true;

        updateRemainCountTextView();
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_checked));

        disableNoRecording(true);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

    }

    private void StopTimelapseVideoCapture() {
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "curMode == APP_STATE_TIMELAPSE_VIDEO_CAPTURE");
        cameraModeToggleButton.setEnabled(true);
        enableRec = false;
        setState(State.TimeLapseVideoPreview);
        rec_red_img.setVisibility(View.INVISIBLE);
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_normal));
        disableNoRecording(false);
        mWakeLock.release();

    }

    private void StartSlomotionVideoCapture() {
        // Checks in order: card present, then nonzero recording time, then whether the camera
        // accepts the start. The capture button is unchecked on each refusal.
        if (!cameraProperties.isSDCardExist()) {
            captureButton.setChecked(false);
            return;
        }

        if (cameraProperties.getRecordingRemainTime() == 0) {
            captureButton.setChecked(false);
            return;
        }
        // The state and controls change only when the camera accepts startMovieRecord.
        if (!startMoiveRecording()) {
            Log.d(TAG, "startMoiveRecording false");
            captureButton.setChecked(false);
            return;
        }
        enableRec = true;
        cameraModeToggleButton.setEnabled(false);
        setState(State.SloMotionCapture);
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_checked));

        disableNoRecording(true);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

    }

    private void StopSlomotionCapture() {
        enableRec = false;
        cameraModeToggleButton.setEnabled(true);
        setState(State.SloMotionPreview);
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_normal));
        rec_red_img.setVisibility(View.INVISIBLE);
        disableNoRecording(false);
        mWakeLock.release();

    }

    private void StartStillCapture() {

        // The photo is taken by the time this runs, so the button reads its capture label again.
        captureButton.setChecked(false);
        if (!cameraProperties.isSDCardExist()) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "sd card is removed");
            allowClickButtoms = true;
            return;
        }
        // Clearing the flag first makes sdCardIsFullAlert show its dialog on every refused shot.
        if (forbidePhotoCapture()) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "sd card is full");
            sdCardFullWarning = false;
            sdCardIsFullAlert();
            allowClickButtoms = true;
            return;
        }
        state = State.StillCapture;
        Log.d("tigertiger",
                "submit(new CameraCaptureThread(Main.this, mainHandler), null);");
        // Static flag that records that a still capture was taken from this screen.
        photo = true;
    }

    /**
     * Goes back through setState(StillPreview), which calls StartStillCapture again. A click in
     * StillCapture therefore ends in StillCapture when the card still has room.
     */
    private void StopStillCapture() {
        setState(State.StillPreview);
        disableNoRecording(false);
    }

    /**
     * Card and free-image checks come first. A zero interval is replaced by 3 when the customer ID
     * is 511 and by 5 otherwise; then the state moves and the camera starts the time lapse.
     */
    private void StartTimelapseStillCapture() {

        if (!cameraProperties.isSDCardExist()) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "sd card is removed");
            return;
        }

        if (forbidePhotoCapture()) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "sd card is full");
            sdCardFullWarning = false;
            sdCardIsFullAlert();
            return;
        }
        if (cameraProperties.getCurrentTimeLapseInterval() == 0) {
            if (checkCustomerID() == 511) {
                cameraProperties.setTimeLapseInterval(3);
            } else {
                cameraProperties.setTimeLapseInterval(5);
            }
        }
        WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                "curMode == APP_STATE_TIMELAPSE_PREVIEW_STILL");
        enableRec = true;
        setState(State.TimeLapseStillCapture);
        cameraAction.startTimeLapse();
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_checked));
        disableNoRecording(true);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
    }

    private void StopTimelapseStillCapture() {
        // The UI returns to TimeLapseStillPreview before the camera is told to stop. If
        // stopTimeLapse fails, the failure is only logged and the controls stay in preview.
        recShowHide();
        enableRec = false;
        setState(State.TimeLapseStillPreview);
        rec_red_img.setVisibility(View.INVISIBLE);
        captureButton
                .setBackground(getResources()
                        .getDrawable(
                                R.drawable.button_record_background_normal));
        disableNoRecording(false);
        try {
            mWakeLock.release();
        } catch (Throwable th) {
            // the wake lock may already be released
        }
        if (!cameraAction.stopTimeLapse()) {
            WriteLogToDevice.writeLog("[Error] -- Main: ",
                    "failed to stopTimeLapse");
            allowClickButtoms = true;
            return;
        }


    }

    /**
     * Handles every button wired in ConnectUIElemnts. Any click first hides the no-preview text.
     */
    @Override
    public void onClick(View v) {
        noVideoPreview.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.burst_shoot:
                choicedialog.setTitle("Set Continuous shooting");
                // The camera's burst count is 1-based and the dialog row is 0-based, so the
                // pre-checked row is the count minus 1. For example, burst 1 checks row 0.
                choicedialog.setSingleChoiceItems(contShootValArray,
                        cameraProperties.getCurrentBurstNum() - 1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // add plus 1 because we start from 1
                                int burstNum = which + 1;
                                Log.d(TAG, "which + 1 " + burstNum);
                                // Row 2, for example, sends burst 3. When the camera then reports
                                // more than 1, the capture delay is set to 0 and the self-timer
                                // icon shows off, which keeps burst and self-timer apart.
                                cameraProperties.setCurrentBurst(burstNum);
                                setBurstShootUI(contShoot.get(which));
                                if (cameraProperties
                                        .getCurrentBurstNum() - 1 > 0) {
                                    cameraProperties
                                            .setCaptureDelay(0);
                                    setSelfTimerUI(selfTimerValue
                                            .get(0));
                                }
                                dialog.dismiss();
                            }
                        });
                checkAndShowDialog();
                break;
            case R.id.camera_mode_toggle:
                // The toggle flips the flag and the visible setting buttons first. The branches
                // below then move from any video-family state to photo, or from photo back to
                // video.
                isPhotoMode = !isPhotoMode;
                invalidateButtons();
                if (this.state == State.TimeLapseVideoPreview
                        || this.state == State.TimeLapseVideoCapture
                        || this.state == State.TimeLapseStillCapture
                        || this.state == State.TimeLapseStillPreview
                        || this.state == State.VideoCapture
                        || this.state == State.VideoPreview
                        || this.state == State.SloMotionCapture
                        || this.state == State.SloMotionPreview) {
                    cameraModeToggleButton
                            .setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.camera_mode_toggle_background_photo));
                    captureButton
                            .setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.button_shoot_background));
                    // On cameras that support time lapse, upside-down mode is switched off for
                    // photo mode, and carModeRevert records that this happened.
                    if (isTimeLapseSupported) {
                        cameraProperties.setUpsideDown(0);
                        carModeRevert = true;
                    }
                    carMode.setVisibility(View.GONE);

                    setCarModeUI(false);
                    switch (this.state) {
                        case VideoPreview:
                            captureButton.setChecked(false);
                            break;
                        case StillCapture:
                            StopStillCapture();
                            break;
                        case SloMotionPreview:
                            captureButton.setChecked(false);
                            break;
                        case StillPreview:
                            StartStillCapture();
                            break;
                        case VideoCapture:
                            captureButton.setChecked(true);
                            break;
                        case TimeLapseStillCapture:
                            captureButton.setChecked(false);
                            break;
                        case SloMotionCapture:
                            captureButton.setChecked(true);
                            break;
                        case TimeLapseStillPreview:
                            captureButton.setChecked(true);
                            break;
                        case TimeLapseVideoCapture:
                            captureButton.setChecked(true);
                            break;
                        case TimeLapseVideoPreview:
                            captureButton.setChecked(false);
                            break;
                    }
                    // The camera mode change runs on a new thread so that the UI thread does not
                    // wait on the camera. The thread reads currentVideoMode when it runs, after it
                    // is set to REGULAR here.
                    currentVideoMode = CurrentVideoMode.REGULAR;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            MainFragment.this.presenter
                                    .changeCameraModeKeepStream(
                                            currentVideoMode,
                                            ICatchPreviewMode.ICH_STILL_PREVIEW_MODE);
                        }
                    }).start();
                    // setState(StillPreview) runs StartStillCapture, so the state reads
                    // StillCapture afterwards when the card has room.
                    setState(State.StillPreview, false);
                    captureButton.setChecked(false);
                } else if (this.state == State.StillCapture
                        || this.state == State.StillPreview) {
                    cameraModeToggleButton
                            .setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.camera_mode_toggle_background_video));
                    captureButton
                            .setBackgroundDrawable(getResources()
                                    .getDrawable(
                                            R.drawable.button_record_background));

                    // Cameras 1 to 3 return to the video sub-mode last used. Other cameras always
                    // return to plain video.
                    if (this.cameraNum == 1 || this.cameraNum == 2
                            || this.cameraNum == 3) {
                        switch (currentVideoMode) {
                            case CurrentVideoMode.REGULAR:
                                setState(State.VideoPreview, false);
                                break;
                            case CurrentVideoMode.TIMELAPSEVIDEO:
                                setState(State.TimeLapseVideoPreview, false);
                                break;
                            case CurrentVideoMode.TIMELAPSESTILL:
                                setState(State.TimeLapseStillPreview, false);
                                break;
                            case CurrentVideoMode.SLOWMOTION:
                                setState(State.SloMotionPreview);
                                break;
                        }
                        setVideoTypeUI(getVideoModeByState(this.state));
                    } else {
                        setState(State.VideoPreview, false);
                        currentVideoMode = CurrentVideoMode.REGULAR;
                    }
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            MainFragment.this.presenter
                                    .changeCameraModeKeepStream(
                                            currentVideoMode,
                                            ICatchPreviewMode.ICH_VIDEO_PREVIEW_MODE);
                        }
                    }).start();

                    if (this.carModeRevert) {
                        this.cameraProperties.setUpsideDown(0);
                        carModeRevert = false;
                    }
                    captureButton.setChecked(false);
                }
                // Reloads the option lists and labels. That run also starts ResolutionUpdate for
                // the new mode's resolution list.
                new updateUILabels(getActivity())
                        .execute();
                break;

            case R.id.zoom_in:
                if (!allowClickButtoms) {
                    WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                            "do not allow to response button clicking");
                    return;
                }
                // lastZoomRate starts at 0, so the first zoom-in click always reaches the camera.
                // After each zoom the ratio is read back for the next comparison.
                if (lastZoomRate >= cameraProperties.getMaxZoomRatio()) {
                    allowClickButtoms = true;
                    return;
                }

                try {
                    cameraAction.zoomIn();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastZoomRate = cameraProperties.getCurrentZoomRatio();
                allowClickButtoms = true;

                break;

            case R.id.zoom_out:
                if (!allowClickButtoms) {
                    WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                            "do not allow to response button clicking");
                    return;
                }
                // Zoom out is ignored during still and time-lapse still capture, and at or below
                // the minimum ratio of 10.
                if ((state == State.StillCapture)
                        || (state == State.TimeLapseStillCapture)) {
                    allowClickButtoms = true;
                    return;
                }
                if (lastZoomRate <= zoomMinRate) {
                    allowClickButtoms = true;
                    return;
                }
                cameraAction.zoomOut();
                lastZoomRate = cameraProperties.getCurrentZoomRatio();
                allowClickButtoms = true;
                break;

            case R.id.capture_button:
                Log.d(TAG, "Capture Button click: " + this.state.name());

                // Photo and time-lapse still clicks leave showRec alone. Video-family clicks flip
                // it before the state changes.
                if (state.equals(State.StillCapture)
                        || state.equals(State.StillPreview)
                        || state.equals(State.TimeLapseStillCapture)
                        || state.equals(State.TimeLapseStillPreview)) {
                } else {
                    showRec = !showRec;
                }
                // The presenter is called first, and changeStateOnRecord then reads the current
                // state to choose the start or stop method. For example, in VideoPreview with no
                // card, showRec flips to true, StartVideoCapture returns early, the state stays
                // VideoPreview, and the masking line below sets showRec back to false.
                presenter.startOrStopCapture();
                changeStateOnRecord();
                // A refused start stays in preview, and so does the indicator.
                showRec &= state == State.VideoCapture || state == State.SloMotionCapture
                        || state == State.TimeLapseVideoCapture;
                updateRemainCountTextView();
                break;
            case R.id.car_mode_im:
                // Reads the camera's current upside-down value and writes the opposite. The icon
                // follows the requested value; ret is only logged.
                isUpsideDown = (cameraProperties.getCurrentUpsideDown() == 1);
                if (isUpsideDown) {
                    boolean ret = cameraProperties.setUpsideDown(0);
                    Log.d(TAG,
                            "SetUpsideDown success: " + ret);
                } else {
                    boolean ret = cameraProperties.setUpsideDown(1);
                    Log.d(TAG,
                            "SetUpsideDown success: " + ret);
                }

                isUpsideDown = !isUpsideDown;
                setCarModeUI(isUpsideDown);
                break;
            case R.id.imageQuality_tv:
                // Dialog rows are the names from the list that ResolutionUpdate last loaded for
                // the current state.
                String[] imgSizesArray = new String[imageSizes.size()];
                for (int i = 0; i < imageSizes.size(); i++) {
                    imgSizesArray[i] = imageSizes.get(i).getName();
                }

                // Photo and time-lapse still states pick a photo size. Every other state picks a
                // video size.
                if ((state == State.StillCapture)// set Foto resolution
                        || (state == State.StillPreview)
                        || (state == State.TimeLapseStillCapture)
                        || (state == State.TimeLapseStillPreview)) {
                    choicedialog.setTitle("Set Photo Resolution");
                    choicedialog.setSingleChoiceItems(imgSizesArray,
                            currentFotoIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Log.d("IM", "input position " + which);
                                    final String value = imageSizes.get(which)
                                            .getValue();
                                    Log.d("IM", "---------" + which + " "
                                            + "--------------setPhotoSize "
                                            + value);
                                    // The row is stored before the size is sent to the camera, and
                                    // ResolutionUpdate then reloads the list and label for the new
                                    // size.
                                    currentFotoIndex = which;
                                    dialog.dismiss();
                                    cameraProperties.setImageSize(value);
                                    updateRemainCountTextView();
                                    new ResolutionUpdate().execute();

                                }
                            });
                } else // set Video resolution
                {
                    choicedialog.setTitle("Set Video Resolution");
                    choicedialog.setSingleChoiceItems(imgSizesArray,
                            currentVideoIndex,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Log.d("IM", "input position " + which);
                                    final String value = imageSizes.get(which)
                                            .getValue();

                                    Log.d("IM", "------" + which + "-------"
                                            + "------" + "setVideoSize "
                                            + value);
                                    currentVideoIndex = which;
                                    // The preview is stopped before the video size changes. When
                                    // the camera reports a video size flow of 1, the media stream
                                    // is stopped too.
                                    presenter.stopPreview();
                                    if (cameraProperties.getVideoSizeFlow() == 1) {
                                        presenter.stopMediaStream();
                                    }
                                    cameraProperties.setVideoSize(value);
                                    updateRemainCountTextView();
                                    dialog.dismiss();
                                    // Runs the resume check again, which shows the not-ready
                                    // dialog if the card is gone.
                                    onResume();
                                    // The preview is stopped, so the size is applied again and
                                    // the preview restarts, also when only the frame rate changed.
                                    panoviewWidth = 0;
                                    new ResolutionUpdate().execute();

                                }
                            });
                }
                checkAndShowDialog();
                break;
            case R.id.video_type: // set Regular, time lapse or slow motion mode
                // Pre-checks the row whose exact name matches the current state. Regular and
                // capture states keep row 0, and a name missing from the array gives -1, which
                // leaves no row checked.
                int selectedMode = 0;
                // finding current value in string array
                if (State.SloMotionPreview == this.state) {
                    selectedMode = Arrays.asList(videoModeArray).indexOf("Slow motion");
                } else if (State.TimeLapseStillPreview == this.state
                        || State.TimeLapseVideoPreview == this.state) {
                    selectedMode = Arrays.asList(videoModeArray).indexOf("Time lapse");
                }
                choicedialog.setTitle("Set Video Mode");
                choicedialog.setSingleChoiceItems(videoModeArray, selectedMode,
                        new DialogInterface.OnClickListener() {
                            @Override
									public void onClick(DialogInterface dialog,
                                                int which) {
                                // Picking "Regular" puts the preview in video mode, turns the
                                // camera's slow motion off if it is on, and moves to VideoPreview.
                                // Portrait screens get the longer label text.
                                if (videoModeArray[which].contains("Regular")) {
                                    MainFragment.this.presenter
                                            .changePreviewMode(PreviewPresenter.PREVIEW_MODE_VIDEO);
                                    if (MainFragment.this.cameraProperties
                                            .hasFuction(PropertyClient.SLOW_MOTION)) {
                                        if (MainFragment.this.cameraProperties
                                                .getCurrentSlowMotion() == SlowMotion.SLOW_MOTION_ON) {
                                            MainFragment.this.cameraProperties
                                                    .setSlowMotion(SlowMotion.SLOW_MOTION_OFF);
                                        }
                                    }
                                    if (MainFragment.this.cameraNum == 1
                                            || MainFragment.this.cameraNum == 2
                                            || MainFragment.this.cameraNum == 3) {
                                        MainFragment.this.carMode
                                                .setVisibility(View.VISIBLE);
                                    }
                                    currentVideoMode = CurrentVideoMode.REGULAR;
                                    MainFragment.this
                                            .setState(State.VideoPreview);
                                    if (getScreenOrientation(MainFragment.this
                                            .getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                                        videoStatusTv
                                                .setText(MainFragment.this
                                                        .getResources()
                                                        .getString(R.string.REG_VID));
                                    } else {
                                        videoStatusTv
                                                .setText(MainFragment.this
                                                        .getResources()
                                                        .getString(R.string.RGLR));
                                    }
                                    setVideoTypeUI(getVideoModeByState(state));

                                } else if (videoModeArray[which]
                                        .contains("Time")) {// set timeLapse
                                    // Writes the camera's current time-lapse interval back to it
                                    // before switching modes.
                                    cameraProperties
                                            .setTimeLapseInterval(cameraProperties
                                                    .getCurrentTimeLapseInterval());
                                    // Same gate as onActivityResult: more than two regular
                                    // resolutions, or a customer ID other than 511. An accepted
                                    // choice moves to the still or video time-lapse preview,
                                    // following isTimeLapseStill.
                                    if (getResolutionCount() > 2
                                            || checkCustomerID() != 511) {
                                        if (MainFragment.this.cameraProperties
                                                .hasFuction(PropertyClient.SLOW_MOTION)) {
                                            if (MainFragment.this.cameraProperties
                                                    .getCurrentSlowMotion() == SlowMotion.SLOW_MOTION_ON) {
                                                MainFragment.this.cameraProperties
                                                        .setSlowMotion(SlowMotion.SLOW_MOTION_OFF);
                                            }
                                        }

									    currentVideoMode = !isTimeLapseStill ? CurrentVideoMode.TIMELAPSEVIDEO : CurrentVideoMode.TIMELAPSESTILL;
                                        MainFragment.this
                                                .setState(!isTimeLapseStill ? State.TimeLapseVideoPreview
                                                        : State.TimeLapseStillPreview);
                                        if (getScreenOrientation(MainFragment.this
                                                .getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                                            videoStatusTv.setText(MainFragment.this
                                                    .getResources()
                                                    .getString(R.string.TIM_L));
                                        } else {
                                            videoStatusTv
                                                    .setText(MainFragment.this
                                                            .getResources()
                                                            .getString(R.string.TL));
                                        }

                                    } else {
                                        MainFragment.this.ShowTimeLapseWarning();
                                        // When refused in video or slow-motion states, the icon
                                        // goes back to entry 0 or 2 of videoModeValue and the
                                        // handler returns before dismissing the dialog.
                                        if (state == State.VideoCapture
                                                || state == State.VideoPreview) {
                                            setVideoTypeUI(videoModeValue.get(0));
                                            return;
                                        }
                                        if (state == State.SloMotionCapture
                                                || state == State.SloMotionPreview) {
                                            setVideoTypeUI(videoModeValue.get(2));
                                            return;
                                        }
                                    }

                                    // The camera's time-lapse preview mode follows the still or
                                    // video choice. The no-preview text shows only for still time
                                    // lapse.
                                    setVideoTypeUI(getVideoModeByState(state));
                                    if (isTimeLapseStill) {
                                        MainFragment.this.presenter
                                                .getCurrentCamera().timeLapsePreviewMode = 0;
                                        noVideoPreview.setVisibility(View.VISIBLE);
                                    } else {
                                        MainFragment.this.presenter
                                                .getCurrentCamera().timeLapsePreviewMode = 1;
                                    }
                                    MainFragment.this.presenter
                                            .changePreviewMode(PreviewPresenter.PREVIEW_MODE_TIMELAPSE);
                                } else if (videoModeArray[which]
                                        .contains("Slow")) {// set Slow motion
                                    // The state moves to SloMotionPreview first. The camera's
                                    // slow-motion switch and the label change only when the camera
                                    // reports the slow-motion property.
                                    currentVideoMode = CurrentVideoMode.SLOWMOTION;
                                    MainFragment.this
                                            .setState(State.SloMotionPreview);
                                    if (MainFragment.this.cameraProperties
                                            .hasFuction(PropertyClient.SLOW_MOTION)) {
                                        if (MainFragment.this.cameraProperties
                                                .getCurrentSlowMotion() == SlowMotion.SLOW_MOTION_OFF) {
                                            MainFragment.this.cameraProperties
                                                    .setSlowMotion(SlowMotion.SLOW_MOTION_ON);
                                        }
                                        if (getScreenOrientation(MainFragment.this
                                                .getActivity()) == Configuration.ORIENTATION_PORTRAIT) {
                                            videoStatusTv
                                                    .setText(MainFragment.this
                                                            .getResources()
                                                            .getString(R.string.SLOW_MO));
                                        } else {
                                            videoStatusTv
                                                    .setText(MainFragment.this
                                                            .getResources()
                                                            .getString(R.string.Slo_mo));
                                        }
                                    }
                                    // The icon is taken by row index, which works because
                                    // videoModeArray and videoModeValue are filled from the same
                                    // list in the same order.
                                    setVideoTypeUI(videoModeValue.get(which));
                                }
                                // Reloads the resolution list, which differs between regular,
                                // time-lapse and slow-motion states.
                                new ResolutionUpdate().execute();
                                dialog.dismiss();
                            }
                        });
                checkAndShowDialog();
                break;
            case R.id.white_balance:
                choicedialog.setTitle("Set White Balance");
                // finding current value in string array
                int selectedWhiteBalance = cameraProperties.getCurrentWhiteBalance() - 1;
                // The camera's white-balance values start at 1 and the dialog rows at 0, so camera
                // value 1 checks row 0.
                choicedialog.setSingleChoiceItems(whiteBalansValueArray, selectedWhiteBalance,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Row 0 sends 1. The value is then read back, and the icon changes
                                // only when the reported index fits the loaded list.
                                cameraProperties.setWhiteBalance(which + 1);
                                int index = cameraProperties
                                        .getCurrentWhiteBalance() - 1;
                                if (whiteBalansValue.size() > index) {
                                    setWhiteBalanceUI(whiteBalansValue.get(index));
                                }
                                dialog.dismiss();
                            }
                        });
                checkAndShowDialog();
                break;

            case R.id.self_timer:
                int selectedTimer = 0;
                // The pre-checked row is 1 for a 2000 ms delay and 2 for 10 000 ms. Any other
                // delay, or a burst number of 0, keeps row 0.
                if (cameraProperties.getCurrentBurstNum() != 0) {
                    switch (cameraProperties.getCurrentCaptureDelay()) {
                        case 2000:
                            selectedTimer = 1;
                            break;
                        case 10000:
                            selectedTimer = 2;
                            break;
                    }
                }
                choicedialog.setTitle("Set Self Timer");
                choicedialog.setSingleChoiceItems(selfTimerValueArray,
                        selectedTimer,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                switch (which) {
                                    case 0: // off
                                        cameraProperties.setCaptureDelay(0);
                                        setSelfTimerUI(selfTimerValue.get(0));
                                        break;
                                    case 1: // 2s
                                        // A 2 s or 10 s timer first sets the burst to the first
                                        // continuous-shoot value. This mirrors the burst handler,
                                        // which clears the delay for larger bursts.
                                        cameraProperties
                                                .setCurrentBurst(contShoot.get(0)
                                                        .getValue());
                                        cameraProperties
                                                .setCaptureDelay(2000);
                                        setSelfTimerUI(selfTimerValue
                                                .get(1));
                                        setBurstShootUI(contShoot.get(0));
                                        break;
                                    case 2: // 10s
                                        cameraProperties
                                                .setCurrentBurst(contShoot.get(0)
                                                        .getValue());
                                        cameraProperties
                                                .setCaptureDelay(10000);
                                        setSelfTimerUI(selfTimerValue
                                                .get(2));
                                        setBurstShootUI(contShoot.get(0));
                                        break;
                                }

                                dialog.dismiss();

                            }
                        });
                checkAndShowDialog();
                break;
            case R.id.show_remote_media:
                Log.d(TAG, " open remote Galery");
                startActivity(new Intent(getActivity(),
                        RemoteMediaTabbedActivity.class));
                galeryOut = true;
                // The stream is stopped once the gallery activity has been started from this
                // screen.
                presenter.stopMediaStream();
            default:
                break;
        }
    }

    /**
     * Shows the full-card dialog at most once while sdCardFullWarning is true. An earlier dialog
     * held in the dialog field is dismissed first. The OK button unchecks the capture button and
     * clears enableRec.
     */
    public void sdCardIsFullAlert() {
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "begin show sdCardIsFullAlert");
        if (sdCardFullWarning) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                getActivity());
        dialog.setMessage(getString(R.string.dialog_recording_card_full_canceled));
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                captureButton.setChecked(false);
                enableRec = false;
                dialog.dismiss();
            }
        });
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = dialog.create();
        this.dialog.setCancelable(true);
        this.dialog.show();
        sdCardFullWarning = true;
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "end show sdCardIsFullAlert");
    }

    /**
     * Builds and shows a new dialog on every call; dialogSdCardRemoved keeps only the latest one.
     * OK unchecks the capture button and clears enableRec.
     */
    public void sdCardIsNotReadyAlert(String message) {
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "begin show sdCardIsNotReadyAlert");
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                getActivity());
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                captureButton.setChecked(false);
                enableRec = false;
                dialog.dismiss();
            }
        });
        dialogSdCardRemoved = dialog.create();
        dialogSdCardRemoved.setCancelable(true);
        dialogSdCardRemoved.show();
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "end show sdCardIsNotReadyAlert");
    }

    /**
     * Formats seconds as hours, minutes and seconds, each padded with a leading zero below 10. For
     * example, 3725 gives 1 hour with 125 seconds left over, which is 2 minutes 5 seconds, so the
     * result is "01:02:05". 360000 gives "100:00:00".
     */
    public static String secondsToHours(int secs) {
        Integer hours = secs / 3600;
        Integer remainder = secs % 3600;
        Integer minutes = remainder / 60;
        Integer seconds = remainder % 60;

        String H = ((hours < 10) ? "0" + hours : hours).toString();
        String M = ((minutes < 10) ? "0" + minutes : minutes).toString();
        String S = ((seconds < 10) ? "0" + seconds : seconds).toString();

        return H + ":" + M + ":" + S;
    }

    /**
     * Preview states return the remaining recording time as h:mm:ss or the remaining photo count.
     * StillCapture also gives the photo count. The other capture states fall through to an empty
     * string, which clears the text until setRecordingTime fills it. The result is null only
     * before the properties exist.
     */
    private String getRemainingLabel() {
        if (cameraProperties == null) {
            return null;
        }

        switch (state) {
            case VideoPreview:
                return secondsToHours(cameraProperties.getRecordingRemainTime());
            case StillCapture:
            case StillPreview:
                return String.valueOf(cameraProperties.getRemainImageNum());
            case SloMotionPreview:
                return secondsToHours(cameraProperties.getRecordingRemainTime());
            case TimeLapseStillPreview:
                return String.valueOf(cameraProperties.getRemainImageNum());
            case TimeLapseVideoPreview:
                return secondsToHours(cameraProperties.getRecordingRemainTime());
        }
        return new String();
    }

    /**
     * The label is computed on the calling thread and written on the UI thread. The attach check
     * is repeated inside the runnable because the fragment may detach before it runs, and a null
     * label leaves the text unchanged.
     */
    private void updateRemainCountTextView() {
        remainingLabelCache = getRemainingLabel();
        if (!isDetached() && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!isDetached() && isAdded()
                            && remainingLabelCache != null) {
                        freeSpaceTextView.setText(remainingLabelCache);
                    }
                }
            });
        }
    }

    private void updateLeftTextView() {
        leftTextView.setText(getLeftLabel());
    }

    /**
     * Preview states start their capture and capture states stop it. StillCapture runs
     * StopStillCapture, which passes through StillPreview and takes the next photo state.
     */
    public void changeStateOnRecord() {
        switch (state) {
            case VideoPreview:
                StartVideoCapture();
                break;
            case StillCapture:
                StopStillCapture();
                break;
            case SloMotionPreview:
                StartSlomotionVideoCapture();
                break;
            case StillPreview:
                StartStillCapture();
                break;
            case VideoCapture:
                StopVideoCapture();
                break;
            case TimeLapseStillCapture:
                StopTimelapseStillCapture();
                break;
            case SloMotionCapture:
                StopSlomotionCapture();
                break;
            case TimeLapseStillPreview:
                StartTimelapseStillCapture();
                break;
            case TimeLapseVideoCapture:
                StopTimelapseVideoCapture();
                break;
            case TimeLapseVideoPreview:
                StartTimelapseVideoCapture();
                break;
        }
    }

    /**
     * Chooses the label beside the counter: remaining time or photos in preview states, elapsed
     * time in capture states. The time-lapse capture states get their own elapsed label.
     */
    private String getLeftLabel() {
        switch (state) {
            case VideoPreview:
                return getString(R.string.label_left_time);
            case VideoCapture:
                return getString(R.string.label_elapsed_time);
            case StillCapture:
            case StillPreview:
                return getString(R.string.label_left);
            case SloMotionCapture:
                return getString(R.string.label_elapsed_time);
            case SloMotionPreview:
                return getString(R.string.label_left_time);
            case TimeLapseStillCapture:
                return getString(R.string.label_elapsed_time_lapse);
            case TimeLapseStillPreview:
                return getString(R.string.label_left);
            case TimeLapseVideoCapture:
                return getString(R.string.label_elapsed_time_lapse);
            case TimeLapseVideoPreview:
                return getString(R.string.label_left_time);

        }
        return new String();
    }

    // starts movie recording on the camera
    private boolean startMoiveRecording() {
        return cameraAction.startMovieRecord();
    }

    /**
     * True when the camera reports fewer than one remaining image, that is, 0 or a negative count.
     */
    public boolean forbidePhotoCapture() {
        if (cameraProperties.getRemainImageNum() < 1) {
            WriteLogToDevice.writeLog("[Normal] -- Main: ",
                    "forbidePhotoCapture return true");
            return true;
        }
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "forbidePhotoCapture return false");
        return false;
    }

    /**
     * Maps the camera's battery value to an icon. Values 0 to 32 show battery_0 and may raise the
     * low-battery warning; exactly 33, 66 and 100 show battery_1 to battery_3; above 100 shows
     * battery_4. Any other value, for example 50 or -1, leaves the icon unchanged.
     */
    public void setBatteryLevelIcon() {
        this.currentBatteryValue = cameraProperties.getBatteryElectric();
        WriteLogToDevice.writeLog("[Normal] -- Main: ",
                "current setBatteryLevelIcon= " + currentBatteryValue);
        if (currentBatteryValue < 33 && currentBatteryValue >= 0) {
            onBatteryLow();
            this.batteryStatus.setImageResource(R.drawable.battery_0);
        } else if (currentBatteryValue == 33) {
            this.batteryStatus.setImageResource(R.drawable.battery_1);
        } else if (currentBatteryValue == 66) {
            this.batteryStatus.setImageResource(R.drawable.battery_2);
        } else if (currentBatteryValue == 100) {
            this.batteryStatus.setImageResource(R.drawable.battery_3);
        } else if (currentBatteryValue > 100) {
            this.batteryStatus.setImageResource(R.drawable.battery_4);
        }

    }

    private void onBatteryLow() {
        // The dialog is shown only while the fragment is attached, when no earlier one is visible,
        // and when enough time has passed since its button was last pressed. Pressing the button
        // is what records that time.
        if (!isDetached() && isAdded()
                && ((fragmentBatery == null || !fragmentBatery.isVisible()))
                && (System.currentTimeMillis() - lowBatteryWarningShown) >= SHOW_LOW_BATTERY_INTERVAL) {
            if (getActivity() != null) {
                fragmentBatery = AlertDialogFragment
                        .New(getString(R.string.low_battery), null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        lowBatteryWarningShown = System
                                                .currentTimeMillis();
                                    }
                                });
                if (System.currentTimeMillis() - lowBatteryWarningShown > LOW_BATTERY_WARNING_INTERVAL) {
                    fragmentBatery.show(getActivity()
                            .getSupportFragmentManager(), "onBatteryLow");
                }
            }
        }
    }

    /**
     * Reads the customer ID property from the current camera. Any of the four SDK exceptions
     * yields 0. 0 is not 511, so the time-lapse gate passes, and updateUILabels sets cameraNum to
     * 4.
     */
    public static int checkCustomerID() {

        try {
            return GlobalInfo.getInstance().getCurrentCamera()
                    .getCameraPropertyClint().getCurrentPropertyValue(PropertyClient.CUSTOMER_ID);
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The presenter is built, given this view, and sent its data and app info only once. Preview,
     * status, events and UI setup run on every call: from onStart, onConfigurationChanged and
     * ResolutionUpdate.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new PreviewPresenter(getActivity());
            presenter.setView(this);
            presenter.initData();
            presenter.submitAppInfo();
        }
        presenter.initPreview();
        presenter.initStatus();
        presenter.addEvent();
        presenter.initUI();
    }

    private void ShowTimeLapseWarning() {
        new android.app.AlertDialog.Builder(getActivity())
                .setMessage(
                        getResources().getString(R.string.time_lapse_warning))
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).show();
    }

    public int getResolutionCount() {
        // Counts the regular video resolutions, list kind 0, the same list ResolutionUpdate loads
        // for plain video. The time-lapse gate needs more than 2.
        return CameraPropertyUtils.getResulutionValues(cameraProperties, 0)
                .size();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * The fragment's own seek-bar callbacks. The zoom view's seek bar uses the separate listener
     * set in ConnectUIElemnts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!allowClickButtoms) {
            WriteLogToDevice.writeLog("[Abnormal] -- Main: ",
                    "do not allow to response button clicking");
            return;
        }
        allowClickButtoms = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Compares display width and height. Callers test for ORIENTATION_PORTRAIT to
     * pick the longer mode labels.
     */
    public int getScreenOrientation(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        // Equal sides give ORIENTATION_SQUARE, which callers treat like landscape and so use the
        // shorter labels.
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    /**
     * While showRec is true, each call flips the red dot between visible and invisible. Otherwise
     * the dot is hidden.
     */
    private void recShowHide() {
        if (showRec) {
            if (rec_red_img.getVisibility() != View.VISIBLE) {
                rec_red_img.setVisibility(View.VISIBLE);
            } else {
                rec_red_img.setVisibility(View.INVISIBLE);
            }
        } else {
            rec_red_img.setVisibility(View.INVISIBLE);
        }
    }

    private class updateUILabels extends AsyncTask<String, Integer, String> {
        /**
         * Activity used to load the localized option lists. A null activity skips the loading but
         * still sets cameraNum.
         */
        Activity context;

        updateUILabels(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "starting do background work updateUILabels");

        }

        /**
         * Runs off the UI thread: maps the customer ID to cameraNum, then loads the video-mode,
         * self-timer, burst and white-balance lists with matching name arrays. AsyncTask makes
         * these field writes visible to onPostExecute on the UI thread.
         */
        @Override
        protected String doInBackground(String... args) {
            // The code to be executed in a background thread.
            switch (checkCustomerID()) {
                case 257:
                    cameraNum = 1;
                    break;
                case 511:
                    cameraNum = 2;
                    break;
                case 256:
                    cameraNum = 3;
                    break;
                default:
                    cameraNum = 4;
                    break;
            }
            if (context == null) {
                return "";
            }
            if (MainFragment.this.cameraProperties != null) {
                /*
                 * set Video mode values depends from camera ID
                 */
                if ((cameraNum == 1) || (cameraNum == 2) || (cameraNum == 3)) {
                    // Only cameras 1 to 3 get a video-mode list, so videoModeArray and
                    // videoModeValue keep earlier values, or stay null, for camera 4.
                    MainFragment.this.videoModeValue = CameraPropertyUtils
                            .getVideoModeValues(context,
                                    MainFragment.this.cameraProperties);
                    MainFragment.this.videoModeArray = new String[MainFragment.this.videoModeValue
                            .size()];
                    for (int i = 0; i < MainFragment.this.videoModeValue.size(); i++) {
                        MainFragment.this.videoModeArray[i] = MainFragment.this.videoModeValue
                                .get(i).getName();
                    }
                }

                MainFragment.this.selfTimerValue = CameraPropertyUtils
                        .getSelfTimerValues(context);
                MainFragment.this.contShoot = CameraPropertyUtils
                        .getContiniousShoot(context);
                MainFragment.this.whiteBalansValue = CameraPropertyUtils
                        .getWhiteBalanceValues(context);

                MainFragment.this.contShootValArray = new String[MainFragment.this.contShoot
                        .size()];
                MainFragment.this.selfTimerValueArray = new String[MainFragment.this.selfTimerValue
                        .size()];
                MainFragment.this.whiteBalansValueArray = new String[MainFragment.this.whiteBalansValue
                        .size()];
                for (int i = 0; i < MainFragment.this.selfTimerValue.size(); i++) {
                    MainFragment.this.selfTimerValueArray[i] = MainFragment.this.selfTimerValue
                            .get(i).getName();
                }
                for (int i = 0; i < MainFragment.this.contShoot.size(); i++) {
                    MainFragment.this.contShootValArray[i] = MainFragment.this.contShoot
                            .get(i).getName();
                }

                for (int i = 0; i < MainFragment.this.whiteBalansValue.size(); i++) {
                    MainFragment.this.whiteBalansValueArray[i] = MainFragment.this.whiteBalansValue
                            .get(i).getName();
                }
            }
            return "";

        }

        @Override
        protected void onPostExecute(String args) {
            // Executed after the complete execution of doInBackground()
            // method
            try {
                // Restores the still or video time-lapse choice saved by onActivityResult before
                // the state is redrawn.
                if (sPref.contains(SHARETLTYPE)) {
                    isTimeLapseStill = sPref.getBoolean(SHARETLTYPE, false);
                }
                // Runs setState with the current state so that the freshly loaded lists and
                // cameraNum apply to the buttons and labels.
                setState(state);
                if ((State.SloMotionPreview == state)
                        || (State.SloMotionCapture == state)) {
                    Log.d(TAG, "onPostExecute slomotion videoModeValue: "
                            + MainFragment.this.videoModeValue);
                    setVideoTypeUI(getVideoModeByState(state));
                    if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        videoStatusTv.setText(context.getResources()
                                .getString(R.string.SLOW_MO));
                    } else {
                        videoStatusTv.setText(context.getResources()
                                .getString(R.string.Slo_mo));
                    }
                } else if ((State.TimeLapseStillPreview == state)
                        || (State.TimeLapseStillCapture == state)
                        || (State.TimeLapseVideoCapture == state)
                        || (State.TimeLapseVideoPreview == state)) {

                    Log.d(TAG, "onPostExecute TimeLapseStillPreview videoModeValue: "
                            + MainFragment.this.videoModeValue);
                    setVideoTypeUI(getVideoModeByState(state));
                    if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        videoStatusTv.setText(context.getResources()
                                .getString(R.string.TIM_L));
                    } else {
                        videoStatusTv.setText(context.getResources()
                                .getString(R.string.TL));
                    }
                    if ((State.TimeLapseStillPreview == state)
                            || (State.TimeLapseStillCapture == state)) {
                        noVideoPreview.setVisibility(View.VISIBLE);
                    } else {
                        noVideoPreview.setVisibility(View.GONE);
                    }
                } else if ((State.VideoPreview == state)
                        || (State.VideoCapture == state)) {
                    if ((cameraNum == 1) || (cameraNum == 2)
                            || (cameraNum == 3)) {
                        Log.d(TAG, "onPostExecute VideoPreview videoModeValue: "
                                + videoModeValue);
                        setVideoTypeUI(getVideoModeByState(state));
                        if (getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                            videoStatusTv.setText(context.getResources()
                                    .getString(R.string.REG_VID));
                        } else {
                            videoStatusTv.setText(context.getResources()
                                    .getString(R.string.RGLR));
                        }
                    }
                }
                Log.d(TAG, "onPostExecute: WhiteBalance = "
                        + cameraProperties.getCurrentWhiteBalance());
                // The camera's white balance is 1-based, so value 1 selects list entry 0.
                setWhiteBalanceUI(whiteBalansValue.get(cameraProperties.getCurrentWhiteBalance() - 1));
                // A burst of 0 leaves the burst icon unchanged. Other counts map through
                // findContShootByBurst.
                int currentBurstNumber = cameraProperties.getCurrentAppBurstNum();
                if (currentBurstNumber != 0) {
                    Log.d(TAG, "onPostExecute: Burst = " + currentBurstNumber);
                    setBurstShootUI(findContShootByBurst(currentBurstNumber));
                }
                // Only delays of 0, 2000 and 10 000 ms change the self-timer icon, to entries 0, 1
                // and 2.
                switch (cameraProperties.getCurrentCaptureDelay()) {
                    case 0:
                        setSelfTimerUI(selfTimerValue.get(0));
                        break;
                    case 2000:
                        setSelfTimerUI(selfTimerValue.get(1));
                        break;
                    case 10000:
                        setSelfTimerUI(selfTimerValue.get(2));
                        break;
                }
                if (cameraProperties
                        .hasFuction(PropertyClient.UPSIDE_DOWN)) {
                    setCarModeUI(cameraProperties.getCurrentUpsideDown() == 1);
                }

                // The handler is created once and kept until onDestroy nulls it.
                if (batteryUpdateHandler == null) {
                    batteryUpdateHandler = new Handler();
                }
                // run is called directly, so the first battery read happens now. Each run then
                // posts the same runnable again after 120 seconds while the fragment is not
                // detached and the handler still exists.
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetached()) {
                            setBatteryLevelIcon();
                            if (batteryUpdateHandler != null) {
                                batteryUpdateHandler.postDelayed(this,
                                    TimeUnit.SECONDS
                                            .toMillis(BATTERY_UPDATE_INTERVAL_SECONDS));
                            }
                        }
                    }
                }.run();
                Log.d(TAG, "end do background work updateUILabels");

                // Reloads the resolution list for the state just applied. Any exception in this
                // method is only printed.
                new ResolutionUpdate()
                        .execute();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * Maps a burst count to the continuous-shoot list: 1, 3, 5 and 10 give entries 0 to 3. Any
         * other count gives null, which setBurstShootUI ignores.
         */
        private UIValue<Integer> findContShootByBurst(int burstNumber) {
            switch (burstNumber) {
                case 1:
                    return contShoot.get(0);
                case 3:
                    return contShoot.get(1);
                case 5:
                    return contShoot.get(2);
                case 10:
                    return contShoot.get(3);
                default:
                    return null;
            }
        }
    }

    @Override
    public void dismissPopupWindow() {

    }

    @Override
    public int getSetupMainMenuVisibility() {
        return 0;
    }

    @Override
    public void setActionBarTitle(int text) {
    }

    @Override
    public void setAutoDownloadBitmap(Bitmap bitmap) {
    }

    @Override
    public void setAutoDownloadVisibility(int visibility) {
    }

    @Override
    public void setBackBtnVisibility(boolean visible) {
    }

    @Override
    public void setBatteryIcon(int icon) {

    }

    @Override
    public void setBatteryStatusVisibility(int visibility) {
    }

    @Override
    public void setBurstStatusIcon(int image) {
    }

    @Override
    public void setBurstStatusVisibility(int visibility) {
    }

    @Override
    public void setCaptureBtnBackgroundResource(int resource) {
    }

    @Override
    public void setCaptureRadioBtnChecked(boolean checked) {
    }

    @Override
    public void setCaptureRadioBtnVisibility(int visibility) {
    }

    @Override
    public void setCarModeVisibility(int visibility) {
    }

    @Override
    public void setDecodeTimeLayoutVisibility(int visibility) {
    }

    @Override
    public void setDecodeTimeTxv(String text) {
    }

    @Override
    public void setDelayCaptureLayoutVisibility(int visibility) {
    }

    @Override
    public void setDelayCaptureTextTime(String time) {
    }

    @Override
    public void setPvModeBtnBackgroundResource(int resource) {
    }

    @Override
    public void setRecordingTimeVisibility(int visibility) {
    }

    @Override
    public void setSettingBtnVisible(boolean visible) {
    }

    @Override
    public void setSettingMenuListAdapter(SettingListAdapter adapter) {
    }

    @Override
    public void setSetupMainMenuVisibility(int visibility) {
    }

    @Override
    public void setSlowMotionVisibility(int visibility) {
    }

    @Override
    public void setSupportPreviewTxvVisibility(int visibility) {
    }

    @Override
    public void setTimepLapseRadioBtnVisibility(int visibility) {
    }

    @Override
    public void setTimepLapseRadioChecked(boolean checked) {
    }

    @Override
    public void setUpsideVisibility(int visibility) {
    }

    @Override
    public void setVideoRadioBtnChecked(boolean checked) {
    }

    @Override
    public void setVideoRadioBtnVisibility(int visibility) {
    }

    @Override
    public void setWbStatusIcon(int icon) {
    }

    @Override
    public void setWbStatusVisibility(int visibility) {
    }

    @Override
    public void setWifiIcon(int icon) {
    }

    @Override
    public void setWifiStatusVisibility(int visibility) {
    }

    @Override
    public void setYouTubeBtnTxv(int text) {
    }

    @Override
    public void setYouTubeLiveLayoutVisibility(int visibility) {
    }

    @Override
    public void settimeLapseModeIcon(int icon) {

    }

    @Override
    public void settimeLapseModeVisibility(int visibility) {
    }

    @Override
    public void showPopupWindow(int arg0) {
    }

    /**
     * Creates and shows a dialog from the shared builder only when none is open. The dismiss
     * listener clears the field, so a click while a dialog is up shows nothing new.
     */
    private void checkAndShowDialog() {
        if (propertyDialog == null) {
            propertyDialog = choicedialog.create();
            propertyDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(
                                DialogInterface dialogInterface) {
                            propertyDialog = null;
                        }
                    });
            propertyDialog.show();
        }
    }

    private UIValue<Integer> getVideoModeByState(State state) {
        int index = 0;
        // Finds the row by exact name. Slow-motion preview looks for "Slow motion", the time-lapse
        // previews look for "Time lapse", and every other state, capture states included, uses row
        // 0.
        if (State.SloMotionPreview == state) {
            index = Arrays.asList(videoModeArray).indexOf("Slow motion");
        } else if (State.TimeLapseStillPreview == state
                || State.TimeLapseVideoPreview == state) {
            index = Arrays.asList(videoModeArray).indexOf("Time lapse");
        }

        return videoModeValue.get(index);
    }

    private void printStates() {
        String stringState = state.toString();
        String stringSdkAppState = "";
        String timeLapsePreviewMode = "";
        // Logs the local state, a label for the presenter's mode number, and the time-lapse
        // preview kind. Numbers with no case here leave the label empty.
        int currentMode = presenter.getCurMode();
        switch (currentMode) {
            case 0:
                stringSdkAppState = "PreviewMode.APP_STATE_NONE_MODE";
                break;
            case 1:
                stringSdkAppState = "PreviewMode.APP_STATE_STILL_PREVIEW";
                break;
            case 2:
                stringSdkAppState = "PreviewMode.APP_STATE_STILL_CAPTURE";
                break;
            case 3:
                stringSdkAppState = "PreviewMode.APP_STATE_VIDEO_PREVIEW";
                break;
            case 4:
                stringSdkAppState = "PreviewMode.APP_STATE_VIDEO_CAPTURE";
                break;
            case 5:
                stringSdkAppState = "PreviewMode.APP_STATE_TIMELAPSE_VIDEO_CAPTURE";
                break;
            case 6:
                stringSdkAppState = "PreviewMode.APP_STATE_TIMELAPSE_STILL_CAPTURE";
                break;
            case 7:
                stringSdkAppState = "PreviewMode.APP_STATE_TIMELAPSE_VIDEO_PREVIEW";
                break;
            case 8:
                stringSdkAppState = "PreviewMode.APP_STATE_TIMELAPSE_STILL_PREVIEW";
                break;
            default:
                switch (currentMode) {
                    case 4097:
                        stringSdkAppState = "PreviewMode.APP_STATE_STILL_MODE";
                        break;
                    case 4098:
                        stringSdkAppState = "PreviewMode.APP_STATE_VIDEO_MODE";
                        break;
                    case 4099:
                        stringSdkAppState = "PreviewMode.APP_STATE_TIMELAPSE_MODE";
                        break;
                    default:
                        break;
                }
        }

        // The time-lapse kind is read only when the presenter has a preview mode. Otherwise "null"
        // is logged.
        if (presenter.getiCatchPreviewMode() != null) {
            if (presenter.getCurrentCamera().timeLapsePreviewMode == 0)

            {
                timeLapsePreviewMode = "TIME_LAPSE_MODE_STILL";
            } else {
                timeLapsePreviewMode = "TIME_LAPSE_MODE_VIDEO";
            }
        } else {
            timeLapsePreviewMode = "null";
        }
        Log.i("PrintStates", stringState + ":" + stringSdkAppState + ":" + timeLapsePreviewMode);
    }

    /**
     * Each set...UI method below updates its view and keeps the value, so ConnectUIElemnts can
     * show it again after the views are rebound.
     */
    private void setImageQualityUI(String value) {
        this.imageQuality_tv.setText(value);
        this.imageQualityCached = value;
    }

    private void setCarModeUI(boolean enabled) {
        this.carMode.setImageDrawable(getResources().getDrawable(
                (enabled) ? R.drawable.car_mode_on : R.drawable.car_mode_off));
        this.carModeCached = enabled;
    }

    private void setVideoTypeUI(UIValue<Integer> value) {
        video_type.setImageResource(value.getIcon());
        this.videoTypeCached = value;
    }

    private void setBurstShootUI(UIValue<Integer> value) {
        // A null value changes neither the icon nor the cache.
        if (value != null) {
            burst_shoot.setImageResource(value.getIcon());
            this.burstShootCached = value;
        }
    }

    private void setSelfTimerUI(UIValue<Integer> value) {
        self_timer.setImageResource(value.getIcon());
        this.selfTimerCached = value;
    }

    private void setWhiteBalanceUI(UIValue<Integer> value) {
        white_balance.setImageResource(value.getIcon());
        this.whiteBalanceCached = value;
    }

    private void lockScreenOrientation() {
        // Locks the screen in its current orientation. startMPreview unlocks it once the stream
        // starts again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    private void unlockScreenOrientation() {
        // Hands orientation back to the system.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Reloads the resolution list for the current state and shows the current resolution.
     */
    private class ResolutionUpdate extends
            AsyncTask<String, String, String> {
        /**
         * Video size parsed from the camera. Both stay 0 in photo states, so onPostExecute then
         * leaves the views as they are.
         */
        int width;
        int height;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "starting do background work ResolutionUpdate");
        }

        @Override
        protected String doInBackground(String... args) {
            // The code to be executed in a background thread.
            List<UIValue<String>> videoSizes = null;

            // List kinds: 0 for plain video and slow motion, 1 for photo and time-lapse still, 3
            // for time-lapse video. Any other state uses 0.
            switch (MainFragment.this.state) {
                case SloMotionCapture:
                case VideoCapture:// parsing resolution for Regular mode value
                case VideoPreview:
                case SloMotionPreview:
                    videoSizes = CameraPropertyUtils.getResulutionValues(
                            MainFragment.this.cameraProperties, 0);
                    break;
                case StillCapture:
                case StillPreview:// parsing resolution for Photo and Timelapse
                    // Photo value
                case TimeLapseStillCapture:
                case TimeLapseStillPreview:
                    videoSizes = CameraPropertyUtils.getResulutionValues(
                            MainFragment.this.cameraProperties, 1);
                    break;
                case TimeLapseVideoCapture:
                case TimeLapseVideoPreview:// parsing resolution for Video
                    // Time lapse value
                    videoSizes = CameraPropertyUtils.getResulutionValues(
                            MainFragment.this.cameraProperties, 3);
                    break;
                default:
                    videoSizes = CameraPropertyUtils.getResulutionValues(
                            MainFragment.this.cameraProperties, 0);
                    break;

            }
            // The shared list is replaced in place, so the resolution dialog's rows follow the
            // state this run read.
            MainFragment.this.imageSizes.clear();
            MainFragment.this.imageSizes.addAll(videoSizes);
            switch (MainFragment.this.state) {
                case SloMotionCapture:
                case VideoCapture:
                case VideoPreview:
                case SloMotionPreview:
                case TimeLapseVideoCapture:
                case TimeLapseVideoPreview:
                    Log.d(TAG,
                            "getCurrentVideoSize : "
                                    + MainFragment.this.cameraProperties
                                    .getCurrentVideoSize() + " FROM "
                                    + "videoSizes" + " : " + MainFragment.this.imageSizes);

                    int videoPosition = 0;
                    boolean setItem = false;
                    // Finds the entry for the camera's current video size. The size is split at
                    // "x" and then at a space; for example "1920x1080 30" gives width 1920, height
                    // 1080, and the patterns "1080P 30" and "1080K 30". An entry whose text
                    // contains either pattern matches.
                    for (UIValue<String> imageSize : MainFragment.this.imageSizes) {
                        try {
                            String currentSize = MainFragment.this.cameraProperties
                                    .getCurrentVideoSize();
                            String[] xSplit = currentSize.split("x");
                            String[] spaceSplit = xSplit[1].split(" ");

                            width = Integer.valueOf(xSplit[0]);
                            height = Integer.valueOf(spaceSplit[0]);
                            String itemSizeP = (height + "P" + " "
                                    + Integer.valueOf(spaceSplit[1]));
                            String itemSizeK = (height + "K" + " "
                                    + Integer.valueOf(spaceSplit[1]));
                            Log.d(TAG,
                                    " ies : "
                                            + imageSize
                                            + " / "
                                            + Integer
                                            .valueOf(spaceSplit[0])
                                            + " * "
                                            + Integer
                                            .valueOf(spaceSplit[1]));
                            // On a match, the entry's first space-separated word becomes the
                            // label, published to the UI thread, and its position becomes the
                            // checked row of the video dialog.
                            if (imageSize.toString().contains(itemSizeP)
                                    || imageSize.toString().contains(itemSizeK)) {

                                String splitSize[] = imageSize.toString().split(" ");
                                Log.d(TAG, "s is: " + splitSize[0]);
                                setItem = true;
                                currentVideoIndex = videoPosition;
                                publishProgress(splitSize[0]);
                                return splitSize[0];
                            }
                            videoPosition++;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // With no match, the first entry's word is shown and the checked row stays as
                    // it was. An empty list ends with null and no label change.
                    if (!setItem) {
                        try {
                            String[] splitSize = MainFragment.this.imageSizes
                                    .get(0).toString().split(" ");
                            publishProgress(splitSize[0]);
                            return splitSize[0];
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }

                    }
                    break;

                case StillCapture:
                case StillPreview:
                case TimeLapseStillCapture:
                case TimeLapseStillPreview:

                    Log.d("IM",
                            "getCurrentImageSize : "
                                    + MainFragment.this.cameraProperties
                                    .getCurrentImageSize());
                    Log.d("IM", "imageSizes : " + MainFragment.this.imageSizes);
                    int photoPosition = 0;
                    for (UIValue<String> imageSize : MainFragment.this.imageSizes) {

                        try {
                            // Photo entries match when their text contains the camera's current
                            // image size. That entry's first word becomes the label and its
                            // position the checked photo row.
                            if (imageSize.toString().contains(
                                    MainFragment.this.cameraProperties
                                            .getCurrentImageSize())) {
                                String splitSize[] = imageSize.toString()
                                        .split(" ");
                                Log.d("IM", "s is: " + splitSize[0]);
                                currentFotoIndex = photoPosition;
                                publishProgress(splitSize[0]);
                                return splitSize[0];
                            }
                            photoPosition++;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Runs on the UI thread with the word published above and shows it as the resolution
            // label.
            if (values != null) {
                setImageQualityUI(values[0]);
            }
        }

        @Override
        protected void onPostExecute(String args) {
            Log.d(TAG, "ending do background work");
            // Rebuilds only when a nonzero size differs from the one last applied. For example, a
            // stored 1920x960 and a read 1920x1080 differ, so the views are bound again, the
            // presenter setup runs again, and 1920x1080 is stored; the next run with the same size
            // does nothing.
            if (width != 0 && height != 0
                    && (panoviewWidth != width || panoviewHeight != height)) {
                panoviewWidth = width;
                panoviewHeight = height;
                ConnectUIElemnts(getView(), true);
                MainFragment.this.initPresenter();
            }
        }
    }

}
