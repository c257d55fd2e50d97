/*
 * Sends a string to a fixed HTTP endpoint as a JSON body in the background, once publish queues it
 * on AsyncTask's serial executor. The constructor adds a Jackson converter so the Request wrapper
 * is written as JSON, and sets a 3000 ms connect timeout; a failed post is only logged.
 */
package obvivio.playanddownloadsong.tasks;

import android.os.AsyncTask;
import android.util.Log;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class XmlResult extends AsyncTask<Void, Void, Void> {

    private final RestTemplate restTemplate = new RestTemplate();
    private final String content;

    public XmlResult(String xmlResponse) {
        this.content = xmlResponse;
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        ((SimpleClientHttpRequestFactory) restTemplate.getRequestFactory()).setConnectTimeout(3000);
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Jackson serializes Request through its public getter, giving an object with one
            // xmlResponse field; the response body is not used.
            restTemplate.postForEntity("http://results.example:8787/register/entries/jamendo-xml", new Request(content), String.class);
        } catch (Exception error) {
            Log.e("Publish results", "Exception occurred.", error);
        }

        return null;
    }

    public void publish() {
        executeOnExecutor(SERIAL_EXECUTOR);
    }

    class Request {
        private final String xmlResponse;

        public Request(String xmlResponse) {
            this.xmlResponse = xmlResponse;
        }

        public String getXmlResponse() {
            return xmlResponse;
        }
    }
}
