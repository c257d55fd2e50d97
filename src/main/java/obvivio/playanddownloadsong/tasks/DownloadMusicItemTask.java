/*
 * Downloads one track as an MP3 file into a folder on external storage, then posts a notification
 * that opens the file in a player. onPreExecute checks the network and either shows a cancellable
 * percentage dialog or cancels at once. doInBackground builds the download URL from the track id,
 * works out the target file, and streams the bytes while updating the dialog. A successful run
 * ends in onPostExecute with a notification, a toast and an ad; an exception or a press of Cancel
 * ends in onCancelled instead, which closes the dialog and removes the file.
 */
package obvivio.playanddownloadsong.tasks;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.appunite.appunitevideoplayer.PlayerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import obvivio.playanddownloadsong.Appdata;
import obvivio.playanddownloadsong.GetAllVariables;
import obvivio.playanddownloadsong.R;
import obvivio.playanddownloadsong.Search;
import obvivio.playanddownloadsong.beans.MusicItem;
import obvivio.playanddownloadsong.helpers.ApplicationAlertHelper;
import obvivio.playanddownloadsong.helpers.InternetConnectionHelper;

public class DownloadMusicItemTask extends AsyncTask<MusicItem, Void, Void> {
    
	public static final String MUSIC_DOWNLOADS = "Downloader";
    /**
     * The address can be replaced through the jamendo.download.url system property; {id} is
     * swapped for the track id, so with the default an id of 123 ends in /track/123/mp32.
     */
    private static final String MUSIC_DOWNLOAD_URL = System.getProperty("jamendo.download.url", "https://mp3d.jamendo.com/download/track/{id}/mp32");
    
    MusicItem itemToDownload;
    String downloadUrl;
    /**
     * Set only by the catch in doInBackground, so onCancelled can tell a failed download from a
     * user cancel or a missing network, which get no failure alert.
     */
    private boolean hasError;
    /**
     * Assigned only after the path check passes, so onCancelled never deletes a file outside the
     * download folder; it stays null when the task is cancelled before that point.
     */
    private File file;
    private boolean fileExists;
    private Search caller;
    private ProgressDialog progressDialog;
    Context cnt ;

    public DownloadMusicItemTask(Search caller) {
        this.caller = caller;
    }

    @Override
    protected void onPreExecute() {
        // Without a network the task is cancelled before any work and progressDialog stays null,
        // which is why closeDialog checks it.
        if (InternetConnectionHelper.hasNetworkConnection(caller)) {
            progressDialog = new ProgressDialog(caller);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Downloading song...");
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);        
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling sends the task to onCancelled instead of onPostExecute,
							// where the partly written file is deleted.
							cancel(true);
						}
					});
            progressDialog.show();
        } else {
            InternetConnectionHelper.makeAlert(caller);
            cancel(true);
        }
    }

    @Override
    protected Void doInBackground(MusicItem... params) {
        itemToDownload = params[0];
        downloadUrl = MUSIC_DOWNLOAD_URL.replace("{id}", itemToDownload.getId());

        Log.d("<<<<<<<<<<", "downloadUrl = "+downloadUrl);
        
        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), MUSIC_DOWNLOADS);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The name is "artist - title (id).mp3", so the same track always maps to the same
            // file, which the exists check below relies on.
            File target = new File(cacheDir, itemToDownload.getArtistName() + " - " + itemToDownload.getName() + " (" + itemToDownload.getId() + ").mp3");
            String basePath = cacheDir.getCanonicalPath() + File.separator;
            // Artist or title text containing path parts such as ../ could resolve outside the
            // folder; comparing canonical paths against the folder plus a separator rejects that,
            // and the IOException lands in the catch as a failure.
            if (!target.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Invalid file name: " + target.getName());
            }
            file = target;
            Log.d("<<<<<<<<<<", "itemToDownload = "+itemToDownload);
            // A file already present is not fetched again, and the run still ends in onPostExecute
            // with the success notification.
            if (file.exists()) {
                fileExists = true;
            } else {
                URL url = new URL(downloadUrl);
                Log.d("<<<<<<<<<<", "url = "+url);
                Log.d("<<<<<<<<<<", "downloadUrl = "+downloadUrl);
                URLConnection connection = url.openConnection();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lengthOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Copies in 1 KB chunks; the percentage is the bytes so far over the reported
                // length, e.g. 512000 of 1024000 bytes gives (512000*100)/1024000 = 50, and total
                // is a long so total*100 does not overflow on large files.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    int completeStatus =(int) ((total * 100) / lengthOfFile);
                    progressDialog.setProgress(completeStatus);
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // onCancelled then deletes a partly written file and shows the failure alert.
            hasError = true;
            cancel(true);
        }
        return null;
    }

	@SuppressLint("ResourceType")
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		Uri soundUri = Uri.parse(String.valueOf(file));
		Log.d("<<<<<<<<<<<<","soundUri = "+soundUri);
		PendingIntent notificationIntent = PendingIntent.getActivity(caller, 0,PlayerActivity.getVideoPlayerIntent( caller,"file://" + file,String.valueOf(itemToDownload)),0);
		Log.d("<<<<<<<<<<<<<<","intent =  "+notificationIntent);
		// Notification.Builder.build needs API 16, so older devices get only the toast; notify
		// with id 0 replaces any earlier notification posted with that id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	NotificationManager notificationManager = (NotificationManager) caller.getSystemService(Context.NOTIFICATION_SERVICE);
	Notification notification = new Notification.Builder(caller)
	.setContentTitle("Successful Download !")
	.setContentText("Download directory "+GetAllVariables.FolderName+". Click to open!")
	.setSmallIcon(android.R.drawable.ic_menu_upload)
	.setSound(soundUri)
	.setContentIntent(notificationIntent)
	.build();
	notificationManager.notify(0, notification);
	Log.d("<<<<<<<<<<<<<<","FolderName  = "+GetAllVariables.FolderName);
	Log.d("<<<<<<<<<<<<<<","soundUri--- =  "+soundUri);

}
		Toast.makeText(caller, " Download sucessfully ...", Toast.LENGTH_SHORT).show();
		Appdata.ShowLoadedAdmobAd(caller);
	}

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        closeDialog();
        // Removing what was written keeps a later run from finding a partial file under the same
        // name and skipping the download.
        if (file != null && file.exists()) {
            file.delete();
        }
        if (hasError) {
            ApplicationAlertHelper.makeAlert(caller,
                    caller.getString(R.string.test_failed_to_load_results),
                    caller.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {
						}
					});
        }
    }
}
