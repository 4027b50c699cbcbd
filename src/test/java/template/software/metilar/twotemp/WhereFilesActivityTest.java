/*
 * Checks, with personalized ad consent stored first, that the files screen shows its text and
 * image, that its bonus and about buttons each start their own screen, and then hands the activity
 * to the shared check of sharing and going back.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;

public class WhereFilesActivityTest extends ScreenTest {

    @Test
    public void showsTextAndImageAndOpensItsScreens() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        WhereFilesActivity activity = start(WhereFilesActivity.class);

        assertTrue(activity.findViewById(R.id.text).isShown());
        assertTrue(activity.findViewById(R.id.image).isShown());
        click(activity, R.id.buttonGetBonus);
        assertEquals(BonusActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonAbout);
        assertEquals(AboutActivity.class.getName(), startedClass(activity));
        assertSharesAndGoesBack(activity);
    }
}
