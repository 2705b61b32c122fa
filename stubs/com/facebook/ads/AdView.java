// Stand-in for Facebook Audience Network (com.facebook.ads): ad services are not rebuilt; this
// banner loads and shows no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
