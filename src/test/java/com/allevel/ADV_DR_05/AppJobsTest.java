package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.allevel.ADVSYSTEM.util.IabHelper;
import com.allevel.ADV_DR_HG_G1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 13-15, 17, 19 and 20, played from the title: はじめから, then the story's scene list
 * (#list: one scene a job), keys down and FIRE as a player picks a row.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	private final Host host = new Host(false);
	private final SCR_ENGINE scr() { return View_FLAME.scr; }

	@After public void close() { host.close(); }

	private void until(BooleanSupplier c) {
		for (long end = System.currentTimeMillis() + 30000; !c.getAsBoolean(); host.waitMs(50))
			if (System.currentTimeMillis() > end) throw new AssertionError("timeout at " + scr().a_pt);
	}

	/** Taps (away from any choice) until c holds: taps finish typing, then turn pages. */
	private void tapUntil(BooleanSupplier c) {
		for (long end = System.currentTimeMillis() + 30000; !c.getAsBoolean(); host.tap(160, 400))
			if (System.currentTimeMillis() > end) throw new AssertionError("timeout at " + scr().a_pt);
	}

	private boolean page(String text) { return View_FLAME.c_script != null && View_FLAME.c_script.contains(text); }

	/** A choice window (#sel, #list) stands ready for input. */
	private boolean choosing() {
		return ReflectionHelpers.<Integer>getStaticField(View_FLAME.class, "SYS_mode") == 4
				&& ReflectionHelpers.<Integer>getStaticField(View_FLAME.class, "SL_W_md") == 2;
	}

	private void title() { host.launch(); tapUntil(this::choosing); }

	/** From the start: はじめから, then row n of the scene list. */
	private void scene(int n) { title(); host.tap(160, 140); pick(n); }

	/** Row n of the scene list: keys down (up after an overshoot) to it, then FIRE. */
	private void pick(int n) {
		until(() -> choosing() && "adv_dr_05.sqr".equals(View_FLAME.g_s_name));
		for (int at; (at = ReflectionHelpers.<Integer>getStaticField(View_FLAME.class, "SL_W_sel")) != n; )
			host.key(at < n ? 20 : 19);
		while (choosing()) host.key(23);
	}

	/** The script position just past this text's next place: where a WAIT there holds. */
	private int after(String text) { return scr().g_script.indexOf(text, scr().a_pt) + text.length(); }

	/** A pixel of the screen, read between frames (a frame being painted is half drawn). */
	private int rgb(int x, int y) { return host.frame().getPixel(x, y) & 0xffffff; }

	private int count(int x0, int y0, int x1, int y1, int rgb) {
		android.graphics.Bitmap f = host.frame();
		int n = 0;
		for (int y = y0; y < y1; y++) for (int x = x0; x < x1; x++) if ((f.getPixel(x, y) & 0xffffff) == rgb) n++;
		return n;
	}

	@Test
	public void quitFromTheTitleEndsTheLoopPausedAndExits() {
		title();
		host.tap(160, 300);                              // おわる: CMD APP_END
		Host.Exit e = assertThrows(Host.Exit.class, () -> until(() -> false));
		assertEquals(0, e.status);
		assertEquals(1, View_FLAME.loop_end);
		assertNull(host.view.thread);
		assertEquals(1, host.view.sys_pause);
	}

	/** SS_AT, the commercial's stand-in plate, is in front until a tap closes it. */
	private void closePlate() {
		until(() -> host.front != null);
		host.tap(160, 235);
		until(() -> host.front == null && page("広告から戻りました"));
	}

	@Test
	public void commercialShowsThePlateAndTheIntervalCheckCounts() {
		title();
		boolean banner = false;                          // msg 100's banner (the stand-in loads nothing)
		for (int i = 0; i < ADV_SYSTEM.frameLayout.getChildCount(); i++)
			banner |= ADV_SYSTEM.frameLayout.getChildAt(i) instanceof com.google.android.gms.ads.AdView;
		assertTrue(banner);
		View_FLAME.CM_Tips = "";
		host.tap(160, 140);
		pick(7);                                         // 広告と購入: TIPS, CM 0
		until(() -> host.front != null);
		assertEquals(SS_AT.class.getName(), host.started.get(host.started.size() - 1).getComponent().getClassName());
		Bitmap plate = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		host.front.get().getWindow().getDecorView().draw(new Canvas(plate));
		Bitmap ad = BitmapFactory.decodeResource(host.activity.getResources(), R.drawable.commercial000);
		assertEquals(Integer.toHexString(ad.getPixel(240, 240)), ad.getPixel(240, 240), plate.getPixel(160, 235));
		assertEquals("広告の間のヒント", View_FLAME.CM_Tips);
		closePlate();
		// CHK_CM 2 once five minutes have passed since the CM (the code reads System time, which
		// Host.clock does not move, and 3 s of Host.clock run the scheduled licence exit)
		ReflectionHelpers.setStaticField(View_FLAME.class, "cm_stm", System.currentTimeMillis() - 300_001);
		scr().var[2] = 7;
		tapUntil(() -> scr().var[2] != 7);
		assertEquals(1, scr().var[2]);
	}

	@Test
	public void purchasesStayUnpaid() throws Exception {
		String noService = RuntimeEnvironment.getApplication().getString(R.string.B_S_error_e);
		String failed = RuntimeEnvironment.getApplication().getString(R.string.B_error_e);
		scene(7);
		closePlate();
		scr().var[2] = 7;                                // CHK_CM right after a CM: 0
		tapUntil(() -> page("まだ購入していません"));     // ITEM_CHK did not jump to 購入済みです
		assertEquals(0, scr().var[2]);
		tapUntil(() -> host.toasts.contains(noService)); // BUY_ITEM without a billing helper
		until(() -> page("購入はできませんでした"));
		// behind the purchase check: the billing stand-in and its items, the inventory queried as
		// setupBilling's setup listener does
		ADV_SYSTEM a = host.activity;
		a.Item_List = new HashMap<>();
		a.Item_List.put("ITEM_UL01", "item_ul01");
		a.Item_List_IsPremium = new HashMap<>();
		IabHelper billing = new IabHelper(a, "key");
		ReflectionHelpers.setField(a, "mBillingHelper", billing);
		billing.queryInventoryAsync(a.mGotInventoryListener);
		tapUntil(this::choosing);
		pick(7);
		closePlate();
		tapUntil(() -> page("まだ購入していません"));
		tapUntil(() -> host.toasts.contains(failed));
		until(() -> page("購入はできませんでした"));
		assertEquals("False", a.Item_List_IsPremium.get("ITEM_UL01"));
	}

	@Test
	public void linksOpenTheBrowserPlaceLabelsCheckNewsAndHelpOpensTheManual() throws Exception {
		host.info("EOF\r\n");
		scene(8);                                        // リンク: APP_EXT 6, 0-3, 4, 5
		until(() -> page("リンクを開き"));
		List<String> urls = new ArrayList<>();
		for (Intent i : host.started) if (Intent.ACTION_VIEW.equals(i.getAction())) urls.add(i.getDataString());
		urls.sort(null);                                 // (started several between two idles: newest first)
		assertEquals(Arrays.asList("http://adv-studio.example/howto/wg_05/index.html", "http://adv-studio.example/special/s05_sp_s05.html",
				"http://publisher.example/index.html", "http://twitter.com/ADV_STUDIO"), urls);
		until(() -> host.infoServer.requests.stream().anyMatch(u -> u.startsWith("http://adv-info.example/info/info.cgi?05:05,")));
		until(() -> count(100, 125, 220, 150, 0x80ffff) > 20 && count(100, 325, 220, 350, 0xffff00) > 20);
		host.drag(30, 455, 60, 377, 1500);               // soft-key menu: ヘルプ
		until(() -> host.front != null);
		Intent help = host.started.get(host.started.size() - 1);
		assertEquals(WEB_VIEW.class.getName(), help.getComponent().getClassName());
		assertEquals("file:///android_asset/index.html", help.getStringExtra("data"));
		WebView web = (WebView) ((ViewGroup) host.front.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
		host.back();
		until(() -> host.front == null);
	}

	@Test
	public void smallCommands() {
		scene(9);                                        // 小さな命令
		until(() -> page("アキの代わりに"));
		Vibrator vibrator = (Vibrator) host.activity.getSystemService(Vibrator.class);
		until(() -> shadowOf(vibrator).getMilliseconds() == 300);   // VIB 300
		until(() -> (rgb(160, 160) & 0xff) > 0xa0 && (rgb(160, 160) >> 16) < 0x80);   // AT_OBJ: ミナ's plate
		tapUntil(() -> page("さいころ"));
		until(() -> (rgb(160, 160) >> 16) > 0xa0 && (rgb(160, 160) & 0xff) < 0x80);   // AT_CLR: アキ again
		assertTrue("RAND 6 over the list's v0=9: " + scr().var[1], scr().var[1] >= 0 && scr().var[1] < 6);
		assertArrayEquals(new int[] {0, 5, 5, 5, 5, 0}, Arrays.copyOfRange(scr().g_var, 99, 105));   // GV_CLR
		assertEquals("文字列", scr().s_mes[3]);                                                     // STR_V
		int pageEnd = scr().a_pt, tapWait = after("CMD WAIT 1,0");
		tapUntil(() -> scr().a_pt != pageEnd);
		until(() -> scr().a_pt == tapWait);              // CLS, then WAIT 0,24 ends by itself
		assertEquals(0, rgb(160, 160));
		assertEquals(0, count(5, 280, 315, 370, 0xffffff));
		host.waitMs(1000);
		assertEquals(tapWait, scr().a_pt);               // WAIT 1,0 holds for a tap
		host.tap(160, 400);
		until(this::choosing);
	}

	@Test
	public void engineSceneComputesThroughTheApp() {
		scene(10);                                       // エンジン (L100)
		until(() -> page("v1="));
		assertEquals("v1=1 v2=23 v3=42 v4=3$v6=9 v8=1 v9=5}", View_FLAME.c_script.trim());
		assertArrayEquals(new int[] {1, 23, 42, 3, 9, 9, 9, 1, 5}, Arrays.copyOfRange(scr().var, 1, 10));
	}
}
