package com.welvirel.actioncam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The phone's part in tests (its Wi-Fi connection and the user's permission grants) and the way
 * into the app: the launcher's splash, then the licence agreement.
 */
public class AppFlow {

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Joins the Wi-Fi network with that name; null leaves every network. */
    public static void setWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf(info).setSupplicantState(ssid == null ? SupplicantState.DISCONNECTED : SupplicantState.COMPLETED);
        shadowOf(context().getSystemService(WifiManager.class)).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(
                ssid == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = context().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(connectivity).setActiveNetworkInfo(ssid == null ? null : network);
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Launches the splash and returns it once its delay has passed. As an Android build's
     * manifest merger would, the host first creates Picasso's provider, which gives Picasso its
     * context.
     */
    public static Activity launch() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    /** Builds the activity that the given one started last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Launches the app, accepts the licence agreement when it is asked for, and returns the camera list. */
    public static CameraInfoListActivity openCameraList() {
        grantPermissions();
        Activity splash = launch();
        Intent next = shadowOf(splash).peekNextStartedActivity();
        if (next.getComponent().getClassName().equals(LicenceAgreementActivity.class.getName())) {
            Activity agreement = follow(splash, LicenceAgreementActivity.class);
            agreement.findViewById(R.id.agree_and_continue).performClick();
            return follow(agreement, CameraInfoListActivity.class);
        }
        return follow(splash, CameraInfoListActivity.class);
    }

    /** The text of the alert shown last (AlertDialogFragment shows it in its own text view). */
    public static String latestAlertText() {
        ShadowLooper.idleMainLooper();
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString();
    }

    /** Runs what the app's background threads post to the main thread until done, for up to 10 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
