/*
 * Shows a splash screen with a blinking title in a font loaded from assets, while an interstitial
 * ad is requested in the background. After a fixed delay a posted task opens StartActivity, shows
 * the ad if it has loaded by then, and finishes the splash. Destroying the activity first removes
 * the pending task, so leaving early does not launch the next screen.
 */
package com.sybevan.carremotekey.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sybevan.carremotekey.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {


	// Splash screen delay in milliseconds
	private static int splashDelayMillis = 5000;
	private InterstitialAd interstitialAd;
	private TextView titleView;
	/**
	 * Kept as a field so onDestroy can cancel the very same queued task.
	 */
	private final Handler handler = new Handler();

	// intestial ad

	private InterstitialAd createInterstitialAd() {
		InterstitialAd adInter = new InterstitialAd(this);
		adInter.setAdUnitId(getString(R.string.interstitial_full_screen));
		adInter.setAdListener(new AdListener() {
			// Requests a new ad after each close, though the splash finishes right after its
			// single show.
			@Override
			public void onAdClosed() {
				// The next interstitial is requested as soon as this one closes.
				loadInterstitialAd();
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});
		return adInter;
	}

	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// Show the ad if it's ready.
	private void showInterstitialAd() {
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		interstitialAd = createInterstitialAd();
		loadInterstitialAd();

		titleView = findViewById(R.id.text);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
		titleView.startAnimation(anim);

		Typeface typeFace = Typeface.createFromAsset(getAssets(), "font5.ttf");
		titleView.setTypeface(typeFace);

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// StartActivity is launched before the ad is shown, and finish removes the splash
				// from the back stack.
				Intent i = new Intent(SplashActivity.this, StartActivity.class);
				startActivity(i);
				showInterstitialAd();
				finish();
			}
		}, splashDelayMillis);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash drops the pending start.
		handler.removeCallbacksAndMessages(null);
	}
}
