/*
 * Works the DP details form (form 7) of a seeded client. The DP id is looked up on the server to
 * fill the DP name, then the account choices and beneficiary id are checked on save. Every screen
 * is reached through HolderForms, whose helpers wait on the main looper because the server answers
 * on a network thread. One test seeds a saved scheme and checks that no download is requested.
 * Another switches the company name to a PCS company and restores it afterwards.
 */
package com.bridafen.ekyc_sajag.Forms;

import static com.bridafen.ekyc_sajag.Forms.HolderForms.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.www.DownLoadManagerTest;

import ekycserver.Seed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DPDetailsTest {

    /**
     * Seeds a client of RM001 at form 7 and returns the view of the DP details fragment once it is
     * shown.
     */
    static View open(String mobile, String pan) throws Exception {
        Seed.client("RM001", mobile, pan, 7);
        return form(HolderForms.open(mobile), DPDetails.class).getView();
    }

    /**
     * The DP name appears only after the lookup answers. Returns it once it is non-empty, or the
     * still-empty text after five seconds, so the caller's assertEquals reports the failure.
     */
    static String dpName(View form) throws InterruptedException {
        AppHost.await(() -> !((TextView) form.findViewById(R.id.dpName)).getText().toString().isEmpty(), 5000);
        return ((TextView) form.findViewById(R.id.dpName)).getText().toString();
    }

    /** An existing CDSL account: the DP id brings the DP's name, then the bank form follows. */
    @Test
    public void existingCdslAccountIsSaved() throws Exception {
        View form = open("9120000021", "AAAAA1221A");
        type(form, R.id.dpId, "12033200");
        assertEquals("SAMPLE BROKING LTD", dpName(form));
        type(form, R.id.benId, "1234567");
        click(form, R.id.openDematNo);
        click(form, R.id.save);
        // "1234567" has seven digits and the beneficiary id needs eight, so save is refused until
        // "12345678" is typed.
        expect("Please enter 8 digit Beneficiary ID");
        type(form, R.id.benId, "12345678");
        click(form, R.id.save);
        expect("DP details saved");
        ok();
        // After the success dialog is dismissed, the primary bank form is the next one shown.
        form((MainActivity) form.getContext(), PrimaryBankDetails.class);
    }

    /** Unknown DP ids are refused; NSDL ids are looked up too; no account at all is not accepted. */
    @Test
    public void dpLookupAndAccountChoice() throws Exception {
        View form = open("9120000022", "AAAAA1222A");
        type(form, R.id.dpId, "12999999");
        expect("DP Id 12999999 not found");
        // With NSDL selected, an id in the form IN302902 is looked up and yields the same DP name.
        click(form, R.id.nsdl);
        type(form, R.id.dpId, "IN302902");
        assertEquals("SAMPLE BROKING LTD", dpName(form));
        // No existing account and No to a demat with us leaves neither choice made, which save
        // refuses.
        click(form, R.id.noacnt);
        click(form, R.id.openDematNo);
        click(form, R.id.save);
        expect("Please Select Open Demat A/c With us or Select exisiting Demat A/c");
    }

    /** A saved scheme is selected again without its PDF opening on its own. */
    @Test
    @Config(shadows = DownLoadManagerTest.LegacyStorageRequest.class)
    public void savedSchemeOpensNoPdf() throws Exception {
        Seed.client("RM001", "9120000023", "AAAAA1223A", 7);
        // The saved record holds dpschemeselected 2, so the scheme picker must come back at
        // position 2.
        Seed.saved("AAAAA1223A", "7", "{\"acctype\":1,\"dptype\":1,\"openaccwith\":1,\"dpexists\":2,\"dpschemeselected\":2,\"dpdis\":1}");
        MainActivity main = HolderForms.open("9120000023");
        View form = form(main, DPDetails.class).getView();
        assertEquals(2, Screen.spinner(form, R.id.dpShemeLayout).getSelectedItemPosition());
        // The download manager's request count stays at zero, so selecting the saved scheme
        // fetched no PDF. The LegacyStorageRequest shadow named in Config is in place for this
        // test.
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** On the scheme-only form (a PCS company), No to a demat with us locks the scheme and still saves. */
    @Test
    public void schemeOnlyFormSavesWithoutDemat() throws Exception {
        Seed.company("companyname", "PCS Broking Ltd");
        // The company name is set back in finally, so the tests that follow see Sample Broking Ltd
        // even when this one fails.
        try {
            View form = open("9120000024", "AAAAA1224A");
            // On the scheme-only form, No to a demat with us is the only choice made, and save
            // still succeeds.
            click(form, R.id.openDematNo);
            click(form, R.id.save);
            expect("DP details saved");
        } finally {
            Seed.company("companyname", "Sample Broking Ltd");
        }
    }
}
