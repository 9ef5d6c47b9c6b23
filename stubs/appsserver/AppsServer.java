// Stand-in for the maker's apps server, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers from a JSON data file (apps.json beside it). See README.md.
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens on 127.0.0.1 and answers, for an app code listed in the data file:
 * GET main_7/code: the splash JSON, the file's links and "data": every other app;
 * GET exit_7/code: {"data": every other app};
 * POST install_7/code: counts an install of that app and answers the count.
 * Anything else, an unknown code among it, is a 404.
 */
public class AppsServer {
    private static final String[] APP_KEYS = {"application_name", "application_link", "icon"};

    private final JSONObject data;
    private final Map<String, Integer> installs = new HashMap<>();
    private final HttpServer server;

    /** Port 0 takes a free port. */
    public AppsServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized int getInstalls(String code) {
        return installs.containsKey(code) ? installs.get(code) : 0;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        int status = 200;
        String body;
        try {
            String code = path.length == 2 ? path[1] : "";
            if (!isListed(code)) {
                status = 404;
                body = "Unknown app";
            } else if (path[0].equals("main_7")) {
                JSONObject links = data.getJSONObject("links");
                JSONObject splash = new JSONObject();
                for (String key : new String[]{"ac_link", "privacy_link", "banner_ad", "banner_link", "fullscr_ad", "fullscr_link"}) {
                    splash.put(key, links.getString(key));
                }
                body = splash.put("data", otherApps(code)).toString();
            } else if (path[0].equals("exit_7")) {
                body = new JSONObject().put("data", otherApps(code)).toString();
            } else if (path[0].equals("install_7") && exchange.getRequestMethod().equals("POST")) {
                synchronized (this) {
                    installs.put(code, getInstalls(code) + 1);
                    body = String.valueOf(installs.get(code));
                }
            } else {
                status = 404;
                body = "Not found";
            }
        } catch (JSONException e) {
            status = 500;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean isListed(String code) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("code").equals(code)) {
                return true;
            }
        }
        return false;
    }

    private JSONArray otherApps(String code) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        JSONArray others = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (!app.getString("code").equals(code)) {
                JSONObject entry = new JSONObject();
                for (String key : APP_KEYS) {
                    entry.put(key, app.getString(key));
                }
                others.put(entry);
            }
        }
        return others;
    }

    /** Arguments: the port, then the data file (default stubs/appsserver/apps.json). */
    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/appsserver/apps.json");
        AppsServer server = new AppsServer(Integer.parseInt(args[0]), dataFile);
        System.out.println("Apps server on http://127.0.0.1:" + server.getPort() + "/ from " + dataFile);
    }
}
