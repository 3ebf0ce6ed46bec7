package com.allevel.ADV_DR_05;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: starts ADV_SYSTEM, gives View_FLAME a screen (a Bitmap
 * behind its holder), lets MediaPlayer know every data source, turns System.exit into an
 * exception and feeds the player's input.
 */
public class Host {
	/** Thrown in place of System.exit. */
	public static class Exit extends SecurityException {
		public final int status;
		Exit(int status) { super("System.exit(" + status + ")"); this.status = status; }
	}

	public ActivityController<ADV_SYSTEM> controller;
	public ADV_SYSTEM activity;
	public View_FLAME view;
	public Bitmap screen;
	public final List<String> toasts = new ArrayList<>();
	public volatile Exit exited;
	private int toastsSeen;
	private boolean echo;
	/** Every Intent the app started (links, SS_AT, WEB_VIEW, MODAL_DIALOG), oldest first. */
	public final List<Intent> started = new ArrayList<>();
	/** The app's own SS_AT or WEB_VIEW in front of ADV_SYSTEM, or null. */
	public ActivityController<? extends android.app.Activity> front;

	public Host(boolean echo) {
		this.echo = echo;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkPermission(Permission perm, Object context) { }
			@Override public void checkExit(int status) {
				exited = new Exit(status);
				throw exited;
			}
		});
	}

	/** Launches ADV_SYSTEM as Android does and, once it has a View_FLAME, gives it a surface. */
	public Host launch() { return launch(null); }

	public Host launch(android.os.Bundle saved) {
		controller = Robolectric.buildActivity(ADV_SYSTEM.class, new Intent(Intent.ACTION_MAIN));
		activity = controller.get();
		controller.create(saved).start().postCreate(saved).resume().visible();
		attach();
		idle();
		return this;
	}

	/** Gives the activity's View_FLAME (if any, and not yet given) its screen. */
	public void attach() {
		View_FLAME v = find();
		if (v == null || v == view) return;
		view = v;
		android.util.DisplayMetrics m = activity.getResources().getDisplayMetrics();
		screen = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
		view.holder = new ScreenHolder(screen);
		view.surfaceCreated(view.holder);
	}

	private View_FLAME find() {
		if (ADV_SYSTEM.frameLayout == null) return null;
		for (int i = ADV_SYSTEM.frameLayout.getChildCount() - 1; i >= 0; i--) {
			if (ADV_SYSTEM.frameLayout.getChildAt(i) instanceof View_FLAME) return (View_FLAME) ADV_SYSTEM.frameLayout.getChildAt(i);
		}
		return null;
	}

	/** Runs what the game thread posted to the main looper, without advancing its clock. */
	public void idle() {
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} catch (Exit e) {
			exited = e;
		}
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		while (toastsSeen < shown.size()) {
			String text = org.robolectric.util.ReflectionHelpers.getField(Shadow.extract(shown.get(toastsSeen++)), "text");
			toasts.add(text);
			if (echo) System.out.println("TOAST: " + text);
		}
		if (exited == null) started();
		if (exited != null) throw exited;
	}

	/**
	 * Notes the activities the app started. Its own SS_AT (a commercial) or WEB_VIEW (help)
	 * comes up in front as on a device: ADV_SYSTEM pauses and stops and its surface goes; tap,
	 * shot and back then act on the front activity. Once that finishes, ADV_SYSTEM restarts,
	 * resumes and gets its surface back.
	 */
	private void started() {
		if (activity == null) return;
		List<Intent> batch = new ArrayList<>();
		Intent next;
		// getNextStartedActivity gives the latest first
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) batch.add(0, next);
		for (Intent i : batch) {
			started.add(i);
			if (echo) System.out.println("STARTED: " + i + (i.getData() == null ? "" : " " + i.getData()));
			String c = i.getComponent() == null ? "" : i.getComponent().getClassName();
			if (front == null && (c.equals(SS_AT.class.getName()) || c.equals(WEB_VIEW.class.getName()))) {
				controller.pause();
				if (view != null) view.surfaceDestroyed(view.holder);
				controller.stop();
				Class<? extends android.app.Activity> k = c.equals(SS_AT.class.getName()) ? SS_AT.class : WEB_VIEW.class;
				front = Robolectric.buildActivity(k, i).setup();
			}
		}
		if (front != null && front.get().isFinishing()) {
			front.pause().stop().destroy();
			front = null;
			if (echo) System.out.println("BACK TO THE GAME");
			controller.restart().resume();
			if (view != null) view.surfaceCreated(view.holder);
		}
	}

	/** Lets the game loop run for ms milliseconds of real time, idling the main looper. */
	public void waitMs(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			idle();
			try { Thread.sleep(Math.min(20, Math.max(1, end - System.currentTimeMillis()))); } catch (InterruptedException e) { }
		} while (System.currentTimeMillis() < end);
		idle();
	}

	private void touch(int action, int x, int y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		if (front != null) front.get().getWindow().getDecorView().dispatchTouchEvent(e);
		else view.onTouchEvent(e);
		e.recycle();
	}

	public void tap(int x, int y) { hold(x, y, 150); }

	public void hold(int x, int y, long ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(ms);
		touch(MotionEvent.ACTION_UP, x, y);
		waitMs(150);
	}

	/** A flick from (x, y) by (dx, dy) in a few moves. */
	public void flick(int x, int y, int dx, int dy) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			waitMs(30);
			touch(MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4);
		}
		waitMs(100);
		touch(MotionEvent.ACTION_UP, x + dx, y + dy);
		waitMs(150);
	}

	public void key(int code) {
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		waitMs(150);
		view.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
		waitMs(150);
	}

	/** Android's BACK: the activity sees it first, as on a device. */
	public void back() {
		if (front != null) { front.get().onBackPressed(); idle(); return; }
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		idle();
		if (activity.isFinishing()) end();
	}

	/** Ends the activity as Android does once it finishes: pause, stop, destroy. */
	public void end() {
		if (activity.isDestroyed()) return;
		controller.pause();
		surfaceGone();
		controller.stop().destroy();
	}

	/** The window is gone: Android destroys the game view's surface. */
	private void surfaceGone() {
		if (view != null && view.thread_run != 0) view.surfaceDestroyed(view.holder);
	}

	/** Holds at (x, y) for ms, slides to (x2, y2) and lets go there (a soft-key menu row). */
	public void drag(int x, int y, int x2, int y2, long ms) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		waitMs(ms);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 4, y + (y2 - y) * i / 4);
			waitMs(50);
		}
		waitMs(200);
		touch(MotionEvent.ACTION_UP, x2, y2);
		waitMs(150);
	}

	/**
	 * Waits (up to ms) until the game waits for the player: a text page at its key wait, a
	 * choice window ready for a tap, a tap wait (CMD WAIT 1,n), an #info window or the backlog;
	 * then 300 ms more so the screen shows it. False on time-out.
	 */
	public boolean ready(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (front == null && waiting()) {
				waitMs(300);
				if (waiting()) return true;
			}
			waitMs(50);
		}
		return false;
	}

	private static boolean waiting() {
		switch (game("SYS_mode")) {
			case 1:
				int[][] wt = org.robolectric.util.ReflectionHelpers.getStaticField(View_FLAME.class, "Win_wt");
				int nm = game("M_WD_nm");
				return game("M_WD_mode") == 0 && wt[0] != null && nm < wt[0].length && wt[0][nm] == 0xffff;
			case 2: case 3: return true;
			case 4: return game("SL_W_md") == 2;
			case 5: return game("Wait_md") == 1;
			default: return false;
		}
	}

	private static int game(String field) {
		return org.robolectric.util.ReflectionHelpers.<Integer>getStaticField(View_FLAME.class, field);
	}

	/** Advances the clock by ms, running the delayed messages that fall due. */
	public void clock(long ms) {
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		} catch (Exit e) {
			exited = e;
		}
		idle();
	}

	/**
	 * The player starts the app again after it ended (System.exit, or finished by BACK): a new
	 * ADV_SYSTEM on the same files and preferences. A game loop left running is stopped.
	 */
	public Host relaunch() {
		if (exited == null) end();
		if (view != null) view.thread = null;
		exited = null;
		view = null;
		return launch();
	}

	/** Turns the device (portrait and landscape): Android rebuilds the activity with its saved state. */
	public void rotate() {
		boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+port" : "+land");
		controller.configurationChange();
		activity = controller.get();
		surfaceGone();
		attach();
		idle();
	}

	/**
	 * The player answers the MODAL_DIALOG that ADV_SYSTEM started for a result, as on a device:
	 * ADV_SYSTEM pauses, MODAL_DIALOG shows its AlertDialog, the player presses the button with
	 * this text (or "back"), and its result goes back to ADV_SYSTEM.onActivityResult before
	 * ADV_SYSTEM resumes. Returns the "return" extra; an exception thrown by onActivityResult
	 * is the app's crash and passes on.
	 */
	public String answer(String button) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		if (started == null) throw new IllegalStateException("no dialog was started");
		controller.pause();
		ActivityController<MODAL_DIALOG> md = Robolectric.buildActivity(MODAL_DIALOG.class, started.intent).setup();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (echo) System.out.println("DIALOG: " + shadowOf(d).getTitle());
		press(d, button);
		int code = shadowOf(md.get()).getResultCode();
		Intent data = shadowOf(md.get()).getResultIntent();
		md.pause().stop().destroy();
		String ret = data == null ? null : data.getStringExtra("return");
		if (echo) System.out.println("ANSWER: " + button + " -> return=" + ret);
		shadowOf(activity).callOnActivityResult(started.requestCode, code, data);
		controller.resume();
		attach();
		idle();
		return ret;
	}

	/** Presses the dialog's button with this text, or "back" (Android's BACK on the dialog). */
	public static void press(AlertDialog d, String button) {
		if (button.equals("back")) {
			d.onBackPressed();
		} else {
			Button b = null;
			for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE})
				if (d.getButton(which) != null && button.contentEquals(d.getButton(which).getText())) b = d.getButton(which);
			if (b == null) throw new IllegalArgumentException("no button " + button);
			b.performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The information server's stand-in, while one runs. */
	public info.InfoServer infoServer;

	/**
	 * Starts the information server's stand-in (stubs/info) serving this notice file, and points
	 * the JVM's HTTP proxy at it: the app's own URL then reaches the stand-in. null takes the
	 * running one down (the proxy still points at it: the server is down).
	 */
	public void info(String notice) throws Exception {
		if (infoServer != null) infoServer.stop();
		if (notice == null) return;
		infoServer = info.InfoServer.start(notice);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(infoServer.port()));
	}

	/**
	 * A save record (MIDP2_Support's layout: g_var[i] at byte 4*i) whose autosave area
	 * (g_var[16], byte 64) and notebook slots 1 and 2 (g_var[4112], g_var[8208]) start with
	 * these values.
	 */
	public static byte[] record(int auto, int book1, int book2) {
		byte[] record = new byte[MIDP2_Support.Rs_size];
		int[] v = {auto, book1, book2};
		for (int slot = 0; slot < 3; slot++) {
			int p = 64 + slot * 16384, x = v[slot];
			record[p] = (byte) ((x >> 24) ^ 255);
			record[p + 1] = (byte) (x >> 8);
			record[p + 2] = (byte) ((x >> 16) ^ 255);
			record[p + 3] = (byte) x;
		}
		return record;
	}

	/**
	 * Installs the linked title that LINK_Param0 names, with its saved record (LINK_Param0B)
	 * written at time ms, as that title would have left it.
	 */
	public static void link(byte[] record, long time) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String pkg = app.getString(com.allevel.ADV_DR_HG_G1.R.string.LINK_Param0);
		String name = app.getString(com.allevel.ADV_DR_HG_G1.R.string.LINK_Param0B);
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), pkg).getPath();
		shadowOf(app.getPackageManager()).installPackage(pi);
		Context other = app.createPackageContext(pkg, 0);
		byte[] head = new byte[16];
		MIDP2_Support.add_byte_dat_l(head, 0, time);
		try (FileOutputStream out = other.openFileOutput(name + "_HEAD", 0)) { out.write(head); }
		try (FileOutputStream out = other.openFileOutput(name, 0)) { out.write(record); }
	}

	public File shot(String name) throws Exception {
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		Bitmap copy;
		if (front != null) {
			copy = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			front.get().getWindow().getDecorView().draw(new Canvas(copy));
		} else {
			copy = frame();
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** A copy of the screen; waits for the frame being painted, so it never catches half a frame. */
	public Bitmap frame() {
		boolean painted = false;
		try { painted = ScreenHolder.PAINT.tryLock(2, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
		try { return screen.copy(Bitmap.Config.ARGB_8888, false); } finally { if (painted) ScreenHolder.PAINT.unlock(); }
	}

	/** Stops the game loop and forgets the exit hook. */
	public void close() {
		try {
			if (view != null && view.thread != null) view.PAUSE();
		} catch (Exit e) {
			// the loop's own exit
		}
		System.setSecurityManager(null);
		if (infoServer != null) {
			infoServer.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** A SurfaceHolder whose canvas draws on the screen bitmap. */
	static class ScreenHolder implements SurfaceHolder {
		private final Bitmap screen;
		ScreenHolder(Bitmap screen) { this.screen = screen; }
		/** Held from lockCanvas to unlockCanvasAndPost: a frame in progress. */
		static final java.util.concurrent.locks.ReentrantLock PAINT = new java.util.concurrent.locks.ReentrantLock();
		@Override public Canvas lockCanvas() {
			try { PAINT.tryLock(1, java.util.concurrent.TimeUnit.SECONDS); } catch (InterruptedException e) { }
			return new Canvas(screen);
		}
		@Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { while (PAINT.isHeldByCurrentThread()) PAINT.unlock(); }
		@Override public void addCallback(Callback callback) { }
		@Override public void removeCallback(Callback callback) { }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Surface getSurface() { return null; }
		@Override public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
	}
}
