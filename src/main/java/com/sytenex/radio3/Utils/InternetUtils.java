/*
 * Reports whether the device has a connected network, using ConnectivityManager. Any exception
 * during a check leaves the result false. The general check can also show a non-cancelable alert
 * dialog when no network is found, and its single-argument form passes false so that no dialog
 * appears.
 */
package com.sytenex.radio3.Utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.sytenex.radio3.R;

public class InternetUtils {

    /**
     * Counts only the mobile data network; a device connected by Wi-Fi alone gets false.
     */
    public static boolean checkInternetWithMobileData(Context context){
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()){
                connected = true;
            }
        } catch (Exception exc) {
        }

        return connected;
    }

    public static boolean checkInternet(Context mContext) {
        return checkInternet(mContext, false);
    }

    public static boolean checkInternet(Context mContext, boolean showAlert){
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // From API 21, every network from getAllNetworks is checked, and one CONNECTED network
            // is enough; the loop does not stop early. An exception partway through keeps whatever
            // was found before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Any connected network counts

                Network[] netArray = connectivityManager.getAllNetworks();
                for (Network net : netArray) {

                    NetworkInfo netInfo = connectivityManager.getNetworkInfo(net);
                    if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        connected = true;
                    }
                }
            } else {

                // Older API levels: check wifi, mobile data and ethernet

                NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo ethernet = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
                // With short-circuiting, a connected Wi-Fi returns true before mobile or ethernet
                // are read. A null NetworkInfo reached here throws, and the catch turns that into
                // false.
                if (wifi.isConnected() || mobile.isConnected() || ethernet.isConnected()) {
                    connected = true;
                }
            }
        } catch (Exception exc) {
        }

        // The dialog appears only when the context is an Activity. runOnUiThread lets callers run
        // this check from a background thread.
        if (!connected && showAlert && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> {
                new MaterialDialog.Builder(mContext)
                        .title(R.string.alert)
                        .cancelable(false)
                        .content(R.string.error_internet)
                        .positiveText(R.string.accept).show();
            });
        }

        return connected;
    }
}
