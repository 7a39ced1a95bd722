/*
 * Robolectric tests of MainActivity's form tabs and of its activity-result hook. Screen.open and
 * Screen.show bring the client up to a chosen form. The test then reads the tab strip's count,
 * labels, enabled states and background. It taps a disabled tab and then an enabled one, and
 * checks which form is shown after each tap. Last, it sets MainActivity's static activityResult
 * hook and delivers a result through the shadow activity.
 */
package com.bridafen.ekyc_sajag.kyc;

import static com.bridafen.ekyc_sajag.Forms.Screen.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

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

    /**
     * Every test here needs the test server, so it is started once for the class, before any test
     * runs.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /**
     * At the DP form: a tab per form, additional bank and guardian greyed, a form not reached does
     * not open, an earlier one does, and activity results reach the hook.
     */
    @Test
    public void tabsFollowProgress() throws Exception {
        AppCompatActivity main = Screen.open("9110000041", "AAAAA1141A", 7);
        Screen.show(main, DPDetails.class);
        // The menu layout's direct children are counted, so each tab must be a direct child of it.
        assertEquals(16, ((ViewGroup) main.findViewById(R.id.form_menuLayout)).getChildCount());
        assertEquals("Personal\nDetails", tab(main, 1).getText().toString());
        // The five enabled flags are joined into one string, so a failure shows all five at once
        // rather than stopping at the first wrong one.
        assertEquals("true false true false false", tab(main, 3).isEnabled() + " " + tab(main, 6).isEnabled() + " "
                + tab(main, 7).isEnabled() + " " + tab(main, 8).isEnabled() + " " + tab(main, 9).isEnabled());
        // The check is on the drawable resource that tab 9's background was created from, not on
        // how it looks.
        assertEquals(R.drawable.red_border, shadowOf(tab(main, 9).getBackground()).getCreatedFromResId());
        tab(main, 8).performClick();
        // The condition never holds, so this is just a pause that gives a late form switch from
        // the disabled tab time to happen before the next check.
        AppHost.await(() -> false, 300);
        assertEquals(DPDetails.class, Screen.form(main).getClass());
        tab(main, 3).performClick();
        Screen.show(main, PermanentAddress.class);

        // This is a one-element array because the lambda can only capture an effectively final
        // local, and it still needs to write back the request code it receives.
        int[] got = {0};
        MainActivity.activityResult = (request, result, data) -> got[0] = request;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        main.startActivityForResult(pick, 5);
        // Robolectric routes the result through onActivityResult, which must hand request code 5
        // on to the static hook.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(5, got[0]);
    }
}
