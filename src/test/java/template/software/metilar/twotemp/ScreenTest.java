/*
 * Gives each test a fresh HTTP server that answers from the files map. The settings point every
 * download at that server and unpacking at a new temp folder. Helpers start screens, wait for
 * background work, click, and read back started intents and shown dialogs. Tests change files
 * before or between actions; the server reads the map on every request, so a change applies to the
 * next download.
 */
package template.software.metilar.twotemp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs the screens under Robolectric against a settings server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    static final String EMAIL = "developer@example.com";
    static final String STORE = "https://play.google.com/store/apps/details?id=template.software.metilar.twotemp";
    /**
     * %1$s is replaced by base and %2$s by the temp folder, so unzipurl names the folder that the
     * install and bonus zips are unpacked into.
     */
    private static final String SETTINGS = "{\"application\":{\"imgmain\":\"%1$s/main.png\"},"
            + "\"developer\":{\"url\":\"%1$s/developer\",\"email\":\"" + EMAIL + "\"},"
            + "\"url\":{\"zipurl\":\"%1$s/install.zip\",\"unzipurl\":\"%2$s\",\"policyurl\":\"%1$s/policy\","
            + "\"bonuxzipurl\":\"%1$s/bonus.zip\"},\"admob\":{\"pubid\":\"pub-1\",\"reward\":\"reward-1\","
            + "\"interstetial\":\"interstitial-1\",\"banner\":\"banner-1\"}}";

    /**
     * Maps a request path to its response body; a path with no entry is answered with 404.
     */
    final Map<String, byte[]> files = new HashMap<>();
    HttpServer server;
    File folder;
    String base;
    String settings;

    @Before
    public void startServer() throws Exception {
        Field update = Info.class.getDeclaredField("update");
        update.setAccessible(true);
        update.set(null, true);
        folder = Files.createTempDirectory("unzip").toFile();
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.server));
        // The keys below assume that base's path is /twotemp, so base + "/main.png" is served from
        // the key /twotemp/main.png.
        base = url + "/" + RuntimeEnvironment.getApplication().getString(R.string.id_app);
        settings = String.format(SETTINGS, base, folder);
        files.put("/twotemp/json.html", settings.getBytes());
        files.put("/twotemp/main.png", Files.readAllBytes(Paths.get("stubs/server/twotemp/main.png")));
        files.put("/twotemp/install.zip", zip("files/a.txt"));
        files.put("/twotemp/bonus.zip", zip("bonus/b.txt"));
        // Binds to the port of the server string, so the app's own requests reach this server
        // without any change to the app.
        server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body; closing the body stream then ends the
            // exchange.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
        Robolectric.setupContentProvider(PicassoProvider.class,
                "template.software.metilar.twotemp.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        // Stopping frees the port for the next test's server.
        server.stop(0);
    }

    /**
     * Each entry holds its own name as content, so zip("files/a.txt") yields one entry whose bytes
     * read files/a.txt.
     */
    static byte[] zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes());
            }
        }
        return bytes.toByteArray();
    }

    static void consent(ConsentStatus status) {
        // Stores the choice in the consent library, so screens started afterwards find it already
        // made.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setConsentStatus(status);
    }

    /** Runs the main looper and its clock while background threads work, until done or 5 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds. In each, 20 ms of real sleep lets background threads progress,
        // and 100 ms of looper time runs what they posted, giving 5 s of real time and 25 s of
        // looper time in all. On time-out it returns quietly, leaving the failure to the caller's
        // next assertion.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Starts a screen as the app does and waits until it shows its content or a dialog. */
    static <T extends Activity> T start(Class<T> type) throws InterruptedException {
        T activity = Robolectric.buildActivity(type).setup().get();
        // A dialog also ends the wait, because a consent form appears while the progress indicator
        // still shows.
        settle(() -> !loading(activity) || ShadowDialog.getLatestDialog() != null);
        return activity;
    }

    static boolean loading(Activity activity) {
        return activity.findViewById(R.id.aviProgress).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static void click(View view) {
        view.performClick();
        // Idling runs what the click posted, including the debouncing listener's reset, so the
        // next click in a test is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the screen started, taken out of its chooser. */
    static Intent started(Activity activity) {
        // Each call takes the next queued intent, so repeated calls return successive starts, or
        // null once none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // Share and mail go through a chooser, and the wrapped intent is the one tests
            // compare.
            return intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return intent;
    }

    static String startedClass(Activity activity) {
        return started(activity).getComponent().getClassName();
    }

    /** Share sends the app's store link; Prev leaves the screen. */
    static void assertSharesAndGoesBack(Activity activity) {
        click(activity, R.id.buttonShare);
        assertTrue(started(activity).getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
        click(activity, R.id.buttonPrev);
        assertTrue(activity.isFinishing());
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that a dialog shows. */
    static String text(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // Every TextView, buttons included, adds its text and a newline, in depth-first order.
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
