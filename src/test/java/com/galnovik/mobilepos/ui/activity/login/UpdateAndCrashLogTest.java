/*
 * Covers three server-facing features of the login area. An upgrade record newer than the app
 * brings up a dialog at login, and choosing download yields an install intent whose content URI
 * comes from the app's FileProvider. CheckVersionActivity loads the server's web page and
 * registers a receiver for download completion. Long-pressing the logo uploads saved crash files;
 * each is deleted once sent, and its text ends up in the store's logs.
 */
package com.galnovik.mobilepos.ui.activity.login;

import static com.galnovik.mobilepos.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovik.mobilepos.AppTestSupport;
import com.galnovik.mobilepos.R;
import com.galnovik.stubserver.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** The update check at login and the crash-log upload. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndCrashLogTest {

    @Test
    public void aNewerBuildOnTheServerIsOfferedAtLogin() throws Exception {
        StubServer s = AppTestSupport.startServer();
        JsonObject up = s.store().obj("upgrade");
        // The dialog text checked below reads V1.1, the number in the apk name given in url, not
        // this version value.
        up.addProperty("version", 2);
        up.addProperty("url", "apk/mobilepos-1.1.apk");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText("0001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("0001");
        login.findViewById(R.id.btn_login).performClick();

        // The dialog shows only after the server answers, so the wait covers both the dialog and
        // its question view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_question) != null);
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_question);
        assertEquals("检测到新的系统版本V1.1\n请及时升级！", question.getText().toString());

        // 下载并升级: the downloaded file goes to the installer through the app's FileProvider
        AppTestSupport.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载并升级").performClick();
        Intent[] install = new Intent[1];
        // Each poll stores the intent it took, so the loop ends holding the first started activity
        // after the click.
        waitFor(() -> (install[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The first argument is the assertion message, so a failure prints the actual URI.
        assertTrue(install[0].getData().toString(), install[0].getData().toString()
                .startsWith("content://com.galnovik.mobilepos.fileprovider/") && install[0].getData().toString().endsWith("/updata.apk"));
    }

    @Test
    public void theVersionCheckScreenLoadsTheCloudServersPageAndWaitsForItsDownload() throws Exception {
        StubServer s = AppTestSupport.startServer();
        CheckVersionActivity check = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();

        // The page address is the server's base URL with the web path appended.
        assertEquals(s.url() + "/pzcatering-web/", shadowOf((WebView) check.findViewById(R.id.wv_check_version)).getLastLoadedUrl());
        // A registered receiver for DownloadManager.ACTION_DOWNLOAD_COMPLETE shows the screen
        // waits for a download to finish.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));
    }

    @Test
    public void longPressingTheLogoUploadsTheSavedCrashLogs() throws Exception {
        StubServer s = AppTestSupport.startServer();
        // Crash files are written with the .cr extension into this folder under the app's files
        // directory, where the upload is expected to find them.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "com.galnovik.mobilepos");
        dir.mkdirs();
        File crash = new File(dir, "crash-1.cr");
        try (FileWriter w = new FileWriter(crash)) {
            w.write("java.lang.IllegalStateException: boom");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The time taken by the long click alone is measured against the 1.5 s pause.
        long start = System.currentTimeMillis();
        login.findViewById(R.id.iv_login_logo).performLongClick();
        // the upload pauses 1.5 s after each file, off the screen's thread
        assertTrue(System.currentTimeMillis() - start < 1500);

        // Deleting the file is the sign that its upload finished.
        waitFor(() -> !crash.exists());
        // The newest log entry holds the upload, tagged error and carrying the file's text.
        JsonObject log = s.store().list("logs").get(s.store().list("logs").size() - 1).getAsJsonObject();
        assertEquals("error", log.get("log_tag").getAsString());
        assertTrue(log.get("log_content").getAsString().contains("boom"));
    }
}
