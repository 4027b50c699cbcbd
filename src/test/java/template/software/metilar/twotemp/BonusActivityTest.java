/*
 * Checks the bonus screen against the test server. Get leads to a dialog announcing the installed
 * bonus, with its files unpacked into the temp folder. An entry pointing outside that folder is
 * passed over while the other entries still land, and the screen's buttons open the store, About,
 * share and back.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;

import java.io.File;

public class BonusActivityTest extends ScreenTest {

    private static BonusActivity startBonus() throws InterruptedException {
        consent(ConsentStatus.PERSONALIZED);
        return start(BonusActivity.class);
    }

    /**
     * Clicks Get, waits until the newest dialog's text includes the installed message, and returns
     * that dialog.
     */
    private static Dialog getBonus(BonusActivity activity) throws InterruptedException {
        click(activity, R.id.buttonGet);
        String installed = string(R.string.textBonusInstalled);
        settle(() -> text(dialog()).contains(installed));
        return dialog();
    }

    @Test
    public void getPlaysRewardedAdThenUnpacksBonusAndShowsBonusDialog() throws Exception {
        BonusActivity activity = startBonus();

        Dialog bonus = getBonus(activity);
        assertTrue(bonus.isShowing());
        assertTrue(new File(folder, "bonus/b.txt").exists());

        click(bonus.findViewById(R.id.buttonRate));
        // Refusing to rate from the bonus dialog's rate prompt ends in a mail intent, which
        // started unwraps from its chooser.
        click(dialog().findViewById(R.id.buttonRateNot));
        assertEquals(Intent.ACTION_SENDTO, started(activity).getAction());
    }

    @Test
    public void entryOutsideTheFolderIsSkippedAndTheRestUnpacked() throws Exception {
        // With a folder named unzip123, the entry is ../unzip123-outside.txt, which would land
        // beside the folder rather than in it. Unlike the install test, the entry after it must
        // still be unpacked.
        String outside = "../" + folder.getName() + "-outside.txt";
        files.put("/twotemp/bonus.zip", zip("bonus/a.txt", outside, "bonus/z.txt"));
        BonusActivity activity = startBonus();

        assertTrue(getBonus(activity).isShowing());
        assertTrue(new File(folder, "bonus/a.txt").exists());
        assertFalse(new File(folder, outside).exists());
        assertTrue(new File(folder, "bonus/z.txt").exists());
    }

    @Test
    public void buttonsOpenTheirScreensAndPages() throws Exception {
        BonusActivity activity = startBonus();

        click(activity, R.id.buttonRate);
        click(dialog().findViewById(R.id.buttonRateYes));
        assertEquals(STORE, started(activity).getDataString());
        click(activity, R.id.buttonAbout);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        assertSharesAndGoesBack(activity);
    }
}
