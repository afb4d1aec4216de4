// Stand-in for the MoPub SDK's MoPubErrorCode (an ad service): a failed ad's reason.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT
}
