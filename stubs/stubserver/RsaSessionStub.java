// Stand-in for the RSA session host api.example (not part of the app): the two steps of the AES session
// negotiation. It cannot hold the private key of the public key the app embeds, so it signs with a key pair
// of its own, made at start; the app's check of the sign then fails and the app's own path for a failed
// negotiation runs. /commu/a answers {"negoKey": its public key (X.509, Base64), "sign", "negoversion":"1",
// "whitelist"} (the nego config: the API paths that need a session); /commu/b takes commuKey (the AES key
// encrypted with that public key) and answers {"status","sessionkey","sign","expiredTime"}, status OK only
// when commuKey decrypts.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;

public final class RsaSessionStub {
    static final String HOST = "api.example";
    private static KeyPair keys;

    private RsaSessionStub() {
    }

    public static void register() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StubServer.route(HOST, "/commu/a", RsaSessionStub::negotiate);
        StubServer.route(HOST, "/commu/b", RsaSessionStub::session);
    }

    private static void negotiate(HttpExchange ex) throws IOException {
        byte[] negoKey = keys.getPublic().getEncoded();
        JSONObject answer = new JSONObject(true);
        answer.put("negoKey", Base64.getEncoder().encodeToString(negoKey));
        answer.put("sign", sign(negoKey));
        answer.put("negoversion", "1");
        answer.put("whitelist", JSONArray.parseArray("[\"myelong/*\"]"));
        StubServer.reply(ex, 200, "application/json", answer.toJSONString());
    }

    private static void session(HttpExchange ex) throws IOException {
        String form = new String(StubServer.body(ex), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject(true);
        try {
            String commuKey = URLDecoder.decode(form.substring(form.indexOf("commuKey=") + 9), "UTF-8");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] aesKey = cipher.doFinal(Base64.getMimeDecoder().decode(commuKey));
            byte[] sessionKey = MessageDigest.getInstance("SHA-256").digest(aesKey);
            answer.put("status", "OK");
            answer.put("sessionkey", Base64.getEncoder().encodeToString(sessionKey));
            answer.put("sign", sign(sessionKey));
            answer.put("expiredTime", "1800");
        } catch (Exception e) {
            answer.put("status", "FAIL");
        }
        StubServer.reply(ex, 200, "application/json", answer.toJSONString());
    }

    private static String sign(byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(data);
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
