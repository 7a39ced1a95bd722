/*
 * Drives the app's launch screen under Robolectric against a server started once for the class,
 * and checks where each start leads: RMLogin, the signed-in AccountOpenForm, an update prompt, or
 * a companion-app download and install. The version and companion tests add form rows through Seed
 * before launching and remove them in a finally block, so later tests do not meet them.
 * Credentials stored in ObjectHolder.sharedPref change the next start from the login screen to an
 * automatic sign-in. versionDialog launches a splash and waits for the update prompt, and
 * AppHost.next waits for whatever activity the current one starts.
 */
package com.bridafen.ekyc_sajag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import ekycserver.Seed;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    /**
     * Runs once before any test in the class, and every test launches the app against this server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A fresh start fetches the form list (101) and, with no stored login, opens RMLogin. */
    @Test
    public void freshStartReachesRMLogin() throws Exception {
        // launch starts the splash, and next waits, with a limit of 10000, for the activity the
        // splash starts.
        Activity next = AppHost.next(AppHost.launch(), 10000);
        assertEquals(RMLogin.class, next.getClass());
        // formInfoList is static and filled from the server's rows at launch, so this count holds
        // only if no test leaves an added row behind, which is why the others remove theirs in
        // finally.
        assertEquals(16, ObjectHolder.formInfoList.size());
    }

    /** A version row above the app's 2.5 offers the update: Download opens the row's link, Skip goes on to RMLogin, or signs in a stored login. */
    @Test
    public void newVersionOffersDownloadOrSkip() throws Exception {
        // The returned element is the handle that Seed.removeRow needs in finally; the formlabel
        // becomes the link Download opens.
        JsonElement row = Seed.formRow("{\"id\":-1,\"formname\":\"9.5\",\"formlabel\":\"http://localhost/ekyc.apk\",\"sequence\":0}");
        try {
            Activity splash = versionDialog();
            assertEquals("New Version available", AppHost.dialogText());
            // The positive button is Download, and the intent it starts carries the row's
            // formlabel as its data URI.
            AppHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals(Uri.parse("http://localhost/ekyc.apk"), shadowOf(splash).getNextStartedActivity().getData());

            // A button press closes the prompt and moves the splash on, so each branch needs a new
            // launch to see the prompt again.
            splash = versionDialog();
            AppHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(RMLogin.class, AppHost.next(splash, 1000).getClass());

            // With a username and password stored, the same Skip signs in instead of opening
            // RMLogin, so AccountOpenForm follows.
            ObjectHolder.sharedPref.storeData(JSONKeys.USERNAME, "RM001");
            ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD, "Pass@123");
            splash = versionDialog();
            AppHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(AccountOpenForm.class, AppHost.next(splash, 10000).getClass());
        } finally {
            Seed.removeRow(row);
        }
    }

    /** A -2 row forces the update: with no link Download says so, and Cancel closes the app. */
    @Test
    public void forcedUpdateCancelClosesApp() throws Exception {
        // The empty formlabel leaves Download with no link to open.
        JsonElement row = Seed.formRow("{\"id\":-2,\"formname\":\"9.5\",\"formlabel\":\"\",\"sequence\":0}");
        try {
            versionDialog();
            AppHost.clickDialog(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Application URL not found", AppHost.dialogText());
            // The error dialog is dismissed before the next launch so it does not cover the new
            // prompt.
            AppHost.dialog().dismiss();

            Activity splash = versionDialog();
            // On a forced update the negative button reads Cancel, and pressing it finishes the
            // splash rather than moving on.
            assertEquals("Cancel", ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            AppHost.clickDialog(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(splash.isFinishing());
        } finally {
            Seed.removeRow(row);
        }
    }

    /**
     * A -100 row is a companion app: one already installed at its version is passed over, the next
     * one the DownloadManager fetches; a failed download installs nothing, a completed one goes to
     * the installer, and once it is installed the start goes on. The form menu holds only forms.
     */
    @Test
    public void companionAppInstalledBeforeLogin() throws Exception {
        // The first row's file is created below and reports versionCode 12, equal to its formname
        // 12, and that package is installed, so it counts as current; the second row, version 3,
        // has no file on the device and is the one downloaded.
        JsonElement upToDate = Seed.formRow("{\"id\":-100,\"formname\":\"12\",\"formlabel\":\"http://localhost/MorphoRD.apk\",\"sequence\":0,\"companyname\":\"MorphoRD.apk\"}");
        JsonElement row = Seed.formRow("{\"id\":-100,\"formname\":\"3\",\"formlabel\":\"http://localhost/companion.apk\",\"sequence\":0,\"companyname\":\"Companion\"}");
        GlobalClass.appInstalledCount = 0; // as in a fresh process
        // An empty file named after the first row's companyname puts that APK in the app's
        // external Downloads directory.
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "MorphoRD.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo morpho = new PackageInfo();
        morpho.packageName = "com.scl.rdservice";
        morpho.versionCode = 12;
        morpho.applicationInfo = new ApplicationInfo();
        morpho.applicationInfo.packageName = morpho.packageName;
        // setPackageArchiveInfo makes the file read as com.scl.rdservice version 12, and
        // installPackage makes that package installed.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.setPackageArchiveInfo(apk.getPath(), morpho);
        packages.installPackage(morpho);
        try {
            Activity splash = AppHost.launch();
            TextView status = splash.findViewById(R.id.WaitStatus);
            // The status text names the second row's companyname once its download has been
            // requested.
            AppHost.await(() -> status.getText().toString().equals("Downloading Companion"), 10000);
            // getRequest(0) is the first enqueued request, and its id 0 is the one the completion
            // broadcast below carries.
            DownloadManager.Request request = shadowOf((DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
            assertEquals(Uri.parse("http://localhost/companion.apk"), shadowOf(request).getUri());
            Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);

            // With the request marked failed, the completion broadcast starts no activity.
            shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
            splash.sendBroadcast(done);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(splash).getNextStartedActivity());

            // The same broadcast with a successful status now starts the installer, seen by the
            // APK MIME type.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            splash.sendBroadcast(done);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("application/vnd.android.package-archive", shadowOf(splash).getNextStartedActivity().getType());

            // Robolectric registers the manifest's receiver without its data scheme, hence no package data.
            splash.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
            // After the package-added broadcast the start goes on, and with no stored login it
            // reaches RMLogin.
            Activity login = AppHost.next(splash, 5000);
            assertEquals(RMLogin.class, login.getClass());

            // Seeds an application under RM001 for mobile 9010000001, which enterMobile then
            // enters to reach the form menu.
            Seed.client("RM001", "9010000001", "AAAAA0101A", 2);
            ViewGroup menu = AppHost.enterMobile(AppHost.login(login, "RM001", "Pass@123"), "9010000001").findViewById(R.id.form_menuLayout);
            assertTrue(menu.getChildCount() > 0);
            // Each menu item's tag is its StructFormInfo; an id above zero on every item shows the
            // negative version and companion rows never reach the menu.
            for (int i = 0; i < menu.getChildCount(); i++) {
                assertTrue(((StructFormInfo) menu.getChildAt(i).findViewById(R.id.menutxtv).getTag()).getId() > 0);
            }
        } finally {
            // Both rows are removed even when an assertion above fails.
            Seed.removeRow(upToDate);
            Seed.removeRow(row);
        }
    }

    /** A companion APK already on the device goes to the installer unfetched; another app's finished download leaves it be. */
    @Test
    public void companionApkOnDeviceIgnoresOtherDownloads() throws Exception {
        // The companyname Viewer.apk matches the file created below, so the APK is already on the
        // device.
        JsonElement row = Seed.formRow("{\"id\":-100,\"formname\":\"3\",\"formlabel\":\"http://localhost/viewer.apk\",\"sequence\":0,\"companyname\":\"Viewer.apk\"}");
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Viewer.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        try {
            Activity splash = AppHost.launch();
            // Waits until the installer has been started straight away, with no download
            // requested.
            AppHost.await(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
            // The id 7 belongs to a download the splash never requested, so this broadcast must
            // start nothing new; the next started activity is still the installer.
            splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("application/vnd.android.package-archive", shadowOf(splash).getNextStartedActivity().getType());
        } finally {
            Seed.removeRow(row);
        }
    }

    /** A stored login signs in at the next start (102); one the server refuses shows its message on the splash. */
    @Test
    public void storedLoginSignsInAtNextStart() throws Exception {
        // loginRm signs in once and leaves the credentials stored, so the following launch signs
        // in by itself.
        AppHost.loginRm("RM001", "Pass@123");
        assertEquals(AccountOpenForm.class, AppHost.next(AppHost.launch(), 10000).getClass());

        // Overwriting the stored password makes that automatic sign-in fail at the server.
        ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD, "Stale@1");
        Activity splash = AppHost.launch();
        AppHost.await(() -> AppHost.dialogText().equals("Invalid RO Id or password"), 10000);
        assertEquals("Invalid RO Id or password", AppHost.dialogText());
        // No activity is started: the splash stays and shows the server's message.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Launches a new splash and waits until the update prompt is shown, then returns the splash so
     * callers can read its started intents or its finishing state.
     */
    private static Activity versionDialog() throws InterruptedException {
        Activity splash = AppHost.launch();
        AppHost.await(() -> AppHost.dialogText().equals("New Version available"), 10000);
        return splash;
    }
}
