package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.allevel.ADVSYSTEM.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Save inheritance from the linked title (LINK_Param0, record LINK_Param0B). The game's globals
 * show what was copied: the autosave area starts at g_var[16], notebook slots 1 and 2 at
 * g_var[4112] and g_var[8208]. Dialog answers reach ADV_SYSTEM only with the billing stand-in,
 * which the undecodable billing key keeps it from making: the tests give it (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedSaveTest {
	private final Host host = new Host(false);

	/** The information server's stand-in, with no notice: launches need not wait for it. */
	@Before public void info() throws Exception { host.info("EOF\r\n"); }

	@After public void close() { host.close(); }

	private int[] saves() {
		int[] g = View_FLAME.scr.g_var;
		return new int[] {g[16], g[4112], g[8208]};
	}

	private void firstStart() throws Exception {
		Host.link(Host.record(100, 101, 102), 1000);
		host.launch();
	}

	/** The linked title saves again (its record starts with base, base+1, base+2) and the app starts. */
	private void linkedSavesAgain(int base, long time) throws Exception {
		Host.link(Host.record(base, base + 1, base + 2), time);
		host.relaunch();
		billing();
	}

	private void billing() {
		ReflectionHelpers.setField(host.activity, "mBillingHelper", new IabHelper(host.activity, "key"));
	}

	@Test
	public void firstStartCopiesTheLinkedRecordSilently() throws Exception {
		firstStart();
		host.waitMs(1000);
		assertTrue(host.toasts.toString(), host.toasts.contains("初回起動\nセーブデータを引き継ぎました"));
		assertNull(shadowOf(host.activity).peekNextStartedActivityForResult());
		assertArrayEquals(new int[] {100, 101, 102}, saves());
	}

	@Test
	public void eachChoiceCopiesItsOwnPart() throws Exception {
		firstStart();
		linkedSavesAgain(200, 2000);
		assertEquals("auto", host.answer("オートセーブ"));
		host.waitMs(1000);
		assertArrayEquals(new int[] {200, 101, 102}, saves());
		int views = 0;
		for (int i = 0; i < ADV_SYSTEM.frameLayout.getChildCount(); i++) if (ADV_SYSTEM.frameLayout.getChildAt(i) instanceof View_FLAME) views++;
		assertEquals("the game view onCreate made, and no other", 1, views);
		linkedSavesAgain(300, 3000);
		assertEquals("books", host.answer("手帳データ"));
		assertEquals("b_cansel", host.answer("キャンセル"));   // back to the first question
		assertEquals("books", host.answer("手帳データ"));
		assertEquals("book1", host.answer("手帳データ1"));
		host.waitMs(1000);
		assertArrayEquals(new int[] {200, 301, 102}, saves());
		linkedSavesAgain(400, 4000);
		assertEquals("books", host.answer("手帳データ"));
		assertEquals("book2", host.answer("手帳データ2"));
		host.waitMs(1000);
		assertArrayEquals(new int[] {200, 301, 402}, saves());
	}

	@Test
	public void backCopiesNothingAndAsksAgainCancelCopiesNothingAndStopsAsking() throws Exception {
		firstStart();
		linkedSavesAgain(200, 2000);
		assertEquals("false", host.answer("back"));
		host.waitMs(1000);
		assertArrayEquals(new int[] {100, 101, 102}, saves());
		host.relaunch();
		assertNotNull("asked again", shadowOf(host.activity).peekNextStartedActivityForResult());
		billing();
		assertEquals("cansel", host.answer("キャンセル"));
		host.waitMs(1000);
		assertArrayEquals(new int[] {100, 101, 102}, saves());
		host.relaunch();
		assertNull("not asked again", shadowOf(host.activity).peekNextStartedActivityForResult());
	}
}
