package com.dorrato.communitymanager.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * The start command (see README): starts the backend stand-in, launches the app through the
 * manifest's launcher intent on a prepared device, follows the screens it opens by itself and
 * prints the one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Host.prepareDevice();
        Activity screen = Host.launch();
        System.out.println("[app] " + Host.describe(screen));
        Host.run(2500);
        for (Activity next; (next = Host.follow()) != null; Host.run(2500)) {
            screen = next;
            System.out.println("[app] " + Host.describe(screen));
        }
        System.out.println("[app] reached " + Host.describe(screen));
    }
}
