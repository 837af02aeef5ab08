package com.obdenix.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.obdenix.msirm.base.data.net.HttpConfig;
import com.obdenix.msirm.base.data.net.HttpReqBaseApi;
import com.obdenix.stubs.server.StubServer;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the server stand-in, and waiting for answers. The stand-in takes a free port (builds run side by side
 * on this machine, so the port that R.string.base_url names may be taken) and the app's API client is pointed at it.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    /**
     * Starts the stand-in afresh (its state emptied) on a free port and points HttpReqBaseApi at it. Screens of
     * earlier tests are never destroyed and stay registered on EventBus's default instance, so it is replaced too,
     * and FileProvider's cached roots name an earlier test's folders, so they are dropped.
     */
    public static StubServer restart() {
        try {
            // With the static field cleared, EventBus.getDefault() builds a fresh instance, so
            // subscribers left by earlier tests' screens are dropped.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // Emptied so the next lookup reads the roots again for this test's folders.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            if (server != null) {
                server.stop();
            }
            // Port 0 lets the system pick a free port; server.port() gives the one taken.
            server = StubServer.start(0);
            HttpConfig.API_BASE_URL = "http://localhost:" + server.port() + "/";
            // The base URL is set first so that this call picks up the new port.
            HttpReqBaseApi.setInstance();
            return server;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is on the wall clock, not the looper's clock, because the answers come from
        // real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything due on the main looper now, including callbacks posted by network
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // The short sleep lets other threads post before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** As idleUntil, but the main looper's clock also moves on, 100 ms a round, so delayed work (animations) runs. */
    public static void passTimeUntil(BooleanSupplier condition) {
        idleUntil(() -> {
            // The clock moves before the check, so even a condition that already holds costs 100
            // ms of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the next start of the given activity; the starts of other activities before it are passed over. */
    public static Intent awaitStarted(Class<?> activityClass) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next;
            // Each round drains the queued starts; starts of other activities are dropped and
            // cannot be awaited later.
            while (found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // A start without an explicit component never matches.
                if (next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
