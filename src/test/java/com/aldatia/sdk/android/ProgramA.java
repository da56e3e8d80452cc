package com.aldatia.sdk.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldatia.authclient_three.NPPlayGameSDK;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.aldatia.GameService;

/**
 * Runs program A against the game-service stand-in: starts it, points the JVM's HTTP proxy at it
 * and switches the SDK to plain http (its own setSSL switch), launches LaunchActivity, and
 * restores the proxy settings on close.
 */
public final class ProgramA implements AutoCloseable {

    /** Unity's side of UnityJavaProxy: keeps each callback as "Name json" (and prints it if asked). */
    public static final class Game implements UnityJavaProxy {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        private final boolean print;

        public Game(boolean print) {
            this.print = print;
        }

        private void got(String name, String json) {
            if (print) {
                System.out.println("UnityJavaProxy." + name + "(" + json + ")");
            }
            calls.add(name + " " + json);
        }

        @Override public void OnCheckMaintain(String json) { got("OnCheckMaintain", json); }
        @Override public void OnAuth(String json) { got("OnAuth", json); }
        @Override public void OnLogout(String json) { got("OnLogout", json); }
        @Override public void OnBuyProduct(String json) { got("OnBuyProduct", json); }
        @Override public void OnQueryProductInfo(String json) { got("OnQueryProductInfo", json); }
    }

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};

    public final GameService service;
    private final String[] savedProxy = new String[PROXY_KEYS.length];
    private ActivityController<LaunchActivity> controller;

    public ProgramA() throws Exception {
        service = new GameService().start();
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            savedProxy[i] = System.getProperty(PROXY_KEYS[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(service.port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*");
        NPPlayGameSDK.setSSL(false);
    }

    /**
     * Launches the program's start activity (the manifest's App is already its Application) and
     * lets the SDK's own start-up exchange with the service finish.
     */
    public LaunchActivity launch() throws InterruptedException {
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        runUntil(() -> !service.requests.isEmpty() && service.quietFor(300));
        return controller.get();
    }

    /**
     * Runs the main looper until the exchanges with the service that the last calls started have
     * ended: at least 300 ms, and until the service has been quiet for 300 ms.
     */
    public void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        runUntil(() -> System.currentTimeMillis() - start >= 300 && service.quietFor(300));
    }

    /** Runs the main looper, letting background HTTP threads post back, until done or 10 s. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Override
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        service.stop();
        NPPlayGameSDK.setSSL(true);
        for (int i = 0; i < PROXY_KEYS.length; i++) {
            if (savedProxy[i] == null) {
                System.clearProperty(PROXY_KEYS[i]);
            } else {
                System.setProperty(PROXY_KEYS[i], savedProxy[i]);
            }
        }
    }
}
