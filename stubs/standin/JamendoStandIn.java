/*
 * Stand-in for Jamendo's Solr search and download servers and the results endpoint, which can't
 * be reached here. It becomes the JVM's http proxy, so the fixed URLs reach it; the https download
 * URL is pointed at it by the jamendo.download.url property. Its tracks are in catalogue.json.
 */
package standin;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JamendoStandIn {

    /** The URI of each request, in the order received. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The xmlResponse of each posted entry, in the order received. */
    public final List<String> entries = new CopyOnWriteArrayList<>();
    private final ObjectMapper json = new ObjectMapper();
    private final List<Map<String, String>> catalogue;
    private final HttpServer server;

    public JamendoStandIn() throws IOException {
        catalogue = json.readValue(new File("stubs/standin/catalogue.json"),
                new TypeReference<List<Map<String, String>>>() { });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/solr/jamcom")) {
                search(exchange);
            } else if (path.equals("/register/entries/jamendo-xml")) {
                register(exchange);
            } else {
                download(exchange, path.split("/"));
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("jamendo.download.url", "http://mp3d.jamendo.com/download/track/{id}/mp32");
    }

    public void stop() {
        server.stop(0);
    }

    /** The tracks whose name, artist or album hold a word of q, less those that fq excludes. */
    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
        // q is taken as loose words, any one of which matches; Solr would read operators and field
        // prefixes in q through its query parser.
        List<String> words = words(params.get("q"));
        // Reads a single fq of the form field:(-word) and assumes it matches. Solr parses fq with
        // its full query syntax and accepts several.
        Matcher exclude = Pattern.compile("(\\w+):\\(-(\\w+)\\)").matcher(params.get("fq"));
        exclude.matches();
        List<Map<String, String>> docs = new ArrayList<>();
        for (Map<String, String> doc : catalogue) {
            List<String> text = words(doc.get("name") + " " + doc.get("artist_name") + " " + doc.get("album_name"));
            if (!Collections.disjoint(text, words) && !words(doc.get(exclude.group(1))).contains(exclude.group(2))) {
                docs.add(doc);
            }
        }
        // Replies with only response.docs. Solr's response also carries numFound and start, and
        // Solr honours parameters such as rows, which this ignores.
        reply(exchange, 200, json.writeValueAsBytes(Map.of("response", Map.of("docs", docs))));
    }

    /** Solr-like tokens: lower case, split at anything but letters and digits. */
    private static List<String> words(String text) {
        return Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+"));
    }

    /** /download/track/{id}/mp32: the audio bytes kept for that id. */
    private void download(HttpExchange exchange, String[] path) throws IOException {
        for (Map<String, String> doc : catalogue) {
            if (doc.get("id").equals(path[3])) {
                reply(exchange, 200, doc.get("audio").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        reply(exchange, 404, new byte[0]);
    }

    private void register(HttpExchange exchange) throws IOException {
        String entry = json.readTree(exchange.getRequestBody()).get("xmlResponse").asText();
        entries.add(entry);
        System.out.println("results endpoint received: " + entry);
        reply(exchange, 200, new byte[0]);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
