package com.rallevik.addonscreator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds or 3 s pass: Volley answers on it from its own threads. */
public class Wait {

    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // At most 120 rounds of 25 ms sleep, about 3 s of real time. Each round also advances the
        // looper by 10 ms.
        for (int i = 0; i < 120 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checks once more, so a condition met during the last round still counts.
        return condition.getAsBoolean();
    }
}
