/*
 * Runs the app end to end through real activity lifecycles, not mocks. The launch helper turns
 * each intent's component name into a class and builds it. The grid is polled because its list
 * arrives from a background request. The server is stopped in finally whatever happens.
 */
package com.sybevan.carremotekey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import appsserver.AppsServer;
import com.sybevan.carremotekey.network.AppConfig;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README.md): Robolectric is the host. It starts the stand-in apps server on 127.0.0.1,
 * points AppConfig at it, launches the manifest's launcher activity, lets the splash's 5 s pass,
 * follows the started activity, waits for the more-apps grid and prints what it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, which getPort then reports for the base
        // address.
        AppsServer server = new AppsServer(0, new File("stubs/appsserver/apps.json"));
        // ApiClient reads this static field on every request, so it must be set before the first
        // screen starts calling the server.
        AppConfig.apiBaseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.sybevan.carremotekey");
            Activity splash = launch(launch);
            // Advances the paused main looper's clock so anything posted with a delay of up to 5 s
            // runs; the splash's next intent exists only after that.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Activity start = launch(shadowOf(splash).getNextStartedActivity());
            GridView grid = start.findViewById(R.id.grid_More_Apps);
            // Up to 100 rounds of 100 ms, about 10 s. Each idle runs whatever the background
            // request has posted to the main looper since the last round.
            for (int i = 0; i < 100 && grid.getAdapter() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ListAdapter apps = grid.getAdapter();
            // apps is still null if the 10 s ran out; then nothing is printed and the run does not
            // fail.
            for (int i = 0; apps != null && i < apps.getCount(); i++) {
                TextView name = apps.getView(i, null, grid).findViewById(R.id.app_name);
                System.out.println("Grid app: " + name.getText());
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // An intent with no component, such as an implicit one, would throw NullPointerException
        // here.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Reached: " + activity.getClass().getName());
        return activity;
    }
}
