package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for Facebook's Audience Network SDK, which is not rebuilt (no ad network is reachable
 * here). A loaded banner is a grey bar of its height that names its placement; destroyed it is gone.
 */
public class AdView extends TextView {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /**
     * Fills the view at once without any request, while the Audience Network SDK fetches an ad
     * asynchronously over the network.
     */
    public void loadAd() {
        setHeight((int) (adSize.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.LTGRAY);
        setText("Ad " + placementId);
    }

    public void destroy() {
        setVisibility(GONE);
    }
}
