/*
 * Runs RequestSender against a local HTTP server that records the method, raw path, headers and
 * body of each request and always answers 200 with accepted. The tests rebuild the expected
 * signature themselves, as an HMAC-SHA256 keyed with the secret over a CRLF-joined canonical
 * string, and compare it with the authorization header. They cover a GET with parameters in the
 * path, a form POST, and a port where nothing listens.
 */
package io.triangle.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import io.triangle.TriangleRuntimeException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

    private HttpServer server;
    private String url;
    private String method, path, body;
    private Headers headers;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            headers = exchange.getRequestHeaders();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = "accepted".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cards";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static ArrayList<NameValuePair> params() {
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("brand", "TEST DEBIT"));
        params.add(new BasicNameValuePair("last", "0012"));
        return params;
    }

    private static String signature(String canonical) throws Exception {
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
        // The header value is the access key, a colon, then the Base64 MAC. The tests pass key as
        // the access key and secret as the secret.
        return "key:" + Base64.getEncoder().encodeToString(hmac.doFinal(canonical.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void getSendsParametersAsPathAndSigns() throws Exception {
        ArrayList<NameValuePair> given = new ArrayList<>();
        given.add(new BasicNameValuePair("Accept", "text/plain"));
        RequestSender sender = new RequestSender();
        sender.send("key", "secret", RequestSender.RequestMethod.GET, url, given, params());

        assertEquals("GET", method);
        // Each parameter becomes a name segment followed by a value segment, and the space in TEST
        // DEBIT is encoded as a plus.
        assertEquals("/cards/brand/TEST+DEBIT/last/0012", path);
        assertEquals("text/plain", headers.getFirst("Accept"));
        assertEquals("text/xml", headers.getFirst("Content-Type"));
        // The headers the sender adds must not be added to the caller's own list.
        assertEquals(1, given.size());
        String date = headers.getFirst("x-triangle-date");
        assertFalse(date.isEmpty());

        // For GET, the canonical string is the method, the path with its parameters, the date
        // header and the content type, joined by CRLF.
        String canonical = "GET\r\n/cards/brand/TEST+DEBIT/last/0012\r\n" + date + "\r\ntext/xml";
        assertEquals(signature(canonical), headers.getFirst("x-triangle-authorization"));
        // The server sent no line break, so the sender is expected to end each line of the body it
        // reads with one.
        assertEquals("accepted\n", sender.responseBody);
    }

    @Test
    public void postSendsFormParametersSigned() throws Exception {
        RequestSender sender = new RequestSender();
        sender.send("key", "secret", RequestSender.RequestMethod.POST, url, new ArrayList<>(), params());

        assertEquals("POST", method);
        assertEquals("brand=TEST+DEBIT&last=0012", body);
        String form = "application/x-www-form-urlencoded; charset=UTF-8";
        assertEquals(form, headers.getFirst("Content-Type"));
        // For POST, the path carries no parameters. Each parameter follows the content type as
        // name=value, without form encoding.
        String canonical = "POST\r\n/cards\r\n" + headers.getFirst("x-triangle-date") + "\r\n" + form
                + "\r\nbrand=TEST DEBIT\r\nlast=0012";
        assertEquals(signature(canonical), headers.getFirst("x-triangle-authorization"));
        assertEquals("accepted\n", sender.responseBody);
    }

    @Test
    public void unreachableServerThrows() throws Exception {
        int port;
        // Binding port 0 and then closing the socket leaves a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Null header and parameter lists are passed as well. The connection failure must surface
        // as TriangleRuntimeException.
        assertThrows(TriangleRuntimeException.class, () -> new RequestSender().send("key", "secret",
                RequestSender.RequestMethod.GET, "http://127.0.0.1:" + port + "/cards", null, null));
    }
}
