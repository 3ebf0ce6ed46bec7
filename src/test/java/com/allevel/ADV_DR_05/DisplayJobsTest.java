package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import java.util.function.IntPredicate;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 2-5 played from the title: はじめから, then the story's scene menu (#list) picks the scene.
 * Colours are the placeholder images' (bg_room blue with a grey box, bg_street green, ev_cg
 * magenta; cr_aki red, cr_aki2 orange, cr_mina cyan), read at known places on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayJobsTest {
	static final int BLUE = 0x2850a0, GREEN = 0x3c8c3c, MAGENTA = 0x962878, GREY = 0x4d4d4d, BOX = 0xe6e6e6,
		RED = 0xe6463c, ORANGE = 0xfaa028, CYAN = 0x3cc8dc;
	private final Host host = new Host(false);

	@Before public void info() throws Exception { host.info("EOF\r\n"); }
	@After public void close() { host.close(); }

	@Test
	public void messagesTypeOutWaitForATapAndShowPlatesAndColours() {
		scene(128);                                                   // 文章 (L10)
		int[] first = {0};
		until("first letters", b -> st("SYS_mode") == 1 && (first[0] = count(b, 0, 278, 320, 302, W)) > 0);
		int[] b = page(0);
		assertTrue("types out: " + first[0] + " then more", count(b, 0, 278, 320, 302, W) > 3 * first[0]);
		assertTrue("status plate %s00", count(b, 212, 62, 318, 102, W) > 40);
		assertTrue("name plate @001", count(b, 2, 242, 102, 270, W) > 25);
		assertEquals("アキ", name());
		host.waitMs(1000);
		assertTrue("waits at }", st("M_WD_pos") == 0 && waits(frame()));
		b = page(1);
		assertEquals("ミナ", name());
		assertTrue("%cff8080", count(b, 0, 278, 60, 302, near(0xff8080)) > 100);
		assertTrue("%f02 red", count(b, 80, 278, 170, 302, near(0xff0000)) > 200);
		assertTrue("%v and %f01 back to white", count(b, 60, 278, 80, 302, W) > 20 && count(b, 170, 278, 260, 302, W) > 100);
		b = page(2);
		assertTrue("highlighted 鍵", count(b, 0, 278, 60, 302, near(0xffff00)) > 50);
		page(3);
		b = page(4);
		assertEquals("%sFF: no status plate", 0, count(b, 212, 62, 318, 102, W));
		assertEquals("@FF0: no name plate", 0, count(b, 2, 242, 102, 270, W));
		assertTrue("$ breaks the line", count(b, 0, 302, 170, 325, W) > 100);
	}

	@Test
	public void backgroundsCutCrossfadeLayerMaskWipeAndFilters() {
		scene(190);                                                   // 背景 (L20)
		// cut, crossfade, CG layer, back, ramp wipe, fade_t0 wipe, grey at load, grey on screen, plain
		int[] want = {BLUE, GREEN, MAGENTA, BLUE, GREEN, BLUE, GREY, GREY, BLUE};
		boolean[] blend = new boolean[9], split = new boolean[9], column = new boolean[9];
		for (int i = 0; i < want.length; i++) {
			int p = i, from = i == 0 ? 0 : want[i - 1];
			page(i, b -> {
				int c = rgb(b, 20, 80);
				blend[p] |= c != from && c != want[p];
				split[p] |= count(b, 0, 80, 320, 81, x -> x == from) > 8 && count(b, 0, 80, 320, 81, x -> x == want[p]) > 8;
				column[p] |= count(b, 40, 20, 41, 240, x -> x == from) > 8 && count(b, 40, 20, 41, 240, x -> x == want[p]) > 8;
			}, 20, 80, want[i], 20, 360, i == 2 ? MAGENTA : 0x0c1619);      // the CG covers the message window
		}
		assertTrue("crossfade blends", blend[1]);
		assertTrue("mask wipes show both", split[4] && split[5]);
		assertTrue("fade_t0's rows differ: its wipe runs down a column too", column[5]);
	}

	@Test
	public void screenFilterTurnsTheLandscapeScreenGreyToo() {
		scene(190);                                                   // 背景 (L20), to its grey-on-screen page
		for (int i = 0; i < 8; i++) page(i);
		host.rotate();
		int[] grey = {0};
		for (long end = System.currentTimeMillis() + 15000; (grey[0] = landscapeGrey()) < 20000; host.waitMs(50))
			assertTrue("landscape grey pixels: " + grey[0], System.currentTimeMillis() < end);
		host.rotate();                                                // back to portrait, which the other tests expect
		until("portrait page 7", b -> st("M_WD_pos") == 7 && waits(b));
	}

	private int landscapeGrey() {
		android.graphics.Bitmap f = host.frame();
		int w = f.getWidth(), h = f.getHeight(), n = 0;
		int[] b = new int[w * h];
		f.getPixels(b, 0, w, 0, 0, w, h);
		for (int x : b) if ((x & 0xffffff) == GREY) n++;
		return n;
	}

	@Test
	public void charactersPlaceGlideSlideInCrossfadeShakeFadeOutAndRemove() {
		scene(251);                                                   // 人物 (L30)
		page(0, 160, 160, RED);                                       // アキ placed in the centre
		page(1, 290, 160, RED, 160, 160, BOX);                        // glides right
		page(2, 95, 160, CYAN);                                       // ミナ slides in on the left
		page(3, 290, 160, ORANGE);                                    // アキ's picture crossfades
		boolean[] moved = {false}, fading = {false};
		page(4, b -> moved[0] |= rgb(b, 25, 160) == CYAN, 95, 160, CYAN, 25, 160, BLUE);   // ミナ shakes
		page(5, b -> fading[0] |= rgb(b, 290, 160) != ORANGE && rgb(b, 290, 160) != BLUE, 290, 160, BLUE);
		page(6, 95, 160, BLUE);                                       // ミナ removed
		assertTrue("shake moves ミナ", moved[0]);
		assertTrue("fade out blends", fading[0]);
	}

	@Test
	public void choicesSetVar0AndBranchAndInfoClosesWithBack() {
		scene(313);                                                   // 選択肢 (L40)
		choose(1, 160, 276);                                          // #sel 右へ / 左へ
		assertEquals("左を選びました（v0=1）。}", said());
		until("#dlog", b -> ready(16));                               // #dlog: いいえ by keys
		for (int k : new int[] {20, 20, 23}) {                        // down, down, FIRE, each once the last has settled
			until("#dlog input", b -> st("SL_W_wt") == 0);
			host.key(k);
		}
		assertEquals("確認の答えはv0=1です。}", said());
		choose(4, 160, 302);                                          // #list: A, B, D (C hidden)
		assertEquals("一覧でv0=3を選びました。}", said());
		choose(32, 160, 220);                                         // #grand: B
		assertEquals("大きな一覧でv0=1を選びました。}", said());
		choose(8, 200, 356);                                          // #menu: 三
		assertEquals("メニューでv0=2を選びました。}", said());
		until("#info", b -> st("SYS_mode") == 2);
		host.tap(285, 452);                                           // its back key (right soft key)
		until("back at the scene menu", b -> ready(4));
		assertEquals("場面を選んでください", View_FLAME.g_enum[7][0]);
	}

	// ---- the player's way in, and what the screen shows ----

	static final IntPredicate W = near(0xffffff);

	/** Colours within 48 a channel of c (text is smoothed). */
	static IntPredicate near(int c) {
		return x -> Math.abs((x >> 16) - (c >> 16)) < 48 && Math.abs((x >> 8 & 255) - (c >> 8 & 255)) < 48 && Math.abs((x & 255) - (c & 255)) < 48;
	}

	/** From the title: はじめから, then the scene menu's entry at y. */
	private void scene(int y) {
		host.launch();
		until("title page", DisplayJobsTest::waits);
		host.tap(160, 320);
		choose(1, 160, 140);
		until("scene menu", b -> "adv_dr_05.sqr".equals(View_FLAME.g_s_name) && ready(4));
		host.tap(160, y);
	}

	private static int st(String field) { return ReflectionHelpers.getStaticField(View_FLAME.class, field); }

	private static String name() { return ReflectionHelpers.<String[]>getStaticField(View_FLAME.class, "Win_str")[2]; }

	/** A choice window of this SL_W_flag is open and takes input. */
	private static boolean ready(int flag) { return st("SYS_mode") == 4 && st("SL_W_md") == 2 && (st("SL_W_flag") & flag) != 0; }

	private void choose(int flag, int x, int y) {
		until("choice window " + flag, b -> ready(flag));
		host.tap(x, y);
	}

	/** The page that waits for a tap, which then moves on. */
	private String said() {
		until("a page", b -> st("SYS_mode") == 1 && waits(b));
		String s = View_FLAME.g_mes[st("M_WD_pos")];
		host.tap(160, 320);
		return s;
	}

	private int[] page(int p, int... probes) { return page(p, b -> { }, probes); }

	/**
	 * Taps on to page p of the running #txt (p > 0) and waits until it waits for a tap with each
	 * (x, y, colour) of probes on the screen; every frame till then goes to seen.
	 */
	private int[] page(int p, java.util.function.Consumer<int[]> seen, int... probes) {
		if (p > 0) host.tap(160, 320);
		return until("page " + p, b -> {
			seen.accept(b);
			for (int i = 0; i < probes.length; i += 3) if (rgb(b, probes[i], probes[i + 1]) != probes[i + 2]) return false;
			return st("M_WD_pos") == p && waits(b);
		});
	}

	/** The yellow mark of a page waiting for a tap. */
	private static boolean waits(int[] b) { return count(b, 280, 335, 316, 380, near(0xe1c63a)) > 100; }

	private int[] until(String what, Predicate<int[]> ok) {
		for (long end = System.currentTimeMillis() + 15000; ; host.waitMs(20)) {
			int[] b = frame();
			if (ok.test(b)) return b;
			if (System.currentTimeMillis() > end) fail("timed out: " + what + " (at " + View_FLAME.scr.a_pt + ")");
		}
	}

	/** A whole frame of the 320x470 screen. */
	private int[] frame() {
		int[] b = new int[320 * 470];
		host.frame().getPixels(b, 0, 320, 0, 0, 320, 470);
		return b;
	}

	private static int rgb(int[] b, int x, int y) { return b[y * 320 + x] & 0xffffff; }

	private static int count(int[] b, int x0, int y0, int x1, int y1, IntPredicate colour) {
		int n = 0;
		for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if (colour.test(rgb(b, x, y))) n++;
		return n;
	}
}
