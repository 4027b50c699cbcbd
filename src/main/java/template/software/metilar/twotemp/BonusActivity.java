/*
 * Shows a bonus screen that waits for remote settings from Info, then runs an ad consent check,
 * builds one shared AdRequest and loads banner, interstitial and rewarded ads. getGDBR and setGDBR
 * call each other: an unknown or failed consent status opens the consent form, and closing the
 * form runs the check again. Ads load only once a status is known or the form reports an error.
 * The Get button either plays the rewarded video or sets showReward so the load callbacks can act
 * later. A reward starts downloadFile, which fetches an archive in an AsyncTask, unzips it into a
 * folder named by the settings and then shows a bonus dialog.
 */
package template.software.metilar.twotemp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements RewardedVideoAdListener itself so setAdMob can register this activity as the rewarded
 * ad's listener.
 */
public class BonusActivity extends AppCompatActivity implements RewardedVideoAdListener {

    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;
    /**
     * The five buttons in the order listed here; onShow makes each one visible.
     */
    @BindViews({R.id.buttonShare, R.id.buttonPrev, R.id.buttonGet, R.id.buttonRate, R.id.buttonAbout})
    List<Button> buttonList;
    /**
     * Loading spinner that onShow hides once the content is revealed.
     */
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.image)
    ImageView image;

    /**
     * Kept in a field so onConsentFormLoaded can call show on the form that setGDBR built.
     */
    private ConsentForm form;

    /**
     * Null until setAdMob finds an interstitial unit id; showInterstitial and
     * onRewardedVideoAdFailedToLoad check it for null.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set in setAdMob only when a reward unit id exists; the Get button checks it for null before
     * use.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Built in getGDBR or setGDBR, with or without the non-personalized extra. Every loadAd call
     * reuses it, so all ads follow the same consent choice.
     */
    private AdRequest adRequest;
    /**
     * Remote settings from Info; null until its callback runs.
     */
    private Info.Inform mInform;
    /**
     * Created once: setAdMob adds a banner only while this is null, so repeated consent passes
     * don't stack banners.
     */
    private AdView adView;

    /**
     * Set when Get is pressed before the rewarded video has loaded. The load callbacks read it to
     * play the video later, or to fall back to the interstitial and the download.
     */
    private Boolean showReward = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);

        ButterKnife.bind(this);

        // The consent check waits for these settings because the publisher id, policy URL and ad
        // unit ids all come from mInform.
        new Info(this).getInfo(new Info.Callback() {
            @Override
            public void onComplete(Info.Inform inform, Context context) {
                mInform = inform;
                getGDBR(BonusActivity.this);
            }
        });
    }

    /**
     * One handler for all five buttons, chosen by view id; the generated binding wires each button
     * to it.
     */
    @OnClick({R.id.buttonShare, R.id.buttonPrev, R.id.buttonGet, R.id.buttonRate, R.id.buttonAbout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Share text is the app name followed by its store page, built from the package
                // name.
                String shareBody = getResources().getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.buttonShare)));
                break;

            case R.id.buttonPrev:
                onBackPressed();
                break;

            case R.id.buttonGet:
                // If the video isn't ready, the press is remembered in showReward, and
                // onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad act on it.
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    showReward = true;
                }
                break;

            case R.id.buttonRate:
                // Rate dialog: Yes opens the store page and No opens an email draft to the
                // developer address from mInform. Both close the dialog.
                final Dialog dialog = new Dialog(BonusActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate);

                final Button buttonYes = dialog.findViewById(R.id.buttonRateYes);
                final Button buttonNot = dialog.findViewById(R.id.buttonRateNot);

                View.OnClickListener viewOnClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.buttonRateYes:
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(Intent.createChooser(intent, "Google Play"));
                                dialog.dismiss();
                                break;

                            case R.id.buttonRateNot:
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                // Address and subject are URI-encoded so spaces and reserved
                                // characters don't break the mailto URI.
                                emailIntent.setData(Uri.parse("mailto:" + Uri.encode(mInform.getDeveloper().getEmail()) + "?subject=" +
                                        Uri.encode("Suggestions for improvement")));
                                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                buttonYes.setOnClickListener(viewOnClickListener);
                buttonNot.setOnClickListener(viewOnClickListener);
                dialog.show();
                break;

            case R.id.buttonAbout:
                // The About screen starts first, then the interstitial is shown if one exists.
                startActivity(new Intent(BonusActivity.this, AboutActivity.class));
                showInterstitial();
                break;
        }

    }

    /**
     * Swaps the loading state for the content. It is called only from setAdMob, so the content
     * appears once a consent branch builds the ad request.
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
     * AdMOb , Banner AdMob , Interstitial AdMob
     * Call this method To Show AdMOb , Banner AdMob , Interstitial AdMob
     *
     * @param context Context
     */
    private void setAdMob(Context context) {
        // Content is revealed before any ad loads, so it does not wait on ad responses.
        onShow();
        // A null unit id skips that ad type. The adView check keeps a second consent pass from
        // adding another banner.
        if (mInform.getAdmob().getBanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mInform.getAdmob().getBanner());
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        if (mInform.getAdmob().getInterstetial() != null) {
            // Each call replaces any earlier interstitial with a new one.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mInform.getAdmob().getInterstetial());
            mInterstitialAd.loadAd(adRequest);
        }

        if (mInform.getAdmob().getReward() != null) {
            // This activity receives the rewarded video callbacks, which drive showReward and the
            // download.
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            mRewardedVideoAd.loadAd(mInform.getAdmob().getReward(), adRequest);
        }
    }

    /**
     * show Interstitial AdMob
     */
    private void showInterstitial() {
        // Loads again right after showing, so a later call has a fresh ad to show.
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Init Show AdMOb , Banner AdMob , Interstitial AdMob
     *
     * @param context Context
     */
    private void getGDBR(final Context context) {
        // Asks the consent SDK for the user's status for the configured publisher id, then picks
        // the request type: personalized, non-personalized with the npa extra, or the consent form
        // via setGDBR.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // With no admob section, the array holds a single null id.
        String[] publisherIds = {mInform.getAdmob() == null ? null : mInform.getAdmob().getPubid()};
        // Marks the user as not under the age of consent before the status request.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // Outside the EEA the returned status is not used, and a plain request is built.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    switch (consentStatus) {
                        case PERSONALIZED:
                            if (mInform.getAdmob() != null) {
                                adRequest = new AdRequest.Builder().build();
                                setAdMob(context);
                            }
                            break;
                        case NON_PERSONALIZED:
                            if (mInform.getAdmob() != null) {
                                Bundle extras = new Bundle();
                                extras.putString("npa", "1");
                                adRequest = new AdRequest.Builder()
                                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                        .build();
                                setAdMob(context);
                            }
                            break;
                        // Any other status, such as UNKNOWN, shows the form. The form's close
                        // handler calls getGDBR again, so the loop repeats until a known status
                        // arrives.
                        default:
                            setGDBR(context);
                            break;
                    }
                } else {
                    if (mInform.getAdmob() != null) {
                        adRequest = new AdRequest.Builder().build();
                        setAdMob(context);
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                // A failed status update also falls back to the form.
                setGDBR(context);
            }
        });
    }

    /**
     * Show Dialog GDBR
     *
     * @param context Context
     */
    private void setGDBR(final Context context) {
        // Builds a consent form that offers personalized and non-personalized ads, using the
        // policy URL from mInform. Loading is asynchronous, and onConsentFormLoaded shows the
        // form.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(mInform.getUrl().getPolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Runs the whole consent check again instead of using consentStatus here,
                        // so getGDBR chooses the request type.
                        getGDBR(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(BonusActivity.this, errorDescription, Toast.LENGTH_LONG).show();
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
        form.load();
    }

    /**
     * Download File
     *
     * @param url Url
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadFile(String url) {
        // Downloads on a background thread, shows progress in a non-cancelable horizontal dialog,
        // then unzips on the UI thread in onPostExecute. The dialog is dismissed on a download
        // error, on an unzip error, or after unzip succeeds.
        final ProgressDialog progressDialog = new ProgressDialog(BonusActivity.this, R.style.styleProgressDialog);
        new AsyncTask<String, Integer, File>() {
            // Set in doInBackground and read in onPostExecute, which runs after it on the UI
            // thread, to choose the failure branch.
            private Exception error = null;

            @Override
            protected void onPreExecute() {
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            @Override
            protected File doInBackground(String... params) {
                try {
                    URL url = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.connect();

                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    File tempFile = File.createTempFile("temp", "download");
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    InputStream is = connection.getInputStream();

                    int total = 0;
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = is.read(data)) > 0) {
                        fos.write(data, 0, count);
                        total += count;
                        // Each chunk publishes the running total and the content length;
                        // onProgressUpdate turns them into a percentage.
                        publishProgress(total, fileLength);
                    }

                    fos.close();
                    is.close();
                    return tempFile;

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    error = e;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {
                // Float division avoids integer truncation to 0. For example, 512000 of 1024000
                // bytes gives 0.5 * 100 = 50 on the 0 to 100 scale set in onPreExecute.
                progressDialog.setProgress((int) ((float) progress[0] / progress[1] * 100));
            }

            @Override
            protected void onPostExecute(File f) {
                // On error f is null, so this branch only dismisses the dialog and skips both
                // unzip and delete.
                if (error != null) {
                    // error occurred
                    error.printStackTrace();
                    progressDialog.dismiss();

                } else {

                    try {
                        if (mInform != null) {
                            // The target folder comes from the settings' unzip path. On success,
                            // unzip also dismisses the progress dialog and shows the bonus dialog.
                            unzip(f, new File(mInform.getUrl().getUnzipurl()));
                        }
                    } catch (IOException e) {
                        progressDialog.dismiss();
                        Toast.makeText(BonusActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // The temp archive is removed after both a successful and a failed unzip.
                    f.delete();
                }
            }

            /**
             * Unzip the downloaded archive
             *
             * @param zipFile   Zip File
             * @param targetDir Target Path
             */
            void unzip(File zipFile, File targetDir) throws IOException {
                // Streams each entry into targetDir, creating folders as needed. It then dismisses
                // the progress dialog and shows the bonus dialog, whose Rate button opens the same
                // rate dialog as the main screen.
                int BUFFER = 8192;
                ZipInputStream zis = null;
                try {
                    zis =
                            new ZipInputStream(
                                    new BufferedInputStream(new FileInputStream(zipFile)));
                    ZipEntry ze;
                    int count;
                    byte[] buffer = new byte[BUFFER];
                    // The trailing separator makes the prefix check exact. With target /data/b,
                    // the path /data/bonus/x starts with /data/b but not with /data/b/, so it is
                    // skipped.
                    String targetPath = targetDir.getCanonicalPath() + File.separator;
                    while ((ze = zis.getNextEntry()) != null) {
                        File file = new File(targetDir, ze.getName());
                        // skip entries that would be written outside the target directory
                        if (!file.getCanonicalPath().startsWith(targetPath))
                            continue;
                        // For a file entry its parent folder is ensured; for a directory entry the
                        // folder is the entry itself.
                        File dir = ze.isDirectory() ? file : file.getParentFile();
                        // If mkdirs returns false and the folder still doesn't exist, the whole
                        // unzip stops with an exception.
                        if (!dir.isDirectory() && !dir.mkdirs())
                            throw new FileNotFoundException(
                                    "Failed to ensure directory: " + dir.getAbsolutePath());
                        if (ze.isDirectory())
                            continue;
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                            // Reads from zis stop at the end of the current entry, so each file
                            // gets only its own bytes.
                            while ((count = zis.read(buffer)) != -1)
                                fout.write(buffer, 0, count);
                        } finally {
                            // Each output file is closed even if a write fails.
                            fout.close();
                        }
                    }
                    progressDialog.dismiss();
                    final Dialog dialog = new Dialog(BonusActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_bonus);
                    Button button = dialog.findViewById(R.id.buttonRate);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.buttonRate) {

                                final Dialog dialogRate = new Dialog(BonusActivity.this);
                                dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogRate.setContentView(R.layout.dialog_rate);

                                final Button buttonYes = dialogRate.findViewById(R.id.buttonRateYes);
                                final Button buttonNot = dialogRate.findViewById(R.id.buttonRateNot);

                                View.OnClickListener viewOnClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.buttonRateYes:
                                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(Intent.createChooser(intent, "Google Play"));
                                                dialogRate.dismiss();
                                                break;

                                            case R.id.buttonRateNot:
                                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                                emailIntent.setData(Uri.parse("mailto:" + Uri.encode(mInform.getDeveloper().getEmail()) + "?subject=" +
                                                        Uri.encode("Suggestions for improvement")));
                                                startActivity(Intent.createChooser(emailIntent, "Send Email"));
                                                dialogRate.dismiss();
                                                break;
                                        }
                                    }
                                };

                                buttonYes.setOnClickListener(viewOnClickListener);
                                buttonNot.setOnClickListener(viewOnClickListener);
                                dialogRate.show();
                            }
                        }
                    });
                    dialog.show();

                } finally {
                    // The archive stream is always closed, also when an entry throws.
                    if (zis != null) {
                        zis.close();
                    }
                }
            }
        }.execute(url);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Do Nothing
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Starts another load whatever the error code.
        mRewardedVideoAd.loadAd(mInform.getAdmob().getReward(), adRequest);
        // If Get was pressed while the video was loading, the interstitial is shown and the
        // download starts without a reward. showReward is cleared only when an interstitial
        // exists.
        if (showReward) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show();
                downloadFile(mInform.getUrl().getBonuxzipurl());
                mInterstitialAd.loadAd(adRequest);
                showReward = false;
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Plays the video now that it is ready if Get was pressed earlier, and clears the flag so
        // a later load doesn't play it again.
        if (showReward) {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
                showReward = false;
            }
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Earning the reward is what starts the bonus download.
        downloadFile(mInform.getUrl().getBonuxzipurl());
    }

    @Override
    public void onRewardedVideoStarted() {
        // Do Nothing
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Do Nothing
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Preloads the next video so a later Get press can show it at once.
        mRewardedVideoAd.loadAd(mInform.getAdmob().getReward(), adRequest);
    }

    @Override
    public void onRewardedVideoCompleted() {
        // Do Nothing
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is shown after the back navigation has started.
        showInterstitial();
    }
}
