/*
 * Answers whether an active network is connected, and shows the app's no-connection message with
 * an OK button that only dismisses it.
 */
package obvivio.playanddownloadsong.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import obvivio.playanddownloadsong.R;

public class InternetConnectionHelper {

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, and so does a network that exists
        // but is not connected.
        return info != null && info.isConnected();
    }

    public static void makeAlert(Context context) {
        ApplicationAlertHelper.makeAlert(context, context.getString(R.string.no_connection),
                context.getString(R.string.text_ok), null);
    }
}
