/*
 * Runs an exit screen that shows other apps in a grid and asks the user to confirm leaving.
 * onCreate calls checkExitDelay. If the last successful fetch is under six hours old, or no
 * network is up, it shows the cached list; otherwise it calls fetchExitData. A successful fetch
 * stores the reply and its time in PrefStore, then runs checkExitDelay again, which now shows the
 * fresh list. Back opens a dialog with a rating bar and yes/no buttons; yes shows an interstitial
 * loaded in onResume, and closing that ad leads to a thank-you dialog.
 */
package com.sybevan.carremotekey.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.sybevan.carremotekey.R;
import com.sybevan.carremotekey.adapter.AppListAdapter;
import com.sybevan.carremotekey.prefs.PrefStore;
import com.sybevan.carremotekey.network.ApiClient;
import com.sybevan.carremotekey.network.AppConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackActivity extends Activity
{

    LinearLayout confirmExitLayout;
    private PrefStore prefs;
    private InterstitialAd interstitialAd;
    private boolean adLoaded = false;
    private int elapsedHours;

    /**
     * Static, so the lists outlive any one activity instance and are shared by all of them.
     * showAppList fills the three lists in step, and the grid click handler reads appLinks by
     * position, so they must keep the same length and order.
     */
    public static ArrayList<String> imageUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    GridView appGrid;

    /**
     * Becomes true after the first successful fetch in this instance and is never reset. A failed
     * fetch leaves it false, so a later empty cache can still start another fetch.
     */
    private boolean exitRequested = false;

    /**
     * Sends the request from a new thread rather than the caller's. Only success has an effect:
     * onFailure does nothing, so the screen keeps whatever list it already shows.
     */
    private void fetchExitData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ApiClient.request("", "exit_7/" + AppConfig.appCode, false, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(int code, String response) {
                        // Set before the list is built, so that an empty reply, or one with an
                        // empty data array, does not trigger another fetch from showAppList.
                        exitRequested = true;

                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        // The reply is cached before the time is saved and the check is re-run, so
                        // the next checkExitDelay finds elapsedHours 0 and shows this reply
                        // instead of fetching again.
                        prefs.putString("exit_json", response);
                        saveExitTime();
                        checkExitDelay();
                    }

                    @Override
                    public void onFailure(int code, String error) {

                    }

                });
            }
        }).start();
    }

    /**
     * Back is consumed by the key listener below. The dialog closes only through ok, which also
     * finishes the activity, or through a touch outside, which cancels it and leaves the activity
     * open. Rate opens the store page and leaves the dialog up.
     */
    private void showThankYouDialog() {
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.thankudialog);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;

        ImageView ok = dialog.findViewById(R.id.ok);
        ImageView rate = dialog.findViewById(R.id.rate);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp();

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                BackActivity.this.finish();


            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialog.show();

    }

    /**
     * Both times pass through the same whole-second pattern. The stored value parses only if
     * saveExitTime wrote it with this pattern.
     */
    private void checkExitDelay() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String startingTime = simpleDateFormat.format(calendar.getTime());
        String endTime = prefs.getString("time_of_get_app_EXIT");


        try {
            Date d1 = null;
            Date d2 = null;

            d1 = simpleDateFormat.parse(startingTime);
            d2 = simpleDateFormat.parse(endTime);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();

            // Integer division truncates toward zero: 5 h 59 min gives 5, 6 h 0 min gives 6, and a
            // stored time 2 h in the future gives -2.
            elapsedHours = (int) (diff / (60 * 60 * 1000));

        } catch (Exception e) {
            // If the stored time cannot be parsed, elapsedHours becomes 0, which counts as fresh,
            // so the cached list is shown instead of a fetch starting.
            e.printStackTrace();
            elapsedHours = 0;
        }


        // The cache is used when 0 ≤ elapsedHours < 6, or whenever there is no network. Any other
        // value with a network, such as 6 or a negative one from a clock set back, starts a fetch.
        if ((elapsedHours >= 0 && elapsedHours < 6) || !isNetworkAvailable()) {
            showAppList();
            return;
        }


        fetchExitData();

    }

    /**
     * An empty cache triggers a fetch, unless a fetch has already succeeded. The lists are only
     * replaced when the cached data array has entries, so an empty reply keeps whatever was listed
     * before. A missing key throws a JSONException, which is only logged.
     */
    private void showAppList() {
        String exitJsonData = prefs.getString("exit_json");
        if (TextUtils.isEmpty(exitJsonData)) {
            if (!exitRequested) {
                fetchExitData();
            }
        } else {
            try {

                JSONObject obj = new JSONObject(exitJsonData);
                JSONArray appArray = obj.getJSONArray("data");

                if (appArray.length() > 0) {
                    imageUrls.clear();
                    appNames.clear();
                    appLinks.clear();

                    for (int i = 0; i < appArray.length(); i++) {
                        JSONObject appObj = appArray.getJSONObject(i);
                        String appName = appObj.getString("application_name");
                        String appLink = appObj.getString("application_link");
                        String appIcon = appObj.getString("icon");
                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);
                        // Each icon name is appended to a fixed image base address. Adding to all
                        // three lists in the same pass keeps one index pointing at one app.
                        imageUrls.add("http://cdn.example/images/" + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);
                    }

                    final AppListAdapter adapter = new AppListAdapter(BackActivity.this, appLinks, imageUrls,
                            appNames);

                    // The adapter is built here but attached on the UI thread, because this method
                    // is also reached from the fetch callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);
                        }
                    });
                } else if (!exitRequested) {
                    fetchExitData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The click handler is set on every call, whether or not the lists were rebuilt. It reads
        // appLinks when clicked, so it follows any later rebuild.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_VIEW lets the system choose the handler for the link; when none is
                // installed, the toast is shown instead.
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Builds a new ad each time. Its listener sets adLoaded once loading finishes, and opens the
     * thank-you dialog when the shown ad is closed.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                showThankYouDialog();

            }

            @Override
            public void onAdLoaded() {
                adLoaded=true;
            }

            @Override
            public void onAdOpened() {
            }


        });
        return interstitialAd;
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Does nothing unless the current ad has finished loading.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }

        /**
         * Writes the current time in the pattern checkExitDelay parses. It is only called after a
         * successful fetch, so the six-hour window counts from the last success.
         */
        void saveExitTime() {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String time = simpleDateFormat.format(calendar.getTime());
            prefs.putString("time_of_get_app_EXIT", time);
        }


    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(BackActivity.this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.backdlg);
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogAnimation;
        final Button yesButton = dialog.findViewById(R.id.btn_yes);
        final Button noButton = dialog.findViewById(R.id.btn_no);

        final RatingBar rb = dialog.findViewById(R.id.smile_rating);

        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                // getRating returns a float, and only exactly 4 or 5, such as 4.0, opens the store
                // page. Any other value, including one like 4.5, shows the thanks toast.
                if (ratingBar.getRating() == 4 || ratingBar.getRating() == 5) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {

                    Toast.makeText(BackActivity.this, "Thank you for given Review", Toast.LENGTH_SHORT).show();

                }


            }
        });


        noButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {


                // The dialog is cancelled first, then StartActivity is launched and this screen
                // finishes.
                dialog.cancel();

                Intent startIntent = new Intent(BackActivity.this, StartActivity.class);
                startActivity(startIntent);
                BackActivity.this.finish();
            }
        });


        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // adLoaded is only set by the ad listener. Until then, yes finishes at once. After
                // it is set, the dialog closes and the ad is tried; if the ad check fails, the
                // user stays on this screen.
                if (adLoaded) {
                    dialog.dismiss();
                    showInterstitialAd();
                } else {
                    BackActivity.this.finish();
                }

            }
        });


        dialog.show();

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);


        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = PrefStore.getInstance(BackActivity.this);

        confirmExitLayout = findViewById(R.id.llConfirmExit);
        appGrid = findViewById(R.id.gvAppList);

        // Runs last because it reads prefs and can reach showAppList, which uses appGrid; both are
        // assigned above.
        checkExitDelay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad is created and loaded on every resume. The flag set by the previous ad is
        // cleared, so yes finishes at once until the new ad has loaded.
        adLoaded = false;
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();
    }

}
