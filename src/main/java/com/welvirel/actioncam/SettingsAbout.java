/*
 * Shows the app's version name and the camera's firmware version and product name, read once in
 * onCreate, under a custom action bar. Home and back both finish the activity, and resume and
 * pause are reported to ActionCamApplication.
 */
package com.welvirel.actioncam;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.lannotix.sbcapp.SdkApi.CameraFixedInfo;
import com.welvirel.actioncam.utils.UIUtils;

public class SettingsAbout extends Activity{
	private CameraFixedInfo cameraFixedInfo;
	
	/**
	 * The CameraFixedInfo instance is obtained at construction so onCreate can read from it.
	 */
	public SettingsAbout(){
		super();
		cameraFixedInfo = CameraFixedInfo.getInstance();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_about);
		getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
        getActionBar().setCustomView(R.layout.action_bar_settings_info);
		
		TextView appVersion = (TextView) findViewById(R.id.app_version_textview);
		TextView firmwareVersion = (TextView) findViewById(R.id.firmware_version_textview);
		TextView productName = (TextView) findViewById(R.id.product_name_textview);
		
		appVersion.setText(UIUtils.getVersionName(this));
		firmwareVersion.setText(cameraFixedInfo.getCameraVersion());
		productName.setText(cameraFixedInfo.getCameraName());
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
		}
		// Returns true for every item, so any selection counts as handled, though only home acts.
		return true;
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActionCamApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActionCamApplication.activityPaused();
	}
	
}
