// Stand-in for the servers the code names under .example hosts (not part of the app): one local server,
// http on port 80 and https on 443 of 127.0.0.1, that routes each request by its Host header and path to the
// stand-in of that host. Runs reach it through settings only: stubs/hosts maps the host names to this
// machine (-Djdk.net.hosts.file) and the certificate made at build time is trusted (-Djavax.net.ssl.trustStore).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final List<String[]> ROUTE_KEYS = new ArrayList<>();
    private static final List<HttpHandler> ROUTE_HANDLERS = new ArrayList<>();
    private static boolean started;

    private StubServer() {
    }

    /** Starts the server once per process; each host's stand-in registers its routes here. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        TrackCollector.register();
        AppApiStub.register();
        RsaSessionStub.register();
        GatewayStub.register();
        PrivacyPolicyServer.register();
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", StubServer::dispatch);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server cannot start", e);
        }
        FaceHost.register();
        UpdateStub.register();
        started = true;
    }

    /** Sends requests to host whose path starts with pathPrefix to handler; the longest prefix wins. */
    public static synchronized void route(String host, String pathPrefix, HttpHandler handler) {
        ROUTE_KEYS.add(new String[]{host, pathPrefix});
        ROUTE_HANDLERS.add(handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLength = -1;
        synchronized (StubServer.class) {
            for (int i = 0; i < ROUTE_KEYS.size(); i++) {
                String[] key = ROUTE_KEYS.get(i);
                if (key[0].equalsIgnoreCase(host) && path.startsWith(key[1]) && key[1].length() > bestLength) {
                    best = ROUTE_HANDLERS.get(i);
                    bestLength = key[1].length();
                }
            }
        }
        try {
            if (best == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host + path);
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static SSLContext serverContext() throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
