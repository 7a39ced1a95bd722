package com.bridafen.ekyc_sajag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.startServer();
    }

    /** A fresh start fetches the form list (101) and, with no stored login, opens RMLogin. */
    @Test
    public void freshStartReachesRMLogin() throws Exception {
        Activity next = AppHost.next(AppHost.launch(), 10000);
        assertEquals(RMLogin.class, next.getClass());
        assertEquals(16, ObjectHolder.formInfoList.size());
    }
}
