// Stand-in for the analytics collector hosts (vstlog.track.example, bds.track.example; not part of the
// app): takes each upload, decrypts it when it is encrypted (Base64 of Crypto.encryptTrack; plain JSON
// is kept as it is), keeps the JSON text for the run to read and answers how many records it took.
package stubserver;

import com.qualerel.crypto.Crypto;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public final class TrackCollector {
    /** One upload: the path it came to and its JSON text. */
    public static final class Upload {
        public final String path;
        public final String json;

        Upload(String path, String json) {
            this.path = path;
            this.json = json;
        }
    }

    private static final List<Upload> UPLOADS = new ArrayList<>();

    private TrackCollector() {
    }

    public static void register() {
        StubServer.route("vstlog.track.example", "/wireless/Trajectory/1/", TrackCollector::collect);
        StubServer.route("vstlog.track.example", "/htbt/", TrackCollector::collect);
        StubServer.route("bds.track.example", "/biopenapi/", TrackCollector::collect);
    }

    /** The uploads taken so far, oldest first. */
    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(UPLOADS);
    }

    private static void collect(HttpExchange exchange) throws IOException {
        String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8).trim();
        String json;
        if (body.startsWith("[") || body.startsWith("{")) {
            json = body;
        } else {
            try {
                json = new String(Crypto.decryptTrack(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                StubServer.reply(exchange, 400, "application/json", "{\"code\":\"1\",\"msg\":\"not Base64\"}");
                return;
            }
        }
        Object value;
        try {
            value = new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            value = null;
        }
        if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
            StubServer.reply(exchange, 400, "application/json", "{\"code\":\"1\",\"msg\":\"not JSON\"}");
            return;
        }
        int records = value instanceof JSONArray ? ((JSONArray) value).length() : 1;
        synchronized (TrackCollector.class) {
            UPLOADS.add(new Upload(exchange.getRequestURI().getPath(), json));
        }
        StubServer.reply(exchange, 200, "application/json", "{\"code\":\"0\",\"count\":" + records + "}");
    }
}
