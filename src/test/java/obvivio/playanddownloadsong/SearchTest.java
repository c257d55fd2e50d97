/*
 * Drives the Search screen end to end against a JamendoStandIn server through the Start helpers.
 * It covers listing results, refusing to search offline, saving a tapped track with its
 * notification, refusing a file name outside the download folder, and alerting when a download is
 * cut off. Each test gets its own server, so request logs never carry over between tests.
 */
package obvivio.playanddownloadsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;

import com.appunite.appunitevideoplayer.PlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obvivio.playanddownloadsong.beans.MusicItem;
import obvivio.playanddownloadsong.tasks.DownloadMusicItemTask;
import standin.JamendoStandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private JamendoStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Constructing it also points the JVM's http proxy at this server, so it has to exist
        // before the app sends anything.
        standIn = new JamendoStandIn();
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    @Test
    public void searchListsTracksMatchingEitherWordThatTheLicenceFilterKeeps() throws Exception {
        for (String query : Arrays.asList("rock pop", "rock & pop")) {
            // A fresh activity per query matters here: Start.search stops waiting at any adapter,
            // so a reused activity would return the first query's list.
            ListView results = Start.search(Start.launch(), query);
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < results.getCount(); row++) {
                rows.add(results.getItemAtPosition(row).toString());
            }
            assertEquals(Arrays.asList("The Quarrymen Four - Granite Rock", "Mira Vell - Bubblegum Sky"), rows);
        }
    }

    @Test
    public void searchWithoutNetworkAlertsAndSendsNothing() throws Exception {
        Search search = Start.launch();
        // The network is removed after launch but before the press, so the check must happen at
        // search time. An empty request log shows that no query left the app.
        shadowOf(search.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Start.search(search, "rock");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(standIn.requests.isEmpty());
    }

    @Test
    public void tapDownloadsTrackWhoseNotificationOpensThePlayer() throws Exception {
        ListView results = Start.search(Start.launch(), "rock pop");
        File folder = new File(Environment.getExternalStorageDirectory(), DownloadMusicItemTask.MUSIC_DOWNLOADS);
        File first = new File(folder, "The Quarrymen Four - Granite Rock (1001).mp3");
        Intent player = shadowOf(Start.tap(results, 0).contentIntent).getSavedIntent();
        assertEquals("ID3 stand-in audio 1001", Files.readString(first.toPath()));
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("file://" + first, player.getStringExtra("url"));
        assertEquals("The Quarrymen Four - Granite Rock", player.getStringExtra("title"));

        Start.tap(results, 1);
        assertEquals("ID3 stand-in audio 1002", Files.readString(new File(folder, "Mira Vell - Bubblegum Sky (1002).mp3").toPath()));

        // Tapping a track that is already saved must send no request and must leave its file as it
        // was.
        int requests = standIn.requests.size();
        Start.tap(results, 0);
        assertEquals(requests, standIn.requests.size());
        assertEquals("ID3 stand-in audio 1001", Files.readString(first.toPath()));
    }

    @Test
    public void nameResolvingOutsideTheDownloadFolderWritesNothing() throws Exception {
        Search search = Start.launch();
        MusicItem item = new MusicItem();
        item.setId("1001");
        // Under the 'artist - name (id).mp3' pattern, this artist would climb from the download
        // folder to the storage root, which is where the assertion looks.
        item.setArtistName("../escaped");
        item.setName("Granite Rock");
        new DownloadMusicItemTask(search).execute(item);
        assertFailureAlerted();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escaped - Granite Rock (1001).mp3").exists());
    }

    @Test
    public void downloadCutOffByTheNetworkAlertsInsteadOfReportingSuccess() throws Exception {
        ListView results = Start.search(Start.launch(), "rock");
        // With the server gone, the download request fails. performItemClick is used instead of
        // Start.tap, which would wait for a toast that must not come.
        standIn.stop();
        shadowOf(results).performItemClick(0);
        assertFailureAlerted();
    }

    /** Waits for the alert that replaces the progress dialog; no success toast may show. */
    private static void assertFailureAlerted() throws InterruptedException {
        // A ProgressDialog is an AlertDialog, so the wait ends once the latest dialog is some
        // other kind. Having no dialog at all also ends the wait, and the next line then throws.
        Start.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
