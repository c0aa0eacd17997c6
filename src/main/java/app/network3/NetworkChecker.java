/*
 * Reports whether Wi-Fi or mobile data is connected, using ConnectivityManager's per-type lookups.
 * It stores the manager and both network infos in fields on each call.
 */
package app.network3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import config.AppConstants;

public class NetworkChecker {

    public ConnectivityManager connectivityManager;
    public NetworkInfo wifiInfo, mobileInfo;

    public NetworkChecker() {
    }

    /**
     * Returns true if either network is connected. Any exception, including a null NetworkInfo for
     * a missing network type, gives false, and the message is logged only when AppConstants.DEBUG
     * is on.
     */
    public Boolean isOnline(final Context context) {
        try {
            connectivityManager =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return (wifiInfo.isConnected() || mobileInfo.isConnected()) ? true : false;
        } catch (Exception e) {
            if (AppConstants.DEBUG) {
                String TAG = "CheckConnectivity: ";
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }
}
