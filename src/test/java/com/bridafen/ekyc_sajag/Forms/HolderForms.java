package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** What the nominee, guardian, DP and bank tests (issue 12) do on the screens. */
class HolderForms {

    /** Logs RM001 in and enters the seeded client's mobile: MainActivity at the client's form. */
    static MainActivity open(String mobile) throws Exception {
        AppHost.startServer();
        return (MainActivity) AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
    }

    /** The form shown once its fetch is answered (the screen asks the server as it opens). */
    static Fragment form(MainActivity main, Class<?> screen) throws Exception {
        AppHost.await(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentByTag("tag")), 5000);
        AppHost.await(() -> false, 600);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tag");
        assertEquals(screen, f.getClass());
        return f;
    }

    /** Waits until the dialog reads the text (replies come in on the network thread). */
    static void expect(String text) throws InterruptedException {
        AppHost.await(() -> AppHost.dialogText().equals(text), 5000);
        assertEquals(text, AppHost.dialogText());
    }

    /** Taps OK (or Ok) on the dialog shown last. */
    static void ok() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 600);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picks an entry of the picker (the spinner inside the view id) as a user can: only when it is shown. */
    static void choose(View root, int id, int position) {
        Spinner picker = Screen.spinner(root, id);
        assertTrue(picker.isShown());
        picker.setSelection(position);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }
}
