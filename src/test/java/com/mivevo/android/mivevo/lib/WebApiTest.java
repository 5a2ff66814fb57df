/*
 * Tests WebApiTask's listener callbacks, SignedRequest's body, WebApiRequest's GET path and
 * StringResponseHandler's decoding. Most tests send signed requests to a local MusicApiServer and
 * read back what it recorded. One test uses a bare JDK HttpServer to see the HTTP method. run
 * starts a task with id 7 and then awaits AsyncTask's serial executor and idles the main looper,
 * so calls and result are complete once it returns.
 */
package com.mivevo.android.mivevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.mivevo.android.mivevo.TestSupport;
import com.mivevo.android.mivevo.lib.webapi.JsonResponseHandler;
import com.mivevo.android.mivevo.lib.webapi.StringResponseHandler;
import com.mivevo.android.mivevo.lib.webapi.WebApiListener;
import com.mivevo.android.mivevo.lib.webapi.WebApiRequest;
import com.mivevo.android.mivevo.lib.webapi.WebApiTask;

import musicapi.MusicApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    private static final String PATH = "/device/updateNotificationToken";
    /**
     * Callback names with their task ids, in the order the callbacks arrive.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * The JSON passed to onTaskCompleted; it is null when the request failed.
     */
    private JSONObject result;
    private MusicApiServer server;

    private final WebApiListener listener = new WebApiListener() {
        public void onTaskStarted(int id, WebApiRequest r) { calls.add("started " + id); }
        public void onTaskCancelled(int id, WebApiRequest r) { calls.add("cancelled " + id); }
        public void onTaskCompleted(int id, WebApiRequest r, JSONObject json) {
            calls.add("completed " + id);
            result = json;
        }
        public void onTaskProgress(int id, Integer progress) { }
    };

    @Before
    public void startServer() throws Exception {
        server = new MusicApiServer(0, Path.of("stubs/api-data.json"), AppConfig.getApiKey());
        server.start();
        System.setProperty("app.api.url", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty("app.api.url");
        server.stop();
    }

    private void run(String path) throws Exception {
        new WebApiTask(7, new SignedRequest(path, null), new JsonResponseHandler(), listener).execute();
        TestSupport.awaitSerialTasks();
    }

    @Test
    public void taskReportsStartAndParsedReply() throws Exception {
        run(PATH);
        assertEquals(List.of("started 7", "completed 7"), calls);
        assertTrue(result.has("result"));
    }

    @Test
    public void taskReportsNullAfterFailureAndCancellation() throws Exception {
        run("/no/such/path"); // answered 404
        assertEquals(List.of("started 7", "completed 7"), calls);
        // A 404 still completes the task, with null as the result.
        assertNull(result);

        calls.clear();
        WebApiTask task = new WebApiTask(8, new SignedRequest(PATH, null), new JsonResponseHandler(), listener);
        // Cancelling before execute still reports started, then cancelled, and no request reaches
        // the server.
        task.cancel(true);
        task.execute();
        TestSupport.awaitSerialTasks();
        assertEquals(List.of("started 8", "cancelled 8"), calls);
        assertTrue(server.requests(PATH).isEmpty());
    }

    @Test
    public void signedBodyCarriesSessionOnlyWhenStored() throws Exception {
        // The first request goes out before any token or device id is stored.
        run(PATH);
        AppPreferences prefs = new AppPreferences();
        prefs.setUserToken("tok");
        prefs.setDeviceId("dev");
        // Once both values are stored, the second request carries them.
        run(PATH);
        // The stand-in records a request only when param, r and cs = MD5(param;key;r) check out.
        List<JsonNode> sent = server.requests(PATH);
        assertFalse(sent.get(0).has("user_token") || sent.get(0).has("device_id"));
        assertEquals("tok", sent.get(1).path("user_token").asText());
        assertEquals("dev", sent.get(1).path("device_id").asText());
    }

    @Test
    public void getRequestStaysAGet() throws Exception {
        List<String> methods = new ArrayList<>();
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            methods.add(exchange.getRequestMethod());
            byte[] reply = "{\"result\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        plain.start();
        try {
            // The double-brace initializer sets url on the anonymous request.
            WebApiRequest request = new WebApiRequest() {{
                url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/status";
            }};
            JsonResponseHandler handler = new JsonResponseHandler();
            // On success, execute hands back the same handler it was given.
            assertTrue(request.execute(handler) == handler);
            // Exactly one request arrived, and it was a GET.
            assertEquals(List.of("GET"), methods);
        } finally {
            plain.stop(0);
        }
    }

    @Test
    public void stringHandlerReadsPastItsBuffer() {
        // In UTF-8 each é takes two bytes, so the input is 3003 bytes and a character can straddle
        // a buffer boundary. The whole text must still come back intact.
        String text = "\u00e9".repeat(1500) + "end";
        StringResponseHandler handler = new StringResponseHandler();
        handler.handle(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(text, handler.readString());
    }
}
