// Stand-in for the MoPub SDK's entry point (an ad service): nothing is set up; initialisation
// reports finished at once.
package com.mopub.common;

import android.content.Context;

public class MoPub {

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener sdkInitializationListener) {
        sdkInitializationListener.onInitializationFinished();
    }
}
