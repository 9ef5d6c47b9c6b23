package com.sybevan.carremotekey.data;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sybevan.carremotekey.network.ApiClient;
import com.sybevan.carremotekey.network.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Reports this install to the apps server: a POST of the app name, given as the task's parameter,
 * to install_7/<app code>. StartActivity runs it once per install.
 */
public class FirstLaunchTask extends AsyncTask<String, Void, Void> {

    public FirstLaunchTask(Context context) {
    }

    @Override
    protected Void doInBackground(String... appNames) {
        try {
            ApiClient.request("app_name=" + URLEncoder.encode(appNames[0], "UTF-8"), "install_7/" + AppConfig.appCode,
                    true, new ApiClient.ApiCallback() {
                        @Override
                        public void onSuccess(int statusCode, String response) {
                            Log.d("FirstLaunchTask", "Installs reported: " + response);
                        }

                        @Override
                        public void onFailure(int statusCode, String response) {
                            Log.d("FirstLaunchTask", "Install report failed: " + statusCode + " " + response);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
