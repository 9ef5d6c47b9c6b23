package com.sybevan.carremotekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import appsserver.AppsServer;
import com.sun.net.httpserver.HttpServer;
import com.sybevan.carremotekey.network.AppConfig;
import com.sybevan.carremotekey.prefs.PrefStore;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Servers on 127.0.0.1, the network, the caches' clock, what screens show and start, touches. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The stand-in apps server with the app pointed at it. */
    static AppsServer startAppsServer() throws Exception {
        AppsServer server = new AppsServer(0, new File("stubs/appsserver/apps.json"));
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        return server;
    }

    /** A server that answers every request with body and counts the GET requests in hits. */
    static HttpServer startReplyServer(final String body, final AtomicInteger hits) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("GET")) {
                hits.incrementAndGet();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** What the activity started next: an activity's class name, a link's URI, or null. */
    static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getDataString()
                : intent.getComponent().getClassName();
    }

    /** The app names a grid of AppListAdapter cells shows. */
    static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.app_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Touches the view in the middle of the given band (0-3) of four horizontal bands. */
    static void touch(View view, int action, int band) {
        float y = view.getHeight() * (2 * band + 1) / 8f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, y, 0));
    }

    /** Caches a reply as if it had been fetched the given minutes ago (negative: in the future). */
    static void cache(String jsonKey, String timeKey, String json, long minutesAgo) {
        PrefStore store = PrefStore.getInstance(app());
        store.putString(jsonKey, json);
        Date fetched = new Date(System.currentTimeMillis() - minutesAgo * 60 * 1000);
        store.putString(timeKey, new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(fetched));
    }

    /** Runs the main looper until the condition holds, for up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Timed out waiting");
    }
}
