package com.example.stfapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import utilitystub.UtilityServiceStub;

/**
 * Starts the service stand-in once and points WebService at it, before WebService is first used;
 * also waits for the app's AsyncTasks and reads its dialogs.
 */
class ServiceStandIn {
    static HttpServer server;
    static final String[] PATHS = {"/WebService", "/WSMobileApp"};

    static void start() throws IOException {
        if (server != null || System.getProperty("stf.serviceUrl") != null) return;
        server = UtilityServiceStub.start(0, "stubs/service/data.txt");
        String base = "http://localhost:" + server.getAddress().getPort();
        System.setProperty("stf.serviceUrl", base + "/WebService/WebServiceGIS.asmx");
        System.setProperty("stf.billingNorth", base);
        System.setProperty("stf.billingSouth", base);
    }

    /** Until restore(), the app's requests are answered with this status and body, not by the stand-in. */
    static void answerAll(int status, String body) {
        restore();
        HttpHandler handler = exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        };
        for (String path : PATHS) server.createContext(path, handler);
    }

    static void restore() {
        if (server == null) return; // an outside stand-in, started on its own
        try {
            for (String path : PATHS) server.removeContext(path);
        } catch (IllegalArgumentException notReplaced) {
            // answerAll was not called
        }
    }

    /** Runs the main looper, where the AsyncTasks end, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Runs what the main looper has due within the next frames: clicks, layouts, selection callbacks. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until no progress dialog shows, that is until the AsyncTasks started so far have ended. */
    static void waitForTasks() throws Exception {
        idle();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        idle();
    }

    static String title(Dialog dialog) {
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) return null;
        CharSequence title = shadowOf((AlertDialog) dialog).getTitle();
        return title == null ? null : title.toString();
    }

    static String message(Dialog dialog) {
        CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
        return message == null ? null : message.toString();
    }
}
