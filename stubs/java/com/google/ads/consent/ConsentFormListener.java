// Stand-in for the consent SDK's ConsentFormListener: what a consent form reports.
package com.google.ads.consent;

public interface ConsentFormListener {

    void onConsentFormLoaded();

    void onConsentFormOpened();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String errorDescription);
}
