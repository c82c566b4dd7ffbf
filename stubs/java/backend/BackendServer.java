// Stand-in for the app's backend server (not rebuilt): see BackendServer.

package backend;

import com.bellevia.beam.BuildSettings;
import com.bellevia.beam.utils.PwCEncryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valdator.encrypt.AesEncryptor;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the app's backend: a small HTTP server on this machine that serves every URL of
 * com.bellevia.beam.APIConstants from its own data file (stubs/resources/backend/data.json),
 * speaking the app's protocol. Each parameter and the "uuid" header arrive encrypted as
 * AesEncryptor does it, "hash" is the HMAC-SHA256 (hex) of the query string of the encrypted
 * parameters, and every body goes back encrypted; a failure is an error status with an encrypted
 * {"msg": ...}. The keys are its own copy (backend/keys.properties) of those in the app's assets.
 * It also serves the pages the app links to (/pages/NAME.html) and plain PNG placeholders for
 * every image URL (/images/NAME.png).
 *
 * Start it with BackendServer.main (optional argument: the port, by default the one in
 * BuildSettings.SERVER_URL) or, from a test, with start().
 */
public class BackendServer {

    /** The port of BuildSettings.SERVER_URL, where the app looks for its backend. */
    public static final int DEFAULT_PORT = URI.create(BuildSettings.SERVER_URL).getPort();

    private static final Map<Integer, BackendServer> RUNNING = new HashMap<>();

    private final HttpServer mHttpServer;
    private final BackendData mData;
    private final String mEncryptionKey;
    private final String mHmacKey;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = start(port);
        if (server == null) {
            System.out.println("Port " + port + " is in use: the backend stand-in is already running there.");
        } else {
            System.out.println("Backend stand-in on " + server.getUrl());
        }
    }

    /**
     * Starts the server on DEFAULT_PORT; see start(int).
     */
    public static BackendServer start() throws IOException {
        return start(DEFAULT_PORT);
    }

    /**
     * Starts a server with fresh data on the port (0: any free one) and returns it; returns the
     * one already started here on that port, or null when something else (such as a copy started
     * by another class loader or by main) already listens there.
     */
    public static synchronized BackendServer start(int port) throws IOException {
        BackendServer server = RUNNING.get(port);
        if (server != null) {
            return server;
        }
        HttpServer httpServer;
        try {
            httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return null;
        }
        server = new BackendServer(httpServer);
        httpServer.start();
        RUNNING.put(server.getPort(), server);
        return server;
    }

    private BackendServer(HttpServer httpServer) throws IOException {
        Properties keys = new Properties();
        try (InputStream is = BackendServer.class.getResourceAsStream("/backend/keys.properties")) {
            keys.load(is);
        }
        mEncryptionKey = keys.getProperty("encryptionKey");
        mHmacKey = keys.getProperty("hmacKey");
        mData = new BackendData(readResource("/backend/data.json"));
        mHttpServer = httpServer;
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public synchronized void stop() {
        mHttpServer.stop(0);
        RUNNING.remove(getPort());
    }

    public int getPort() {
        return mHttpServer.getAddress().getPort();
    }

    /** The address to give APIConstants.setServerUrl to reach this server. */
    public String getUrl() {
        return "http://localhost:" + getPort();
    }

    /** The server's data and what requests have stored; tests may change it. */
    public BackendData getData() {
        return mData;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        String server = "http://" + (host != null ? host : "localhost:" + getPort());
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", Placeholder.png(path));
        } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
            String html = mData.page(path.substring("/pages/".length(), path.length() - ".html".length()));
            send(exchange, html != null ? 200 : 404, "text/html; charset=utf-8",
                    (html != null ? html : "<html><body>Not found</body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            int status = 200;
            JSONObject body;
            try {
                body = answer(exchange, path);
            } catch (BackendData.Failure failure) {
                status = failure.status;
                body = new JSONObject();
                try {
                    body.put("msg", failure.getMessage());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String json = asciiJson(body.toString().replace("{server}", server.replace("/", "\\/")));
            String encrypted = AesEncryptor.encript(json, mEncryptionKey);
            send(exchange, status, "text/plain; charset=utf-8", encrypted.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Checks the hash, decrypts the parameters and the uuid header, then hands the request to the
     * data.
     */
    private JSONObject answer(HttpExchange exchange, String path) throws IOException, JSONException,
            BackendData.Failure {
        List<String[]> pairs = new ArrayList<>();
        readPairs(exchange.getRequestURI().getRawQuery(), pairs);
        readPairs(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), pairs);

        // The hash covers the query string of the encrypted parameters, as the app built it.
        StringBuilder signed = new StringBuilder();
        String hash = null;
        for (String[] pair : pairs) {
            if (pair[0].equals("hash")) {
                hash = pair[1];
            } else if (!pair[1].isEmpty()) {
                if (signed.length() > 0) {
                    signed.append('&');
                }
                signed.append(URLEncoder.encode(pair[0], "UTF-8")).append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        }
        if (hash == null || !MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8),
                hmac(signed.toString()).getBytes(StandardCharsets.UTF_8))) {
            throw new BackendData.Failure(401, "Invalid hash");
        }

        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : pairs) {
            if (!pair[0].equals("hash")) {
                String value = AesEncryptor.decript(pair[1], mEncryptionKey);
                if (value == null) {
                    throw new BackendData.Failure(400, "Invalid parameter " + pair[0]);
                }
                params.put(pair[0], value);
            }
        }
        String uuidHeader = exchange.getRequestHeaders().getFirst("uuid");
        String uuid = uuidHeader != null ? AesEncryptor.decript(uuidHeader, mEncryptionKey) : null;
        if (uuid == null) {
            throw new BackendData.Failure(400, "Invalid uuid");
        }
        BackendData.Request request = new BackendData.Request(exchange.getRequestMethod(), path, params, uuid,
                exchange.getRequestHeaders().getFirst("lan"), exchange.getRequestHeaders().getFirst("platform"));
        synchronized (mData) {
            return mData.answer(request);
        }
    }

    private String hmac(String text) {
        try {
            return PwCEncryption.getHmac(mHmacKey, text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readPairs(String encoded, List<String[]> pairs) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String part : encoded.split("&")) {
            int eq = part.indexOf('=');
            String key = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8")});
        }
    }

    /**
     * JSON text with every non-ASCII character as a \\u escape, so that the body does not depend
     * on the platform charset that AesEncryptor encodes with.
     */
    private static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static String readResource(String name) throws IOException {
        try (InputStream is = BackendServer.class.getResourceAsStream(name)) {
            return new String(readAll(is), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = is.read(buffer)) != -1) {
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }
}
