/*
 * Serves both as a command-line runner and as the step helpers that SearchTest and XmlResultTest
 * share. main passes its arguments to the one test method through a system property, because
 * JUnitCore calls tests without arguments. Each helper performs one user step and then calls
 * await, which keeps running the main looper so that work the app posts completes while the test
 * thread waits.
 */
package obvivio.playanddownloadsong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.appunite.appunitevideoplayer.PlayerActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.JamendoStandIn;

/**
 * The app's start on its host, Robolectric: with the Jamendo stand-in running, it starts Search
 * through the launcher intent, types the query (first argument), presses search and prints the
 * listed rows. Given a row number (second argument), it taps that row, prints the saved file and
 * the notification, and opens what the notification opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // The arguments are joined here and split again in start, so an argument that holds a
        // newline becomes two.
        System.setProperty("start.args", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // This is null, and so causes a NullPointerException, when the class runs as an ordinary
        // test instead of through main.
        String[] args = System.getProperty("start.args").split("\n");
        // Made before launch so that its proxy properties are set before the app sends anything.
        // The finally block stops it even when a step throws.
        JamendoStandIn standIn = new JamendoStandIn();
        try {
            ListView results = search(launch(), args[0]);
            for (int row = 0; row < results.getCount(); row++) {
                System.out.println((row + 1) + ". " + results.getItemAtPosition(row));
            }
            if (args.length > 1) {
                // Rows print from 1, so this argument counts from 1 as well: '3' taps index 2.
                Notification notification = tap(results, Integer.parseInt(args[1]) - 1);
                // Lists every file in the folder, not only the new one. listFiles gives null when
                // the folder does not exist.
                for (File file : new File(Environment.getExternalStorageDirectory(), GetAllVariables.FolderName).listFiles()) {
                    System.out.println("saved: " + file + " (" + file.length() + " bytes)");
                }
                System.out.println("notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                        + " " + notification.extras.getString(Notification.EXTRA_TEXT));
                Intent open = shadowOf(notification.contentIntent).getSavedIntent();
                Activity player = Robolectric.buildActivity(PlayerActivity.class, open).setup().get();
                System.out.println("opens: " + player.getClass().getSimpleName() + " playing "
                        + open.getStringExtra("url") + ", titled " + player.getTitle());
            }
        } finally {
            standIn.stop();
        }
    }

    /** Starts the activity that the launcher intent names. */
    static Search launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails if the manifest's launcher is another activity. setup takes the activity
        // through create, start and resume.
        return (Search) Robolectric.buildActivity(activity, intent).setup().get();
    }

    static ListView search(Search search, String query) throws InterruptedException {
        ((EditText) search.findViewById(R.id.query)).setText(query);
        search.findViewById(R.id.search).performClick();
        ListView results = (ListView) search.findViewById(R.id.results);
        // Any adapter ends the wait, so on an activity that already shows results this returns at
        // once with the old list.
        await(() -> results.getAdapter() != null);
        return results;
    }

    /** Taps a row and waits for its download's toast; returns the notification. */
    static Notification tap(ListView results, int row) throws InterruptedException {
        // Counting from the current total keeps a toast left by an earlier download from ending
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(results).performItemClick(row);
        await(() -> ShadowToast.shownToastCount() > toasts);
        // Returns the notification under id 0; a later notification posted under the same id
        // replaces it.
        return shadowOf(results.getContext().getSystemService(NotificationManager.class)).getNotification(0);
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, about ten seconds. A condition that is already true
        // returns at once, and running out of rounds returns quietly, leaving any failure to the
        // caller's assertions.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
