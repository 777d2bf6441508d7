/*
 * Shows a splash screen while an interstitial ad loads, then opens PermissionCheck. Three paths
 * compete to leave the screen: the ad listener's callbacks (loaded, closed, failed) and a
 * ten-second timer posted on the handler. The adshowed and is_navigated flags keep the ad from
 * being shown twice and stop the failure and timer paths from both starting PermissionCheck.
 */
package com.dradaza.ipljerseyphotosuit2018;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dradaza.ipljerseyphotosuit2018.utils.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends Activity {

    private InterstitialAd mInterstitialAd;
    /**
     * Ten seconds in milliseconds (10 * 1000 = 10000); after this long the timer either shows a
     * ready ad or navigates.
     */
    private int SPLASH_TIME_OUT = 10 * 1000;
    /**
     * Set once the ad is shown or the timer gives up, so a late onAdLoaded shows nothing.
     */
    public boolean adshowed = false;
    /**
     * Set once PermissionCheck has been started, so neither the timer nor a late ad failure
     * starts it again.
     */
    public boolean is_navigated = false;
    /**
     * Built while the activity is constructed on the main thread, so the timeout runnable runs
     * there too.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.Splash_interstital_id));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent mainIntent = new Intent(SplashActivity.this, PermissionCheck.class);
                finish();
                adshowed = true;
                startActivity(mainIntent);
                is_navigated = true;

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (adshowed == false) {
                    mInterstitialAd.show();
                    adshowed = true;
                    // Cancels the timeout, so once the ad is on screen only onAdClosed moves on.
                    handler.removeCallbacksAndMessages(null);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Intent intent = new Intent(SplashActivity.this, PermissionCheck.class);
                if (is_navigated == false)
                    startActivity(intent);
                is_navigated = true;
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(SplashActivity.this, PermissionCheck.class);
                // The ad is shown here only with network up, the ad loaded and not yet shown;
                // otherwise the splash goes straight to PermissionCheck.
                if (new Util(SplashActivity.this).isNetworkAvailable() && mInterstitialAd.isLoaded()
                        && adshowed == false) {
                    adshowed = true;
                    mInterstitialAd.show();
                } else {
                    adshowed = true;
                    if (is_navigated == false)
                        startActivity(mainIntent);
                    is_navigated = true;
                }
                // Runs in both branches, so the splash closes whether the ad appeared or
                // navigation happened.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout runnable, so a splash left early starts nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
