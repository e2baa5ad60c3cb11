/*
 * Queries the Wi-Fi and connectivity system services to report whether Wi-Fi is connected, whether
 * its signal is strong, which SSID is joined and whether that SSID looks like a camera's own
 * network. isInternetAvailable combines getWiFiName and isValidWiFiName with connectivity checks.
 * Joining a matching camera network counts as no internet even when a connection exists.
 */
package com.welvirel.actioncam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WiFiUtils {

    public final static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Only the Wi-Fi network type is checked; mobile data alone does not make this true.
        return network != null && network.isConnected();
    }

    public static boolean isSSStrong(Context context){
        boolean isStrong = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            // A null BSSID is treated as not associated, which leaves the result false.
            if (connectionInfo != null && connectionInfo.getBSSID() != null) {
                int numberOfLevels = 4;
                int rssi = connectionInfo.getRssi();
                // With four levels the result ranges from 0 to 3, so only levels 2 and 3 count as
                // strong.
                int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);
                if (level >1)
                isStrong = true;
            }
        }
        return isStrong;
    }

    /**
     * Returns the SSID of the connected network without surrounding quotes,
     * or null if the connection is not completed.
     */
    public static String getWiFiName(Context context){

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssidName = null;
        // The SSID is read only once association has finished. For example, a reported SSID of
        // MyNet wrapped in quotes becomes MyNet.
        if (info.getSupplicantState() == SupplicantState.COMPLETED)
            ssidName = info.getSSID().replaceAll("^\"|\"$", "");
        return ssidName;
    }

    public static boolean isValidWiFiName(String wifiName){
        if (wifiName == null)
            return false;
        // matches() requires the whole name to fit, with any number of quotes allowed on either
        // side. For example, ActionCam, action cam 3, DVR_01-A and iCamX match, while Home WiFi
        // does not. The SY, DVR, WDV and IE prefixes must be upper case.
        String regexPattern = "^\"*" +
                "(([Aa]ction|[Cc]apture|Vivitar\\sAction)\\s*[Cc]am\\s*[0-9]*" +
                "|SY[0-9]*WIFI|Capturecam\\s[0-9]*|WDV[A-Za-z0-9_]*|" +
                "DVR[A-Za-z0-9_]*|DVR[A-Za-z0-9_-]*|DVR[A-Za-z0-9_]*\\sWIFI|IE[A-Za-z0-9_]*|" +
                "IE[A-Za-z0-9_]*|i[Cc]am[A-Za-z0-9_]*|SY[A-Za-z0-9_]*" +
                ")" +
                "\"*";
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(wifiName);
        return matcher.matches();
    }

    public static boolean isInternetAvailable(Context context){
        boolean available = true;

        // A null name, returned when the connection is incomplete, fails isValidWiFiName and falls
        // through to the connectivity check.
        String wifiName = getWiFiName(context);

        // Check if there is an SSID that indicates this is a camera wifi
        if (isValidWiFiName(wifiName))
            return false;

        // Or if there is no mobile data and no WiFi connection to an access point
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Available means Wi-Fi or mobile is connected. With neither connected, or both missing
        // from the manager, the result is false.
        if (!((wifiInfo != null && wifiInfo.isConnected()) || (mobileInfo != null && mobileInfo.isConnected()))){
            available = false;
        }

        return available;
    }

}
