/*
 * Robolectric tests of push notifications: the token sent with the login, and pushes that are
 * stored, notified and listed. The first test waits for the token registered at start and logs in
 * after one refused password. It then checks that the server holds the same token for the RM. The
 * second test delivers pushes through push(), which sends the system broadcast, runs the intent
 * service and counts notifications in the shadow NotificationManager. It also checks the bell's
 * list before and after a push that arrives while the list is open.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bridafen.ekyc_sajag.AppHost;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.NotificationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ekycserver.Seed;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** The token registered at start goes with the login (102); a wrong password first is refused. */
    @Test
    public void loginSendsTheRegisteredToken() throws Exception {
        Activity login = AppHost.next(AppHost.launch(), 10000);
        // The token is only filled in after start, so logging in before it is set would send an
        // empty token.
        AppHost.await(() -> !Consts.notificaionToken.isEmpty(), 5000);
        ((EditText) login.findViewById(R.id.username)).setText("RM002");
        login.findViewById(R.id.fetchBranch).performClick();
        AppHost.await(() -> ((android.widget.Spinner) login.findViewById(R.id.branchspinner).findViewById(R.id.spinner)).getAdapter() != null, 5000);
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.submit).performClick();
        AppHost.await(() -> AppHost.dialogText().equals("Invalid RO Id or password"), 5000);
        assertEquals("Invalid RO Id or password", AppHost.dialogText());
        ((EditText) login.findViewById(R.id.password)).setText("Pass@456");
        login.findViewById(R.id.submit).performClick();
        assertEquals(AccountOpenForm.class, AppHost.next(login, 5000).getClass());
        assertFalse(Consts.notificaionToken.isEmpty());
        // The server's record of RM002's token must equal the one the app holds, which shows the
        // login carried it.
        assertEquals(Consts.notificaionToken, Seed.fcmToken("RM002"));
    }

    /** A push is stored and notified; the bell lists it; while the list is open a push refreshes it. */
    @Test
    public void pushesShowInTheNotificationList() throws Exception {
        Activity form = AppHost.loginRm("RM001", "Pass@123");
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A payload that is not JSON produces no notification.
        push(app, "not json");
        assertEquals(0, shadowOf(manager).size());
        // This payload carries its text under "msg", while the later one uses "message". Both
        // reach the list.
        push(app, "{\"msg\":\"Application AAAAA1700A approved\"}");
        assertEquals(1, shadowOf(manager).size());
        form.findViewById(R.id.notificationBtn).performClick();
        Activity list = AppHost.next(form, 2000);
        assertEquals(NotificationActivity.class, list.getClass());
        ListView view = list.findViewById(R.id.notificationList);
        assertEquals(1, view.getAdapter().getCount());
        push(app, "{\"message\":\"Documents of AAAAA1701A rejected\"}");
        AppHost.await(() -> view.getAdapter().getCount() == 2, 2000);
        // Position 0 holds the newest push, so the list is ordered latest first.
        assertEquals("Documents of AAAAA1701A rejected", view.getAdapter().getItem(0));
        // After the second push the manager still holds only one notification.
        assertEquals(1, shadowOf(manager).size());
    }

    /** Delivers a push as the system does: the receiver starts the service, which handles it. */
    private static void push(Context app, String json) {
        // The action is the system's push-receive action, and setPackage keeps the broadcast to
        // this app's receivers.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("ekycnotification", json);
        app.sendBroadcast(intent);
        // Idling the main looper lets the receiver run and start the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric does not run started services by itself, so the intent the receiver started
        // is handed to FireBaseIntentService directly.
        Robolectric.buildIntentService(FireBaseIntentService.class, started).handleIntent();
    }
}
