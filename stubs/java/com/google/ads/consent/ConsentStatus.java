// Stand-in for the consent SDK's ConsentStatus: the user's choice about personalized ads.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
