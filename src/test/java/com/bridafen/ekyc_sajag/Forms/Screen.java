package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;

import org.robolectric.shadows.ShadowDialog;

import ekycserver.Seed;

/** What the form tests share: a seeded client's form reached from the launcher (the server starts with the seed), dialogs, tabs. */
class Screen {

    /** Logs in, enters the seeded client's mobile and waits for the form's fetch to fill a view. */
    static AppCompatActivity open(String mobile, String pan, int form, int filled) throws Exception {
        Seed.client("RM001", mobile, pan, form);
        AppCompatActivity main = (AppCompatActivity) AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
        ready(main, filled);
        return main;
    }

    /** Waits until the shown form's spinner (container id) has its list, or its layout (id) has rows. */
    static void ready(AppCompatActivity main, int filled) throws InterruptedException {
        AppHost.await(() -> {
            View v = view(main) == null ? null : view(main).findViewById(filled);
            Spinner s = v == null ? null : v.findViewById(R.id.spinner);
            return s != null ? s.getCount() > 1 : v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
        }, 10000);
    }

    static View view(AppCompatActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tag");
        return f == null ? null : f.getView();
    }

    static Spinner spinner(View root, int id) {
        return root.findViewById(id).findViewById(R.id.spinner);
    }

    /** The text of the last dialog: the app's message view, else the plain message. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d.findViewById(R.id.msg);
        return msg != null ? msg.getText().toString() : shadowOf((AlertDialog) d).getMessage().toString();
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps save and returns the message it shows, closing it. */
    static String save(View form) {
        form.findViewById(R.id.save).performClick();
        String m = message();
        ok();
        return m;
    }

    /** Waits for the save reply's message and taps OK, which opens the next form. */
    static void saved(String expected) throws InterruptedException {
        AppHost.await(() -> message().equals(expected), 10000);
        assertEquals(expected, message());
        ok();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps the form's tab in the form menu and waits for it to fill. */
    static void tab(AppCompatActivity main, int formId, int filled) throws InterruptedException {
        ViewGroup menu = main.findViewById(R.id.form_menuLayout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView tv = menu.getChildAt(i).findViewById(R.id.menutxtv);
            if (((StructFormInfo) tv.getTag()).getId() == formId) {
                tv.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ready(main, filled);
    }
}
