// Stand-in for the app's server, which can't be had here: a small HTTP server on the JDK's own
// HttpServer that answers the app's calls under /video_api/ from the data folder beside it
// (stubs/server/data), records what is submitted, and serves sample media that Debian's ffmpeg makes
// at start. The app reaches it as http://media-host.example/video_api/ through the JVM's HTTP proxy
// settings (http.proxyHost, http.proxyPort) pointed at this server.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    public static final String BASE_URL = "http://media-host.example/video_api/";
    /** Each winner submission as "name,number", and each submitted video title, in order. */
    public final List<String> winners = Collections.synchronizedList(new ArrayList<>());
    public final List<String> titles = Collections.synchronizedList(new ArrayList<>());
    private final Path data;
    private final Path media;
    private final HttpServer http;

    public ApiServer(int port, Path data, Path media) throws IOException, InterruptedException {
        this.data = data;
        this.media = media;
        makeMedia();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/video_api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Starts the server: arguments are the port (default 8080) and the media folder. */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/server/data"), Paths.get(args.length > 1 ? args[1] : "target/server-media"));
        System.out.println("API server stand-in on 127.0.0.1:" + server.port()
                + "; point http.proxyHost/http.proxyPort (and http_proxy) at it");
    }

    private JsonArray templates() throws IOException {
        return read("videos").getAsJsonArray("videos");
    }

    private JsonObject read(String name) throws IOException {
        return new Gson().fromJson(Files.readString(data.resolve(name + ".json")), JsonObject.class);
    }

    /** Makes each template's video (with sound, at its resolution) and watermark that is missing. */
    private void makeMedia() throws IOException, InterruptedException {
        Files.createDirectories(media);
        for (JsonElement element : templates()) {
            JsonObject template = element.getAsJsonObject();
            String size = template.get("videoResolution").getAsString();
            ffmpeg(template.get("videoUrl").getAsString(), "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=25:duration=4",
                    "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:v", "libx264", "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
            ffmpeg(template.get("videoWatermark").getAsString(), "-f", "lavfi", "-i", "color=c=white:s=64x64", "-frames:v", "1");
        }
    }

    private void ffmpeg(String url, String... arguments) throws IOException, InterruptedException {
        Path out = media.resolve(url.replace(BASE_URL, ""));
        if (Files.exists(out)) {
            return;
        }
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-loglevel", "error"));
        command.addAll(List.of(arguments));
        command.add(out.toString());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IOException("ffmpeg could not make " + out);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/video_api/".length());
        // One request a connection, so a client always reaches the server that its proxy names now.
        exchange.getResponseHeaders().set("Connection", "close");
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        switch (name) {
            case "submit_winner":
                winners.add(form.get("name") + "," + form.get("paytm"));
                System.out.println("winner submitted: " + form.get("name") + ", " + form.get("paytm"));
                send(exchange, 200, "{\"data\": [{\"name\": " + new Gson().toJson(form.get("name")) + "}]}");
                break;
            case "submit_video":
                String title = form.get("title");
                titles.add(title);
                System.out.println("video submitted: " + title);
                for (JsonElement template : templates()) {
                    if (template.getAsJsonObject().get("videoUrl").getAsString().equals(BASE_URL + title)) {
                        send(exchange, 200, "{\"data\": [{\"name\": " + template.getAsJsonObject().get("category") + "}]}");
                        return;
                    }
                }
                send(exchange, 404, "{\"data\": []}");
                break;
            default:
                Path file = data.resolve(name + ".json");
                if (Files.exists(file)) {
                    send(exchange, 200, Files.readString(file));
                } else if (!name.contains("/") && Files.exists(media.resolve(name))) {
                    exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
                    exchange.sendResponseHeaders(200, Files.size(media.resolve(name)));
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(media.resolve(name), out);
                    }
                } else {
                    send(exchange, 404, "{}");
                }
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
