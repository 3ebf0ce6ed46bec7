package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.allevel.ADV_DR_HG_G1.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6-10, played from the start command through the story's scene list (adv_dr_05.sqr). */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {
	private final Host host = new Host(false);

	@Before public void info() throws Exception { host.info("EOF\r\n"); }
	@After public void close() { host.close(); }

	static <T> T get(String f) { return ReflectionHelpers.getStaticField(View_FLAME.class, f); }
	static int mode() { return get("SYS_mode"); }
	static String win() { return ((String[]) get("Win_str"))[0]; }
	static boolean menu() { return mode() == 4 && (int) get("SL_W_md") == 2; }
	static boolean story() { return "adv_dr_05.sqr".equals(View_FLAME.g_s_name); }

	void until(BooleanSupplier c) {
		for (long end = System.currentTimeMillis() + 30000; !c.getAsBoolean(); host.waitMs(50))
			assertTrue("timed out", System.currentTimeMillis() < end);
	}

	/** A page typing or waiting for its tap, or a WAIT for a tap (not a page already tapped). */
	static boolean waiting() {
		return mode() == 5 ? (int) get("Wait_md") == 1 : mode() == 1 && (int) get("M_WD_mode") == 0 && (int) get("M_WD_trig") == 0;
	}

	/** Taps through pages and tap waits until c holds. */
	void read(BooleanSupplier c) {
		until(() -> { if (c.getAsBoolean()) return true; if (waiting()) host.tap(160, 40); return false; });
	}

	/** As a player from the start command: title page, はじめから, entry n of the scene list, its first text. */
	void scene(int n) {
		host.launch();
		read(SystemJobsTest::menu);
		host.tap(160, 140);
		until(() -> story() && menu());
		String title = win();
		pick(n);
		until(() -> win() != title);
	}

	/** Picks entry n of the list in front: a tap for the four shown, else down keys and FIRE. */
	void pick(int n) {
		if (n < 4) { host.tap(160, 128 + 62 * n); return; }
		while ((int) get("SL_W_sel") < n) host.key(20);
		host.key(23);
	}

	/** Int i of the record advd05_name, in MIDP2_Support's layout. */
	static int record(String name, int i) throws Exception {
		byte[] b = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "advd05_" + name).toPath());
		return (((b[4 * i] & 255) ^ 255) << 24) + ((b[4 * i + 1] & 255) << 8) + (((b[4 * i + 2] & 255) ^ 255) << 16) + (b[4 * i + 3] & 255);
	}

	static boolean playing(int ch) { return View_FLAME.player[ch] != null && View_FLAME.player[ch].isPlaying(); }
	static float volume(int ch) { return shadowOf(View_FLAME.player[ch]).getLeftVolume(); }
	static int source(int ch) { return shadowOf(View_FLAME.player[ch]).getSourceResId(); }

	@Test
	public void sceneTableJumpsCallsAndShowsTheMatchingRowsText() {
		scene(4);
		List<String> seen = new ArrayList<>();
		String[] last = {null};
		read(() -> {
			if (win() != last[0]) seen.add((last[0] = win()).replace("}", ""));
			return menu();
		});
		assertEquals(List.of("場面表の行で飛んできました。", "呼び出された場面です（1回目）。", "呼び出された場面です（2回目）。",
				"表の行1の列1", "局所の文その1", "役者の文その1"), seen);
		assertEquals(1, View_FLAME.scr.g_var[20]);	// the type 4 row's gvar takes its target
		assertFalse("no error sound (the sign of a failure the game caught)", shadowOf((android.media.SoundPool) get("mSoundPool")).wasResourcePlayed(RESOURCE_ID.CHG_RES_ID("se6")));
	}

	@Test
	public void soundPlaysTwoBgmChannelsWithRepAndFadeTheSeAndNoVoice() {
		scene(5);
		until(() -> win().contains("二つのチャンネル"));
		// BGM PLAY title (already on from the title), PLAY bgm005, REP: title again, looping
		assertEquals(R.raw.title, source(0));
		assertTrue(playing(0) && View_FLAME.player[0].isLooping());
		assertEquals("bgm005", ((String[]) get("bgm_old"))[0]);
		// BGM EX PLAY 1,'bgm005': the second channel, once
		assertEquals(R.raw.bgm005, source(1));
		assertTrue(playing(1) && !View_FLAME.player[1].isLooping());
		// BGM VOL 50,24 fades channel 0 to half of the BGM setting's volume
		until(() -> ((int[]) get("bgm_vol_e"))[0] == 50);
		assertEquals((int) get("bgm_vol") * 50 / 100 / 100f, volume(0), 0.001);
		assertEquals((int) get("bgm_vol") / 100f, volume(1), 0.001);
		// SE PLAY 1 is se1 (se002) through the SoundPool; VOICE PLAY 5 finds no voice and plays nothing
		assertTrue(shadowOf((android.media.SoundPool) get("mSoundPool")).wasResourcePlayed(R.raw.se002));
		assertEquals(6, (int) get("voice_no"));	// request 5 ran
		assertEquals(0, (int) get("voice_fl2"));	// and started no player
		read(() -> win().contains("声と名前"));
		assertTrue("%l then @: the voice mark on the name", backlog().contains("≪アキ"));
		read(() -> win().contains("止めました"));
		assertFalse(playing(0) || playing(1));
		assertEquals("", ((String[]) get("bgm_now"))[0]);
	}

	@Test
	public void settingsWindowChangesBgmVolumeKeptInTheRecordsAndMuteStopsTheBgm() throws Exception {
		host.launch();
		until(SystemJobsTest::waiting);	// the title page, with the title BGM at the default 87%
		View_FLAME.scr.g_var[4112] = 5;	// a global of the title script, as a script sets it
		int level = View_FLAME.scr.s_var[3];
		float before = volume(0);
		host.tap(36, 452);	// 設定
		until(() -> mode() == 255);
		host.tap(170, 170);	// BGM 小さく
		assertEquals(level + 1, View_FLAME.scr.s_var[3]);
		float after = (8 - level - 1) * 125 * 84 / 1000 / 100f;
		assertEquals(after, volume(0), 0.001);
		assertTrue(after < before);
		while (View_FLAME.scr.s_var[3] < 8) host.tap(170, 170);	// down to ﾐｭｰﾄ
		host.tap(278, 170);	// 大きく from ﾐｭｰﾄ: the playing BGM follows to 12%
		assertEquals(0.10f, volume(0), 0.001);
		while (View_FLAME.scr.s_var[3] > level + 1) host.tap(278, 170);
		host.tap(285, 452);	// 戻る
		until(() -> mode() != 255);
		assertEquals(level + 1, record("SYS", 3));
		host.relaunch();
		until(SystemJobsTest::waiting);
		assertEquals(level + 1, View_FLAME.scr.s_var[3]);
		assertEquals(5, View_FLAME.scr.g_var[4112]);	// the settings' save kept the script's globals
		assertEquals(after, volume(0), 0.001);
		host.drag(30, 455, 60, 303, 1500);	// hold 設定, let go on ﾐｭｰﾄ
		until(() -> !playing(0));
		assertEquals(2, View_FLAME.scr.s_var[10]);
		host.drag(30, 455, 60, 303, 1500);	// ﾐｭｰﾄ解除
		until(() -> playing(0));
		assertEquals(0, View_FLAME.scr.s_var[10]);
	}

	/** The backlog as the right soft key ﾊﾞｯｸﾛｸﾞ opens it (SYS_mode 3); it closes with the same key. */
	String backlog() {
		host.tap(285, 452);
		until(() -> mode() == 3);
		String log = get("M_Win_log");
		host.tap(285, 452);
		until(() -> mode() != 3);
		return log;
	}

	@Test
	public void backlogListsEarlierPagesAutoReadGoesOnAndLogClearEmptiesIt() {
		scene(0);
		read(() -> win().contains("鍵"));
		String log = backlog();
		assertTrue(log, log.contains("ようこそ") && log.contains("赤い字"));
		assertTrue("only the separators are cut: " + log, log.endsWith("目立ちます。{"));
		host.drag(30, 455, 60, 340, 1500);	// hold 設定, let go on 自動進行
		assertEquals(1, (int) get("Auto_f"));
		until(SystemJobsTest::menu);	// no taps: the rest of L10 reads itself, through CMD LOG CLEAR
		log = backlog();
		assertTrue(log, log.contains("ログを消しました") && !log.contains("ようこそ") && !log.contains("鍵"));
	}

	@Test
	public void saveWritesTheRecordsAndLoadBringsGvarBackAfterARestart() throws Exception {
		scene(6);	// LD gv16,7; SAVE 1; LD gv16,0; LOAD 1; LD v1,gv16
		until(() -> win().contains("gv16は7です"));
		assertEquals(7, View_FLAME.scr.g_var[16]);
		assertEquals(7, record("adv_dr_05.sqr", 4096 + 16));	// slot 1 copy of gv16
		assertEquals(1, record("SYS", 15) & 1);	// s_var[15] bit 0: a slot was saved
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "advd05_adv_menu_05.sqr").exists());	// はじめから's S_CHG saved the title
		host.relaunch();	// the player starts again: only the records know gv16
		read(SystemJobsTest::menu);
		host.tap(160, 220);	// つづきから: S_CHG 'adv_dr_05.sqr',l2, then LOAD 1
		until(() -> story() && win().contains("gv16は7です"));
		assertEquals(7, View_FLAME.scr.var[1]);
	}

	/** #em3 rows lo,hi,target,type,c,d,gvar (a field "-0" reads 0); each N_CALL runs the first matching row's label, which appends its digit to v1. */
	@Test
	public void sceneRowsMatchRangeTypeCAndDWithMinusOneForAny() {
		SCR_ENGINE e = View_FLAME.scr = new SCR_ENGINE(2048, 256, 256, 16400, 96);
		StringBuilder s = new StringBuilder("#em3;1,3,10,0,-0,0,-1;5,5,11,1,7,0,-1;6,6,12,2,7,4,-1;6,6,13,2,7,-1,-1;6,6,14,3,7,-1,-1;#hg");
		for (String a : "0,0,0,0 1,0,0,0 3,0,0,0 4,0,0,0 5,1,7,9 5,1,8,0 6,2,7,4 6,2,7,5 6,3,7,4 6,3,8,4 6,0,0,0".split(" "))
			s.append(";CMD SCENE N_CALL ").append(a);
		s.append(";JMP l99");
		// each label also counts its calls in v2 and ends the script past 20, should a wrong return loop
		for (int k = 0; k < 5; k++) s.append(";L1" + k + ":;ADD v2,1;CJP v2,20,l99;MUL v1,10;ADD v1," + (k + 1) + ";RET");
		e.g_script = s.append(";L99:;").toString().replace(";", "\r\n");
		e.Script_init(0);
		while (e.a_pt < e.g_script.length()) e.Script_run();
		assertEquals(112345, e.var[1]);
	}
}
