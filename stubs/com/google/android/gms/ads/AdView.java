// Stand-in for the Google Mobile Ads banner view: a View that shows nothing
// (it stays GONE) and never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    // No ad is ever loaded.
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
