/*
 * Stand-in for the app's server and its download host, which can't be had here: it answers the
 * ad-settings request (POST .../game with the form field app_id) from a settings file, a JSON list
 * per app id, and serves the files of one folder, with their length, on localhost.
 */
package gamehost;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

public class GameHost {
    private final HttpServer server;
    private final File folder;
    private final File settings;

    /**
     * Starts serving folder and the settings file on localhost at port, or at a free port for 0.
     */
    public GameHost(File folder, File settings, int port) throws IOException {
        this.folder = folder;
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public File getFolder() {
        return folder;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes the game in folder: a split zip archive (four .z0N parts and archiveName) holding a
     * file named gameFileName.
     */
    public static void makeGame(File folder, String archiveName, String gameFileName) throws IOException {
        File content = Files.createTempDirectory("game").toFile();
        File game = new File(content, gameFileName);
        byte[] bytes = new byte[300_000];
        new Random(5).nextBytes(bytes);
        Files.write(game.toPath(), bytes);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(CompressionMethod.STORE);
        new ZipFile(new File(folder, archiveName)).createSplitZipFile(Collections.singletonList(game), parameters, true, 65536);
        game.delete();
        content.delete();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("POST") && path.endsWith("/game")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement answer;
            try (Reader reader = new FileReader(settings)) {
                answer = JsonParser.parseReader(reader).getAsJsonObject().get(formField(form, "app_id"));
            }
            if (answer != null) {
                byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
                return;
            }
        } else if (exchange.getRequestMethod().equals("GET")) {
            File file = new File(folder, new File(path).getName());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }
}
