/*
 * Manages MoPub interstitial and banner ads, with the Facebook Audience Network SDK set up
 * alongside in initAd. One static interstitial is shared by every method. load fills it in the
 * background. showInterstitial and showBackInters use it only when it reports ready; otherwise
 * they start the intent or finish the activity at once. When an ad is shown, the method's own
 * listener holds back that navigation until the ad is dismissed or fails. loadandShowInters
 * instead builds a fresh interstitial behind a blocking progress dialog and shows it as soon as it
 * loads.
 */
package com.velratra.newcbeditor.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.velratra.newcbeditor.R;
import com.facebook.ads.AudienceNetworkAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class AdsManager {

    /**
     * Null when no interstitial is held, or after the last one failed or was dismissed. Replaced
     * by load when null, and always replaced by loadandShowInters.
     */
    public static MoPubInterstitial mInterstitial;
    /**
     * Kept after showBanner so the banner view stays reachable from outside this class.
     */
    public static MoPubView moPubView;

    public static void initAd(Context context){

        // initialize Facebook Audience Network SDK
        AudienceNetworkAds.initialize(context);

        // The banner ad unit id is also used as the id for MoPub's SDK configuration.
        final String adUnitId = context.getResources().getString(R.string.bannerAdUnit_MoPub);

        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(adUnitId);
        configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        // The listener is empty, so no code here waits for initialization to finish.
        MoPub.initializeSdk(context, configBuilder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // SDK initialization is complete
            }
        });
    }

    public static void load(final Activity activity){

        // A new interstitial is created only when none is held, so repeated calls while one is
        // loading or waiting keep the same instance.
        if (mInterstitial == null) {
            mInterstitial = new MoPubInterstitial(activity, activity.getResources().getString(R.string.intersAdUnit_MoPub));
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    mInterstitial = interstitial;
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    // Clearing the field lets the next load call create a fresh interstitial.
                    mInterstitial = null;
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    load(activity);
                    mInterstitial = null;
                }
            });
            // Loading is asynchronous; the outcome arrives through the listener above.
            mInterstitial.load();
        }


    }

    public static void showInterstitial(final Activity activity, final Intent intent){

        // isReady is false while the ad is still loading, so navigation never waits for a pending
        // load.
        if (mInterstitial != null && mInterstitial.isReady()){
            mInterstitial.show();
            // This listener replaces the one set in load, so the intent starts only once the ad is
            // dismissed or fails.
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    mInterstitial = interstitial;
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    mInterstitial = null;
                    activity.startActivity(intent);
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    mInterstitial = null;
                    activity.startActivity(intent);
                }
            });
        } else {
            // With no ready ad, the next screen opens immediately.
            activity.startActivity(intent);
        }
    }

    /**
     * Finishes the activity either right away or after a shown ad is dismissed or fails.
     */
    public static void showBackInters(final Activity activity){

        if (mInterstitial != null && mInterstitial.isReady()){
            mInterstitial.show();
            // Same swap as in showInterstitial, but dismissal or failure finishes the activity
            // instead of starting an intent.
            mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    mInterstitial = interstitial;
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    mInterstitial = null;
                    activity.finish();
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {

                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                    mInterstitial = null;
                    activity.finish();
                }
            });
        } else {
            activity.finish();
        }
    }

    public static void showBanner(final Activity activity){

        // The layout must hold a MoPubView with id adView; a missing view gives a null pointer,
        // and a view of another type fails the cast.
        moPubView = (MoPubView) activity.findViewById(R.id.adView);
        moPubView.setAdUnitId(activity.getString(R.string.bannerAdUnit_MoPub));
        moPubView.loadAd();
    }

    public static void loadandShowInters(final Activity activity, final Intent intent){
        // The dialog cannot be cancelled, so the user waits until the ad either loads or fails.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage("Please wait");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Always builds a new interstitial, overwriting any one already preloaded by load.
        mInterstitial = new MoPubInterstitial(activity, activity.getResources().getString(R.string.intersAdUnit_MoPub));
        mInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                mInterstitial = interstitial;
                if (mInterstitial != null) {
                    // The dialog is dismissed before the ad is shown, so it does not stay on
                    // screen over the ad.
                    dialog.dismiss();
                    mInterstitial.show();
                }
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                mInterstitial = null;
                dialog.dismiss();
                // On failure the navigation still happens, so the user is never left stuck behind
                // the dialog.
                activity.startActivity(intent);
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                mInterstitial = null;
                dialog.dismiss();
                activity.startActivity(intent);
            }
        });
        mInterstitial.load();

    }
}
