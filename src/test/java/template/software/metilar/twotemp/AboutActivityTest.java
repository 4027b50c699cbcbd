/*
 * Checks the About screen with consent stored up front, so no consent form interrupts. Its text
 * shows, Get Bonus opens BonusActivity, Next opens InstallActivity, and Share and Prev behave as
 * on the other screens.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.consent.ConsentStatus;

import org.junit.Test;

public class AboutActivityTest extends ScreenTest {

    @Test
    public void showsTextAndOpensItsScreens() throws Exception {
        consent(ConsentStatus.PERSONALIZED);
        AboutActivity activity = start(AboutActivity.class);

        assertTrue(activity.findViewById(R.id.text).isShown());
        click(activity, R.id.buttonGetBonus);
        assertEquals(BonusActivity.class.getName(), startedClass(activity));
        click(activity, R.id.buttonNext);
        assertEquals(InstallActivity.class.getName(), startedClass(activity));
        assertSharesAndGoesBack(activity);
    }
}
