/*
 * Tests HttpManager.makeHttpCall against a JDK HttpServer on a free local port. The server echoes
 * each request's method, raw query, body and lan header, and answers /missing with 404 and no
 * body. Every request is built with the same two params and one header, so the echoed text shows
 * where GET and POST place the params. The error test shows a status arrives with a null body.
 * Network failures come back as their own codes: unknown host, refused connection and read
 * timeout. The server is shared by all tests, started once before them and stopped after.
 */
package com.valdator.http;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpManagerTest {

    private static HttpServer server;
    private static String base;

    /** Echoes method, query and body; /missing answers 404 with no body. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port; the backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                // A length of -1 tells the server that no body follows.
                exchange.sendResponseHeaders(404, -1);
            } else {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) body.write(b);
                // The echo joins its parts with single spaces, so an empty body shows as two
                // spaces in a row and a missing query prints as "null".
                byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()
                        + " " + body + " " + exchange.getRequestHeaders().getFirst("lan")).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, out.length);
                exchange.getResponseBody().write(out);
            }
            exchange.close();
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static HttpRequest request(String url, HttpRequest.HttpMethod method) {
        HttpRequest request = new HttpRequest();
        request.setUrl(url);
        request.setMethod(method);
        // The value holds a space, to show how it is encoded: the expected echoes read %20, not a
        // plus sign.
        request.addParam("a", "x y");
        // The expected echoes contain only a=x%20y, so the empty parameter must be left out of
        // both query and body.
        request.addParam("empty", "");
        request.addHeader("lan", "en");
        return request;
    }

    @Test
    public void getPutsParamsInTheQueryAndPostInTheBody() {
        HttpResponse get = new HttpManager().makeHttpCall(request(base + "/echo", HttpRequest.HttpMethod.GET));
        assertEquals(200, get.getCode());
        assertTrue(get.isSuccessful());
        // The parts are the query, an empty body between two spaces, and the lan header.
        assertEquals("GET a=x%20y  en", get.getString());

        HttpResponse post = new HttpManager().makeHttpCall(request(base + "/echo", HttpRequest.HttpMethod.POST));
        // For POST the query is absent and the params arrive as the body.
        assertEquals("POST null a=x%20y en", post.getString());
    }

    @Test
    public void errorStatusIsCarriedWithNoBody() {
        HttpResponse response = new HttpManager().makeHttpCall(request(base + "/missing", HttpRequest.HttpMethod.DELETE));
        assertEquals(404, response.getCode());
        assertFalse(response.isSuccessful());
        // A 404 with no body gives a null string rather than an empty one.
        assertNull(response.getString());
    }

    @Test
    public void networkFailuresGetTheirOwnCodes() throws Exception {
        HttpManager manager = new HttpManager();
        // A .invalid host never resolves, which must come back as 603.
        assertEquals(603, manager.makeHttpCall(request("http://no-such-host.invalid/", HttpRequest.HttpMethod.GET)).getCode());

        // The port is bound and then closed at once, so nothing listens on it and the connection
        // is refused, giving 604.
        ServerSocket closed = new ServerSocket(0);
        int closedPort = closed.getLocalPort();
        closed.close();
        assertEquals(604, manager.makeHttpCall(request("http://localhost:" + closedPort + "/", HttpRequest.HttpMethod.GET)).getCode());

        // accepts the connection and never answers, so the read times out
        try (ServerSocket silent = new ServerSocket(0)) {
            Thread acceptor = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    // The connection is held open for 15 s with no reply, so 602 must come back
                    // from a read timeout shorter than that.
                    Thread.sleep(15000);
                } catch (Exception ignored) {
                }
            });
            // As a daemon, a still-sleeping acceptor cannot keep the JVM running after the tests
            // end.
            acceptor.setDaemon(true);
            acceptor.start();
            assertEquals(602, manager.makeHttpCall(request("http://localhost:" + silent.getLocalPort() + "/", HttpRequest.HttpMethod.GET)).getCode());
        }
    }
}
