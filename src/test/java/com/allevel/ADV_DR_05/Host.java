package com.allevel.ADV_DR_05;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
		int shown = ShadowToast.shownToastCount();
		if (shown > toastsSeen) {
			toastsSeen = shown;
			String text = ShadowToast.getTextOfLatestToast();
			toasts.add(text);
			if (echo) System.out.println("TOAST: " + text);
		}
		if (exited != null) throw exited;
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
		view.onTouchEvent(e);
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
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onBackPressed();
		idle();
	}

	public File shot(String name) throws Exception {
		File f = new File("target/play/" + name + ".png");
		f.getParentFile().mkdirs();
		Bitmap copy;
		synchronized (screen) { copy = screen.copy(Bitmap.Config.ARGB_8888, false); }
		try (FileOutputStream out = new FileOutputStream(f)) {
			copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Stops the game loop and forgets the exit hook. */
	public void close() {
		try {
			if (view != null && view.thread != null) view.PAUSE();
		} catch (Exit e) {
			// the loop's own exit
		}
		System.setSecurityManager(null);
	}

	/** A SurfaceHolder whose canvas draws on the screen bitmap. */
	static class ScreenHolder implements SurfaceHolder {
		private final Bitmap screen;
		ScreenHolder(Bitmap screen) { this.screen = screen; }
		@Override public Canvas lockCanvas() { return new Canvas(screen); }
		@Override public Canvas lockCanvas(Rect dirty) { return new Canvas(screen); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { }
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
