package com.welvirel.actioncam;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.utils.FileUtils;
import com.welvirel.actioncam.utils.UIUtils;
import com.welvirel.actioncam.utils.WiFiUtils;

/**
 * An activity representing a list of Cameras. The list is a
 * {@link CameraInfoListFragment}.
 * <p/>
 * This activity also implements the required
 * {@link CameraInfoListFragment.Callbacks} interface.
 */
public class CameraInfoListActivity extends FragmentActivity implements CameraInfoListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode, i.e. running on a tablet
	 * device.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_camerainfo_list);

		if (findViewById(R.id.camerainfo_detail_container) != null) {
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((CameraInfoListFragment) getSupportFragmentManager().findFragmentById(
					R.id.camerainfo_list)).setActivateOnItemClick(true);
		}

		// On Android 8.1 and later, reading the connected Wi-Fi name needs location permission.
		// This activity does not handle the result of request code 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// ask for permission
				final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
				requestPermissions(permissions, 0x0);
			}
		}
	}

	/**
	 * The player check runs only on the first resume after install, tracked by "first_run" in
	 * package-named private preferences.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// check if video player is available
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		boolean firstRun = sharedPreferences.getBoolean("first_run", true);

		if (firstRun) {
			if (!FileUtils.checkMovPlayer(this)) {
				FileUtils.showPlayBackError(this);
			}
			// Cleared whether or not a player was found, so the playback error is shown at most
			// once.
			sharedPreferences.edit().putBoolean("first_run", false).apply();
		}
	}

	/**
	 * Callback method from {@link CameraInfoListFragment.Callbacks} indicating
	 * that a camera is being added.
	 */
	@Override
	public void onAddCamera() {
	}

	/**
	 * Only help and manual can set errorFeature, when offline. In that case a single
	 * internet-error dialog names the feature.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem aItem) {
		String errorFeature = null;

		switch (aItem.getItemId()) {
			case R.id.about:
				String message = String.format(getString(R.string.format_about_info), UIUtils.getVersionName(this));
				AlertDialogFragment.New(getString(R.string.app_name), message)
						.show(getSupportFragmentManager(), "about_dialog");
				break;
			case R.id.help:
				// Both the connectivity check and the internet check must pass before the help
				// page opens in a browser.
				if (WiFiUtils.isOnline(getApplicationContext()) && WiFiUtils.isInternetAvailable(getApplicationContext())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_help))));
				} else {
					errorFeature = getString(R.string.label_help);
				}
				break;
			case R.id.license:
				startActivity(new Intent(this, LicenseActivity.class));
				break;
			case R.id.manual:
				if (WiFiUtils.isOnline(getApplicationContext()) && WiFiUtils.isInternetAvailable(getApplicationContext())) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_manual))));
				} else {
					errorFeature = getString(R.string.label_manual);
				}
				break;
			default:
				break;
		}

		if (errorFeature != null) {
			String message = String.format(getString(R.string.format_internet_error), errorFeature);
			AlertDialogFragment.New(message).show(getSupportFragmentManager(), "alert_dialog");
		}

		// Always delegates to the superclass, even for items handled above.
		return super.onOptionsItemSelected(aItem);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		getMenuInflater().inflate(R.menu.home, aMenu);

		return super.onCreateOptionsMenu(aMenu);
	}
}
