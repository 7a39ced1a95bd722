package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.Screen.expect;
import static com.bridafen.ekyc_sajag.Forms.Screen.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Loads the name on PAN, refuses a missing prefix, saves, opens the address and later shows what was saved. */
    @Test
    public void savesAndOpensCorrespondenceAddress() throws Exception {
        AppCompatActivity main = Screen.open("9110000001", "AAAAA1101A", 1);
        Screen.awaitForm(main, PersonalDetails.class);
        View v = Screen.form(main).getView();
        EditText first = v.findViewById(R.id.clientName).findViewById(R.id.firstName);
        AppHost.await(() -> first.getText().toString().equals("TEST CLIENT"), 10000);
        assertEquals("9110000001@example.com", ((EditText) v.findViewById(R.id.email)).getText().toString());
        fill(v);
        v.findViewById(R.id.save).performClick();
        expect("Please select prefix");
        ((Spinner) v.findViewById(R.id.clientName).findViewById(R.id.spinner)).setSelection(1);
        v.findViewById(R.id.save).performClick();
        expect("Details saved successfully");
        Screen.awaitForm(main, CorrespondingAddress.class);
        ((ViewGroup) main.findViewById(R.id.form_menuLayout)).getChildAt(0).findViewById(R.id.menutxtv).performClick();
        Screen.awaitForm(main, PersonalDetails.class);
        EditText father = Screen.form(main).getView().findViewById(R.id.fatherName).findViewById(R.id.firstName);
        AppHost.await(() -> father.getText().toString().equals("RAMESH"), 10000);
        assertEquals("RAMESH", father.getText().toString());
    }

    private static void fill(View v) {
        type(v.findViewById(R.id.fatherName), R.id.firstName, "RAMESH");
        type(v.findViewById(R.id.motherName), R.id.firstName, "SITA");
        type(v, R.id.emailHolder, "TEST CLIENT");
        type(v, R.id.mobileHolder, "TEST CLIENT");
        v.findViewById(R.id.single).performClick();
    }

    /** With the mother's maiden name mandatory and given, the later checks still run. */
    @Test
    public void maidenNameDoesNotSkipLaterChecks() throws Exception {
        AppCompatActivity main = Screen.open("9110000002", "AAAAA1102A", 1);
        GlobalClass.showmothermaidenname = 2;
        Screen.awaitForm(main, PersonalDetails.class);
        View v = Screen.form(main).getView();
        AppHost.await(() -> ((EditText) v.findViewById(R.id.email)).length() > 0, 10000);
        ((Spinner) v.findViewById(R.id.clientName).findViewById(R.id.spinner)).setSelection(1);
        fill(v);
        v.findViewById(R.id.save).performClick();
        expect("Please enter Mother's Maiden first name");
        type(v.findViewById(R.id.motherMaidenName), R.id.firstName, "SITA");
        type(v, R.id.email, "not-an-email");
        v.findViewById(R.id.save).performClick();
        expect("Please enter valid Email ID");
    }
}
