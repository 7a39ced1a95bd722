package com.bridafen.ekyc_sajag.Forms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ekycserver.Seed;

/** What the form tests share: an application opened at its form as an RM reaches it, and the dialogs a user sees. */
public class Screen {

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

    /** The dialog on top that is showing, or null. */
    static AlertDialog top() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The text of the showing dialog (the custom R.id.msg layout, else the plain message), or null. */
    public static String dialogText() {
        AlertDialog d = top();
        if (d == null) {
            return null;
        }
        TextView msg = d.findViewById(R.id.msg);
        return msg != null ? msg.getText().toString() : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for a dialog with this text, checks it and presses its positive button. */
    public static void expect(String text) throws InterruptedException {
        AppHost.await(() -> text.equals(dialogText()), 10000);
        assertEquals(text, dialogText());
        top().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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

    public static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }
}
