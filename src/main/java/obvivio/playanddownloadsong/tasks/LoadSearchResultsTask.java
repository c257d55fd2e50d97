/*
 * Runs a music search for a text query and hands the matching tracks back to the Search screen.
 * onPreExecute shows an indeterminate cancellable dialog or, without a network, cancels.
 * doInBackground fills the query into the search URL, fetches it, and turns each entry of
 * response.docs into a MusicItem, also passing each entry's JSON to a JsonResult. onPostExecute
 * gives the list to searchComplete, while onCancelled closes the dialog and shows a failure alert
 * only when an exception set hasError.
 */
package obvivio.playanddownloadsong.tasks;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import obvivio.playanddownloadsong.R;
import obvivio.playanddownloadsong.Search;
import obvivio.playanddownloadsong.beans.MusicItem;
import obvivio.playanddownloadsong.helpers.ApplicationAlertHelper;
import obvivio.playanddownloadsong.helpers.InternetConnectionHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class LoadSearchResultsTask  extends AsyncTask<String, Void, List<MusicItem>>{
	/**
	 * {query} is replaced with the encoded search text; the rest of the query string is fixed,
	 * starting at result 0 with a filter on license_cc.
	 */
	private static final String URL = "http://solr.jamendo.com/solr/jamcom?q={query}&start=0&fq=license_cc:(-nc)";

    private Search caller;
    /**
     * Set only by the catch in doInBackground; a user cancel or a missing network leaves it false
     * and shows no failure alert here.
     */
    private boolean hasError;
    private ProgressDialog progressDialog;

    public LoadSearchResultsTask(Search caller) {
        this.caller = caller;
    }

    private void makeNoInternetAlert() {

    }

    @Override
    protected void onPreExecute() {
        if (InternetConnectionHelper.hasNetworkConnection(caller)) {
            progressDialog = new ProgressDialog(caller);
            progressDialog.setTitle("Please wait...");
            progressDialog.setMessage("Searching for music...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancel(true);
				}
			});
            progressDialog.show();
        } else {
            InternetConnectionHelper.makeAlert(caller);
            // progressDialog stays null on this path, which closeDialog guards against.
            cancel(true);
        }
    }

    @Override
    protected List<MusicItem> doInBackground(String... params) {
        // Only the first parameter is used. Spaces become "%2B", the encoded plus sign; other
        // reserved characters are encoded too.
        String url = URL.replace("{query}", Uri.encode(params[0].replace(" ", "+")));
        List<MusicItem> resultsList = new ArrayList<MusicItem>();
        try {
        	// true registers the default message converters, including the one that reads the body
        	// as a String.
        	RestTemplate restTemplate = new RestTemplate(true);
        	// Passing a URI keeps the already encoded query as it is, instead of having it
        	// expanded and encoded again as a template.
        	ResponseEntity<String> result = restTemplate.getForEntity(URI.create(url), String.class);
        	// A non-OK status gives an empty list. An exception cancels the task, which shows the
        	// failure alert.
        	if (result.getStatusCode() == HttpStatus.OK) {
        		// Expects a body shaped as {"response":{"docs":[...]}}; a missing object or array
        		// throws and ends in the failure alert.
        		JSONObject json = new JSONObject(result.getBody());
        		JSONObject response = json.getJSONObject("response");
        		JSONArray array = response.getJSONArray("docs");
        		for (int i = 0; i < array.length(); i++) {
        			JSONObject obj = array.getJSONObject(i);
        			// Each entry's raw JSON is queued on the serial executor through a JsonResult.
        			new JsonResult(obj.toString()).publish();
        			MusicItem item = new MusicItem();
        			// getValue turns a missing field into an empty string, so a doc without
        			// album_name still yields an item.
        			item.setName(getValue(obj, "name"));
        			item.setId(getValue(obj, "id"));
        			item.setArtistName(getValue(obj, "artist_name"));
        			item.setAlbum(getValue(obj, "album_name"));
        			item.setAlbumId(getValue(obj, "album_id"));
        			item.setArtistId(getValue(obj, "artist_id"));
        			item.setLicenceUrl(getValue(obj, "license_ccurl"));
        			resultsList.add(item);
        		}
        	}
        } catch (Exception e) {
            e.printStackTrace();
            hasError = true;
            cancel(true);
        }
        // After a cancel this list is discarded, since AsyncTask then calls onCancelled rather
        // than onPostExecute.
        return resultsList;
    }
    
    /**
     * getString returns the value as text, numbers included; an absent key throws and leaves the
     * empty string.
     */
    private String getValue(JSONObject obj, String key) {
    	String result = "";
    	try { result = obj.getString(key); } catch (Exception e) { }
    	return result;
    }

    @Override
    protected void onPostExecute(List<MusicItem> musicItems) {
        closeDialog();
        caller.searchComplete(musicItems);
    }

    private void closeDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        closeDialog();
        if (hasError) {
            ApplicationAlertHelper.makeAlert(caller, caller.getString(R.string.test_failed_to_load_results), caller.getString(R.string.text_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {
						}
					});
        }
    }
}
