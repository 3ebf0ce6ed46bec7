package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Host host = new Host(false);

	@After public void close() { host.close(); }

	@Test
	public void startShowsTheTitleScriptsFirstPage() throws Exception {
		host.launch().waitMs(2500);
		assertEquals("adv_menu_05.sqr", View_FLAME.g_s_name);
		assertTrue(View_FLAME.scr.g_script.contains("#txt"));
		// the first page's text is drawn in the message window (white glyphs on the dark window)
		int white = 0;
		for (int y = 275; y < 305; y++) for (int x = 5; x < 180; x++)
			if ((host.screen.getPixel(x, y) & 0xffffff) == 0xffffff) white++;
		assertTrue("text pixels: " + white, white > 50);
	}
}
