/*
 * Checks the install screen. A click downloads the zip named in the settings behind a progress
 * dialog, unpacks it into the temp folder, and then offers rating and the bonus. When the zip is
 * absent, or an entry leaves the folder, the progress dialog closes and nothing newer is shown.
 * Rating either opens the store page or mails the developer, and the other buttons open their
 * screens.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class InstallActivityTest extends ScreenTest {

    private static InstallActivity startInstall() throws InterruptedException {
        consent(ConsentStatus.PERSONALIZED);
        return start(InstallActivity.class);
    }

    private static ProgressDialog install(InstallActivity activity) throws InterruptedException {
        activity.findViewById(R.id.buttonInstall).performClick();
        ProgressDialog progress = null;
        // Keeps the last progress dialog among all dialogs shown so far, which is the newest one,
        // since each match overwrites the previous one.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof ProgressDialog) {
                progress = (ProgressDialog) shown;
            }
        }
        // Copied into a variable that never changes so the lambda below may use it, because
        // progress is reassigned inside the loop.
        ProgressDialog downloading = progress;
        assertTrue(downloading.isShowing());
        settle(() -> !downloading.isShowing());
        return downloading;
    }

    @Test
    public void installUnpacksZipIntoFolderAndShowsInstalledDialog() throws Exception {
        files.put("/twotemp/install.zip", zip("files/a.txt", "files/sub/b.txt"));
        InstallActivity activity = startInstall();

        assertFalse(install(activity).isShowing());
        // The zip helper writes each entry's own name as its content, so the nested file must read
        // files/sub/b.txt.
        assertEquals("files/sub/b.txt", new String(Files.readAllBytes(new File(folder, "files/sub/b.txt").toPath())));
        Dialog installed = dialog();
        assertTrue(text(installed).contains(string(R.string.textInstalled)));

        // The rate prompt opens over the installed dialog, which stays usable: its Get Bonus
        // button still starts BonusActivity and then closes the dialog.
        click(installed.findViewById(R.id.buttonRate));
        assertTrue(text(dialog()).contains(string(R.string.textRate)));
        click(installed.findViewById(R.id.buttonGetBonus));
        assertEquals(BonusActivity.class.getName(), startedClass(activity));
        assertFalse(installed.isShowing());
    }

    @Test
    public void failedInstallClosesProgressDialog() throws Exception {
        InstallActivity activity = startInstall();
        // Removing the entry after the screen has loaded makes the server answer the download with
        // 404.
        files.remove("/twotemp/install.zip");
        ProgressDialog missing = install(activity);
        assertFalse(missing.isShowing());
        // No other dialog replaces the progress dialog; it stays the latest one shown.
        assertSame(missing, dialog());

        String outside = "../" + folder.getName() + "-outside.txt";
        files.put("/twotemp/install.zip", zip("files/a.txt", outside, "files/z.txt"));
        ProgressDialog escaping = install(activity);
        assertFalse(escaping.isShowing());
        assertSame(escaping, dialog());
        // The toast names the offending entry. a.txt, written before it, stays on disk, while
        // z.txt after it is never written, so unpacking stops at the bad entry.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(outside));
        assertTrue(new File(folder, "files/a.txt").exists());
        assertFalse(new File(folder, outside).exists());
        assertFalse(new File(folder, "files/z.txt").exists());
    }

    @Test
    public void rateDialogOpensStorePageOrMailsDeveloper() throws Exception {
        InstallActivity activity = startInstall();

        click(activity, R.id.buttonRate);
        Dialog rate = dialog();
        click(rate.findViewById(R.id.buttonRateYes));
        assertEquals(STORE, started(activity).getDataString());
        assertFalse(rate.isShowing());

        click(activity, R.id.buttonRate);
        click(dialog().findViewById(R.id.buttonRateNot));
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail carries a subject and no body, with the @ escaped as %40.
        assertEquals("mailto:developer%40example.com?subject=Suggestions%20for%20improvement", mail.getDataString());
    }

    @Test
    public void buttonsOpenTheirScreensAndPages() throws Exception {
        InstallActivity activity = startInstall();

        click(activity, R.id.buttonWhereFiles);
        assertEquals(WhereFilesActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonWriteUs);
        assertEquals(WriteUsActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonGetBonus2);
        assertEquals(BonusActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonAbout);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonPageDeveloper);
        // The developer page comes from the settings' developer url, which is base plus
        // /developer.
        assertEquals(base + "/developer", started(activity).getDataString());
        assertSharesAndGoesBack(activity);
    }
}
