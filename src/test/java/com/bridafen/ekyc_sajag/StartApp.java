package com.bridafen.ekyc_sajag;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the stand-in server, then the app from its launcher under
 * Robolectric, screen after screen, up to the first one that waits for the user. Prints its name
 * and writes target/start.png. Not a test (surefire's default includes leave it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Activity screen = AppHost.launch();
        for (Activity next; (next = AppHost.next(screen, 5000)) != null; ) {
            screen = next;
        }
        AppHost.screenshot(screen, "target/start.png");
        System.out.println("Waiting for the user: " + screen.getClass().getName() + " (target/start.png)");
    }
}
