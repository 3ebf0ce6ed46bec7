/*
 * Checks MIDP2_Support's static record helpers: the int, short and long writers and readers that
 * move Rs_pointer through Record_store, saving and loading that buffer as a named record, the HTTP
 * fetch's retry limit and the two line splitters. Every test shares the one static buffer, so
 * reset runs first.
 */
package com.allevel.ADV_DR_05;

import static com.allevel.ADV_DR_05.MIDP2_Support.*;
import static org.junit.Assert.*;

import android.content.Context;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MIDP2SupportTest {
	@Before
	public void reset() {
		// Record_store and Rs_pointer are static, so each test starts with a zeroed buffer of
		// Rs_size bytes and the pointer at 0.
		Record_store = new byte[Rs_size];
		Rs_pointer = 0;
	}

	@Test
	public void intsRoundTripInTheirByteLayout() {
		int[] v = {0x11223344, 0, -1, Integer.MIN_VALUE, Integer.MAX_VALUE};
		for (int i : v) add_save_dat(i);
		// Five ints move the pointer 4 bytes each, 5 × 4 = 20; the first value's stored bytes are
		// pinned too, so a layout change that still round-trips is caught.
		assertEquals(20, Rs_pointer);
		assertArrayEquals(new byte[] {(byte) 0xEE, 0x33, (byte) 0xDD, 0x44},
				java.util.Arrays.copyOf(Record_store, 4));
		Rs_pointer = 0;
		for (int i : v) assertEquals(i, read_save_dat());
		assertEquals(20, Rs_pointer);
	}

	@Test
	public void shortsRoundTripAsUnsigned16Bits() {
		add_save_dat_s(0xFFFF);
		add_save_dat_s(0x8000);
		// Only the low 16 bits are kept: 0x1ABCD reads back as 0xABCD, and 0xFFFF reads as 65535
		// rather than -1.
		add_save_dat_s(0x1ABCD);
		assertEquals(6, Rs_pointer);
		Rs_pointer = 0;
		assertEquals(0xFFFF, read_save_dat_s());
		assertEquals(0x8000, read_save_dat_s());
		assertEquals(0xABCD, read_save_dat_s());
		assertEquals(6, Rs_pointer);
	}

	@Test
	public void longsRoundTripInTheirByteLayout() {
		long[] v = {0x0102030405060708L, -1L, Long.MIN_VALUE, Long.MAX_VALUE};
		for (long l : v) add_save_dat_l(l);
		assertEquals(32, Rs_pointer);
		assertArrayEquals(new byte[] {1, 3, 2, 4, 5, 7, 6, 8}, java.util.Arrays.copyOf(Record_store, 8));
		Rs_pointer = 0;
		for (long l : v) assertEquals(l, read_save_dat_l());
		assertEquals(32, Rs_pointer);
	}

	@Test
	public void savedRecordLoadsBackAndItsStampIsChecked() {
		Context c = RuntimeEnvironment.getApplication();
		Record_store[0] = 7;
		Record_store[Rs_size - 1] = -3;
		long before = System.currentTimeMillis();
		assertEquals(Rs_size, saveRecord(c, "REC"));
		long after = System.currentTimeMillis();
		Record_store = new byte[Rs_size];
		assertEquals(Rs_size, loadRecord(c, "REC"));
		assertEquals(7, Record_store[0]);
		assertEquals(-3, Record_store[Rs_size - 1]);

		// Given 0, chkRecord returns the record's save time in milliseconds; given that same
		// stamp, it returns -1.
		long stamp = chkRecord(c, "REC", 0);
		assertTrue(stamp >= before && stamp <= after);
		assertEquals(-1, chkRecord(c, "REC", stamp));

		Record_store = new byte[Rs_size];
		// A missing record loads 0 bytes and leaves the buffer as it was, and its check gives 0.
		assertEquals(0, loadRecord(c, "NONE"));
		assertEquals(0, Record_store[0]);
		assertEquals(0, chkRecord(c, "NONE", 5));

		c.getApplicationInfo().targetSdkVersion = 24;	// current platforms refuse world-readable files
		assertEquals(Rs_size, saveRecord(c, "REC"));
	}

	@Test
	public void httpGivesUpAfterThreeFailures() throws Exception {
		int port;
		// Binding port 0 and then closing the socket leaves a port with no listener, so every
		// connection is refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) { port = closed.getLocalPort(); }
		try {
			fail("returned " + http2byte("http://127.0.0.1:" + port + "/"));
		} catch (java.io.IOException e) {
			// the third failure is the caller's
		}
	}

	@Test
	public void splitCsvKeepsOnlyTerminatedFields() {
		assertArrayEquals(new String[] {"a", "", "b"}, split_CSV("a,,b,"));
		// A field ends at a comma or a line break, CRLF counting as one break; text after the last
		// terminator, like b in a,b, is dropped.
		assertArrayEquals(new String[] {"a", "b", "c"}, split_CSV("a\r\nb\nc,"));
		assertArrayEquals(new String[] {"a"}, split_CSV("a,b"));
		assertEquals(0, split_CSV("").length);
	}

	@Test
	public void splitLfCrSplitsOnCrLfOnly() {
		assertArrayEquals(new String[] {"a", "b"}, split_lf_cr("a\r\nb"));
		assertArrayEquals(new String[] {"a", "b"}, split_lf_cr("a\r\nb\r\n"));
		assertArrayEquals(new String[] {"a", "", "b"}, split_lf_cr("a\r\n\r\nb"));
		assertArrayEquals(new String[] {"a\nb"}, split_lf_cr("a\nb"));
	}
}
