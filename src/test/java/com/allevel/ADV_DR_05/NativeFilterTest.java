/*
 * Checks View_FLAME's pixel routines on small ARGB int arrays against hand-worked results: the
 * colour filters, the box blur, additive and subtractive copies, clipping at the screen edge and
 * the mask wipe.
 */
package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class NativeFilterTest {
	private static View_FLAME v;

	@BeforeClass
	public static void allocate() throws Exception {
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// allocateInstance makes a View_FLAME without running any constructor, so no Android view
		// is set up; every test shares this one object.
		v = (View_FLAME) ((Unsafe) f.get(null)).allocateInstance(View_FLAME.class);
	}

	private static int[] fill(int n, int c) {
		int[] a = new int[n];
		Arrays.fill(a, c);
		return a;
	}

	@Test
	public void colourFiltersMapKnownPixels() {
		int[] p = {0xFF808080, 0x80808080};
		v.SepiaFilter(null, p, 0, 0, 2, 1, 0);
		assertArrayEquals(new int[] {0xFFAD9A78, 0x80808078}, p);
		p = new int[] {0xFFFF0000, 0xFFC86432};
		v.MonotoneFilter(null, p, 0, 0, 2, 1, 0);
		assertArrayEquals(new int[] {0xFF4D4D4D, 0xFF7C7C7C}, p);
		p = new int[] {0xFFC86432, 0xFF808080};
		v.SaturationFilter(null, p, 0, 0, 2, 1, 0);
		assertArrayEquals(new int[] {0xFFEE580D, 0xFF808080}, p);
	}

	@Test
	public void softFilterBoxBlursWithRadius() {
		int k = 0xFF000000, w = 0xFFFFFFFF, g = 0xFF555555;
		int[] p = {k, k, w, k, k};
		// Radius 1 averages each pixel with its neighbours: the three pixels around the white one
		// get 255 / 3 = 85 = 0x55 per channel, and both ends see only black.
		v.SoftFilter(null, p, 0, 0, 5, 1, 1);
		assertArrayEquals(new int[] {k, g, g, g, k}, p);
	}

	@Test
	public void addAndSubCompositeWithClampedOpacity() {
		int[] s = fill(4, 0xFF204060), d = fill(12, 0xFF102030), e = fill(12, 0xFF102030);
		// The 2×2 source lands at (1,1) of a 4×3 destination, indices 5, 6, 9 and 10, each channel
		// summed: 0x20 + 0x10 = 0x30, 0x40 + 0x20 = 0x60, 0x60 + 0x30 = 0x90.
		v.AddTRNCopy(s, d, 1, 1, 2, 2, 255, 4, 3);
		e[5] = e[6] = e[9] = e[10] = 0xFF306090;
		assertArrayEquals(e, d);
		assertArrayEquals(fill(4, 0xFF204060), s);
		d = fill(1, 0xFF102030);
		// Opacity 128 adds about half the source, 0x102030 + 0x102030 = 0x204060, and 300 is
		// clamped to 255.
		v.AddTRNCopy(s, d, 0, 0, 1, 1, 128, 1, 1);
		assertEquals(0xFF204060, d[0]);
		d = fill(1, 0xFF102030);
		v.AddTRNCopy(s, d, 0, 0, 1, 1, 300, 1, 1);
		assertEquals(0xFF306090, d[0]);
		d = fill(1, 0xFF808080);
		v.SubTRNCopy(s, d, 0, 0, 1, 1, 255, 1, 1);
		assertEquals(0xFF604020, d[0]);
		v.SubTRNCopy(fill(1, 0xFFFFFFFF), d, 0, 0, 1, 1, 255, 1, 1);
		assertEquals(0xFF000000, d[0]);
	}

	@Test
	public void copiesClipToTheScreen() {
		int[] q = {0xFF010101, 0xFF020202, 0xFF030303, 0xFF040404};
		int[] d = fill(12, 0xFF000000), e = fill(12, 0xFF000000);
		// At (-1,-1) only the sprite's bottom-right pixel falls on screen, at index 0; at (3,2)
		// only its top-left does, at index 2 × 4 + 3 = 11.
		v.AddTRNCopy(q, d, -1, -1, 2, 2, 255, 4, 3);
		e[0] = 0xFF040404;
		assertArrayEquals(e, d);
		d = fill(12, 0xFF000000);
		e = fill(12, 0xFF000000);
		v.AddTRNCopy(q, d, 3, 2, 2, 2, 255, 4, 3);
		e[11] = 0xFF010101;
		assertArrayEquals(e, d);
	}

	@Test
	public void maskWipeShowsSpriteWhereMaskIsBelowProgress() {
		int k = 0xFF000000, w = 0xFFFFFFFF;
		byte[] m = {0, 100, (byte) 200, (byte) 255};
		int[] s = fill(16, w), d = fill(16, k);
		// The calls share d, so each progress builds on the last; byte 200 stays hidden at
		// progress 100, so mask bytes compare as 0 to 255, not as signed values.
		v.MaskTRNCopy(s, d, m, 0, 0, 8, 2, 0, 8, 2);
		assertArrayEquals(fill(16, k), d);
		v.MaskTRNCopy(s, d, m, 0, 0, 8, 2, 100, 8, 2);
		int[] e = fill(16, k);
		Arrays.fill(e, 0, 4, w);
		assertArrayEquals(e, d);
		v.MaskTRNCopy(s, d, m, 0, 0, 8, 2, 255, 8, 2);
		assertArrayEquals(fill(16, w), d);
	}
}
