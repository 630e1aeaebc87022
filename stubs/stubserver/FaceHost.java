// Stand-in for the face verification host face.example (not part of the app): faceAuth checks the identity
// (all values present, an 18-character ID number with a valid GB 11643 check character) and issues an order
// whose faceId, nonce and sign are hashes of the request; getVerificationStatus answers the scores of an issued
// order, derived from its number, and an error for an order it never issued.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FaceHost {
    private static final String HOST = "face.example";
    private static final String APP_ID = "IDAFACE0001";
    private static final Map<String, String> ORDERS = new ConcurrentHashMap<>(); // orderNo -> bizSeqNo

    private FaceHost() {
    }

    public static void register() {
        StubServer.route(HOST, "/huiyanface/faceAuth", FaceHost::faceAuth);
        StubServer.route(HOST, "/huiyanface/getVerificationStatus", FaceHost::verificationStatus);
    }

    private static void faceAuth(HttpExchange exchange) throws IOException {
        JsonObject request = read(exchange);
        JsonObject params = request.has("serviceParameters") ? request.getAsJsonObject("serviceParameters") : new JsonObject();
        String idNo = text(params, "idNo");
        String uid = text(params, "userUniqueCode");
        JsonObject answer = new JsonObject();
        if (!"faceAuth".equals(text(request, "action")) || text(params, "userName").isEmpty() || uid.isEmpty()
                || text(request, "businessType").isEmpty()) {
            answer.addProperty("code", "2");
            answer.addProperty("msg", "参数配置错误");
        } else if (!validIdNo(idNo)) {
            answer.addProperty("code", "3");
            answer.addProperty("msg", "三要素查询失败：核验不匹配");
        } else {
            String orderNo = "CD" + sha1(text(request, "traceid") + uid + idNo).substring(0, 20);
            String nonce = sha1("nonce" + orderNo).substring(0, 32);
            JsonObject data = new JsonObject();
            data.addProperty("orderNo", orderNo);
            data.addProperty("faceId", sha1("faceId" + orderNo));
            data.addProperty("bizSeqNo", sha1("bizSeqNo" + orderNo).substring(0, 24));
            data.addProperty("nonce", nonce);
            data.addProperty("sign", sha1(APP_ID + uid + nonce + orderNo));
            data.addProperty("appId", APP_ID);
            ORDERS.put(orderNo, data.get("bizSeqNo").getAsString());
            answer.addProperty("code", "200");
            answer.addProperty("msg", "成功");
            answer.add("data", data);
        }
        StubServer.reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static void verificationStatus(HttpExchange exchange) throws IOException {
        String orderNo = text(read(exchange), "orderNo");
        String bizSeqNo = ORDERS.get(orderNo);
        JsonObject answer = new JsonObject();
        answer.addProperty("orderNo", orderNo);
        if (bizSeqNo == null) {
            answer.addProperty("codeString", "1");
            answer.addProperty("msg", "订单不存在: " + orderNo);
        } else {
            String h = sha1("result" + orderNo);
            answer.addProperty("codeString", "0");
            answer.addProperty("msg", "成功");
            answer.addProperty("bizSeqNo", bizSeqNo);
            answer.addProperty("liveRate", String.valueOf(90 + Integer.parseInt(h.substring(0, 2), 16) % 10));
            answer.addProperty("similarity", String.valueOf(70 + Integer.parseInt(h.substring(2, 4), 16) % 30));
            answer.addProperty("occurredTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
        }
        StubServer.reply(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private static boolean validIdNo(String idNo) {
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17));
    }

    private static JsonObject read(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseString(new String(StubServer.body(exchange), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
