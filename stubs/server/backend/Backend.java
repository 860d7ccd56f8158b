/*
 * Replacement for the app's REST backend, which can't be had here. It answers every call the app
 * makes from the catalogue in stubs/server/catalog.json, keeps each device's lists by its
 * "accesstoken" header, and serves the thumbnails and videos it names. It listens on 127.0.0.1
 * only, and start() points the app's server setting at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class Backend {
    /** The system property that Constants reads for the server's scheme, host and port. */
    public static final String SETTING = "statusvideo.server";
    public static final int VIDEO_BYTES = 512 * 1024;
    private static final Path DIR = Paths.get("stubs", "server");
    private static Backend running;

    public final String base;
    /** While true, every call fails with 503, as a server that is down; the tests set it. */
    public volatile boolean down;
    private final JSONObject catalog;
    private final Map<String, JSONObject> videos = new LinkedHashMap<>();
    private final Map<String, Device> devices = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] thumbnail;

    private static final class Device {
        final String deviceId;
        final Map<String, List<String>> lists = new HashMap<>();
        String obj = "";
        LocalDate taskDay = LocalDate.now();
        int tasks;

        Device(String deviceId) {
            this.deviceId = deviceId;
            for (String name : new String[]{"liked", "history", "downloaded"}) {
                lists.put(name, new ArrayList<String>());
            }
        }
    }

    /** Starts the one backend of this class loader, and points the app's setting at it. */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend();
        }
        System.setProperty(SETTING, running.base);
        return running;
    }

    private Backend() throws IOException {
        try {
            catalog = new JSONObject(new String(Files.readAllBytes(DIR.resolve("catalog.json")), StandardCharsets.UTF_8));
            JSONArray list = catalog.getJSONArray("videos");
            for (int i = 0; i < list.length(); i++) {
                videos.put(list.getJSONObject(i).getString("video_id"), list.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad catalogue", e);
        }
        thumbnail = Files.readAllBytes(DIR.resolve("thumb.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The feedback texts that add_feedback stored, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    /** How many taskDone calls of the device with this token were accepted today. */
    public synchronized int acceptedTasks(String token) {
        return devices.get(token).tasks;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (down) {
            send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            JSONObject request = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject reply;
            synchronized (this) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), request,
                        exchange.getRequestHeaders().getFirst("accesstoken"), exchange.getRequestHeaders().getFirst("pst"));
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String call, JSONObject request, String token, String pst) throws JSONException {
        Device device = token == null ? null : devices.get(token);
        switch (call) {
            case "add_new_device":
                String deviceId = request.optString("device_id").trim();
                if (deviceId.isEmpty()) {
                    return fail("device_id is required");
                }
                String newToken = UUID.randomUUID().toString();
                devices.put(newToken, new Device(deviceId));
                return ok("Device registered").put("accesstoken", newToken)
                        .put("fb_banner", "banner-placement").put("fb_interstitial", "interstitial-placement")
                        .put("package_name", catalog.getString("companion_app"));
            case "get_video_list":
                return videoList(request, device);
            case "getMoreApp":
                JSONArray apps = new JSONArray();
                JSONArray listed = catalog.getJSONArray("more_apps");
                for (int i = 0; i < listed.length(); i++) {
                    JSONObject app = listed.getJSONObject(i);
                    apps.put(new JSONObject().put("an", app.getString("an"))
                            .put("ai", base + "/files/app-" + i + ".png").put("ap", app.getString("ap")));
                }
                return ok("").put("data", apps);
            case "get_video_detail_by_id":
                JSONObject video = videos.get(request.optString("video_id"));
                if (video == null) {
                    return fail("Video not found");
                }
                video.put("view_count", video.getInt("view_count") + 1);
                if (device != null) {
                    moveToFront(device.lists.get("history"), video.getString("video_id"));
                }
                return ok("").put("data", item(video).put("video", base + "/files/" + video.getString("video_id") + ".mp4")
                        .put("is_liked", device != null && device.lists.get("liked").contains(video.getString("video_id"))));
            case "add_feedback":
                String text = request.optString("feedback").trim();
                if (text.isEmpty()) {
                    return fail("feedback is required");
                }
                feedback.add(text);
                return ok("Thank you for your feedback");
            default:
                return deviceCall(call, request, device, pst);
        }
    }

    /** The calls that change one device's state: they need a registered token. */
    private JSONObject deviceCall(String call, JSONObject request, Device device, String pst) throws JSONException {
        if (device == null) {
            return fail("Unknown device");
        }
        String videoId = request.optString("video_id");
        switch (call) {
            case "like_dislike_video":
                JSONObject video = videos.get(videoId);
                if (video == null) {
                    return fail("Video not found");
                }
                boolean liked = !device.lists.get("liked").remove(videoId);
                if (liked) {
                    device.lists.get("liked").add(0, videoId);
                }
                video.put("like", video.getInt("like") + (liked ? 1 : -1));
                return ok(liked ? "Added to your favourites" : "Removed from your favourites");
            case "download_video":
                if (!videos.containsKey(videoId)) {
                    return fail("Video not found");
                }
                moveToFront(device.lists.get("downloaded"), videoId);
                return ok("Download recorded");
            case "delete_from_list":
                List<String> list = device.lists.get(request.optString("list_name"));
                if (list == null || !list.remove(videoId)) {
                    return fail("Video is not in that list");
                }
                return ok("Removed");
            case "validateStuff":
                return reward(device, ok(""));
            case "taskDone":
                if (!device.obj.isEmpty() && derive(device.deviceId, device.obj).equals(pst)) {
                    device.tasks++;
                    return reward(device, ok("Task accepted"));
                }
                return reward(device, fail("Task refused"));
            default:
                return fail("Unknown call " + call);
        }
    }

    private JSONObject videoList(JSONObject request, Device device) throws JSONException {
        String filter = request.optString("filter_by");
        String category = request.optString("category_id");
        List<JSONObject> found = new ArrayList<>();
        if (filter.equals("all") || filter.equals("popular") || filter.equals("search")) {
            String text = request.optString("search_text").trim().toLowerCase(Locale.ROOT);
            for (JSONObject video : videos.values()) {
                if (video.getString("category_id").equals(category)
                        && (!filter.equals("search") || video.getString("title").toLowerCase(Locale.ROOT).contains(text))) {
                    found.add(video);
                }
            }
            found.sort(filter.equals("popular")
                    ? Comparator.comparingInt((JSONObject v) -> v.optInt("view_count")).reversed()
                    : Comparator.comparing((JSONObject v) -> v.optString("added")).reversed());
        } else if (device != null && device.lists.containsKey(filter)) {
            for (String id : device.lists.get(filter)) {
                found.add(videos.get(id));
            }
        } else if (device == null) {
            return fail("Unknown device");
        } else {
            return fail("Unknown filter " + filter);
        }
        int size = catalog.getInt("page_size");
        int from = (Math.max(request.optInt("pageindex", 1), 1) - 1) * size;
        if (from >= found.size()) {
            return fail("No videos found");
        }
        JSONArray data = new JSONArray();
        for (JSONObject video : found.subList(from, Math.min(from + size, found.size()))) {
            data.put(item(video));
        }
        return ok("").put("data", data);
    }

    private JSONObject item(JSONObject video) throws JSONException {
        String category = video.getString("category_id");
        return new JSONObject().put("video_id", video.getString("video_id")).put("title", video.getString("title"))
                .put("image", base + "/files/" + video.getString("video_id") + ".png")
                .put("view_count", String.valueOf(video.getInt("view_count"))).put("like", String.valueOf(video.getInt("like")))
                .put("category_name", catalog.getJSONObject("categories").getString(category)).put("category_id", category);
    }

    /** Gives the device a fresh obj; "id" is true (counter hidden) once today's tasks reach the limit. */
    private JSONObject reward(Device device, JSONObject reply) throws JSONException {
        if (!device.taskDay.equals(LocalDate.now())) {
            device.taskDay = LocalDate.now();
            device.tasks = 0;
        }
        byte[] bytes = new byte[8];
        random.nextBytes(bytes);
        device.obj = hex(bytes);
        return reply.put("obj", device.obj).put("id", device.tasks >= catalog.getInt("daily_task_limit"));
    }

    /** The pst the app must send: 12 characters of the MD5 of device id and obj, reversed. */
    static String derive(String deviceId, String obj) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((deviceId.trim() + obj.trim()).getBytes());
            return new StringBuilder(hex(digest).substring(7, 19)).reverse().toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static void moveToFront(List<String> list, String videoId) {
        list.remove(videoId);
        list.add(0, videoId);
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("flag", true).put("msg", msg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("flag", false).put("msg", msg);
    }

    /** Thumbnails are the one placeholder image; a video is generated bytes, sent at network pace. */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        String id = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
        if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", thumbnail);
        } else if (name.endsWith(".mp4") && videos.containsKey(id)) {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            exchange.sendResponseHeaders(200, VIDEO_BYTES);
            byte[] chunk = new byte[16 * 1024];
            try (OutputStream out = exchange.getResponseBody()) {
                for (int sent = 0; sent < VIDEO_BYTES; sent += chunk.length) {
                    for (int i = 0; i < chunk.length; i++) {
                        chunk[i] = (byte) (id.hashCode() + sent + i);
                    }
                    out.write(chunk);
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
