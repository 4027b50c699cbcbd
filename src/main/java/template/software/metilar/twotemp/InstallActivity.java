/*
 * A screen that shows an install page once remote settings and ad consent are resolved, and that
 * downloads and unpacks a zip archive on request. onCreate asks Info for settings, and each
 * delivery stores them in mInform and calls getGDBR. getGDBR checks ad consent and, depending on
 * location and status, either builds adRequest and calls setAdMob or shows a consent form through
 * setGDBR, which loops back to getGDBR when the form closes. setAdMob reveals the views hidden
 * behind the progress indicator and sets up the banner and interstitial ads. The install button
 * passes the zip URL to a local AsyncTask that saves the file to a temp location, extracts it into
 * the unzip directory and then offers bonus and rating dialogs.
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

public class InstallActivity extends AppCompatActivity {

    @BindView(R.id.layoutAdView)
    LinearLayout layoutAdView;

    /**
     * All nine action buttons, which onShow makes visible together once ads are configured.
     */
    @BindViews({R.id.buttonShare, R.id.buttonPrev,
            R.id.buttonInstall, R.id.buttonPageDeveloper,
            R.id.buttonWhereFiles, R.id.buttonWriteUs,
            R.id.buttonRate, R.id.buttonGetBonus2,
            R.id.buttonAbout})
    List<Button> buttonList;

    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.aviProgress)
    AVLoadingIndicatorView aviProgress;

    /**
     * Null until Info first calls back; the install, developer page and rating handlers read it
     * directly.
     */
    private Info.Inform mInform;

    private ConsentForm form;
    /**
     * Built by the consent branches of getGDBR or by the form error handler before setAdMob uses
     * it; the same request is reused for every banner and interstitial load.
     */
    private AdRequest adRequest;
    /**
     * Created at most once; the null check in setAdMob stops a second consent pass from adding
     * another banner.
     */
    private AdView adView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        ButterKnife.bind(this);
        // Info may call back twice (cached file, then fresh download), so getGDBR and setAdMob can
        // run twice in one launch.
        new Info(this).getInfo(new Info.Callback() {
            @Override
            public void onComplete(Info.Inform inform, Context context) {
                mInform = inform;
                getGDBR(InstallActivity.this);
            }
        });
    }

    @OnClick({R.id.buttonAbout, R.id.buttonWhereFiles, R.id.buttonShare,
            R.id.buttonPrev, R.id.buttonInstall, R.id.buttonPageDeveloper,
            R.id.buttonGetBonus2, R.id.buttonWriteUs,
            R.id.buttonRate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonShare:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the app name followed by its store page link, built from the
                // package name.
                String shareBody = getResources().getString(R.string.app_name) + ": " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.buttonShare)));
                break;
            case R.id.buttonPrev:
                onBackPressed();
                break;
            case R.id.buttonInstall:
                // The zip URL comes from the url section of the loaded settings.
                downloadFile(mInform.getUrl().getZipurl());
                break;
            case R.id.buttonPageDeveloper:
                Uri uriMyPage = Uri.parse(mInform.getDeveloper().getUrl());
                Intent browserIntentMyPage = new Intent(Intent.ACTION_VIEW, uriMyPage);
                startActivity(Intent.createChooser(browserIntentMyPage, "Google Play"));
                break;
            case R.id.buttonGetBonus2:
                startActivity(new Intent(this, BonusActivity.class));
                // showInterstitial does nothing when no interstitial ad unit was configured.
                showInterstitial();
                break;
            case R.id.buttonWhereFiles:
                startActivity(new Intent(this, WhereFilesActivity.class));
                showInterstitial();
                break;
            case R.id.buttonWriteUs:
                startActivity(new Intent(this, WriteUsActivity.class));
                showInterstitial();
                break;
            case R.id.buttonRate:
                // Rating prompt: "yes" opens the store page for this package, and "no" opens an
                // email draft to the developer address from the settings.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate);
                Button buttonRateYes = dialog.findViewById(R.id.buttonRateYes);
                Button buttonRateNot = dialog.findViewById(R.id.buttonRateNot);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent;
                        switch (view.getId()) {
                            case R.id.buttonRateYes:
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(Intent.createChooser(intent, "Google Play"));
                                dialog.dismiss();
                                break;
                            case R.id.buttonRateNot:
                                intent = new Intent(Intent.ACTION_SENDTO);
                                // Both the address and the subject go through Uri.encode so that
                                // spaces and reserved characters survive inside the mailto URI;
                                // for example, the spaces in the subject become %20.
                                intent.setData(Uri.parse("mailto:" + Uri.encode(mInform.getDeveloper().getEmail())
                                        + "?subject=" + Uri.encode("Suggestions for improvement")));
                                startActivity(Intent.createChooser(intent, "Send Email"));
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                buttonRateYes.setOnClickListener(onClickListener);
                buttonRateNot.setOnClickListener(onClickListener);
                dialog.show();
                break;
            case R.id.buttonAbout:
                startActivity(new Intent(this, AboutActivity.class));
                showInterstitial();
                break;
        }
    }

    /**
     * Reverses the loading state by showing the content and buttons and removing the progress
     * indicator; it is called only from setAdMob.
     */
    private void onShow() {
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        for (int i = 0; i < buttonList.size(); i++)
            buttonList.get(i).setVisibility(View.VISIBLE);
        aviProgress.setVisibility(View.GONE);
    }

    /**
     * Needs adRequest to be built and mInform.getAdmob() to be non-null; every caller checks the
     * latter before calling.
     */
    private void setAdMob(Context context) {
        onShow();
        // A second call, from the second Info delivery or a consent re-run, keeps the existing
        // banner but still builds a fresh interstitial below.
        if (mInform.getAdmob().getBanner() != null && adView == null) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mInform.getAdmob().getBanner());
            adView.loadAd(adRequest);
            layoutAdView.addView(adView);
        }
        // A null ad unit id skips that ad type and leaves mInterstitialAd null, so
        // showInterstitial does nothing.
        if (mInform.getAdmob().getInterstetial() != null) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(mInform.getAdmob().getInterstetial());
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * After showing, a new ad is requested with the same adRequest so that later calls can show
     * one again.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Если пользователь находится в ЕС, то необходим запросить согласие на персонализацию рекламы.
     */
    private void getGDBR(final Context context) {
        // The publisher id comes from the admob section; without that section the array holds a
        // single null.
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {mInform.getAdmob() == null ? null : mInform.getAdmob().getPubid()};
        // Marks requests as not under the age of consent before the status update is requested.
        ConsentInformation.getInstance(context).setTagForUnderAgeOfConsent(false);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                ConsentInformation.getInstance(context).setConsentStatus(consentStatus);
                // Outside the EEA the status is not checked, and a standard personalized request
                // is built.
                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        if (mInform.getAdmob() != null) {
                            Bundle extras = new Bundle();
                            // Setting npa to "1" in the AdMob network extras asks for
                            // non-personalized ads.
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                            setAdMob(context);
                        }
                    } else if (consentStatus == ConsentStatus.PERSONALIZED) {
                        if (mInform.getAdmob() != null) {
                            adRequest = new AdRequest.Builder().build();
                            setAdMob(context);
                        }
                    } else {
                        // Any other status, such as UNKNOWN, leads to the consent form instead of
                        // loading ads.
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
                // A failed status lookup also shows the form rather than loading ads without a
                // decision.
                setGDBR(context);
            }
        });
    }

    /**
     * Builds and loads a consent form offering both personalized and non-personalized ads; showing
     * it waits for onConsentFormLoaded.
     */
    private void setGDBR(final Context context) {
        URL privacyUrl = null;
        try {
            // A malformed policy URL is only printed, and privacyUrl stays null when it is passed
            // to the builder.
            privacyUrl = new URL(mInform.getUrl().getPolicyurl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // form is assigned before load() is called, so it is already set when this
                        // callback fires.
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Re-runs the whole consent check so that the new status goes through the
                        // same branches in getGDBR.
                        getGDBR(context);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Toast.makeText(InstallActivity.this, errorDescription, Toast.LENGTH_LONG).show();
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
     * Download and unpacking files.
     *
     * @param url link to file for download
     */
    @SuppressLint("StaticFieldLeak")
    private void downloadFile(String url) {
        // One dialog per download, owned by the Loader below; it is dismissed on a download error,
        // on an unzip error, or inside unzip after extraction.
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.styleProgressDialog);

        class Loader extends AsyncTask<String, Integer, File> {
            /**
             * Set on the worker thread and read in onPostExecute, which runs after doInBackground
             * returns.
             */
            private Exception error = null;

            @Override
            protected void onPreExecute() {
                // Not cancelable, so the user waits until the task dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            @Override
            protected File doInBackground(String... sUrl) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(sUrl[0]).openConnection();
                    connection.connect();

                    // The archive goes to a file in the default temp directory, and onPostExecute
                    // deletes it after extraction.
                    File file = File.createTempFile("temp", "download");
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = connection.getInputStream();
                    // The response's content length serves as the denominator for the progress
                    // percentage.
                    int fileLength = connection.getContentLength();
                    byte[] buffer = new byte[1024];
                    int length;
                    int total = 0;
                    while ((length = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, length);
                        total += length;
                        // Posts the running total and the length after each chunk; for example,
                        // 512 of 2048 bytes shows 25 percent.
                        publishProgress(total, fileLength);
                    }
                    fos.close();
                    is.close();

                    return file;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    error = e;
                } catch (IOException e) {
                    e.printStackTrace();
                    error = e;
                }

                return null;
            }

            protected void onProgressUpdate(Integer... progress) {
                // Float division avoids integer truncation: 512 / 2048 * 100 gives 25 here, while
                // integer division would give 0.
                progressDialog.setProgress((int) ((float) progress[0] / progress[1] * 100));
            }

            @Override
            protected void onPostExecute(File file) {
                // On a download failure file is null, so the method returns before unzip and
                // delete.
                if (error != null) {
                    // error while downloading file
                    error.printStackTrace();
                    progressDialog.dismiss();
                    return;
                }

                try {
                    // The extraction target is a filesystem path taken from the unzipurl setting.
                    if (mInform != null)
                        unzip(file, new File(mInform.getUrl().getUnzipurl()));
                } catch (IOException e) {
                    // error while processing file (unzip)
                    progressDialog.dismiss();
                    Toast.makeText(InstallActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // The temp archive is removed whether or not extraction succeeded.
                file.delete();
            }

            /**
             * Extracts every entry under outputDir, then dismisses the progress dialog and shows
             * the completion dialog; the finally block closes the stream on every path.
             */
            void unzip(File source, File outputDir)
                    throws IOException {
                ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
                try {
                    ZipEntry entry;
                    while ((entry = zin.getNextEntry()) != null) {
                        // Entry names resolve against outputDir; with outputDir /data/x, an entry
                        // named ../y becomes /data/y, which lacks the /data/x/ prefix and aborts
                        // extraction. The appended separator also stops /data/xy from matching.
                        File target = new File(outputDir, entry.getName());
                        // Reject entries that would be written outside the output directory
                        if (!target.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                            throw new IOException("Entry is outside of the target dir: " + entry.getName());
                        }
                        // A directory entry needs the entry itself to exist, while a file entry
                        // needs its parent, because archives may omit directory entries.
                        File subTarget = entry.isDirectory() ? target : target.getParentFile();
                        if (!subTarget.isDirectory() && !subTarget.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " +
                                    subTarget.getAbsolutePath());
                        }
                        if (entry.isDirectory())
                            continue;
                        FileOutputStream out = new FileOutputStream(target);
                        try {
                            byte[] buffer = new byte[8192];
                            int len;
                            // zin.read returns -1 at the end of the current entry rather than the
                            // whole archive, so each file receives only its own bytes.
                            while ((len = zin.read(buffer)) != -1)
                                out.write(buffer, 0, len);
                        } finally {
                            out.close();
                        }
                    }
                    // Reached only when every entry was written; an IOException skips this dialog
                    // and goes to the handler in onPostExecute.
                    progressDialog.dismiss();
                    final Dialog dialog = new Dialog(InstallActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_install);
                    Button buttonGetBonus = dialog.findViewById(R.id.buttonGetBonus);
                    Button buttonRate = dialog.findViewById(R.id.buttonRate);
                    // Completion dialog: the bonus button opens BonusActivity, shows the
                    // interstitial and closes the dialog, while the rate button opens the same
                    // rating prompt as the main screen and leaves this dialog open.
                    View.OnClickListener onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent;
                            switch (view.getId()) {
                                case R.id.buttonGetBonus:
                                    intent = new Intent(InstallActivity.this, BonusActivity.class);
                                    startActivity(intent);
                                    showInterstitial();
                                    dialog.dismiss();
                                    break;
                                case R.id.buttonRate:
                                    final Dialog dialogRate = new Dialog(InstallActivity.this);
                                    dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogRate.setContentView(R.layout.dialog_rate);
                                    Button buttonRateYes = dialogRate.findViewById(R.id.buttonRateYes);
                                    Button buttonRateNot = dialogRate.findViewById(R.id.buttonRateNot);
                                    View.OnClickListener onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent;
                                            switch (view.getId()) {
                                                case R.id.buttonRateYes:
                                                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(Intent.createChooser(intent, "Google Play"));
                                                    dialogRate.dismiss();
                                                    break;
                                                case R.id.buttonRateNot:
                                                    intent = new Intent(Intent.ACTION_SENDTO);
                                                    intent.setData(Uri.parse("mailto:" + Uri.encode(mInform.getDeveloper().getEmail())
                                                            + "?subject=" + Uri.encode("Suggestions for improvement")));
                                                    startActivity(Intent.createChooser(intent, "Send Email"));
                                                    dialogRate.dismiss();
                                                    break;
                                            }
                                        }
                                    };
                                    buttonRateYes.setOnClickListener(onClickListener);
                                    buttonRateNot.setOnClickListener(onClickListener);
                                    dialogRate.show();
                                    break;
                            }
                        }
                    };
                    buttonGetBonus.setOnClickListener(onClickListener);
                    buttonRate.setOnClickListener(onClickListener);
                    dialog.show();
                } finally {
                    zin.close();
                }
            }
        }
        // Each install click creates a new progress dialog and a new task.
        new Loader().execute(url);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is shown after the back navigation starts; buttonPrev also comes here.
        showInterstitial();
    }
}
