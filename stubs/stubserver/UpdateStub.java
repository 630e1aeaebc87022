// Stand-in for the update host (not part of the app): updates.example and updates-qa.example answer
// getLatestVersionApp with the latest version published for the appId posted, and serve that version's APK
// (a small zip shaped like one) under /download/. Which version is the latest is set for the run:
// -Dstub.update.versionCode (default 1, the app's own version, so no update) and -Dstub.update.force,
// or setLatest(...) in a test.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateStub {
    private static volatile int latestVersionCode = Integer.getInteger("stub.update.versionCode", 1);
    private static volatile boolean forceUpdate = Boolean.getBoolean("stub.update.force");

    private UpdateStub() {
    }

    public static void register() {
        for (String host : new String[]{"updates.example", "updates-qa.example"}) {
            StubServer.route(host, "/appversion/api/getLatestVersionApp", UpdateStub::latest);
            StubServer.route(host, "/download/", UpdateStub::download);
        }
    }

    /** Publishes versionCode as the latest version, a forced update or not. */
    public static void setLatest(int versionCode, boolean force) {
        latestVersionCode = versionCode;
        forceUpdate = force;
    }

    private static String versionName(int versionCode) {
        return "1.0." + (versionCode - 1);
    }

    private static void latest(HttpExchange exchange) throws IOException {
        JsonElement json = JsonParser.parseString(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        JsonObject request = json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        if (!"POST".equals(exchange.getRequestMethod()) || !request.has("appId") || !request.has("deviceCode")) {
            StubServer.reply(exchange, 400, "application/json", "{\"msg\":\"POST appId and deviceCode\"}");
            return;
        }
        String appId = request.get("appId").getAsString();
        int code = latestVersionCode;
        String name = versionName(code);
        JsonObject content = new JsonObject();
        content.addProperty("appVersionCode", code);
        content.addProperty("appVersionName", name);
        content.addProperty("forceUpdate", forceUpdate ? 1 : 0);
        content.addProperty("releaseRemark", appId + " " + name + (forceUpdate ? " (required)" : ""));
        content.addProperty("uploadFileUrl", (exchange instanceof HttpsExchange ? "https://" : "http://")
                + exchange.getRequestHeaders().getFirst("Host") + "/download/" + appId + "-" + name + ".apk");
        JsonObject answer = new JsonObject();
        answer.add("content", content);
        StubServer.reply(exchange, 200, "application/json", answer.toString());
    }

    /** /download/<appId>-<versionName>.apk: only the latest version is there to download; a Range gets that part. */
    private static void download(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/download/".length());
        String suffix = "-" + versionName(latestVersionCode) + ".apk";
        if (!file.endsWith(suffix) || file.length() == suffix.length()) {
            StubServer.reply(exchange, 404, "text/plain", "no such package: " + file);
            return;
        }
        byte[] apk = apk(file.substring(0, file.length() - suffix.length()));
        int from = 0;
        int to = apk.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            from = Integer.parseInt(bounds[0]);
            to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to + 1 - from));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        StubServer.reply(exchange, status, "application/vnd.android.package-archive", Arrays.copyOfRange(apk, from, to + 1));
    }

    /** A zip shaped like an APK: a manifest naming the package and version, and a stored classes.dex. */
    private static byte[] apk(String appId) throws IOException {
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("package=" + appId + " versionCode=" + latestVersionCode).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[256 * 1024]);
        }
        return apk.toByteArray();
    }
}
