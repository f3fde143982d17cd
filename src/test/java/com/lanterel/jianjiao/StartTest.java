package com.lanterel.jianjiao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.Backend;

/** The start command: launches the app through its launcher intent and saves a screenshot of the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @BeforeClass
    public static void host() {
        AppHost.backend();
    }

    @Test
    public void startsFromTheLauncher() throws Exception {
        Backend backend = AppHost.backend();
        Activity splash = AppHost.launch();
        assertTrue(splash.getClass().getName(), splash.getClass().getSimpleName().equals("LogoActivity"));
        AppHost.waitUntil("CheckVersion and GetSetting", 20000, () ->
                backend.requests().toString().contains("api/Common/CheckVersion")
                        && backend.requests().toString().contains("api/Common/GetSetting"));
        File shot = AppHost.screenshot(splash, "start");
        System.out.println("screenshot: " + shot);
    }
}
