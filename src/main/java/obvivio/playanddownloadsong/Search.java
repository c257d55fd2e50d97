/*
 * Runs the search screen. The search button hands the typed text to a LoadSearchResultsTask,
 * searchComplete puts a list of tracks into the ListView, and a tap on a row hands that row's
 * track to a DownloadMusicItemTask. Both tasks get this activity as their context.
 */
package obvivio.playanddownloadsong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import obvivio.playanddownloadsong.beans.MusicItem;
import obvivio.playanddownloadsong.tasks.DownloadMusicItemTask;
import obvivio.playanddownloadsong.tasks.LoadSearchResultsTask;

/**
 * The launcher screen: searches Jamendo for the typed words and downloads a tapped result.
 */
public class Search extends Activity {

    private EditText query;
    private ListView results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        query = (EditText) findViewById(R.id.query);
        results = (ListView) findViewById(R.id.results);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press creates a fresh task and reads the field's text at the moment of the
                // press.
                new LoadSearchResultsTask(Search.this).execute(query.getText().toString());
            }
        });
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the only adapter set here, the one in searchComplete,
                // holds MusicItem objects.
                new DownloadMusicItemTask(Search.this).execute((MusicItem) parent.getItemAtPosition(position));
            }
        });
    }

    public void searchComplete(List<MusicItem> musicItems) {
        // Each row shows MusicItem.toString, for example 'The Quarrymen Four - Granite Rock'. A
        // new adapter replaces the previous list, and an empty list leaves the view with no rows.
        results.setAdapter(new ArrayAdapter<MusicItem>(this, android.R.layout.simple_list_item_1, musicItems));
    }
}
