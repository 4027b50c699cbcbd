/*
 * Shows an about screen whose text and buttons are revealed only after ad consent is settled.
 * onCreate asks Info for an Inform object, then getGDBR queries the consent status and either
 * builds an AdRequest and calls setAdMob or opens the consent form through setGDBR, whose close
 * callback runs getGDBR again. mInform and adRequest are shared state that must be set before
 * setAdMob or showInterstitial use them. Button clicks start other activities or a share chooser,
 * and leaving the screen forward or back also tries to show the interstitial.
 */
package template.software.metilar.twotemp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    @BindViews({R.id.buttonGetBonus, R.id.buttonShare, R.id.buttonPrev, R.id.buttonNext, R.id.buttonAbout})
    List<Button> buttonList;

    private AdRequest adRequest;
    private AdView adView;
    private InterstitialAd mInterstitialAd;
    private ConsentForm form;
    private Info.Inform mInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        // Consent handling waits for this callback because getGDBR and everything after it read
        // mInform, which is null until it arrives.
        new Info(this).getInfo(new Info.Callback() {
            @Override
            public void onComplete(Info.Inform inform, Context context) {
                mInform = inform;
                getGDBR(AboutActivity.this);
            }
        });
    }

    /**
     * buttonAbout is bound into buttonList but not listed here, so a click on it reaches no case
     * below.
     */
    @OnClick({R.id.buttonPrev, R.id.buttonShare, R.id.buttonGetBonus, R.id.buttonNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonGetBonus:
                startActivity(new Intent(this, BonusActivity.class));
                showInterstitial();
                break;
            case R.id.buttonNext:
                startActivity(new Intent(this, InstallActivity.class));
                showInterstitial();
                break;
            case R.id.buttonPrev:
                onBackPressed();
                break;
            case R.id.buttonShare:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The text is the app name, a colon, then the store link with this package name
                // appended, such as "Name: …details?id=" followed by the value of
                // getPackageName().
                String shareBody = getResources().getString(R.string.app_name) +
                        ": " + "https://play.google.com/store/apps/details?id="
                        + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.buttonShare)));
                break;
        }
    }

    /**
     * Runs at the start of setAdMob, so the text and all five buttons in buttonList appear and the
     * spinner is removed only on a path that reaches setAdMob.
     */
    private void onShow() {
        text.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    private void setAdMob(Context context) {
        onShow();

        // The adView null check keeps a second banner from being added to layoutAdView when
        // setAdMob runs again. A null banner unit ID skips the banner entirely.
        if (mInform.getAdmob().getBanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mInform.getAdmob().getBanner());
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }

        // Unlike the banner, the interstitial is rebuilt and reloaded on every setAdMob call,
        // replacing any earlier instance.
        if (mInform.getAdmob().getInterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mInform.getAdmob().getInterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Does nothing until setAdMob has created an interstitial. After showing, it loads again with
     * the same adRequest so the next navigation has an ad ready.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Every outcome ends in setAdMob or in the consent form. The form's close callback re-enters
     * here, so the loop ends only once a PERSONALIZED or NON_PERSONALIZED status, or a non-EEA
     * location, is reported, or the form fails to load.
     */
    private void getGDBR(final Context context) {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);

        // A single-element array whose one entry is null when the Inform has no admob block.
        String[] publisherIds = {mInform.getAdmob() == null ? null : mInform.getAdmob().getPubid()};

        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                // The reported status is written back so later reads of ConsentInformation agree
                // with this callback.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);

                // This is also true when the location could not be determined, so unknown
                // locations take the consent path.
                boolean inEeaArea = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                if (inEeaArea) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mInform.getAdmob() != null) {
                            // "npa" = "1" requests non-personalized ads
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");

                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();

                            setAdMob(context);
                        }

                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (mInform.getAdmob() != null) {
                            adRequest = new AdRequest.Builder().build();
                            setAdMob(context);
                        }

                    } else {
                        // Any status other than NON_PERSONALIZED or PERSONALIZED, inside the EEA
                        // or an unknown location, sends the user to the consent form.
                        setGDBR(context);
                    }

                } else {//Ads are PERSONALIZED for non EEA

                    // Outside the EEA no form is shown, and a plain request without the npa extra
                    // is used.
                    if (mInform.getAdmob() != null) {
                        adRequest = new AdRequest.Builder().build();
                        setAdMob(context);
                    }

                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // A failed status query also opens the form rather than loading ads straight away.
                setGDBR(context);
            }
        });
    }

    private void setGDBR(final Context context) {
        // privacyUrl stays null when getPolicyurl does not parse as a URL, and that null is what
        // reaches the form builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(mInform.getUrl().getPolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Both personalized and non-personalized choices are offered in the form.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown as soon as it finishes loading, so form.load() below
                        // is what eventually puts it on screen.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The choice passed here is not used directly; getGDBR asks for the status
                        // again and routes from whatever it reports.
                        getGDBR(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(AboutActivity.this, errorDescription, Toast.LENGTH_LONG).show();
                        // The form is not loaded again: without a choice, ads are non-personalized.
                        if (mInform.getAdmob() != null) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            setAdMob(context);
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous and the listener above handles every outcome, so setGDBR returns
        // before any of them.
        form.load();
    }


    @Override
    public void onBackPressed() {
        // The interstitial is attempted after the default back handling, the same as after the
        // forward navigations in onViewClicked.
        super.onBackPressed();
        showInterstitial();
    }

}
