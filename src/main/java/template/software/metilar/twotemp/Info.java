/*
 * Loads the app's remote settings as JSON, keeps a copy in the private file settings.json and
 * hands the parsed Inform tree to a Callback. getInfo starts a background download while the
 * static update flag is still true, then parses the cached file straight away. A caller can
 * therefore get onComplete twice: once from the cache and once from the fresh download.
 * DownloadInfo fetches the JSON and parses it on the main thread, and only if parsing yields an
 * object does it save the text through setInfo, which clears update for the rest of the process.
 * Gson fills the nested holder classes from JSON keys that match their field names.
 */
package template.software.metilar.twotemp;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class Info {

    /**
     * Static, so every Info instance in the process shares it; once one download has been saved,
     * later getInfo calls only read the cached file.
     */
    private static Boolean update = true;
    private Activity activity;

    Info(Activity activity) {
        this.activity = activity;
    }

    public void getInfo(Callback callback) {
        // The download runs asynchronously and does not hold up the cache read below; its callback
        // comes later on the main thread.
        if(update) {
            new DownloadInfo(callback).execute();
        }
        // Any failure here is swallowed, such as no settings.json on first launch or JSON that
        // does not parse, and no cached callback is made; only the download path can then deliver
        // settings.
        try {
            FileInputStream fileInputStream = activity.openFileInput("settings.json");
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // Line breaks are dropped when the lines are joined; JSON treats them only as
            // whitespace between tokens, so the parsed result is the same.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();
            String json = stringBuilder.toString();
            Inform inform = new Gson().fromJson(json, Inform.class);
            callback.onComplete(inform, activity);
        } catch (Exception e) {
        }
    }

    /**
     * Receives the parsed settings and the activity as the Context; it may be called up to twice
     * for one getInfo call.
     */
    interface Callback {
        void onComplete(Inform inform, Context context);
    }

    class Admob {

        private String pubid;
        private String reward;
        private String interstetial;
        private String banner;

        public String getReward() {
            return reward;
        }

        public String getInterstetial() {
            return interstetial;
        }

        public String getBanner() {
            return banner;
        }

        public String getPubid() {
            return pubid;
        }
    }

    class Url {

        private String zipurl;
        private String unzipurl;
        private String policyurl;
        private String bonuxzipurl;

        public String getZipurl() {
            return zipurl;
        }

        public String getUnzipurl() {
            return unzipurl;
        }

        public String getPolicyurl() {
            return policyurl;
        }

        public String getBonuxzipurl() {
            return bonuxzipurl;
        }
    }

    class Developer {

        private String url;
        private String email;

        public String getEmail() {
            return email;
        }

        public String getUrl() {
            return url;
        }
    }

    class Application {

        private String imgmain;
        private String imgbonus;
        private String img1;
        private String img2;
        private String img3;

        public String getImg2() {
            return img2;
        }

        public String getImg1() {
            return img1;
        }

        public String getImgmain() {
            return imgmain;
        }

        public String getImgbonus() {
            return imgbonus;
        }

        public String getImg3() {
            return img3;
        }
    }

    /**
     * Root of the settings JSON: each field maps to a top-level key of the same name, and a
     * missing key leaves its getter returning null.
     */
    class Inform {

        private Application application;
        private Developer developer;
        private Url url;
        private Admob admob;

        public Application getApplication() {
            return application;
        }

        public Developer getDeveloper() {
            return developer;
        }

        public Url getUrl() {
            return url;
        }

        public Admob getAdmob() {
            return admob;
        }

    }

    /**
     * Overwrites settings.json in MODE_PRIVATE; update becomes false only after the write and
     * close succeed, so a failed save lets the next getInfo download again.
     */
    private void setInfo(String json) {
        try {
            FileOutputStream fileOutputStream = activity.openFileOutput("settings.json", Context.MODE_PRIVATE);
            fileOutputStream.write(json.getBytes());
            fileOutputStream.close();
            update = false;
        } catch (Exception e) {
        }
    }

    private class DownloadInfo extends AsyncTask<String, String, String> {

        private final Callback callback;

        DownloadInfo(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            BufferedReader bufferedReader = null;
            try {
                // The address is the server resource, a slash, the id_app resource and then
                // "/json.html".
                String url = activity.getResources().getString(R.string.server) + "/";
                url += activity.getResources().getString(R.string.id_app) + "/json.html";
                URL urlJSON = new URL(url);
                bufferedReader = new BufferedReader(new InputStreamReader(urlJSON.openStream()));
                StringBuilder stringBuilder = new StringBuilder();
                int read;
                char[] chars = new char[1024];
                // Reads 1024-char chunks until end of stream and returns the whole body as one
                // string.
                while ((read = bufferedReader.read(chars)) != -1)
                    stringBuilder.append(chars, 0, read);
                return stringBuilder.toString();
            } catch (Exception e) {
            } finally {
                try {
                    if (bufferedReader != null)
                        bufferedReader.close();
                } catch (Exception e) {
                }
            }
            // Reached only after an exception, so onPostExecute then receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            Inform inform = null;
            try {
                // Gson returns null for null input, so a failed download skips both saving and the
                // callback; JSON that does not parse is caught and has the same effect.
                inform = new Gson().fromJson(json, Inform.class);
            } catch (JsonSyntaxException e) {
            }
            if (inform != null) {
                // The raw text is saved only after it has parsed, so the cache only ever receives
                // text that Gson accepted.
                setInfo(json);
                callback.onComplete(inform, activity);
            }
        }
    }
}
