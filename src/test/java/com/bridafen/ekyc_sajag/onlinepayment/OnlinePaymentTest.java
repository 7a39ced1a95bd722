/*
 * Robolectric tests of online payment of the margin on the brokerage form. Each test switches the
 * server's form id with Seed.formId and puts it back in a finally block, so later tests see the
 * usual id even after a failure. reach() brings a client to that form, and payOnline() chooses
 * Online and presses Pay Online. The gateway's reply is then delivered through the shadow
 * activity. The checks cover what the server stored, the toast or dialog shown, and the
 * payment-mode buttons after the form is shown again.
 */
package com.bridafen.ekyc_sajag.onlinepayment;

import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.click;
import static com.bridafen.ekyc_sajag.AppHost.dialogText;
import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.nextStarted;
import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.reach;
import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.stored;
import static com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.atom.mobilepaymentsdk.PayActivity;
import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class OnlinePaymentTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** Chooses Online and presses Pay Online with the margin; returns the Intent handed to the gateway. */
    static Intent payOnline(Activity main, String margin) throws Exception {
        // Choosing Online relabels the save button, and that label is checked before the amount is
        // entered.
        click(main, R.id.online);
        assertEquals("Pay Online", text(main, R.id.save));
        ((EditText) main.findViewById(R.id.margin)).setText(margin);
        click(main, R.id.save);
        // Returns null when the press starts no activity, as with a zero margin.
        return nextStarted(main);
    }

    /** A31: the gateway's answer (the stand-in's: unpaid) is recorded with 302 and shown. */
    @Test
    public void unpaidOutcomeIsRecordedAndShown() throws Exception {
        // The server uses form id 132 instead of 13 only for this test, and the finally block
        // restores it.
        Seed.formId(13, 132);
        try {
            Activity main = reach("9140000006", "AAAAA1406A", 132, "HDFC BANK");
            // A zero margin starts no gateway and asks for an amount instead.
            assertEquals(null, payOnline(main, "0"));
            assertEquals("Please enter the amount.", dialogText());
            Intent pay = payOnline(main, "5000");
            assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
            // The gateway intent carries the bank id for the bank chosen in reach().
            assertEquals("1006", pay.getStringExtra("bankid"));
            // The gateway activity is built from the app's own intent, so its result code and data
            // are delivered back as they are.
            Activity gateway = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
            shadowOf(main).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
            // The server records the payment outcome after the screen receives the result, so the
            // test waits for it.
            AppHost.await(() -> stored("AAAAA1406A", "payment"), 10000);
            assertTrue(Seed.saved("AAAAA1406A", "payment").contains("\"status\":2"));
            assertEquals("Transaction failed: payment gateway not available", ShadowToast.getTextOfLatestToast());
            // An unpaid outcome leaves the form itself unsaved.
            assertEquals(null, Seed.saved("AAAAA1406A", "132"));
        } finally {
            Seed.formId(132, 13);
        }
    }

    /** A payment the gateway reports successful saves the form (Prithvi); the server then locks both modes. */
    @Test
    public void paidMarginSavesTheFormAndLocksThePaymentMode() throws Exception {
        // Form 131 is run through the shared paid-margin steps.
        paidMarginSaves(131, "9140000007", "AAAAA1407A");
    }

    /** Kaynet's form is saved after a successful payment too. */
    @Test
    public void paidMarginSavesKaynet() throws Exception {
        // Form 133 is run through the same steps, and it has the extra amount field.
        paidMarginSaves(133, "9140000008", "AAAAA1408A");
    }

    private static void paidMarginSaves(int form, String mobile, String pan) throws Exception {
        Seed.formId(13, form);
        try {
            Activity main = reach(mobile, pan, form, "HDFC BANK");
            ((EditText) main.findViewById(R.id.brokContractNoteVal)).setText("20");
            // Only some form variants have the youpay field, so it is filled only when present.
            if (main.findViewById(R.id.youpay) != null) {
                ((EditText) main.findViewById(R.id.youpay)).setText("5000"); // Kaynet pays this amount
            }
            Intent pay = payOnline(main, "5000");
            // The gateway's answer for a paid transaction, made here (the stand-in only answers unpaid).
            Intent paid = new Intent().putExtra("status", "Transaction Successful")
                    .putExtra("responseKeyArray", new String[] {"merchant_id", "mer_txn", "amt", "f_code"})
                    .putExtra("responseValueArray", new String[] {"197", pay.getStringExtra("txnid"), "5000", "Ok"});
            // The reply is delivered with RESULT_OK and the keys and values above, which the
            // screen reads as a paid transaction. The txnid from the pay intent is echoed back as
            // mer_txn.
            shadowOf(main).receiveResult(pay, Activity.RESULT_OK, paid);
            AppHost.await(() -> dialogText().equals("Brokerage details saved"), 10000);
            // The saved form records payment mode 1.
            assertTrue(Seed.saved(pan, "" + form).contains("\"payment_mode\":1"));

            ((MainActivity) main).displayFragment(form);
            AppHost.await(() -> !main.findViewById(R.id.online).isEnabled(), 10000);
            assertFalse(main.findViewById(R.id.cheque).isEnabled());
            // With the payment done, the button goes back to saving the form instead of paying.
            assertEquals("Save & Continue", text(main, R.id.save));
        } finally {
            // Restores the server's form id even when an assertion fails.
            Seed.formId(form, 13);
        }
    }
}
