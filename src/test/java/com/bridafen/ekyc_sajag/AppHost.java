package com.bridafen.ekyc_sajag;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import ekycserver.EkycServer;

/**
 * The host's part of a run: the stand-in server in this JVM, the permissions a user grants, the
 * main looper idled while replies come in over real sockets, and each next activity built from the
 * Intent the last one started (Robolectric only records startActivity).
 */
public class AppHost {

    /** Starts the stand-in server once on free ports and points Config at it. */
    public static void startServer() throws IOException {
        EkycServer.startLocal();
    }

    /** Grants what Splashscreen asks for, then starts the launcher activity. */
    public static Activity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // As in a new process: statics that hold an earlier run's storage paths start afresh.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        GlobalClass.dir = Environment.getExternalStorageDirectory() + "/";
        return Robolectric.buildActivity(Splashscreen.class).setup().get();
    }

    /**
     * Idles the main looper until the activity starts another, and builds that one; null when it
     * starts none within the timeout, i.e. it waits for the user.
     */
    public static Activity next(Activity activity, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Idles the main looper until the condition holds (replies come in on the network thread). */
    public static void await(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topmost dialog still showing, progress dialogs left out; null when there is none. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof ProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text the topmost dialog shows (R.id.msg of GlobalClass.showAlertDialog, else its message); "" when none. */
    public static String dialogText() {
        Dialog d = dialog();
        TextView msg = d == null ? null : d.findViewById(R.id.msg);
        if (msg != null) {
            return msg.getText().toString();
        }
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : "";
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the topmost dialog and lets its handler run. */
    public static void clickDialog(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From a fresh launch, logs in on RMLogin with the RM's first branch; returns the next screen. */
    public static Activity loginRm(String roid, String password) throws Exception {
        return login(next(launch(), 10000), roid, password);
    }

    /** Logs in on the RMLogin shown with the RM's first branch; returns the next screen. */
    public static Activity login(Activity login, String roid, String password) throws Exception {
        ((EditText) login.findViewById(R.id.username)).setText(roid);
        login.findViewById(R.id.fetchBranch).performClick();
        Spinner branch = login.findViewById(R.id.branchspinner).findViewById(R.id.spinner);
        await(() -> branch.getAdapter() != null, 10000);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.submit).performClick();
        return next(login, 10000);
    }

    /** On AccountOpenForm, types the mobile and picks the first relation (205); returns the next screen, if any. */
    public static Activity enterMobile(Activity accountOpenForm, String mobile) throws Exception {
        ((EditText) accountOpenForm.findViewById(R.id.mobile)).setText(mobile);
        ((Spinner) accountOpenForm.findViewById(R.id.mobileRelation).findViewById(R.id.spinner)).setSelection(1);
        return next(accountOpenForm, 5000);
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
