/*
 * Stand-in for the API server the player talks to (not part of the program; the real server is
 * not to be had here). Runs in the test JVM on the JDK's HTTP server at localhost. Songs come from
 * stubs/apistub/data.json (object id -> its songs); it keeps like state per object and uid and
 * each song's BGM flag, and serves a small PNG for art and icons and some bytes for audio.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class ApiStub {
    private static final String DIR = "stubs/apistub/";
    private static final List<String> URL_KEYS = List.of("audio_art", "audio_source", "app_icon", "app_download",
            "song_android_link", "add_link", "delete_link");
    private static HttpServer server;
    private static JSONObject data;
    private static final Map<String, String> bgm = new HashMap<>();
    private static final Map<String, Set<String>> likes = new HashMap<>();
    private static String base;

    /** Starts the stand-in once on the port (18090 is the api_base setting's) */
    public static synchronized void start(int port) throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(Files.readString(Path.of(DIR + "data.json")));
        base = "http://localhost:" + port;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException e) {
            return; // already serving from another class loader of this JVM
        }
        server.createContext("/", ApiStub::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = null;
        try {
            body = answer(path, query);
        } catch (Exception e) {
            e.printStackTrace();
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; body != null && i < body.length; i += 4096) {
                out.write(body, i, Math.min(4096, body.length - i));
                out.flush();
                if (path.startsWith("/audio/")) {
                    Thread.sleep(150); // audio comes as a slow stream, as over a network
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static synchronized byte[] answer(String path, Map<String, String> query) throws Exception {
        String id = query.get("object_id");
        String uid = query.get("uid");
        if (path.equals("/music")) {
            JSONArray songs = data.optJSONArray(id);
            if (songs == null) {
                return null;
            }
            JSONArray out = new JSONArray();
            for (int i = 0; i < songs.length(); i++) {
                JSONObject song = new JSONObject(songs.getJSONObject(i).toString());
                for (String key : URL_KEYS) {
                    if (song.optString(key).startsWith("/")) {
                        song.put(key, base + song.getString(key));
                    }
                }
                String flag = bgm.get(song.getString("media_id"));
                if (flag != null) {
                    song.put("is_indefault", flag);
                }
                out.put(song);
            }
            return out.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/object/")) {
            Set<String> uids = likes.computeIfAbsent(id, k -> new HashSet<>());
            if (path.equals("/object/like")) {
                uids.add(uid);
            } else if (path.equals("/object/cancel_like")) {
                uids.remove(uid);
            }
            return new JSONObject().put("object_id", id).put("liked", uids.contains(uid)).put("like_counts", uids.size())
                    .toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/bgm/")) {
            bgm.put(query.get("media_id"), path.equals("/bgm/add") ? "1" : "0");
            return "{}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/art.png")) {
            return Files.readAllBytes(Path.of(DIR + "art.png"));
        } else if (path.startsWith("/audio/")) {
            return path.endsWith(".m3u8") ? "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8) : new byte[65536];
        }
        return null;
    }
}
