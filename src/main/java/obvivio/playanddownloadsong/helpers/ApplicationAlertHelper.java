/*
 * Builds a message dialog with one button and shows it at once. With a null listener, pressing the
 * button just closes the dialog.
 */
package obvivio.playanddownloadsong.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ApplicationAlertHelper {

    public static void makeAlert(Context context, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(buttonText, listener).show();
    }
}
