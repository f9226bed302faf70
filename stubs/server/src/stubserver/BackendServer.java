// Stand-in for the app's backend server, which can't be had here: a small HTTP server on this machine
// (loopback, a free port) that answers the calls of common.net._interface.RequestServiceInterface under
// index.php/... and api.php/..., and serves the seed files (maps, pictures, audio, data files) under files/.
// The app is pointed at it by the system property "gotiananmen.server" (see NetworkRequestMethods).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The property the app reads for its base URLs. */
    public static final String SETTING = "gotiananmen.server";

    /** One call: answers a request with the object that becomes the JSON body. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Handler> handlers = new HashMap<>();
    private final File dataDir;
    private final File filesDir;
    private HttpServer http;
    private File uploadsDir;
    final Store store;

    public BackendServer(File dataDir) {
        this.dataDir = dataDir;
        this.filesDir = new File(dataDir, "files");
        this.store = new Store(dataDir);
        Apis.registerAll(this);
    }

    /** Seed data from stubs/server/data, found from the working folder or its parents. */
    public BackendServer() {
        this(findDataDir());
    }

    static File findDataDir() {
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File data = new File(dir, "stubs/server/data");
            if (data.isDirectory()) return data;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/data not found");
    }

    /** Registers a call by its path (case is ignored, as the app writes "Poi" and "poi"). */
    public void on(String path, Handler handler) {
        handlers.put(key(path), handler);
    }

    private static String key(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.toLowerCase(Locale.ROOT);
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    /** Starts a server and points the app at it. */
    public static BackendServer startForApp() throws IOException {
        BackendServer server = new BackendServer().start();
        System.setProperty(SETTING, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public Store store() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                boolean upload = path.startsWith("/files/uploads/");
                File base = upload ? uploadsDir() : filesDir;
                String name = path.substring(upload ? "/files/uploads/".length() : "/files/".length());
                File file = new File(base, name).getCanonicalFile();
                if (!file.getPath().startsWith(base.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, HttpURLConnection.HTTP_OK, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Handler handler = handlers.get(key(path));
            if (handler == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "application/json", GSON.toJson(Replies.fail(404, "no such call: " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = Request.read(exchange, this);
            Object reply;
            synchronized (store) {
                reply = handler.handle(request);
            }
            String json = reply instanceof String ? (String) reply : GSON.toJson(reply);
            // seed data names its files relative to the server ("files/..."): the app gets whole URLs
            json = json.replace("\"files/", "\"" + url() + "files/");
            send(exchange, HttpURLConnection.HTTP_OK, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json", GSON.toJson(Replies.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".html")) return "text/html;charset=utf-8";
        if (n.endsWith(".json") || n.endsWith(".txt")) return "text/plain;charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A file under files/ as the app fetches it. */
    public String fileUrl(String name) {
        return url() + "files/" + name;
    }

    File dataDir() {
        return dataDir;
    }

    /** Files the app uploads: a temporary folder, served as files/uploads/. */
    public File uploadsDir() throws IOException {
        if (uploadsDir == null) {
            uploadsDir = Files.createTempDirectory("stub-uploads").toFile();
            uploadsDir.deleteOnExit();
        }
        return uploadsDir;
    }

    /** A seed file under files/. */
    public File file(String name) {
        return new File(filesDir, name);
    }

    /** Runs the server alone, for trying the app by hand: prints its URL and waits. */
    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer().start();
        System.out.println(SETTING + "=" + server.url());
        Thread.currentThread().join();
    }
}
