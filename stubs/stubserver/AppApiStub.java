// Stand-in for the app API host mobile-api.example (not part of the app). It reads a request as the API
// does and answers with what it read: {"IsError":false,"ErrorMessage":"","method","path","head","body"}.
// A request of the gzip protocol ({"ct","v","r"} gzipped, r = the AES-encrypted {"head","body"}) is
// decrypted with the key the app shares with the API; an older one carries req (encrypted or plain JSON)
// in its query or form, or plain JSON / form fields / query fields / multipart parts (a field's text, a
// file's {"filename","size"}); head is then its HTTP headers.
// A request it cannot read gets 400. The answer is gzipped when the request's compress header says gzip.
// It also serves /dnstest.html, the page the DNS policy's http test asks each address for.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.velralio.base.config.BaseConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AppApiStub {
    static final String HOST = "mobile-api.example";

    private AppApiStub() {
    }

    public static void register() {
        StubServer.route(HOST, "/", AppApiStub::answer);
        StubServer.route(HOST, "/dnstest.html", ex -> StubServer.reply(ex, 200, "text/html", "<p>" + HOST + "</p>"));
    }

    private static void answer(HttpExchange ex) throws IOException {
        byte[] raw = StubServer.body(ex);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JSONObject request;
        try {
            request = read(ex, raw, type);
        } catch (Exception e) {
            StubServer.reply(ex, 400, "text/plain", "request cannot be read: " + e);
            return;
        }
        JSONObject answer = new JSONObject(true);
        answer.put("IsError", false);
        answer.put("ErrorMessage", "");
        answer.put("method", ex.getRequestMethod());
        answer.put("path", ex.getRequestURI().getPath());
        answer.putAll(request);
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        if ("gzip".equals(ex.getRequestHeaders().getFirst("compress"))) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(out);
            }
            out = zipped.toByteArray();
        }
        StubServer.reply(ex, 200, "application/json", out);
    }

    /** {"head":..., "body":...} of the request. */
    private static JSONObject read(HttpExchange ex, byte[] raw, String type) throws Exception {
        if (type.contains("x-gzip")) {
            JSONObject wrapper = JSON.parseObject(new String(gunzip(raw), StandardCharsets.UTF_8));
            return JSON.parseObject(decrypt(wrapper.getString("r")));
        }
        JSONObject head = new JSONObject(true);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            head.put(h.getKey(), h.getValue().get(0));
        }
        JSONObject fields = fields(ex.getRequestURI().getRawQuery());
        if (type.contains("x-www-form-urlencoded")) {
            fields.putAll(fields(new String(raw, StandardCharsets.UTF_8)));
        }
        Object body = fields;
        String req = fields.getString("req");
        if (req != null) {
            body = JSON.parseObject(req.startsWith("{") ? req : decrypt(req));
        } else if (type.contains("json") && raw.length > 0) {
            body = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
        } else if (type.contains("multipart/form-data")) {
            body = parts(raw, type.substring(type.indexOf("boundary=") + 9));
        }
        JSONObject request = new JSONObject(true);
        request.put("head", head);
        request.put("body", body);
        return request;
    }

    private static JSONObject fields(String encoded) throws Exception {
        JSONObject fields = new JSONObject(true);
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    /** The parts of a multipart body by name: a field's text, or a file's name and size in bytes. */
    private static JSONObject parts(byte[] raw, String boundary) {
        JSONObject parts = new JSONObject(true);
        String all = "\r\n" + new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("\r\n--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || end < 0) {
                continue;
            }
            String headers = part.substring(0, end), content = part.substring(end + 4);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                JSONObject f = new JSONObject(true);
                f.put("filename", file.group(1));
                f.put("size", content.length());
                parts.put(name.group(1), f);
            } else {
                parts.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }

    /** The inverse of the app's ProcessUtils.encryptByKey with the shared key. */
    private static String decrypt(String cipherText) throws Exception {
        byte[] key = Arrays.copyOf(BaseConstants.ANDROID_KEY.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }
}
