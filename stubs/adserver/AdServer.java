package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad servers (the SDK's own and DianView's). It serves the files of a data folder
 * by request path (the query string is ignored) on 127.0.0.1, and records every POSTed body (the
 * event logs) to a file and to its output. A POST to a path that names a file also gets that file.
 * Run: java adserver.AdServer PORT DATA_DIR [LOG_FILE]
 */
public class AdServer {

    private final HttpServer server;
    private final File dataDir;
    private final File logFile;
    private final List<String> posts = Collections.synchronizedList(new ArrayList<String>());

    private AdServer(int port, File dataDir, File logFile) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        this.logFile = logFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(int port, File dataDir, File logFile) throws IOException {
        return new AdServer(port, dataDir, logFile);
    }

    /** The bodies POSTed so far, oldest first. */
    public List<String> posts() {
        synchronized (posts) {
            return new ArrayList<>(posts);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                record(path, new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            }
            File file = new File(dataDir, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(dataDir.getPath())) {
                send(ex, 200, Files.readAllBytes(file.toPath()), type(file.getName()));
            } else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                send(ex, 200, "{}".getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } finally {
            ex.close();
        }
    }

    private synchronized void record(String path, String body) throws IOException {
        posts.add(body);
        String line = "POST " + path + " " + body;
        System.out.println("AdServer " + line);
        if (logFile != null) {
            try (FileWriter w = new FileWriter(logFile, StandardCharsets.UTF_8, true)) {
                w.write(line + "\n");
            }
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File log = args.length > 2 ? new File(args[2]) : null;
        start(port, new File(args[1]), log);
        System.out.println("AdServer on http://127.0.0.1:" + port + "/ serving " + args[1]);
    }
}
