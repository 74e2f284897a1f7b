package com.garlenor.pol.mzads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import adserver.AdServer;

/**
 * The start: does the Unity host's part and calls MZADSManagerActivity as a game script would.
 * mvn -q test -Dtest=UnityHostExample [-Ddebug=true -DappKey=demo -DchannelId=ch1
 * -DobjName=AdsObject -DfuncName=OnAdResult -Ddata=stubs/data]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Port 18088 is the one the ad URLs in the data files point at.
        AdServer server = AdServer.start(18088, new File(System.getProperty("data", "stubs/data")), null);
        // Every video reports 3000 ms, so the 5 s idle below reaches its end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        try {
            MZADSManagerActivity game = Robolectric.buildActivity(MZADSManagerActivity.class).setup().get();
            String objName = System.getProperty("objName", "AdsObject");
            String funcName = System.getProperty("funcName", "OnAdResult");
            game.setDebug(System.getProperty("debug", "true"));
            String appKey = System.getProperty("appKey", "demo");
            String channelId = System.getProperty("channelId", "ch1");
            game.initKeys(appKey, channelId);
            waitReady(game);
            if (game.isMZADsAble() == 0) {
                // The game's next start: DianView's first preload fails until its ad list has come.
                game.initKeys(appKey, channelId);
                waitReady(game);
            }
            System.out.println("isMZADsAble() = " + game.isMZADsAble());
            game.PlayMZADs(objName, funcName);
            Intent screen = shadowOf(game).getNextStartedActivity();
            if (screen != null) {
                // The player's part: the ad screen runs, its video reaches the end, the screen closes.
                ActivityController<?> ad = Robolectric.buildActivity(
                        Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
                // Five seconds covers the 3000 ms video, the landing page and the end-of-video
                // events.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                // Finishing before destroy takes the screen through the same close path as a user
                // leaving it.
                ad.get().finish();
                ad.destroy();
            }
            // Thirty one-second steps let delayed main-thread work, such as event reports, run.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            Thread.sleep(2000); // the last events are POSTed from background threads
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                System.out.println("UnitySendMessage " + item.msg);
            }
        } finally {
            server.stop();
        }
    }

    /** Idles until an ad is ready or 10 s have passed, running each service the app starts, as Android would. */
    private static void waitReady(MZADSManagerActivity game) throws Exception {
        // Up to 100 rounds of 100 ms, i.e. 10 s; returns early once an ad is ready.
        for (int i = 0; i < 100 && game.isMZADsAble() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric only records startService calls, so each recorded service is built and
            // run here.
            for (Intent s; (s = shadowOf(game.getApplication()).getNextStartedService()) != null; ) {
                Robolectric.buildService(Class.forName(s.getComponent().getClassName())
                        .asSubclass(android.app.Service.class), s).create().startCommand(0, 1);
            }
        }
    }
}
