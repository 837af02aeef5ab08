package com.obdenix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdenix.stubs.server.StubServer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.nio.channels.FileLock;
import java.util.function.BooleanSupplier;

/** Test helper: the server stand-in on the port that R.string.base_url names, and waiting for answers. */
public final class TestServer {

    private static StubServer server;
    /** Held for the life of this JVM, so test runs of other worktrees on this machine take turns on port 18080. */
    private static FileLock portLock;

    private TestServer() {
    }

    /** Starts the stand-in afresh (its state emptied) on port 18080. */
    public static StubServer restart() {
        try {
            if (portLock == null) {
                portLock = new RandomAccessFile("/tmp/stub-server-18080.lock", "rw").getChannel().lock();
            }
            if (server != null) {
                server.stop();
            }
            long end = System.currentTimeMillis() + 120_000;
            while (true) {
                try {
                    server = StubServer.start(18080);
                    return server;
                } catch (BindException e) {
                    if (System.currentTimeMillis() > end) {
                        throw e;
                    }
                    Thread.sleep(200);
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
