package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
	private final Host host = new Host(false);

	@After public void close() { host.close(); }

	@Test
	public void theRefusedLicenceCheckEndsTheApp() {
		host.launch().waitMs(2500);
		String error = "The license could not be verified. The app will close.";
		// one from the billing setup at onStart (its key never decodes), one from the licence
		// check that the game loop's start (msg 300) runs on a first boot
		assertEquals(host.toasts.toString(), 2, Collections.frequency(host.toasts, error));
		try {
			host.clock(3000);
			fail("no exit");
		} catch (Host.Exit e) {
			assertEquals(-1, e.status);
		}
	}
}
