// Stand-in for the consent SDK's ConsentInformation, which no registry serves: the status is kept
// in SharedPreferences, an update reports the kept status, and since no location is known here the
// request counts as coming from the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

    private static final String PREFERENCES = "consent";
    private static final String STATUS = "status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // A new instance per call, unlike the SDK's single shared one.
        return new ConsentInformation(context);
    }

    public void setTagForUnderAgeOfConsent(boolean underAge) {
        // No ads are served here, so the tag changes nothing.
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(STATUS, consentStatus.name()).apply();
    }

    private ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Answers at once from preferences, ignoring publisherIds, unlike the SDK's network
        // request.
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }
}
