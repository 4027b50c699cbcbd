// Stand-in for the ads SDK's InterstitialAd (an ad service is not rebuilt): each load allows one
// show, which is a plain placeholder dialog.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        // Counts as loaded at once with nothing fetched, unlike the SDK's network load.
        loaded = true;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new AlertDialog.Builder(context)
                .setMessage("Interstitial ad " + adUnitId)
                .setPositiveButton("Close", null)
                .show();
    }
}
