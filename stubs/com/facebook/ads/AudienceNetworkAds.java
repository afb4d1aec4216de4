// Stand-in for Facebook's Audience Network SDK entry point (an ad service): sets up nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
