/*
 * Runs the start screen. On creation it seeds a first-launch flag in shared preferences, starting
 * a FirstLaunchTask once when online, and then decides whether to reuse the cached splash JSON or
 * download it again. That JSON is kept in PrefStore under "splash1_json" with its fetch time, and
 * it fills static AppConfig links and the static icon, name and link lists behind the more-apps
 * grid. checkFetchInterval, fetchSplashData and applySplashJson call one another: a successful
 * download stores the response and the time, then rechecks the interval, which applies the new
 * cache. The swipe button opens the next screen and shows an interstitial ad that is loaded on
 * every resume.
 */
package com.sybevan.carremotekey.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sybevan.carremotekey.R;
import com.sybevan.carremotekey.adapter.AppListAdapter;
import com.sybevan.carremotekey.data.FirstLaunchTask;
import com.sybevan.carremotekey.prefs.PrefStore;
import com.sybevan.carremotekey.network.ApiClient;
import com.sybevan.carremotekey.network.AppConfig;
import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.rating.dialog.builder.RatingDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances; initPrefs opens it under the package name and
     * keeps the "gm" first-launch flag in it.
     */
    static SharedPreferences prefs;
    GridView moreAppsGrid;
    /**
     * applySplashJson clears and refills these three lists together, so index i of each describes
     * the same app; the grid click handler reads appLinks by position.
     */
    public static ArrayList<String> iconUrls = new ArrayList();
    public static ArrayList<String> appNames = new ArrayList();
    public static ArrayList<String> appLinks = new ArrayList();
    /**
     * Compared with zero in initPrefs, where it allows an empty "gm" flag to be seeded.
     */
    int startCount = 0;
    private SwipeButton swipeButton;
    int retryCount = 0;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Copy of the stored "gm" flag: empty before any run, "0" until the first-launch task has been
     * started, then "1".
     */
    String gmFlag;
    /**
     * Written by checkFetchInterval; hoursElapsed is the whole number of hours since the last
     * successful splash fetch, truncated toward zero.
     */
    private long timeDiffMs = 0l;
    private int hoursElapsed = 0;
    private PrefStore dataStore;
    private InterstitialAd interstitialAd;
    /**
     * Set after a successful download; it stops applySplashJson from starting yet another download
     * when the cache or its app list is empty.
     */
    private boolean splashFetched = false;
    private boolean hasMoreApps = false;

    /**
     * Seeds "gm" to "0" on the first run. When online, it then starts FirstLaunchTask with the app
     * name and sets the flag to "1", so later launches skip the task. A first run made offline
     * keeps "0", and the task is tried again on a later launch.
     */
    private void initPrefs() {
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = prefs.getString("gm", "");
        if (startCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            // Reading the value back after the commit keeps gmFlag equal to what is stored.
            gmFlag = prefs.getString("gm", "");
        }
        boolean isNetworkAvail = isNetworkConnected();
        if (isNetworkAvail) {
            try {
                if (gmFlag.equals("0")) {
                    FirstLaunchTask asyncTask = new FirstLaunchTask(getApplicationContext());
                    asyncTask.execute(new String[]{getString(R.string.app_name)});
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Binds the grid and the swipe button; the grid gets its adapter and click listener later, in
     * applySplashJson.
     */
    private void initViews() {
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        swipeButton = findViewById(R.id.swipe_btn);
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onStateChange(boolean active) {

                // Any state change of the swipe, active or not, opens MainsplshActivity and closes
                // this screen; the interstitial is shown afterwards only if it has finished
                // loading.
                startActivity(new Intent(StartActivity.this, MainsplshActivity.class));
                finish();
                showInterstitialAd();
            }
        });
    }

    /**
     * Requests "main_7/" plus the app code on a background thread. On success the raw response is
     * cached, the time is saved and checkFetchInterval runs again; it now finds 0 hours elapsed
     * and applies the cache from that same thread. A failure does nothing, so the old cache stays
     * in place.
     */
    private void fetchSplashData() {
        Thread splashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient.request("", "main_7/" + AppConfig.appCode, false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        splashFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + statusCode);

                        dataStore.putString("splash1_json", response);
                        saveFetchTime();
                        checkFetchInterval();

                    }

                    @Override
                    public void onFailure(int statusCode, String response) {

                    }


                });
            }
        });
        splashThread.start();
    }
    /**
     * Decides between the cache and a download by comparing the saved fetch time with now, both as
     * "dd-MM-yyyy HH:mm:ss" text. For example, a fetch at 10:00 checked at 15:59 gives 5 hours and
     * the cache is used, while at 16:00 it gives 6 and a download starts when online. A negative
     * difference, as after the clock moves back, also forces a download when online.
     */
    private void checkFetchInterval() {
        Calendar calendar = Calendar.getInstance();


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String currentTime = simpleDateFormat.format(calendar.getTime());

        String myTime = dataStore.getString("time_of_get_app_splash");

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {
            Date currentDay = format.parse(currentTime);
            Date myDay = format.parse(myTime);
            timeDiffMs = currentDay.getTime() -myDay.getTime();
            // Integer division truncates, so 5 h 59 min becomes 5.
            hoursElapsed = (int) (timeDiffMs / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable saved time counts as 0 hours, so the cache is applied; applySplashJson
            // starts a download itself when that cache is empty.
            hoursElapsed = 0;
        }
        // Reuse the cached splash data for six hours or while offline
        if ((hoursElapsed >= 0 && hoursElapsed < 6) || (!isNetworkConnected())) {
            applySplashJson();
        }
        else {
            fetchSplashData();
        }
    }

    /**
     * Parses the cached splash JSON. Each non-empty top-level link or ad field overwrites its
     * AppConfig value, and ad image names get the images base URL in front. A non-empty "data"
     * array replaces the three app lists and sets a new grid adapter on the UI thread. An empty
     * cache or an empty array starts a download unless one has already succeeded.
     */
    private void applySplashJson()
    {

        boolean isJsonExists = false;
        String jsonStringValue = dataStore.getString("splash1_json");
        if (!TextUtils.isEmpty(jsonStringValue)) {
            isJsonExists = true;
        }
        if (isJsonExists ) {
            try {

                JSONObject rootJsonObj = new JSONObject(jsonStringValue);

                // optString gives "" for a missing key, so it is the isEmpty test that stops
                // absent fields from blanking the AppConfig values.
                if (rootJsonObj.optString("ac_link") != null && !TextUtils.isEmpty(rootJsonObj.optString("ac_link"))) {
                    AppConfig.acLink = rootJsonObj.optString("ac_link");
                }
                if (rootJsonObj.optString("privacy_link") != null && !TextUtils.isEmpty(rootJsonObj.optString("privacy_link"))) {
                    AppConfig.privacyLink = rootJsonObj.optString("privacy_link");
                }

                if (rootJsonObj.optString("banner_ad") != null && !TextUtils.isEmpty(rootJsonObj.optString("banner_ad"))) {
                    AppConfig.bannerAdUrl = "http://apps.example/images/" + rootJsonObj.optString("banner_ad");
                }
                if (rootJsonObj.optString("banner_link") != null && !TextUtils.isEmpty(rootJsonObj.optString("banner_link"))) {
                    AppConfig.bannerLink = rootJsonObj.optString("banner_link");
                }
                if (rootJsonObj.optString("fullscr_ad") != null && !TextUtils.isEmpty(rootJsonObj.optString("fullscr_ad"))) {
                    AppConfig.fullscreenAdUrl = "http://apps.example/images/" + rootJsonObj.optString("fullscr_ad");
                }
                if (rootJsonObj.optString("fullscr_link") != null && !TextUtils.isEmpty(rootJsonObj.optString("fullscr_link"))) {
                    AppConfig.fullscreenLink = rootJsonObj.optString("fullscr_link");
                }
                // getJSONArray throws when "data" is absent or not an array; that skips the app
                // list but keeps the AppConfig changes made above, and the exception is only
                // logged.
                JSONArray appArray = rootJsonObj.getJSONArray("data");
                if (appArray.length() != 0) {
                    hasMoreApps = true;
                    // Clearing all three before the refill keeps them the same length and aligned
                    // by index.
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < appArray.length(); i++) {

                        JSONObject appObj = appArray.getJSONObject(i);
                        // An entry missing any of these fields throws, which leaves the lists
                        // holding only the entries read so far and sets no new adapter.
                        String appName = appObj.getString("application_name");
                        String appLink = appObj.getString("application_link");
                        String appIcon = appObj.getString("icon");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);
                        iconUrls.add("http://apps.example/images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);

                    }
                    final AppListAdapter adapter = new AppListAdapter(StartActivity.this, appLinks, iconUrls, appNames);
                    // This method can run on the fetch thread, so the adapter is attached on the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });


                } else {
                    // splashFetched prevents a download loop when the server itself returns an
                    // empty list.
                    if(!splashFetched){
                    fetchSplashData();}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (!splashFetched) {
            fetchSplashData();
        }
        // Installed on every call, even when no data was applied. A click opens that app's stored
        // link with ACTION_VIEW and shows a toast when no activity can handle it.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                Uri uri = Uri.parse(appLinks.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StartActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }

        });




    }



    /**
     * Shows a rating dialog with a 3.0 threshold in the primary colour; the submitted value is
     * discarded.
     */
    private void showRateDialog() {
        new RatingDialogBuilder(StartActivity.this)
                .threshold(3.0F)
                .color(R.color.colorPrimary)
                .submitListener(new RatingDialogBuilder.OnSubmitListener() {
                    @Override
                    public void onSubmit(String value) {
                    }

                })


                .build()

                .show();
    }


    /**
     * Builds a new interstitial from the ad unit id in resources and starts loading it. Its
     * callbacks only log a successful load or the error message. Because onResume calls it each
     * time, the previous ad object is replaced.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("iuji", "adloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("test", " " + adError.getErrorMessage());

            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Shows the ad only when one exists and has finished loading; otherwise nothing happens.
        if (interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }

    }
    /**
     * Saves the current time in the same pattern that checkFetchInterval parses, so the two
     * patterns must stay identical.
     */
    void saveFetchTime() {

       Calendar calendar = Calendar.getInstance();


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String currentTime = simpleDateFormat.format(calendar.getTime());

        dataStore.putString("time_of_get_app_splash", currentTime);
    }
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null active network counts as offline; a network that is still connecting counts as
        // online.
        return (ni != null && ni.isConnectedOrConnecting());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 512 leads to the rating dialog.
        if (requestCode == 512) {
            showRateDialog();
        }
    }

    /**
     * Arms the double-press exit; it is cleared again 2000 ms after the first press.
     */
    boolean backPressedOnce = false;

    /**
     * With a cached "exit_json" or a live network, back opens BackActivity and finishes this
     * screen. Otherwise a first press shows a toast, and a second press within 2 seconds exits
     * through the default handler.
     */
    @Override
    public void onBackPressed() {
        boolean isConnected = isNetworkConnected();
        boolean isExitOfferAvailable = false;
        String jsonStringValue = dataStore.getString("exit_json");
        if (!TextUtils.isEmpty(jsonStringValue) ) {
            isExitOfferAvailable = true;
        }
        if (isExitOfferAvailable||isConnected) {
            Intent intent = new Intent(this, BackActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (backPressedOnce == true) {
                super.onBackPressed();

            } else {
                backPressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);

            }
        }
    }


    /**
     * The order matters: dataStore and the grid must be set before checkFetchInterval, because a
     * fresh cache makes applySplashJson use both at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        initPrefs();
        dataStore = PrefStore.getInstance(this);
            initViews();


        checkFetchInterval();
        // Runtime permission checks exist only from API 23. If any one of the nine is missing, all
        // nine are requested with code 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_SETTINGS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.CHANGE_CONFIGURATION") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.RECEIVE_SMS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.RECEIVE_BOOT_COMPLETED") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.VIBRATE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(StartActivity.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_SETTINGS", "android.permission.READ_SMS", "android.permission.CHANGE_CONFIGURATION", "android.permission.RECEIVE_SMS", "android.permission.READ_PHONE_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.VIBRATE"}, 10);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Returns true without inflating a menu, so the options menu has no items.
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume means an ad is usually ready by the time the swipe button is
        // used.
        loadInterstitialAd();
    }
}
