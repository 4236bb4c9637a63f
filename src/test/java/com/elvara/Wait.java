/*
 * Checks the condition up to 500 times, idling the Robolectric main looper before each check and
 * sleeping 20 ms after each miss, then fails the test.
 */
package com.elvara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the SDK's own threads work, until a condition holds. */
public final class Wait {

	public static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
