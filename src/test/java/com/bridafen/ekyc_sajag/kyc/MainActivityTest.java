package com.bridafen.ekyc_sajag.kyc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.Forms.DPDetails;
import com.bridafen.ekyc_sajag.Forms.PermanentAddress;
import com.bridafen.ekyc_sajag.Forms.Screen;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * An application at the DP form: a tab per form, the additional bank and guardian tabs greyed,
     * a form not reached does not open, an earlier one does, and activity results reach the hook.
     */
    @Test
    public void tabsFollowProgress() throws Exception {
        AppCompatActivity main = Screen.open("9110000041", "AAAAA1141A", 7);
        Screen.awaitForm(main, DPDetails.class);
        ViewGroup tabs = main.findViewById(R.id.form_menuLayout);
        assertEquals(16, tabs.getChildCount());
        assertEquals("Personal\nDetails", tab(tabs, 1).getText().toString());
        assertEquals("3 true, 6 false, 7 true, 8 false, 9 false", "3 " + tab(tabs, 3).isEnabled() + ", 6 " + tab(tabs, 6).isEnabled()
                + ", 7 " + tab(tabs, 7).isEnabled() + ", 8 " + tab(tabs, 8).isEnabled() + ", 9 " + tab(tabs, 9).isEnabled());
        assertEquals(R.drawable.red_border, shadowOf(tab(tabs, 9).getBackground()).getCreatedFromResId());

        tab(tabs, 8).performClick();
        AppHost.await(() -> false, 300);
        assertEquals(DPDetails.class, Screen.form(main).getClass());
        tab(tabs, 3).performClick();
        Screen.awaitForm(main, PermanentAddress.class);

        int[] got = {0};
        MainActivity.activityResult = (request, result, data) -> got[0] = request * 10 + result;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        main.startActivityForResult(pick, 5);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(5 * 10 + Activity.RESULT_OK, got[0]);
    }

    private static TextView tab(ViewGroup tabs, int formId) {
        return tabs.getChildAt(formId - 1).findViewById(R.id.menutxtv);
    }
}
