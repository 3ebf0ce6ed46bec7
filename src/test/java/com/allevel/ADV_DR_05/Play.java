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
			host.launch();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
				String[] a = line.trim().split("\\s+");
				if (a[0].isEmpty() || a[0].startsWith("#")) continue;
				System.out.println("> " + line.trim());
				switch (a[0]) {
					case "tap": host.tap(i(a[1]), i(a[2])); break;
					case "hold": host.hold(i(a[1]), i(a[2]), i(a[3])); break;
					case "flick": host.flick(i(a[1]), i(a[2]), i(a[3]), i(a[4])); break;
					case "key": host.key(i(a[1])); break;
					case "back": host.back(); break;
					case "wait": host.waitMs(i(a[1])); break;
					case "shot": System.out.println("screen: " + host.shot(a[1])); break;
					default: throw new IllegalArgumentException("unknown action: " + line);
				}
			}
		} catch (Host.Exit e) {
			System.out.println("APP EXITED: " + e.getMessage());
		} finally {
			host.close();
		}
	}

	private static int i(String s) { return Integer.parseInt(s); }
}
