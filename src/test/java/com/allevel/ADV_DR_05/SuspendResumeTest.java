package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import com.allevel.ADVSYSTEM.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Suspend and resume. The scene is marked with a value in var[255], which a fresh start clears
 * and only a restored snapshot brings back. The dialog's answer reaches ADV_SYSTEM only with the
 * billing stand-in, which the undecodable billing key keeps ADV_SYSTEM from making itself: the
 * tests give it (README).
 */
@RunWith(RobolectricTestRunner.class)
public class SuspendResumeTest {
	private static final int MARK = 4242;
	private final Host host = new Host(false);

	/** The information server's stand-in, with no notice: launches need not wait for it. */
	@Before public void info() throws Exception { host.info("EOF\r\n"); }

	@After public void close() { host.close(); }

	private void billing() {
		ReflectionHelpers.setField(host.activity, "mBillingHelper", new IabHelper(host.activity, "key"));
	}

	private void play() {
		host.launch().waitMs(3000);
		View_FLAME.scr.var[255] = MARK;
	}

	@Test
	public void backSavesTheSceneAndYesRestoresIt() {
		play();
		int at = View_FLAME.scr.a_pt;
		host.back();
		host.relaunch();
		assertNull("the game waits for the answer", host.view);
		billing();
		assertEquals("true", host.answer("はい"));
		host.waitMs(1000);
		assertNotNull(host.view);
		assertEquals(MARK, View_FLAME.scr.var[255]);
		assertEquals(at, View_FLAME.scr.a_pt);
	}

	@Test
	public void menuSuspendExitsAndNoStartsFresh() {
		play();
		host.drag(30, 455, 60, 265, 1500);   // hold 設定 for the soft-key menu, let go on ｱﾌﾟﾘ中断
		try {
			host.tap(160, 173);              // 中断しますか？ はい
			host.waitMs(1000);
			fail("no exit");
		} catch (Host.Exit e) {
			assertEquals(0, e.status);
		}
		host.relaunch();
		billing();
		assertEquals("false", host.answer("いいえ"));
		host.waitMs(1000);
		assertNotNull(host.view);
		assertEquals(0, View_FLAME.scr.var[255]);
	}

	@Test
	public void rotationSavesAndRestoresTheScene() {
		play();
		host.rotate();
		host.waitMs(1000);
		assertEquals(MARK, View_FLAME.scr.var[255]);
	}
}
