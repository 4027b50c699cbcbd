/*
 * Checks the start screen and the consent flow against the test server. The first launch saves the
 * served settings, loads the main image and waits on a consent form. Later launches fall back to
 * saved settings, or keep them, when the server fails. The consent choice decides whether the ad
 * request carries the non-personalized flag, and the choice is remembered for the following
 * screens.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

public class MainActivityTest extends ScreenTest {

    private static AdRequest adRequest(Object activity) throws Exception {
        // getDeclaredField does not search superclasses, so each activity passed here must declare
        // adRequest itself.
        Field field = activity.getClass().getDeclaredField("adRequest");
        field.setAccessible(true);
        return (AdRequest) field.get(activity);
    }

    private static AlertDialog consentForm() {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        return form;
    }

    @Test
    public void startDownloadsSettingsLoadsImageAndShowsContentAfterConsent() throws Exception {
        // No consent is stored in this test, so start stops at the form while the progress
        // indicator still shows.
        MainActivity activity = start(MainActivity.class);

        File saved = new File(activity.getFilesDir(), "settings.json");
        assertEquals(settings, new String(Files.readAllBytes(saved.toPath())));
        assertTrue(((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(loading(activity));
        click(consentForm().getButton(DialogInterface.BUTTON_POSITIVE));

        assertFalse(loading(activity));
        assertTrue(activity.findViewById(R.id.buttonInstructions).isShown());
        LinearLayout ads = activity.findViewById(R.id.layoutAdView);
        // Exactly one banner view is added to the ad layout after the choice.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void startAnswersFromSavedSettingsWhenServerIsDown() throws Exception {
        // With the server down, the saved settings must point the image at a local file URI so
        // that it still loads.
        server.stop(0);
        String image = new File("stubs/server/twotemp/main.png").toURI().toString();
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.json", 0)) {
            out.write(settings.replace(base + "/main.png", image).getBytes());
        }
        consent(ConsentStatus.PERSONALIZED);

        MainActivity activity = start(MainActivity.class);

        assertFalse(loading(activity));
        assertTrue(((ImageView) activity.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void startKeepsSavedSettingsWhenServerSendsNoSettings() throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("settings.json", 0)) {
            out.write(settings.getBytes());
        }
        // The settings path now answers with an HTML page instead of JSON, and the saved file must
        // come out unchanged.
        files.put("/twotemp/json.html", "<html>Not found</html>".getBytes());
        // Running AsyncTask work at once on the calling thread lets any background step finish
        // inside start, so the file read below sees its final state.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        consent(ConsentStatus.PERSONALIZED);

        MainActivity activity = start(MainActivity.class);

        assertFalse(loading(activity));
        assertEquals(settings, new String(Files.readAllBytes(new File(activity.getFilesDir(), "settings.json").toPath())));
    }

    @Test
    public void startShowsContentWhenTheMainImageFails() throws Exception {
        // The main image URL now points at a path the server answers with 404.
        files.put("/twotemp/json.html", settings.replace(base + "/main.png", base + "/missing.png").getBytes());
        consent(ConsentStatus.PERSONALIZED);

        assertFalse(loading(start(MainActivity.class)));
    }

    @Test
    public void everyScreenAsksForConsentWhenSettingsHaveNoAds() throws Exception {
        // Cuts the settings just before the admob object and closes the outer brace, leaving only
        // application, developer and url.
        files.put("/twotemp/json.html", (settings.substring(0, settings.indexOf(",\"admob\"")) + "}").getBytes());
        AlertDialog previous = null;
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, InstallActivity.class,
                BonusActivity.class, WhereFilesActivity.class, AboutActivity.class)) {
            start(screen);
            AlertDialog form = consentForm();
            // assertNotSame makes each screen show a form of its own instead of passing on the
            // form left by the previous screen.
            assertNotSame(previous, form);
            previous = form;
        }
    }

    @Test
    public void nonPersonalizedChoiceAsksForNpaAndIsKeptForTheNextScreen() throws Exception {
        MainActivity activity = start(MainActivity.class);
        AlertDialog form = consentForm();
        click(form.getButton(DialogInterface.BUTTON_NEGATIVE));

        Bundle extras = adRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class);
        // The negative button asks for non-personalized ads, which puts npa=1 in the AdMob extras.
        assertEquals("1", extras.getString("npa"));

        AboutActivity about = start(AboutActivity.class);
        assertFalse(loading(about));
        // The next screen shows no new form: the latest alert dialog is still the one answered on
        // the start screen.
        assertEquals(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", adRequest(about).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void personalizedChoiceAsksForPlainRequest() throws Exception {
        MainActivity activity = start(MainActivity.class);
        click(consentForm().getButton(DialogInterface.BUTTON_POSITIVE));

        // A personalized choice adds no AdMob extras bundle at all.
        assertNull(adRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void leavingTheScreenShowsTheInterstitialAndKeepsOneBanner() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        MainActivity activity = start(MainActivity.class);

        click(activity, R.id.buttonAbout);
        AlertDialog interstitial = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(interstitial.isShowing());
        // In this environment the interstitial appears as an alert dialog whose message holds the
        // interstitial id from the settings, interstitial-1.
        assertTrue(shadowOf(interstitial).getMessage().toString().contains("interstitial-1"));
        // Leaving the screen must not add a second banner.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.layoutAdView)).getChildCount());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndPages() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        MainActivity activity = start(MainActivity.class);

        click(activity, R.id.buttonInstructions);
        assertEquals(InstallActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonNext);
        // Instructions and Next both lead to InstallActivity.
        assertEquals(InstallActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonAbout);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonGetBonus);
        assertEquals(BonusActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonPageDeveloper);
        assertEquals(base + "/developer", started(activity).getDataString());
        click(activity, R.id.buttonPolicy);
        assertEquals(base + "/policy", started(activity).getDataString());
        click(activity, R.id.buttonShare);
        Intent share = started(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }
}
