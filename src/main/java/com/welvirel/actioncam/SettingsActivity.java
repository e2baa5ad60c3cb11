/*
 * Shows and edits the connected camera's settings. Each onResume runs SetUpLayouts on a background
 * task. That task reads current values from the camera, turns them into labels, posts view updates
 * through runOnUiThread and hides rows that do not apply. Taps open ChoiseSettings with a label
 * array, the current value, a setting number and curMode, and that setting number is also the
 * request code. curMode and isTimeLapseStill come from the launching intent, can change in
 * onActivityResult, and curMode goes back to the caller on close. Formatting runs on a
 * FormatSDCard thread that reports to MyHander, which drives a progress dialog.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannotix.sbcapp.CameraModel;
import com.lannotix.sbcapp.GlobalApp.GlobalInfo;
import com.lannotix.sbcapp.SdkApi.CameraAction;
import com.lannotix.sbcapp.SdkApi.CameraProperties;
import com.lannotix.sbcapp.Utils;
import com.lannotix.wificam.customer.PropertyClient;
import com.lannotix.wificam.customer.exception.IchCameraModeException;
import com.lannotix.wificam.customer.exception.IchDevicePropException;
import com.lannotix.wificam.customer.exception.IchInvalidSessionException;
import com.lannotix.wificam.customer.exception.IchSocketException;
import com.lannotix.wificam.customer.type.ICatchMode;
import com.welvirel.actioncam.utils.WiFiUtils;
import com.welvirel.sharer.providers.helpers.CameraPropertyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the single onClick below serves every row and button
 * registered in onCreate.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

	/**
	 * Also used as the request code when SettingsPassword is opened; a true "result" extra
	 * returned under this code sends the user to CameraInfoListActivity.
	 */
	public static final int RESULT_CODE_CHANGE_PASS = 23;
	/**
	 * Mode values compared against curMode: onActivityResult treats 4 and 7 as video time-lapse
	 * and 6 and 8 as still time-lapse, and SetUpLayouts locks the time-lapse rows while curMode is
	 * 4.
	 */
	private static final int APP_STATE_STILL_PREVIEW = 1;
	private static final int APP_STATE_STILL_CAPTURE = 2;
	private static final int APP_STATE_VIDEO_PREVIEW = 3;
	private static final int APP_STATE_VIDEO_CAPTURE = 4;
	private static final int APP_STATE_TIMELAPSE_VIDEO_CAPTURE = 5;
	private static final int APP_STATE_TIMELAPSE_STILL_CAPTURE = 6;
	private static final int APP_STATE_TIMELAPSE_PREVIEW_VIDEO = 7;
	private static final int APP_STATE_TIMELAPSE_PREVIEW_STILL = 8;
	private static final int APP_STATE_SLOW_MO_PREVIEW = 19;
	private static final int APP_STATE_SLOW_MO_CAPTURE = 18;

	/**
	 * True when the time-lapse type is frames; it selects which timeLapseTypeData label is shown.
	 * It starts from the "isTimeLapseStill" intent extra, defaulting to false.
	 */
	boolean isTimeLapseStill;
	TextView continius_shooting_status, white_balanse__status,
			frequency_status, slou_motion_status, data_stanp_status,
			tl_type_status, tl_interval_status, tl_duration_status,
			resolution_status, formate_storage;
	ImageView continius_shooting_bt, resolution_bt, about_bt,
			white_balanse_bt, frequency_bt, data_stanp_bt, slou_motion_bt,
			change_camera_pass_bt, tl_type_bt, tl_interval_bt, tl_duration_bt;

	RelativeLayout continius_shooting_lay, resolution_lay,
			white_balanse_lay, slowmotion_lay, about_lay, data_stamp_lay,
			frequency_lay, formate_storage_lay, stop_record_lay,
			tl_duration_lay, tl_interval_lay, tl_type_lay, chaange_pass_lay;

	Context appContext;
	/**
	 * Set in onCreate to 1, 3 or 2 for the three recognised customer IDs and 4 for any other; 2
	 * hides the data stamp and password rows and selects the shorter interval list.
	 */
	int cameraNum;

	/**
	 * Holds the value read by checkCustomerID(int); 0 means not read yet, so a failed read, or a
	 * camera that reports 0, is read again on the next call.
	 */
	int cusIDPtyCache;
	/**
	 * Built by the no-argument Handler constructor while the activity is created on the main
	 * thread, so its messages are handled on that thread.
	 */
	private MyHander handler = new MyHander();
	

	CameraProperties cameraProperties = CameraProperties.getInstance();
	/**
	 * Labels from CameraPropertyUtils, indexed by list position rather than by camera value;
	 * SetUpWhiteBalance holds the mapping between the two.
	 */
	List whiteBalanseItem;
	/**
	 * Label arrays handed to the picker as "data"; for frequency, data stamp and burst,
	 * SetUpLayouts also turns a camera value into an index into these arrays.
	 */
	String[] ferquensyData = new String[] { "50Hz", "60Hz" };
	String[] dataStampData = new String[] { "Off", "Date", "Date & Time" };
	String[] carModeData = new String[] { "Flip", "Normal" };
	String[] slowMotionData = new String[] { "On", "Off" };
	String[] timeLapseIntervalData = new String[] { "3s", "5s", "10s", "30s",
			"1m" };
	String[] timeLapseIntervalDataDVR936 = new String[] { "5s", "10s", "30s",
			"1m" };
	String[] timeLapsedurationData = new String[] { "5m", "10m", "15m", "20m",
			"30m", "1h", "Unlimited" };
	String[] timeLapseTypeData = new String[] { "Video", "Time-lapse frames" };
	String[] continuiusShootingData = new String[] { "Off", "3 photos",
			"5 photos", "10 photos" };

	/**
	 * Filled by initTimeLapseInterval and initTimeLapseDuration and keyed by the raw camera value,
	 * e.g. 10 -> "10s" and 65535 -> "Unlimited".
	 */
	Map<Integer, String> timelapsIntervalList = new HashMap<Integer, String>();
	Map<Integer, String> timelapsDurationlList = new HashMap<Integer, String>();
	ProgressDialog progressDialog;

	/**
	 * Read from the "mediaType" extra (default 0) and returned as "curMode" by onBackPressed and
	 * by the home button.
	 */
	int curMode;

	@Override
	public void onResume() {
		Log.e("NEW", "onResume Settings Activity:");
		super.onResume();
		SetUpLayouts();
	}
	
	@Override
	public void onBackPressed(){
		setResult(RESULT_OK,
				new Intent().putExtra("curMode", curMode));
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_OK,
					new Intent().putExtra("curMode", curMode));
			finish();
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("NEW", "onCreate Settings Activity:");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_layout);

		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.action_bar_simple_title_settings);
		white_balanse__status = (TextView) findViewById(R.id.white_balanse__status);
		frequency_status = (TextView) findViewById(R.id.frequency_status);
		data_stanp_status = (TextView) findViewById(R.id.data_stanp_status);
		slou_motion_status = (TextView) findViewById(R.id.slou_motion_status);
		continius_shooting_status = (TextView) findViewById(R.id.continius_shooting_status);

		tl_type_status = (TextView) findViewById(R.id.tl_type_status);
		tl_interval_status = (TextView) findViewById(R.id.tl_interval_status);
		tl_duration_status = (TextView) findViewById(R.id.tl_duration_status);

		resolution_status = (TextView) findViewById(R.id.resolution_status);
		formate_storage = (TextView) findViewById(R.id.formate_storage);

		stop_record_lay = (RelativeLayout) findViewById(R.id.stop_record_lay);
		tl_duration_lay = (RelativeLayout) findViewById(R.id.tl_duration_lay);
		tl_interval_lay = (RelativeLayout) findViewById(R.id.tl_interval_lay);
		tl_type_lay = (RelativeLayout) findViewById(R.id.tl_type_lay);
		slowmotion_lay = (RelativeLayout) findViewById(R.id.slowmotion_lay);
		resolution_lay = (RelativeLayout) findViewById(R.id.resolution_lay);
		data_stamp_lay = (RelativeLayout) findViewById(R.id.data_stamp_lay);
		chaange_pass_lay = (RelativeLayout) findViewById(R.id.chaange_pass_lay);
		continius_shooting_lay = (RelativeLayout) findViewById(R.id.continius_shooting_lay);
		frequency_lay = (RelativeLayout) findViewById(R.id.frequensy_lay);
		white_balanse_lay = (RelativeLayout) findViewById(R.id.while_balanse_lay);
		about_lay = (RelativeLayout) findViewById(R.id.about_lay);
		formate_storage_lay = (RelativeLayout) findViewById(R.id.formate_storage_lay);
		continius_shooting_bt = (ImageView) findViewById(R.id.continius_shooting_bt);
		resolution_bt = (ImageView) findViewById(R.id.resolution_bt);
		about_bt = (ImageView) findViewById(R.id.about_bt);
		white_balanse_bt = (ImageView) findViewById(R.id.white_balanse_bt);
		frequency_bt = (ImageView) findViewById(R.id.frequency_bt);
		data_stanp_bt = (ImageView) findViewById(R.id.data_stanp_bt);
		slou_motion_bt = (ImageView) findViewById(R.id.slou_motion_bt);
		change_camera_pass_bt = (ImageView) findViewById(R.id.change_camera_pass_bt);

		tl_type_bt = (ImageView) findViewById(R.id.tl_type_bt);
		tl_interval_bt = (ImageView) findViewById(R.id.tl_interval_bt);
		tl_duration_bt = (ImageView) findViewById(R.id.tl_duration_bt);

		formate_storage.setOnClickListener(this);
		about_bt.setOnClickListener(this);
		white_balanse_bt.setOnClickListener(this);

		frequency_lay.setOnClickListener(this);
		frequency_bt.setOnClickListener(this);
		data_stanp_bt.setOnClickListener(this);
		slou_motion_bt.setOnClickListener(this);
		change_camera_pass_bt.setOnClickListener(this);
		continius_shooting_bt.setOnClickListener(this);

		tl_type_bt.setOnClickListener(this);
		tl_interval_bt.setOnClickListener(this);
		tl_duration_bt.setOnClickListener(this);

		data_stamp_lay.setOnClickListener(this);
		formate_storage_lay.setOnClickListener(this);

		tl_type_lay.setOnClickListener(this);
		tl_duration_lay.setOnClickListener(this);
		tl_interval_lay.setOnClickListener(this);
		about_lay.setOnClickListener(this);
		chaange_pass_lay.setOnClickListener(this);
		
	    // checkCustomerID(int) caches its read, so these up to three calls reach the camera once
	    // when the first read is nonzero; an ID that matches none of the three gives cameraNum 4.
	    if (checkCustomerID(PropertyClient.CUSTOMER_ID) == CameraModel.DVR_794HD.getcId()) {
			cameraNum = 1;
		} else if (checkCustomerID(PropertyClient.CUSTOMER_ID) == CameraModel.DVR_914HD.getcId()) {
			cameraNum = 3;

		} else if (checkCustomerID(PropertyClient.CUSTOMER_ID) == CameraModel.DVR_936HD.getcId()) {
			cameraNum = 2;

		} else {
			cameraNum = 4;
		}

		// Both extras must be read here, before onResume starts SetUpLayouts, which reads
		// isTimeLapseStill and curMode.
		isTimeLapseStill = getIntent().getBooleanExtra("isTimeLapseStill", false);

		curMode = getIntent().getIntExtra("mediaType", 0);
		appContext = getApplicationContext();
		// Called only after white_balanse__status has been found, because it writes that view;
		// unlike SetUpLayouts, it runs on the main thread.
		SetUpWhiteBalance();

	}

	private boolean checkCustomerID(int propertyId, int value) {

		int cusId = 0;
		try {
			cusId = GlobalInfo.getInstance().getCurrentCamera()
					.getCameraPropertyClint().getCurrentPropertyValue(propertyId);
		} catch (IchInvalidSessionException e) {
			e.printStackTrace();
		} catch (IchSocketException e) {
			e.printStackTrace();
		} catch (IchCameraModeException e) {
			e.printStackTrace();
		} catch (IchDevicePropException e) {
			e.printStackTrace();
		}
		Log.e("NEW", "checkCustomerID: " + cusId);
		return (cusId & 0xffff) == (value & 0xffff);
	}

	/**
	 * Camera reads happen on the AsyncTask executor and every view change is posted with
	 * runOnUiThread, because Android views may only be touched on the main thread. Time-lapse
	 * support picks the branch: the time-lapse branch keeps the data stamp, frequency and
	 * time-lapse rows, and the else branch keeps fewer rows.
	 */
	public void SetUpLayouts() {

			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {

					if (cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE)) {
						try {
							if (cameraProperties
									.hasFuction(PropertyClient.DATE_STAMP)) {
								
								// Example: a stored 2 gives index 1, "Date"; a stored 0 stays at
								// index 0, "Off".
								int currentDateStamp = cameraProperties.getCurrentDateStamp();
								// The camera's date stamp values start at 1 when set
								final int dateStampIndex = cameraProperties.getCurrentDateStamp() > 0
										? currentDateStamp - 1 : currentDateStamp;

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										data_stanp_status.setText(dataStampData[dateStampIndex]);
									}
								});


							} else {
								// An unsupported date stamp, or a NullPointerException while
								// reading it, hides the data stamp row.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										data_stamp_lay.setVisibility(View.GONE);
									}
								});
							}
						} catch (NullPointerException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									data_stamp_lay.setVisibility(View.GONE);
								}
							});
							e.printStackTrace();

						}
						// Hides rows that do not apply in time-lapse mode; with cameraNum 2 the
						// data stamp and password rows go too, even when the date stamp is
						// supported.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (cameraNum == 2) {
									data_stamp_lay.setVisibility(View.GONE);
									chaange_pass_lay.setVisibility(View.GONE);
								}
								if (isTimeLapseStill)
									tl_type_status.setText(timeLapseTypeData[1]);
								else
									tl_type_status.setText(timeLapseTypeData[0]);

								slowmotion_lay.setVisibility(View.GONE);
								white_balanse_lay.setVisibility(View.GONE);
								continius_shooting_lay.setVisibility(View.GONE);

							}
						});

						if (cameraProperties
								.hasFuction(PropertyClient.LIGHT_FREQUENCY)) {
							try {
								final int currentLightFreq = cameraProperties.getCurrentLightFrequency();
								// Values 0 and 1 map to "50Hz" and "60Hz"; any larger value leaves
								// the label as it was.
								if (currentLightFreq < ferquensyData.length) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											frequency_status
													.setText(ferquensyData[currentLightFreq]);
										}
									});
								}
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									frequency_lay.setVisibility(View.GONE);
								}
							});

						}
						
						// The maps must be filled before the UI runnable below looks up the
						// interval and duration labels; a NullPointerException here is only
						// logged, and the entries already added stay.
						try {

							initTimeLapseInterval();
						    initTimeLapseDuration();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						
						// Interval 0 is shown as "Off" because both init methods skip 0, so the
						// map has no entry for it; interval 10, for example, shows "10s".
						final boolean timelapseIntervalOff = cameraProperties
								.getCurrentTimeLapseInterval() == 0;
						final int finalCurrentTimelapseInterval = !timelapseIntervalOff ? cameraProperties
								.getCurrentTimeLapseInterval()
								: 0;

						final int finalCurrentTimelapseDuration = cameraProperties
								.getCurrentTimeLapseDuration();

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resolution_lay.setVisibility(View.GONE);

								if (timelapseIntervalOff) {
									tl_interval_status
											.setText("Off");

								} else {
									tl_interval_status
											.setText(timelapsIntervalList
													.get(finalCurrentTimelapseInterval));
						
								}

								tl_duration_status
										.setText(timelapsDurationlList
												.get(finalCurrentTimelapseDuration));

								tl_interval_status.setVisibility(View.VISIBLE);
								tl_duration_status.setVisibility(View.VISIBLE);

								// While a video time-lapse capture runs, the stop-record row is
								// shown and the type, interval and duration rows lose their click
								// listeners, so tapping them no longer opens a picker.
								if (curMode == APP_STATE_TIMELAPSE_VIDEO_CAPTURE) {
									stop_record_lay.setVisibility(View.VISIBLE);
									tl_type_bt.setOnClickListener(null);
									tl_interval_bt.setOnClickListener(null);
									tl_duration_bt.setOnClickListener(null);
									tl_type_lay.setOnClickListener(null);
									tl_duration_lay.setOnClickListener(null);
									tl_interval_lay.setOnClickListener(null);
								}
							}
						});

					} else {
						try {
							// The labels are looked up here, inside the try, so a value without a
							// label hides the rows below instead of failing on the UI thread.
							final String currentLightFreq = ferquensyData[cameraProperties.getCurrentLightFrequency()];
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									frequency_status
											.setText(currentLightFreq);
								}
							});

							// On 360 cameras no burst label is looked up. Otherwise burst value 1
							// gives "Off" and 4 gives "10 photos", while 0 or 5 throws and is
							// caught below.
							final String currentBurstNum = Utils.is360camera() ? null
									: continuiusShootingData[cameraProperties.getCurrentBurstNum() - 1];
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if(!Utils.is360camera()){
										continius_shooting_status.setText(currentBurstNum);
									}else{
										continius_shooting_lay.setVisibility(View.GONE);
									}
								}
							});
						} catch (ArrayIndexOutOfBoundsException e) {
							// This is posted after the frequency label, so a burst value without a
							// label also hides the frequency row.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									frequency_lay.setVisibility(View.GONE);
									continius_shooting_lay.setVisibility(View.GONE);
								}
							});
							e.printStackTrace();
						}

						// Outside time-lapse mode this hides every other row, leaving frequency,
						// format and about as they were; the continuous shooting row is hidden
						// here whatever the block above did.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								white_balanse_lay.setVisibility(View.GONE);
								chaange_pass_lay.setVisibility(View.GONE);
								data_stamp_lay.setVisibility(View.GONE);
								tl_duration_lay.setVisibility(View.GONE);
								tl_interval_lay.setVisibility(View.GONE);
								tl_type_lay.setVisibility(View.GONE);
								slowmotion_lay.setVisibility(View.GONE);
								resolution_lay.setVisibility(View.GONE);
								continius_shooting_lay.setVisibility(View.GONE);
							}
						});
					}

				}
			});
	}

	/**
	 * Maps the camera's white balance code to a list position: 1->0, 2->2, 3->1, 4->3, 5->4. Any
	 * other code leaves the label unchanged, and codes 4 and 5 need at least five labels in the
	 * list.
	 */
	public void SetUpWhiteBalance() {
		whiteBalanseItem = CameraPropertyUtils.getWhiteBalanceValues(this);

		if (cameraProperties.getCurrentWhiteBalance() == 1) {
			white_balanse__status.setText(whiteBalanseItem.get(0).toString());

		} else if (cameraProperties.getCurrentWhiteBalance() == 2) {
			white_balanse__status.setText(whiteBalanseItem.get(2).toString());

		} else if (cameraProperties.getCurrentWhiteBalance() == 3) {
			white_balanse__status.setText(whiteBalanseItem.get(1).toString());

		} else if (cameraProperties.getCurrentWhiteBalance() == 4) {
			white_balanse__status.setText(whiteBalanseItem.get(3).toString());

		} else if (cameraProperties.getCurrentWhiteBalance() == 5) {
			white_balanse__status.setText(whiteBalanseItem.get(4).toString());

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("NEW", "onActivityResult Settings Activity:");
		switch (requestCode) {
		case 5:
			if (data == null)
				return;
			Log.e("NEW", "data input: " + data);
			// A missing "curMode" extra gives 0, which matches neither branch, so isTimeLapseStill
			// and the type label stay unchanged.
			curMode = data.getIntExtra("curMode", 0);
			if (APP_STATE_TIMELAPSE_PREVIEW_VIDEO == curMode
					|| APP_STATE_TIMELAPSE_VIDEO_CAPTURE == curMode) {
				isTimeLapseStill = false;
				tl_type_status.setText(timeLapseTypeData[0]);
			} else if (APP_STATE_TIMELAPSE_PREVIEW_STILL == curMode
					|| APP_STATE_TIMELAPSE_STILL_CAPTURE == curMode) {
				isTimeLapseStill = true;
				tl_type_status.setText(timeLapseTypeData[1]);
			}

			break;
		case RESULT_CODE_CHANGE_PASS:
			if (data != null && data.getBooleanExtra("result", false)) {
				Intent intent = new Intent(SettingsActivity.this,
						CameraInfoListActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
				// CameraInfoListActivity in the task, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			break;

		}

	}

	/**
	 * Returns false without touching the map when time-lapse mode is unsupported. Each nonzero
	 * duration gets a label: 65535 -> "Unlimited", 60 -> "1h", 15 -> "15m". A repeated value
	 * overwrites its own entry.
	 */
	public boolean initTimeLapseDuration() {

		if (!cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE))
			return false;

		for (int duration : cameraProperties.getSupportedTimeLapseDurations()) {
			if (duration == 0)
				continue;

			Log.e("NEW", "TimeLapseDuration " + duration);

			String value = duration == 65535 ? "Unlimited"
					: duration == 60 ? "1h" : duration + "m";
			if (null != value) {
				timelapsDurationlList.put(duration, value);
			}
		}

		return true;
	}

	/**
	 * Works like initTimeLapseDuration but for intervals: 60 -> "1m", and any other nonzero n -> n
	 * + "s", e.g. 3 -> "3s"; 0 is skipped.
	 */
	public boolean initTimeLapseInterval() {

		if (!cameraProperties.cameraModeSupport(ICatchMode.ICH_MODE_TIMELAPSE))
			return false;

		for (int interval : cameraProperties.getSupportedTimeLapseIntervals()) {
			if (interval == 0)
				continue;

			Log.e("NEW", "TimeLapseIntervals " + interval);

			String value = interval == 60 ? "1m" : interval + "s";
			timelapsIntervalList.put(interval, value);

		}


		return true;
	}

	/**
	 * Reads the property once and returns the cached value after that; read errors are logged and
	 * leave both the cache and the result at 0.
	 */
	private int checkCustomerID(int propertyId) {
		if (cusIDPtyCache == 0) {
			try {
				cusIDPtyCache = GlobalInfo.getInstance().getCurrentCamera()
						.getCameraPropertyClint().getCurrentPropertyValue(propertyId);
			} catch (IchInvalidSessionException e) {
				e.printStackTrace();
			} catch (IchSocketException e) {
				e.printStackTrace();
			} catch (IchCameraModeException e) {
				e.printStackTrace();
			} catch (IchDevicePropException e) {
				e.printStackTrace();
			}
		}
		return cusIDPtyCache;
	}
	@Override
	public void onClick(View v) {

		if (!MainFragment.cameraNameSSid.equals(WiFiUtils.getWiFiName(this))) {
			onBackPressed();
			return;

		}

		Bundle extras = new Bundle();
		Intent intent;
		switch (v.getId()) {

		case R.id.continius_shooting_bt:

			extras.putStringArray("data", continuiusShootingData);
			extras.putInt("curent", cameraProperties.getCurrentBurstNum());
			extras.putInt("setting_count", 8);
			extras.putInt("curMode", curMode);
			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 8);
			break;

		case R.id.data_stanp_bt:
		case R.id.data_stamp_lay:

			extras.putStringArray("data", dataStampData);
			extras.putInt("curent", cameraProperties.getCurrentDateStamp());
			extras.putInt("setting_count", 2);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 2);
			break;
		case R.id.frequency_bt:
		case R.id.frequensy_lay:

			extras.putStringArray("data", ferquensyData);
			extras.putInt("curent", cameraProperties.getCurrentLightFrequency());
			extras.putInt("setting_count", 1);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 1);
			break;

		case R.id.formate_storage:
		case R.id.formate_storage_lay:

			DialogInterface.OnClickListener formatDialogListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					switch (whichButton) {
					// BUTTON1 and BUTTON2 are the positive and negative buttons set below, so
					// formatting starts only after "Ok".
					case AlertDialog.BUTTON1:
						new FormatSDCard(handler).start();
						break;
					case AlertDialog.BUTTON2:
						dialog.dismiss();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(
					SettingsActivity.this);
			builder.setTitle(getString(R.string.format_title));
			builder.setMessage(getString(R.string.format_message));
			builder.setPositiveButton("Ok", formatDialogListener);
			builder.setNegativeButton("Cancel", formatDialogListener);
			builder.show();
			break;

		case R.id.slou_motion_bt:

			extras.putStringArray("data", slowMotionData);
			extras.putInt("curent", cameraProperties.getCurrentSlowMotion());
			extras.putInt("setting_count", 4);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 4);
			break;

		case R.id.white_balanse_bt:

			// Copies the labels into a String array, because the Bundle takes a String[] for
			// "data".
			String[] whiteBalance = new String[whiteBalanseItem.size()];
			for (int i = 0; i < whiteBalanseItem.size(); i++) {
				whiteBalance[i] = whiteBalanseItem.get(i).toString();
			}

			extras.putStringArray("data", whiteBalance);
			extras.putInt("curent", cameraProperties.getCurrentWhiteBalance());
			extras.putInt("setting_count", 0);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 0);
			break;

		case R.id.tl_type_bt:
		case R.id.tl_type_lay:
			extras.putStringArray("data", timeLapseTypeData);
			// The type picker gets 1 for still and 7 for video as its current value; 7 equals
			// APP_STATE_TIMELAPSE_PREVIEW_VIDEO.
			extras.putInt("curent", isTimeLapseStill ? 1 : 7);
            extras.putInt("curMode", curMode);

			extras.putInt("setting_count", 5);
			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 5);
			break;
		case R.id.tl_interval_bt:
		case R.id.tl_interval_lay:

			// With cameraNum 2 the picker gets the list without "3s".
			if (cameraNum == 2) {
				extras.putStringArray("data", timeLapseIntervalDataDVR936);

			} else
				extras.putStringArray("data", timeLapseIntervalData);

			// Interval and duration pass their current value as the label string from the maps
			// rather than as an int.
			extras.putString("curent", timelapsIntervalList.get(cameraProperties
					.getCurrentTimeLapseInterval()));
			extras.putInt("setting_count", 6);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 6);
			break;

		case R.id.tl_duration_bt:
		case R.id.tl_duration_lay:

			extras.putStringArray("data", timeLapsedurationData);
			extras.putString("curent", timelapsDurationlList.get(cameraProperties
					.getCurrentTimeLapseDuration()));
			extras.putInt("setting_count", 7);
            extras.putInt("curMode", curMode);

			intent = new Intent(SettingsActivity.this, ChoiseSettings.class);
			intent.putExtras(extras);
			startActivityForResult(intent, 7);
			break;

		case R.id.chaange_pass_lay:
		case R.id.change_camera_pass_bt:

			// The password screen's result comes back to onActivityResult under
			// RESULT_CODE_CHANGE_PASS.
			intent = new Intent(SettingsActivity.this, SettingsPassword.class);
			startActivityForResult(intent, RESULT_CODE_CHANGE_PASS);
			break;

		case R.id.about_bt:
		case R.id.about_lay:
			intent = new Intent(SettingsActivity.this, SettingsAbout.class);
			// onActivityResult has no case for request code 22, so the about screen's result is
			// ignored.
			startActivityForResult(intent, 22);
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the blocking format call off the main thread and reports start, success or failure to
	 * the given handler as messages.
	 */
	public class FormatSDCard extends Thread {
		private Handler handler;
		private CameraAction cameraAction;

		FormatSDCard(Handler handler) {
			this.handler = handler;
			cameraAction = CameraAction.getInstance();
		}

		@Override
		public void run() {
			// 8204: format started, 8202: format done, 8203: format failed
			handler.obtainMessage(8204)
					.sendToTarget();

			try {
				// Waits 3000 ms between the start message and the format call; an interrupt is
				// only logged, and formatting goes ahead.
				sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (cameraAction.formatStorage()) {
				handler.obtainMessage(8202)
						.sendToTarget();
			} else {
				handler.obtainMessage(8203)
						.sendToTarget();
			}
		}
	}

	/**
	 * Runs on the main thread and turns FormatSDCard messages into a progress dialog and a result
	 * toast.
	 */
	private class MyHander extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8204:

				// The spinner cannot be cancelled, so it stays up until a done or failed message
				// dismisses it.
				progressDialog = new ProgressDialog(SettingsActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.formating));
				progressDialog.setCancelable(false);
				progressDialog.show();

				break;

			case 8202:

				// The null check lets a result message arrive without a dialog ever having been
				// created.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(appContext, R.string.format_done,
						Toast.LENGTH_SHORT).show();
				break;

			case 8203:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(appContext, R.string.format_failed,
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	}

	private void isPasswordChangingAvailable(String reason) {

	}

	private void End() {
		finish();
	}
}
