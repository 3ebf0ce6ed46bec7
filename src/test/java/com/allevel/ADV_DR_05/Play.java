/*
 * Replays the action file named by the play property on one Host, echoing each line. The app
 * starts at the first action other than info, link or relaunch, or after the loop if none came.
 * Once the app exits or an answer crashes, later lines are skipped until a relaunch.
 */
package com.allevel.ADV_DR_05;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: launches the app under Robolectric and plays the input file named by
 * -Dplay, one action a line (see README). Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		Host host = new Host(true);
		try {
			boolean launched = false;
			String ended = null;
			for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
				String[] a = line.trim().split("\\s+");
				// A blank line trims and splits to one empty word; lines starting with # are
				// notes.
				if (a[0].isEmpty() || a[0].startsWith("#")) continue;
				if (ended != null && !a[0].equals("relaunch")) {
					System.out.println("> " + line.trim() + "   (skipped: the app has ended)");
					continue;
				}
				System.out.println("> " + line.trim());
				try {
				// info and link prepare the world before the app starts; anything else starts it
				if (!launched && !a[0].equals("info") && !a[0].equals("link") && !a[0].equals("relaunch")) {
					launched = true;
					host.launch();
				}
				switch (a[0]) {
					case "tap": host.tap(i(a[1]), i(a[2])); break;
					case "hold": host.hold(i(a[1]), i(a[2]), i(a[3])); break;
					case "flick": host.flick(i(a[1]), i(a[2]), i(a[3]), i(a[4])); break;
					case "key": host.key(i(a[1])); break;
					case "back": host.back(); break;
					case "wait": host.waitMs(i(a[1])); break;
					case "shot": System.out.println("screen: " + host.shot(a[1])); break;
					case "drag": host.drag(i(a[1]), i(a[2]), i(a[3]), i(a[4]), i(a[5])); break;
					case "clock": host.clock(i(a[1])); break;
					// With no limit given, ready waits 20000 ms, and a miss is only reported.
					case "ready": if (!host.ready(a.length > 1 ? i(a[1]) : 20000)) System.out.println("not ready"); break;
					case "rotate": host.rotate(); break;
					// relaunch starts the app if it never ran and clears the ended state, so later
					// lines run again.
					case "relaunch": if (launched) host.relaunch(); else host.launch(); launched = true; ended = null; break;
					case "answer":
						// No activity started for a result means no dialog to answer, so the line
						// is only reported.
						if (org.robolectric.Shadows.shadowOf(host.activity).peekNextStartedActivityForResult() == null) {
							System.out.println("no dialog is shown");
							break;
						}
						try {
							host.answer(a[1]);
						} catch (Host.Exit e) {
							// Exit goes on to the outer handler, which records the exit; any other
							// runtime failure is unwound to its root cause and reported as a
							// crash.
							throw e;
						} catch (RuntimeException e) {
							Throwable t = e;
							while (t.getCause() != null) t = t.getCause();
							System.out.println("APP CRASHED in onActivityResult: " + t + " at " + t.getStackTrace()[0]);
							ended = "crash";
						}
						break;
					case "link": Host.link(Host.record(100, 101, 102), System.currentTimeMillis()); break;
					case "info":
						// info alone serves the built-in notice, info off takes the server down,
						// and anything else names a UTF-8 file to serve.
						host.info(a.length == 1 ? info.InfoServer.NOTICE
							: a[1].equals("off") ? null : new String(Files.readAllBytes(Paths.get(a[1])), "UTF-8"));
						break;
					default: throw new IllegalArgumentException("unknown action: " + line);
				}
				} catch (Host.Exit e) {
					// the process is gone: only relaunch goes on
					System.out.println("APP EXITED: " + e.getMessage());
					ended = "exit";
				}
			}
			// A file holding only info or link lines still launches the app once.
			if (!launched) {
				try {
					host.launch();
				} catch (Host.Exit e) {
					System.out.println("APP EXITED: " + e.getMessage());
				}
			}
		} finally {
			host.close();
		}
	}

	private static int i(String s) { return Integer.parseInt(s); }
}
