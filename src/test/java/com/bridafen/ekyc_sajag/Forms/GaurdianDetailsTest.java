package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;

import android.view.View;
import android.widget.Spinner;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class GaurdianDetailsTest {

    /** A client whose nominee is a minor fills the guardian: its PAN may be neither the holder's nor the nominee's. */
    @Test
    public void guardianOfMinorNomineeIsSaved() throws Exception {
        String dob = LocalDate.now().minusYears(8).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        Seed.client("RM001", "9120000011", "AAAAA1211A", 6);
        Seed.saved("AAAAA1211A", "2", NomineeDetails_MultipleTest.ADDRESS);
        Seed.flags("AAAAA1211A", 1, 2);
        Seed.saved("AAAAA1211A", "5", "{\"addnominee\":1,\"nominees\":[{\"nomineeid\":\"1\",\"name\":\"Mr|ROHAN||\",\"dob\":\"" + dob
                        + "\",\"pan\":\"CCCCC1211C\",\"shareper\":\"100\",\"ressec\":1,\"addrtype\":1}]}");
        MainActivity main = open("9120000011");
        View form = form(main, GaurdianDetails.class).getView();
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        type(form, R.id.firstName, "SURESH");
        choose(form, R.id.relationSpn, 2);
        type(form, R.id.dob, "01/01/1970");
        type(form, R.id.panNumber, "AAAAA1211A");
        click(form, R.id.save);
        expect("Guardian's PAN cannot be same as 1st holder's PAN");
        type(form, R.id.panNumber, "CCCCC1211C");
        click(form, R.id.save);
        expect("Guardian's PAN cannot be same as corresponding Nominee's PAN");
        type(form, R.id.panNumber, "DDDDD1211D");
        click(form, R.id.save);
        expect("Guardian details saved");
        ok();
        form(main, DPDetails.class);
    }
}
