// Stand-ins for the two servers that the app talks to and that can't be had here, JDK only; started
// by start.sh (java StubServers.java <PKCS12 key store> <password>):
// - the gallery server, https://wallpapers.example/ (port 443): GET /ws.php?format=json&method=
//   pwg.tags.getImages.exampleApps with per_page, page, tag_name or tag_name[]... (all must match)
//   and example_random_seed answers a page of its own catalogue; /images/<id>.png and
//   /thumbs/<id>.png are the pictures that the answer names;
// - the app-info server, http://server.example/ (port 80): GET /AppsRelated/android/suggestedApps.php
//   ?store=...&package=... answers the apps to suggest (all but the asking one) as a JSON array;
//   /AppsRelated/android/icons/<package>.png are their icons.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServers {

    static final String GALLERY = "https://wallpapers.example";
    static final String APPS = "http://server.example/AppsRelated/android";
    static final int IMAGE_COUNT = 240;
    // package, name
    static final String[][] SUGGESTED_APPS = {
            {"org.evvivia.bulbulwallpapers", "esp_laa_ylxp"},
            {"org.example.notes", "Sample Notes"},
            {"org.example.weather", "Sample Weather"},
            {"org.example.puzzle", "Sample Puzzle"}};

    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer gallery = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        gallery.setHttpsConfigurator(new HttpsConfigurator(tls));
        gallery.createContext("/ws.php", StubServers::images);
        gallery.createContext("/images/", e -> picture(e, 360, 640));
        gallery.createContext("/thumbs/", e -> picture(e, 120, 120));
        gallery.start();

        HttpServer apps = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        apps.createContext("/AppsRelated/android/suggestedApps.php", StubServers::suggestedApps);
        apps.createContext("/AppsRelated/android/icons/", e -> picture(e, 96, 96));
        apps.start();
        System.out.println("stub servers on 127.0.0.1:443 (wallpapers.example) and :80 (server.example)");
    }

    /** Query parameters; a name ending in [] may come more than once. */
    static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            params.computeIfAbsent(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    static String first(Map<String, List<String>> params, String name, String fallback) {
        List<String> values = params.get(name);
        return values == null ? fallback : values.get(0);
    }

    static List<String> tagsOf(int id) {
        return Arrays.asList(id % 4 == 0 ? "other" : "esp_vpjhzco", id % 2 == 0 ? "blue" : "red");
    }

    static void images(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = query(exchange);
        if (!"pwg.tags.getImages.exampleApps".equals(first(params, "method", ""))) {
            send(exchange, 200, "application/json", "{\"stat\":\"fail\",\"err\":1002,\"message\":\"Method name is not valid\"}");
            return;
        }
        List<String> wanted = new ArrayList<>(params.getOrDefault("tag_name[]", List.of()));
        if (params.containsKey("tag_name")) wanted.add(first(params, "tag_name", ""));

        List<Integer> matching = new ArrayList<>();
        for (int id = 1; id <= IMAGE_COUNT; id++) {
            if (tagsOf(id).containsAll(wanted)) matching.add(id);
        }
        Collections.shuffle(matching, new Random(Long.parseLong(first(params, "example_random_seed", "0"))));

        int perPage = Integer.parseInt(first(params, "per_page", "100"));
        int page = Integer.parseInt(first(params, "page", "0"));
        List<Integer> onPage = matching.subList(Math.min(page * perPage, matching.size()), Math.min((page + 1) * perPage, matching.size()));
        StringBuilder images = new StringBuilder();
        for (int id : onPage) {
            if (images.length() > 0) images.append(',');
            images.append(String.format("{\"id\":%d,\"name\":\"Wallpaper %d\",\"element_url\":\"%s/images/%d.png\","
                            + "\"thumb_url\":\"%s/thumbs/%d.png\",\"tags\":\"%s\",\"rank\":%d,\"hit\":%d,\"width\":360,\"height\":640}",
                    id, id, GALLERY, id, GALLERY, id, String.join(",", tagsOf(id)), matching.indexOf(id) + 1, id * 7 % 100));
        }
        send(exchange, 200, "application/json; charset=utf-8", String.format(
                "{\"stat\":\"ok\",\"result\":{\"paging\":{\"page\":%d,\"per_page\":%d,\"count\":%d,\"total_count\":%d},\"images\":[%s]}}",
                page, perPage, onPage.size(), matching.size(), images));
    }

    static void suggestedApps(HttpExchange exchange) throws IOException {
        String asking = first(query(exchange), "package", "");
        StringBuilder apps = new StringBuilder();
        for (String[] app : SUGGESTED_APPS) {
            if (app[0].equals(asking)) continue;
            if (apps.length() > 0) apps.append(',');
            apps.append(String.format("{\"appName\":\"%s\",\"appIconAddress\":\"%s/icons/%s.png\",\"packageName\":\"%s\"}",
                    app[1], APPS, app[0], app[0]));
        }
        send(exchange, 200, "application/json; charset=utf-8", "[" + apps + "]");
    }

    /** A solid PNG whose colour follows the file's name, so that each picture differs. */
    static void picture(HttpExchange exchange, int width, int height) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
