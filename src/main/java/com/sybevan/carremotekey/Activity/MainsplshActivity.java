/*
 * Runs the app's menu screen, where four image buttons share one onClick dispatcher that opens the
 * store listing, the privacy page, the main screen or the more-apps link. An AdMob interstitial is
 * created and requested in onCreate, shown when Start is tapped, and requested again each time it
 * closes. A Facebook native ad is loaded only when a network is present; otherwise a banner layout
 * is shown in its place. Back presses go to BackActivity when stored exit_json is non-empty or the
 * device is online, and otherwise need a second press within two seconds to exit.
 */
package com.sybevan.carremotekey.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sybevan.carremotekey.R;
import com.sybevan.carremotekey.network.AppConfig;
import com.sybevan.carremotekey.prefs.PrefStore;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainsplshActivity extends AppCompatActivity implements View.OnClickListener {
	private String logTag = "MainSlapsh";
	private PrefStore config;
	private String mainTag = "Main";

	// ad variable

	private InterstitialAd interstitialAd;
	private boolean interstitialLoaded;
	private boolean unused = false;

	// native ads
	NativeAd nativeAd;
	LinearLayout bannerLayout;
	private LinearLayout nativeAdContainer;
	private LinearLayout nativeAdView;
	// end native ads
	ImageView rateButton, privacyButton, startButton, moreButton;
	// stick a full screen ad over the activity
	private InterstitialAd createInterstitialAd() {
		InterstitialAd adInter = new InterstitialAd(this);
		adInter.setAdUnitId(getString(R.string.interstitial_full_screen));
		// The listener keeps a fresh ad queued, so each Start tap after the first close can find a
		// loaded ad.
		adInter.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// The next interstitial is requested as soon as this one closes.
				loadInterstitialAd();
			}

			@Override
			public void onAdLoaded() {
				interstitialLoaded = true;
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failed load is only logged and not retried here, so no interstitial shows
				// until another load is requested.
				super.onAdFailedToLoad(errorCode);

				String message = "onAdFailedToLoad with error code :";
				Log.i(logTag, message + errorCode);
			}

		});
		return adInter;
	}

	/**
	 * Dereferences interstitialAd without a check, so it must run after createInterstitialAd has
	 * assigned the field, as onCreate does.
	 */
	private void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// Show the ad if it's ready.
	private void showInterstitialAd() {
		// If the ad has not finished loading, Start simply opens the next screen with no ad.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
	/**
	 * Set for 2000 ms after the first offline back press; a second press inside that window exits.
	 */
	boolean exitPending = false;

	// native ad code
	private void populateNativeAd(NativeAd nativeAd) {
		// Detaches the ad from any view it was bound to before, so it can be registered again with
		// the newly inflated layout below.
		nativeAd.unregisterView();

		nativeAdContainer = findViewById(R.id.native_ad_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with attachToRoot false and then added explicitly, so each call appends one
		// more ad view to the container.
		LinearLayout adView = (LinearLayout) inflater
				.inflate(R.layout.ad_unit_native, nativeAdContainer, false);
		nativeAdView = adView;

		nativeAdContainer.addView(nativeAdView);

		LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
		// Inserting at index 0 puts the AdChoices icon ahead of anything else already in its
		// container.
		AdChoicesView adChoicesView = new AdChoicesView(
				this, nativeAd, true);
		adChoicesContainer.addView(adChoicesView, 0);

		// Create native UI using the ad metadata.
		AdIconView nativeAdIcon = adView
				.findViewById(R.id.native_ad_icon);
		TextView nativeAdTitle = adView
				.findViewById(R.id.native_ad_title);
		MediaView nativeAdMedia = adView
				.findViewById(R.id.native_ad_media);
		TextView nativeAdSocialContext = adView
				.findViewById(R.id.native_ad_social_context);
		TextView nativeAdBody = adView
				.findViewById(R.id.native_ad_body);
		TextView sponsoredLabel = adView
				.findViewById(R.id.native_ad_sponsored_label);
		Button nativeAdCallToAction = adView
				.findViewById(R.id.native_ad_call_to_action);

		// Set the Text.
		nativeAdTitle.setText(nativeAd.getAdvertiserName());
		nativeAdBody.setText(nativeAd.getAdBodyText());
		nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		// INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
		// an ad has no call to action.
		nativeAdCallToAction
				.setVisibility(!nativeAd.hasCallToAction() ? View.INVISIBLE
						: View.VISIBLE);
		nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

		// Create a list of clickable views
		List<View> clickableViews = new ArrayList<>();
		// Only the title and the call-to-action button are registered as clickable; media and icon
		// are handed to the SDK separately.
		clickableViews.add(nativeAdTitle);
		clickableViews.add(nativeAdCallToAction);

		// Register the Title and CTA button to listen for clicks.
		nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon,
				clickableViews);
	}
	private void loadAds() {
		bannerLayout = findViewById(R.id.banner_layout);
		nativeAdContainer = findViewById(R.id.native_ad_container);

		// Online, the native container is shown and the banner hidden; offline, the container is
		// set to GONE so it takes no space and the banner shows instead.
		if (isNetworkAvailable()) {
			bannerLayout.setVisibility(View.INVISIBLE);
			nativeAdContainer.setVisibility(View.VISIBLE);

			nativeAd = new NativeAd(this, getString(R.string.native_fb));
			nativeAd.setAdListener(new NativeAdListener() {
				@Override
				public void onMediaDownloaded(Ad ad) {

					Log.e(logTag, "Native ad finished downloading all assets.");
				}

				@Override
				public void onError(Ad ad, AdError adError) {

					Log.e(logTag, "Native ad failed to load: " + adError.getErrorMessage());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Ignore callbacks for an ad other than the current one
					if (nativeAd == null || nativeAd != ad) {
						return;
					}
					// Inflate Native Ad into Container
					populateNativeAd(nativeAd);
				}

				@Override
				public void onAdClicked(Ad ad) {

					Log.d(logTag, "Native ad clicked!");
				}

				@Override
				public void onLoggingImpression(Ad ad) {

					Log.d(logTag, "Native ad impression logged!");
				}
			});
			// Loading is asynchronous; the view is filled only later, in onAdLoaded.
			nativeAd.loadAd();
		} else {
			bannerLayout.setVisibility(View.VISIBLE);
			nativeAdContainer.setVisibility(View.GONE);
		}

	}
	// end native ad code

	public void openPlayStore() {

		// The market scheme is handled by the Play Store app; when nothing can open it,
		// startActivity throws and a toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "You don't have Google Play installed",
					Toast.LENGTH_LONG).show();
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns null when there is no default network, which the check below treats as offline.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Example: offline with empty exit_json, the first press sets exitPending and shows a
		// toast, a second press within 2 s calls super and leaves, and after 2 s the flag resets
		// so two presses are needed again.
		if (!TextUtils.isEmpty(config.getString("exit_json"))
				|| isNetworkAvailable()) {
			Intent exitIntent = new Intent(this, BackActivity.class);
			startActivity(exitIntent);
			finish();
		} else {
			if (exitPending) {
				super.onBackPressed();
			} else {
				exitPending = true;
				Toast.makeText(this, "Please click BACK again to exit",
						Toast.LENGTH_SHORT).show();
				// Created on the main thread, so the reset runs on the UI thread and needs no
				// synchronisation with exitPending.
				Handler handler = new Handler();
				Runnable r = new Runnable() {
					@Override
					public void run() {
						exitPending = false;
					}
				};
				handler.postDelayed(r, 2000);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rate1) {
			if (isNetworkAvailable())
				openPlayStore();
			else
				Toast.makeText(this, "Chek Your Internet Connection",
						Toast.LENGTH_SHORT).show();
		} else if (id == R.id.pravicy) {
			startActivity(new Intent(getApplicationContext(),
					WebActivity.class));
		}

		else if (id == R.id.Start) {
			startActivity(new Intent(getApplicationContext(),
					MainActivity.class));
			// The interstitial, if loaded, is shown after MainActivity has been launched.
			showInterstitialAd();

		}

		else if (id == R.id.More) {
			// Opens the more-apps address with the same fallback toast as openPlayStore when no
			// app can handle it.
			Uri uri = Uri.parse(AppConfig.MORE_APPS_URL);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "You don't have Google Play installed",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainsplsh2);
		// Must come before loadInterstitialAd, which uses the field this assigns.
		interstitialAd = createInterstitialAd();
		loadInterstitialAd();
		// config is read by onBackPressed, so it has to be set here before the user can press
		// back.
		config = PrefStore.getInstance(MainsplshActivity.this);
		rateButton = findViewById(R.id.rate1);
		privacyButton = findViewById(R.id.pravicy);
		startButton = findViewById(R.id.Start);
		moreButton = findViewById(R.id.More);

		rateButton.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		startButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);

		AdSettings.addTestDevice("YOUR_FACEBOOK_ID");
		// Looks up views from the layout, so it must follow setContentView.
		loadAds();
	}

}
