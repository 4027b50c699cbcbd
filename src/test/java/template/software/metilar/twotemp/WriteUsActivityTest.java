/*
 * Checks that the write-us screen, once settings.json exists in its files directory, turns a typed
 * message into a mailto intent with a fixed subject, and that the previous button finishes the
 * screen.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class WriteUsActivityTest extends ScreenTest {

    @Test
    public void sendMailsTheTypedMessageToTheDeveloper() throws Exception {
        WriteUsActivity activity = Robolectric.buildActivity(WriteUsActivity.class).setup().get();
        settle(() -> new File(activity.getFilesDir(), "settings.json").exists());
        ((EditText) activity.findViewById(R.id.editMessage)).setText("More files & levels");

        click(activity, R.id.buttonSend);
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The expected URI encodes '@' as %40, spaces as %20 and the typed '&' as %26, so the
        // ampersand stays inside the body instead of starting another query parameter.
        assertEquals("mailto:developer%40example.com?subject=Suggestions%20for%20improvement"
                + "&body=More%20files%20%26%20levels", mail.getDataString());
        click(activity, R.id.buttonPrev);
        assertTrue(activity.isFinishing());
    }
}
