package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The information notice, served by the stand-in in stubs/info through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	private final Host host = new Host(false);

	@After public void close() { host.close(); }

	@Test
	public void startShowsTheServersNotice() throws Exception {
		host.info(info.InfoServer.NOTICE);
		host.launch();
		assertTrue(host.toasts.toString(), host.toasts.contains("お知らせ：情報サーバーの代役です。\n新しいお知らせはありません。"));
		assertTrue(host.infoServer.requests.toString(), host.infoServer.requests.get(0).startsWith("http://adv-info.example/info/info.cgi?05,1,1.0,"));
	}

	private static String notice(Calendar at, String text) {
		return "DATE," + at.get(Calendar.YEAR) + "," + (at.get(Calendar.MONTH) + 1) + "," + at.get(Calendar.DAY_OF_MONTH) + ","
				+ at.get(Calendar.HOUR_OF_DAY) + "," + text + ",EOL\r\n";
	}

	/** The check as it runs once the cached copy is old (info_stm), with the server serving notices (null: down). */
	private String check(String notices) throws Exception {
		host.info(notices);
		host.activity.info_stm = 0;
		return host.activity.Information_Check(host.activity, 0);
	}

	@Test
	public void aNoticeShowsFromItsHourAndTheCacheStandsInForTheServer() throws Exception {
		host.info("EOF\r\n");
		host.info(null);
		host.launch();
		assertNull("down, nothing cached", check(null));
		host.waitMs(1000);   // the failed fetch's thread gives up
		Calendar now = Calendar.getInstance(), next = Calendar.getInstance();
		next.add(Calendar.HOUR_OF_DAY, 1);
		assertNull(check(notice(next, "later") + "EOF\r\n"));
		MIDP2_Support.byte2file(host.activity, (notice(next, "later") + notice(now, "now\\nhere") + "EOF\r\n").getBytes(), "info.txt");
		assertEquals("now\nhere", check(null));
	}
}
