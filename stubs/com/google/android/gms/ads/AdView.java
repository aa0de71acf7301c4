package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for Google's ad SDK, which is not rebuilt (no ad network is reachable here). A loaded
 * banner is a grey bar of its height that names its ad unit; paused it is disabled, destroyed gone.
 */
public class AdView extends TextView {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Fills the view at once and ignores the request, while the SDK fetches an ad over the network
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        setHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setText("Ad " + adUnitId);
    }

    public void pause() {
        setEnabled(false);
    }

    public void resume() {
        setEnabled(true);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
