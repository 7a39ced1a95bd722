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
public class Screen {

    /** Logs in, enters the seeded client's mobile and waits for the form's fetch to fill a view. */
    public static AppCompatActivity open(String mobile, String pan, int form, int filled) throws Exception {
        Seed.client("RM001", mobile, pan, form);
        AppCompatActivity main = (AppCompatActivity) AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
        ready(main, filled);
        return main;
    }

    /** Waits until the shown form's spinner (container id) has its list, or its layout (id) has rows. */
    public static void ready(AppCompatActivity main, int filled) throws InterruptedException {
        AppHost.await(() -> {
            View v = view(main) == null ? null : view(main).findViewById(filled);
            Spinner s = v == null ? null : v.findViewById(R.id.spinner);
            return s != null ? s.getCount() > 1 : v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0;
        }, 10000);
    }

    public static View view(AppCompatActivity main) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tag");
        return f == null ? null : f.getView();
    }

    public static Spinner spinner(View root, int id) {
        return root.findViewById(id).findViewById(R.id.spinner);
    }

    /** The text of the last dialog (a progress dialog too): the app's message view, else the plain message. */
    public static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d.findViewById(R.id.msg);
        return msg != null ? msg.getText().toString() : shadowOf((AlertDialog) d).getMessage().toString();
    }

    public static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps save and returns the message it shows, closing it. */
    public static String save(View form) {
        form.findViewById(R.id.save).performClick();
        String m = message();
        ok();
        return m;
    }

    /** Waits for the save reply's message and taps OK, which opens the next form. */
    public static void saved(String expected) throws InterruptedException {
        AppHost.await(() -> message().equals(expected), 10000);
        assertEquals(expected, message());
        ok();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    public static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /** Taps the form's tab in the form menu and waits for it to fill. */
    public static void tab(AppCompatActivity main, int formId, int filled) throws InterruptedException {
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


    /**
     * Seeds an application of RM001 standing at the form, with what earlier forms saved (form id,
     * JSON pairs), logs in and enters its mobile: MainActivity at that form.
     */
    public static AppCompatActivity open(String mobile, String pan, int form, String... saved) throws Exception {
        Seed.client("RM001", mobile, pan, form);
        for (int i = 0; i < saved.length; i += 2) {
            Seed.saved(pan, saved[i], saved[i + 1]);
        }
        return (AppCompatActivity) AppHost.enterMobile(AppHost.loginRm("RM001", "Pass@123"), mobile);
    }

    /** Waits for a dialog with this text, checks it and presses its positive button. */
    public static void expect(String text) throws InterruptedException {
        AppHost.await(() -> text.equals(AppHost.dialogText()), 10000);
        assertEquals(text, AppHost.dialogText());
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await(() -> false, 100);
    }

    public static Fragment form(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("tag");
    }

    /** Waits until MainActivity shows this form; its view. */
    public static View show(AppCompatActivity main, Class<?> form) throws InterruptedException {
        AppHost.await(() -> form.isInstance(form(main)) && form(main).getView() != null, 10000);
        assertEquals(form, form(main).getClass());
        return form(main).getView();
    }

    /** The tab of the form (the standard list: id = position + 1). */
    public static TextView tab(AppCompatActivity main, int formId) {
        return ((ViewGroup) main.findViewById(R.id.form_menuLayout)).getChildAt(formId - 1).findViewById(R.id.menutxtv);
    }


}
