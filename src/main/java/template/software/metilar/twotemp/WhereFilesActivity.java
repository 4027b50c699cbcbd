/*
 * Runs a secondary screen that uses the same consent-then-ads flow as the main screen, but starts
 * consent as soon as Info delivers the configuration, with no permission request or image load.
 * getGDBR chooses an AdRequest or opens the form through setGDBR, whose closing calls getGDBR
 * again, and setAdMob finally shows the content. mInform, adRequest and mInterstitialAd are shared
 * by these callbacks and the click handlers. Going back, from the Prev button or the system back
 * key, passes through onBackPressed, which also shows an interstitial.
 */
package template.software.metilar.twotemp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class WhereFilesActivity extends AppCompatActivity {

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    @BindViews({R.id.buttonGetBonus, R.id.buttonShare, R.id.buttonPrev, R.id.buttonAbout})
    List<Button> buttonList;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    /**
     * Null until onComplete runs, and the consent steps below all depend on it.
     */
    private Info.Inform mInform;
    private AdRequest adRequest;
    private ConsentForm form;
    /**
     * Stays null without an interstitial unit id, and showInterstitial then does nothing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Checked for null, so repeated consent rounds do not stack banners.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where_files);
        ButterKnife.bind(this);
        // Consent starts directly from onComplete, so the content appears as soon as the consent
        // path reaches setAdMob.
        new Info(this).getInfo(new Info.Callback() {

            @Override
            public void onComplete(Info.Inform inform, final Context context) {
                mInform = inform;
                getGDBR(WhereFilesActivity.this);
            }
        });
    }

    @OnClick({R.id.buttonPrev, R.id.buttonShare, R.id.buttonAbout, R.id.buttonGetBonus})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.buttonGetBonus:
                startActivity(new Intent(WhereFilesActivity.this, BonusActivity.class));
                showInterstitial();
                break;
            // The override of onBackPressed shows the interstitial, so this case needs no
            // showInterstitial call of its own.
            case R.id.buttonPrev:
                onBackPressed();
                break;
            case R.id.buttonAbout:
                startActivity(new Intent(WhereFilesActivity.this, AboutActivity.class));
                showInterstitial();
                break;
            case R.id.buttonShare:
                // Shares plain text made of the app name, a colon and a store link built from this
                // package's name.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String subject = getResources().getString(R.string.app_name);
                String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, subject + ": " + appUrl);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.buttonShare)));
                break;
        }
    }

    /**
     * Replaces the progress indicator with the content. It is called only from setAdMob.
     */
    private void onShow() {
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++) {
            buttonList.get(i).setVisibility(View.VISIBLE);
        }
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Callers ensure that mInform.getAdmob() is non-null. The banner is built once, while every
     * call replaces the interstitial and loads it with the current adRequest.
     */
    private void setAdMob(Context context) {
        onShow();
        if (mInform.getAdmob().getBanner() != null) {
            if (adView == null) {
                adView = new AdView(context);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(mInform.getAdmob().getBanner());
                adView.loadAd(adRequest);
                layoutAdView.addView(adView);
            }
        }

        if (mInform.getAdmob().getInterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mInform.getAdmob().getInterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * After showing, it requests the next interstitial with the same adRequest.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * In a known non-EEA location ads are personalized. In the EEA or an unknown location, a
     * stored personalized or non-personalized status is used, and anything else opens the form.
     */
    private void getGDBR(final Context context) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // Without an admob section the array holds one null entry.
        String[] publisherIds = {mInform.getAdmob() == null ? null : mInform.getAdmob().getPubid()};
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mInform.getAdmob() != null) {
                            // Ask AdMob for non-personalized ads only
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
                        // An unrecognised status leads to asking the user.
                        setGDBR(context);
                    }
                } else {
                    if (mInform.getAdmob() != null) {
                        adRequest = new AdRequest.Builder().build();
                        setAdMob(context);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                setGDBR(context);
            }
        });
    }

    /**
     * Closing the form calls getGDBR again, so the user's choice is read back through the update
     * path and not used directly.
     */
    private void setGDBR(final Context context) {
        URL privacyUrl = null;
        try {
            // If the URL is malformed, privacyUrl stays null when it is passed to the builder.
            privacyUrl = new URL(mInform.getUrl().getPolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // form is assigned before load(), so it is set when this callback runs.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        getGDBR(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(WhereFilesActivity.this, errorDescription, Toast.LENGTH_LONG).show();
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
        // The form appears only after loading, through onConsentFormLoaded.
        form.load();
    }

    /**
     * super runs first, which starts leaving this screen, and the interstitial is shown after
     * that. Both the system back key and the Prev button arrive here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
    }
}
