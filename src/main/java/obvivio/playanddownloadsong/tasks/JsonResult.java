/*
 * Keeps a JSON string and a RestTemplate with a 500 ms connect timeout, and runs on AsyncTask's
 * serial executor when publish is called; doInBackground does no work and returns null, so neither
 * field is read.
 */
package obvivio.playanddownloadsong.tasks;

import android.os.AsyncTask;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class JsonResult extends AsyncTask<Void, Void, Void> {

    private final RestTemplate restTemplate = new RestTemplate();
    private final String content;

    public JsonResult(String jsonResponse) {
        this.content = jsonResponse;
        ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(500);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }

    public void publish() {
        // The serial executor runs queued tasks one after another in call order.
        executeOnExecutor(SERIAL_EXECUTOR);
    }

    class Request {
        private final String jsonResponse;

        public Request(String jsonResponse) {
            this.jsonResponse = jsonResponse;
        }

        public String getJsonResponse() {
            return jsonResponse;
        }
    }
}
