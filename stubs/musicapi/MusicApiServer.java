/*
 * A stand-in for the music API server, written from the app's callers (DownloadManager,
 * SignedRequest, NotificationTokenUpdater, entity/Score). It serves one signed-in user's library
 * from a JSON data file (see stubs/api-data.json), which is read afresh on every request.
 *
 * Every endpoint is POST with the form body param=<JSON>&r=<salt>&cs=<md5 hex>, where cs must be
 * the lowercase hex MD5 of param + ";" + apiKey + ";" + r. Accepted requests answer 200
 * {"result": ...}; refused or failed ones answer 4xx/5xx {"error": ...} without "result".
 *
 * Start it on its own (port 0 picks a free port):
 *   mvn -q compile exec:java -Dexec.mainClass=musicapi.MusicApiServer -Dexec.args="8081 stubs/api-data.json"
 * or from a test in the same JVM:
 *   MusicApiServer server = new MusicApiServer(0, dataFile, AppConfig.getApiKey());
 *   server.start(); ... server.getPort() ... server.requests("/score/details") ... server.stop();
 */
package musicapi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.mivevo.android.mivevo.lib.AppConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicApiServer {

    private static final Set<String> PATHS = Set.of("/user/getMyScoreVersion", "/user/getBookmarked",
            "/user/getUtags", "/user/getContentTag", "/score/details", "/tracking/download",
            "/device/updateNotificationToken");

    /** The score table's columns except artist_name, which comes from the artist. */
    private static final String[] SCORE_FIELDS = {"score_id", "version", "name", "user_id",
            "submit_user_name", "original_capo", "original_key", "artist_id", "composer_id",
            "composer_name", "lyricist_id", "lyricist_name", "song_id", "robot_score_id", "score_url",
            "web_score_url", "status", "msg_id", "enc_sections", "keywords", "create_ts", "mod_ts"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final int requestedPort;
    private final Path dataFile;
    private final String apiKey;
    private final Map<String, List<JsonNode>> received = new HashMap<>();
    private HttpServer server;

    public MusicApiServer(int port, Path dataFile, String apiKey) {
        this.requestedPort = port;
        this.dataFile = dataFile;
        this.apiKey = apiKey;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: MusicApiServer <port, 0 = any free port> <data file>");
            System.exit(2);
        }
        MusicApiServer server = new MusicApiServer(Integer.parseInt(args[0]), Path.of(args[1]), AppConfig.getApiKey());
        server.start();
        System.out.println("Music API stand-in listening on http://127.0.0.1:" + server.getPort()
                + " (data: " + Path.of(args[1]).toAbsolutePath() + ")");
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The bound port (the real one when constructed with 0); only valid after start(). */
    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The param JSON of every request to this path that passed the checks (known path, valid
     * signature, param a JSON object), in arrival order. Includes ones that then failed, such as
     * /score/details for an unknown score id. A copy.
     */
    public List<JsonNode> requests(String path) {
        synchronized (received) {
            List<JsonNode> copy = new ArrayList<>();
            for (JsonNode n : received.getOrDefault(path, List.of())) copy.add(n.deepCopy());
            return copy;
        }
    }

    /** An answer other than 200; its message goes into {"error": ...}. */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            int status = 200;
            ObjectNode answer = mapper.createObjectNode();
            try {
                answer.set("result", answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        new String(body, StandardCharsets.UTF_8)));
            } catch (Failure f) {
                status = f.status;
                answer.put("error", f.getMessage());
            } catch (RuntimeException | IOException e) {
                status = 500;
                answer.put("error", e.toString());
            }
            byte[] bytes = mapper.writeValueAsBytes(answer);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private JsonNode answer(String method, String path, String body) throws Failure, IOException {
        if (!PATHS.contains(path)) throw new Failure(404, "unknown path " + path);
        if (!"POST".equals(method)) throw new Failure(405, "use POST");

        Map<String, String> form = parseForm(body);
        String param = form.get("param"), r = form.get("r"), cs = form.get("cs");
        if (param == null || r == null || cs == null) throw new Failure(400, "form needs param, r and cs");
        if (!cs.equals(md5Hex(param + ";" + apiKey + ";" + r))) throw new Failure(403, "bad checksum");

        JsonNode p;
        try {
            p = mapper.readTree(param);
        } catch (IOException e) {
            throw new Failure(400, "param is not JSON");
        }
        if (p == null || !p.isObject()) throw new Failure(400, "param is not a JSON object");
        synchronized (received) {
            received.computeIfAbsent(path, k -> new ArrayList<>()).add(p.deepCopy());
        }

        JsonNode data = mapper.readTree(dataFile.toFile());
        long now = System.currentTimeMillis() / 1000L;
        ObjectNode result = mapper.createObjectNode();
        switch (path) {
            case "/user/getMyScoreVersion":
                result.set("scores_version", scoreVersions(data, longParam(p, "myscore_last_mod_ts"),
                        longParam(p, "bookmark_last_mod_ts"), longParam(p, "utag_last_mod_ts")));
                result.putObject("sync_details").put("sync_types", 7).put("sync_ts", now);
                return result;
            case "/user/getBookmarked":
                result.set("bookmarked_scores", changedSince(data.path("bookmarks"), longParam(p, "last_mod_ts"),
                        "score_id", "status", "mod_ts"));
                return result.put("sync_ts", now);
            case "/user/getUtags":
                result.set("utags", changedSince(data.path("utags"), longParam(p, "last_mod_ts"),
                        "utag_id", "tag_type", "tag", "status", "score_count", "mod_ts"));
                return result.put("sync_ts", now);
            case "/user/getContentTag":
                result.set("content_tags", changedSince(data.path("content_tags"), longParam(p, "last_mod_ts"),
                        "utag_id", "content_id", "tag_type", "order", "status", "mod_ts"));
                return result.put("sync_ts", now);
            case "/score/details":
                long scoreId = longParam(p, "score_id");
                for (JsonNode score : data.path("scores")) {
                    if (score.path("score_id").asLong() == scoreId) return fullScore(data, score);
                }
                throw new Failure(404, "no score " + scoreId);
            default: // /tracking/download and /device/updateNotificationToken: recorded above
                return result;
        }
    }

    /**
     * The user's own scores changed since myscoreTs, the actively bookmarked ones whose score or
     * bookmark changed since bookmarkTs, and the ones in an active content tag whose score or
     * content tag changed since utagTs; each score once, in data file order.
     */
    private ArrayNode scoreVersions(JsonNode data, long myscoreTs, long bookmarkTs, long utagTs) throws Failure {
        long userId = data.path("user_id").asLong();
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode score : data.path("scores")) {
            long id = score.path("score_id").asLong();
            long modTs = score.path("mod_ts").asLong();
            boolean listed = score.path("user_id").asLong() == userId && modTs > myscoreTs;
            for (JsonNode b : data.path("bookmarks")) {
                listed |= b.path("score_id").asLong() == id && b.path("status").asInt() == 1
                        && Math.max(modTs, b.path("mod_ts").asLong()) > bookmarkTs;
            }
            for (JsonNode ct : data.path("content_tags")) {
                listed |= ct.path("content_id").asLong() == id && ct.path("status").asInt() == 1
                        && Math.max(modTs, ct.path("mod_ts").asLong()) > utagTs;
            }
            if (listed) {
                ObjectNode entry = pick(score, "score_id", "version", "name", "artist_id");
                entry.put("artist_name", artistName(data, score));
                list.add(entry);
            }
        }
        return list;
    }

    /** The entries with mod_ts > since, reduced to the given fields. */
    private ArrayNode changedSince(JsonNode entries, long since, String... fields) throws Failure {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode e : entries) {
            if (e.path("mod_ts").asLong() > since) list.add(pick(e, fields));
        }
        return list;
    }

    private ObjectNode fullScore(JsonNode data, JsonNode score) throws Failure {
        ObjectNode full = pick(score, SCORE_FIELDS);
        full.put("artist_name", artistName(data, score));
        return full;
    }

    private String artistName(JsonNode data, JsonNode score) throws Failure {
        long artistId = score.path("artist_id").asLong();
        for (JsonNode a : data.path("artists")) {
            if (a.path("artist_id").asLong() == artistId && a.path("artist_name").isTextual()) {
                return a.path("artist_name").asText();
            }
        }
        throw new Failure(500, "data file: no artist " + artistId);
    }

    private ObjectNode pick(JsonNode from, String... fields) throws Failure {
        ObjectNode to = mapper.createObjectNode();
        for (String f : fields) {
            JsonNode v = from.get(f);
            if (v == null || v.isNull()) throw new Failure(500, "data file: " + f + " missing in " + from);
            to.set(f, v);
        }
        return to;
    }

    private static long longParam(JsonNode p, String name) throws Failure {
        JsonNode v = p.get(name);
        if (v != null && v.isIntegralNumber()) return v.asLong();
        if (v != null && v.isTextual()) {
            try {
                return Long.parseLong(v.asText().trim());
            } catch (NumberFormatException ignored) {
                // falls through to the failure below
            }
        }
        throw new Failure(400, "param needs a whole number " + name);
    }

    /** Splits a %-encoded form body; the first occurrence of a name wins. */
    private static Map<String, String> parseForm(String body) throws Failure {
        Map<String, String> form = new HashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                form.putIfAbsent(name, value);
            }
        } catch (IllegalArgumentException e) {
            throw new Failure(400, "bad form encoding");
        }
        return form;
    }

    static String md5Hex(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
