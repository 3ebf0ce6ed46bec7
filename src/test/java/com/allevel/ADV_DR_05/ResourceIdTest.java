/*
 * Pins CHG_RES_ID's mapping from names to raw resource ids, as plain JUnit without Robolectric:
 * case and extensions don't matter, the empty name gives R.raw.adv_dr_05, and an unknown name
 * gives 0.
 */
package com.allevel.ADV_DR_05;

import static com.allevel.ADV_DR_05.RESOURCE_ID.CHG_RES_ID;
import static org.junit.Assert.assertEquals;

import com.allevel.ADV_DR_HG_G1.R;
import org.junit.Test;

public class ResourceIdTest {
	@Test
	public void matchesCaseInsensitivePrefixOfAnEntry() {
		assertEquals(R.raw.title, CHG_RES_ID("TITLE"));
		assertEquals(R.raw.adv_dr_05, CHG_RES_ID("adv_dr_05"));
		assertEquals(R.raw.adv_dr_05, CHG_RES_ID("ADV_DR_05.SQR"));
		assertEquals(R.raw.adv_menu_05, CHG_RES_ID("adv_menu_05.ssc"));
		assertEquals(R.raw.np_d_msk, CHG_RES_ID("NP_D_msk.png"));
		assertEquals(R.raw.pack4, CHG_RES_ID("voice.zip"));
		assertEquals(R.raw.adv_dr_05, CHG_RES_ID(""));
	}

	@Test
	public void firstMatchingEntryWins() {
		assertEquals(R.raw.title2, CHG_RES_ID("title2"));
		assertEquals(R.raw.se001, CHG_RES_ID("se"));
		assertEquals(R.raw.se002, CHG_RES_ID("se1"));
		assertEquals(R.raw.se004, CHG_RES_ID("se3"));
		assertEquals(R.raw.se011, CHG_RES_ID("se10"));
		assertEquals(R.raw.se011, CHG_RES_ID("se33"));
		assertEquals(R.raw.se032, CHG_RES_ID("se34"));
		assertEquals(R.raw.fade0, CHG_RES_ID("fade"));
		assertEquals(R.raw.packf, CHG_RES_ID("voice_8"));
		assertEquals(R.raw.packf_05, CHG_RES_ID("voice_8_05.zip"));
	}

	@Test
	public void unknownOrLongerNameGivesZero() {
		assertEquals(0, CHG_RES_ID("unknown.png"));
	}
}
