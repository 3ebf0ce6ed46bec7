/*
 * Translates a file or sound name used elsewhere in the program into an Android resource ID from
 * the generated R class. CHG_RES_ID runs one if/else chain and returns the ID of the first branch
 * whose literal begins with the given name, ignoring case. Script names with either extension,
 * sounds, images, fade tables and zip packs are covered. Several names share one resource, and 0,
 * which Android never assigns as a resource ID, is returned when nothing matches.
 */
package com.allevel.ADV_DR_05;

import com.allevel.ADV_DR_HG_G1.R;

public class RESOURCE_ID {
	/**
	 * Name must not be null, since Name.length() is evaluated in the first test. All of Name is
	 * compared with the first Name.length() characters of each literal, ignoring case: a name
	 * longer than a literal never matches it, while a shorter prefix does. For example
	 * "ADV_DR_05.SSC" matches the first branch, "adv" would match it too, and so would an empty
	 * name.
	 */
	public static int CHG_RES_ID(String Name) {
		// Stays 0 when no branch matches.
		int ID = 0;

		// The .ssc and .sqr names of each script resolve to the same raw resource.
		if (Name.regionMatches(true, 0, "adv_dr_05.ssc", 0, Name.length())) {
			ID = R.raw.adv_dr_05;
		} else if (Name.regionMatches(true, 0, "adv_dr_05.sqr", 0,
				Name.length())) {
			ID = R.raw.adv_dr_05;

		} else if (Name.regionMatches(true, 0, "adv_dr_03.ssc", 0,
				Name.length())) {
			ID = R.raw.adv_dr_03;
		} else if (Name.regionMatches(true, 0, "adv_dr_03.sqr", 0,
				Name.length())) {
			ID = R.raw.adv_dr_03;

		} else if (Name.regionMatches(true, 0, "adv_dr_09.ssc", 0,
				Name.length())) {
			ID = R.raw.adv_dr_09;
		} else if (Name.regionMatches(true, 0, "adv_dr_09.sqr", 0,
				Name.length())) {
			ID = R.raw.adv_dr_09;

		} else if (Name.regionMatches(true, 0, "adv_menu_05.sqr", 0,
				Name.length())) {
			ID = R.raw.adv_menu_05;
		} else if (Name.regionMatches(true, 0, "adv_menu_05.ssc", 0,
				Name.length())) {
			ID = R.raw.adv_menu_05;

		} else if (Name.regionMatches(true, 0, "title", 0, Name.length())) { // sound
			ID = R.raw.title;
		} else if (Name.regionMatches(true, 0, "title2", 0, Name.length())) { // sound
			// "title2" cannot match the "title" test above because it is one character longer than
			// that literal, so it falls through to this branch.
			ID = R.raw.title2;
		} else if (Name.regionMatches(true, 0, "title3", 0, Name.length())) { // sound
			ID = R.raw.title3;
		} else if (Name.regionMatches(true, 0, "theme4", 0, Name.length())) { // sound
			ID = R.raw.theme4;
		} else if (Name.regionMatches(true, 0, "bgm005", 0, Name.length())) { // sound
			ID = R.raw.bgm005;
		} else if (Name.regionMatches(true, 0, "bgm006", 0, Name.length())) { // sound
			ID = R.raw.bgm006;
		} else if (Name.regionMatches(true, 0, "bgm007", 0, Name.length())) { // sound
			ID = R.raw.bgm007;
		} else if (Name.regionMatches(true, 0, "ditect0", 0, Name.length())) { // sound
			ID = R.raw.ditect0;

		} else if (Name.regionMatches(true, 0, "abdact0", 0, Name.length())) { // sound
			ID = R.raw.abdact0;
		} else if (Name.regionMatches(true, 0, "abdact1", 0, Name.length())) { // sound
			ID = R.raw.abdact1;
		} else if (Name.regionMatches(true, 0, "suspense", 0, Name.length())) { // sound
			ID = R.raw.suspense;

		} else if (Name.regionMatches(true, 0, "note", 0, Name.length())) { // sound
			ID = R.raw.note;
		} else if (Name.regionMatches(true, 0, "hiai", 0, Name.length())) { // sound
			ID = R.raw.hiai;

		} else if (Name.regionMatches(true, 0, "se0", 0, Name.length())) { // sound
			// Names se0 to se9 map to resources numbered one higher, for example "se4" gives
			// se005.
			ID = R.raw.se001;
		} else if (Name.regionMatches(true, 0, "se1", 0, Name.length())) { // sound
			ID = R.raw.se002;
		} else if (Name.regionMatches(true, 0, "se2", 0, Name.length())) { // sound
			ID = R.raw.se003;
		} else if (Name.regionMatches(true, 0, "se3", 0, Name.length())) { // sound
			ID = R.raw.se004;
		} else if (Name.regionMatches(true, 0, "se4", 0, Name.length())) { // sound
			ID = R.raw.se005;
		} else if (Name.regionMatches(true, 0, "se5", 0, Name.length())) { // sound
			ID = R.raw.se006;
		} else if (Name.regionMatches(true, 0, "se6", 0, Name.length())) { // sound
			ID = R.raw.se007;
		} else if (Name.regionMatches(true, 0, "se7", 0, Name.length())) { // sound
			ID = R.raw.se008;
		} else if (Name.regionMatches(true, 0, "se8", 0, Name.length())) { // sound
			ID = R.raw.se009;
		} else if (Name.regionMatches(true, 0, "se9", 0, Name.length())) { // sound
			ID = R.raw.se010;

		} else if (Name.regionMatches(true, 0, "se10", 0, Name.length())) { // sound
			// Trace for "se10": every three-character "se" literal above is shorter than the name,
			// so those tests fail and this is the first match, giving se011. se11, se32 and se33
			// also give se011, and se34 and se35 give se032.
			ID = R.raw.se011;
		} else if (Name.regionMatches(true, 0, "se11", 0, Name.length())) { // sound
			ID = R.raw.se011;
		} else if (Name.regionMatches(true, 0, "se32", 0, Name.length())) { // sound
			ID = R.raw.se011;
		} else if (Name.regionMatches(true, 0, "se33", 0, Name.length())) { // sound
			ID = R.raw.se011;
		} else if (Name.regionMatches(true, 0, "se34", 0, Name.length())) { // sound
			ID = R.raw.se032;
		} else if (Name.regionMatches(true, 0, "se35", 0, Name.length())) { // sound
			ID = R.raw.se032;

		} else if (Name.regionMatches(true, 0, "dummy.png", 0, Name.length())) {
			// These .png names resolve to drawable resources.
			ID = R.drawable.dummy;
		} else if (Name.regionMatches(true, 0, "up.png", 0, Name.length())) {
			ID = R.drawable.up;
		} else if (Name.regionMatches(true, 0, "down.png", 0, Name.length())) {
			ID = R.drawable.down;

		} else if (Name.regionMatches(true, 0, "base_l.png", 0, Name.length())) {
			ID = R.drawable.base_l;
		} else if (Name.regionMatches(true, 0, "base_p.png", 0, Name.length())) {
			ID = R.drawable.base_p;
		} else if (Name.regionMatches(true, 0, "system.png", 0, Name.length())) {
			ID = R.drawable.system;
		} else if (Name.regionMatches(true, 0, "dummy.png", 0, Name.length())) {
			ID = R.drawable.dummy;
		} else if (Name.regionMatches(true, 0, "title_logo.png", 0, Name.length())) {

			ID = R.drawable.title_logo;

		} else if (Name.regionMatches(true, 0, "np_d_MSK.png", 0, Name.length())) {
			// These .png names resolve to R.raw entries, unlike the drawables above; the
			// mixed-case literal still matches lowercase input because case is ignored.
			ID = R.raw.np_d_msk;
		} else if (Name.regionMatches(true, 0, "np_d_cla.png", 0, Name.length())) {
			ID = R.raw.np_d_cla;
		} else if (Name.regionMatches(true, 0, "np_d_eth.png", 0, Name.length())) {
			ID = R.raw.np_d_eth;
		} else if (Name.regionMatches(true, 0, "np_d_ire.png", 0, Name.length())) {
			ID = R.raw.np_d_ire;
		} else if (Name.regionMatches(true, 0, "np_d_kat.png", 0, Name.length())) {
			ID = R.raw.np_d_kat;
		} else if (Name.regionMatches(true, 0, "np_d_tos.png", 0, Name.length())) {
			ID = R.raw.np_d_tos;
		} else if (Name.regionMatches(true, 0, "np_d_alf.png", 0, Name.length())) {
			ID = R.raw.np_d_alf;

		} else if (Name.regionMatches(true, 0, "fade0.dat", 0, Name.length())) {
			// Each fade table name has its own raw resource.
			ID = R.raw.fade0;
		} else if (Name.regionMatches(true, 0, "fade_t0.dat", 0, Name.length())) {
			ID = R.raw.fade_t0;
		} else if (Name.regionMatches(true, 0, "fade1.dat", 0, Name.length())) {
			ID = R.raw.fade1;
		} else if (Name.regionMatches(true, 0, "fade_t1.dat", 0, Name.length())) {
			ID = R.raw.fade_t1;
		} else if (Name.regionMatches(true, 0, "fade2.dat", 0, Name.length())) {
			ID = R.raw.fade2;
		} else if (Name.regionMatches(true, 0, "fade_t2.dat", 0, Name.length())) {
			ID = R.raw.fade_t2;
		} else if (Name.regionMatches(true, 0, "fade3.dat", 0, Name.length())) {
			ID = R.raw.fade3;
		} else if (Name.regionMatches(true, 0, "fade_t3.dat", 0, Name.length())) {
			ID = R.raw.fade_t3;

		} else if (Name.regionMatches(true, 0, "image.zip", 0, Name.length())) {
			ID = R.raw.image;
		} else if (Name.regionMatches(true, 0, "c_image.zip", 0, Name.length())) {
			ID = R.raw.c_image;
		} else if (Name.regionMatches(true, 0, "voice.zip", 0, Name.length())) {
			// The zip names map to pack resources whose names differ from the requested name, for
			// example "voice_1_05.zip" gives pack8_05. "voice_8_05.zip" skips the "voice_8.zip"
			// test because it is longer than that literal.
			ID = R.raw.pack4;
		} else if (Name.regionMatches(true, 0, "voice_8.zip", 0, Name.length())) {
			ID = R.raw.packf;
		} else if (Name.regionMatches(true, 0, "voice_1_05.zip", 0,
				Name.length())) {
			ID = R.raw.pack8_05;
		} else if (Name.regionMatches(true, 0, "voice_2_05.zip", 0,
				Name.length())) {
			ID = R.raw.pack9_05;
		} else if (Name.regionMatches(true, 0, "voice_3_05.zip", 0,
				Name.length())) {
			ID = R.raw.packa_05;
		} else if (Name.regionMatches(true, 0, "voice_4_05.zip", 0,
				Name.length())) {
			ID = R.raw.packb_05;
		} else if (Name.regionMatches(true, 0, "voice_8_05.zip", 0,
				Name.length())) {
			ID = R.raw.packf_05;

		} else if (Name.regionMatches(true, 0, "icon", 0, Name.length())) {
			ID = R.drawable.icon;
		}
		return ID;
	}
}
