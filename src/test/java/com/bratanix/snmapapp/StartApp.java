package com.bratanix.snmapapp;

import com.bratanix.snmapapp.ui.activity.MapMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The start: SplashActivity (after the real SnMapApplication) opens MapMainActivity, against the
 * replacement server (or the one -Dsnmap.server names). Prints which screen is up.
 */
public class StartApp extends AppTestBase {

    @Test
    public void splashOpensTheMap() {
        MapMainActivity main = startApp();
        System.out.println("Screen up: " + main.getClass().getName() + " (server " + System.getProperty("snmap.server") + ")");
        assertTrue(main.getWindow().getDecorView().isShown());
    }
}
