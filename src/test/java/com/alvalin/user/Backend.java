/*
 * Shared helper for tests that need the stub backend. start returns a server reset to its seed
 * data. waitFor alternates idling the main looper with checks of a condition, so callbacks from
 * network answers get delivered.
 */
package com.alvalin.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvalin.stub.backend.BackendServer;

import java.util.concurrent.Callable;

/**
 * Test helper: starts the backend stand-in with fresh seed data, and runs the main looper while
 * network answers come back.
 */
public final class Backend {

    private Backend() {
    }

    public static BackendServer start() {
        BackendServer server = BackendServer.start();
        try {
            // reset can throw checked exceptions; wrapping them in IllegalStateException means
            // callers need no throws clause.
            server.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, which is an Error, so the catch below passes it
                    // on unwrapped.
                    fail("timed out waiting");
                }
                // Gives background network threads time to answer before the next idle pass.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
