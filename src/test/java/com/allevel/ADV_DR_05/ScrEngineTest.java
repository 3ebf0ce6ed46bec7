package com.allevel.ADV_DR_05;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SCR_ENGINE driven the way View_FLAME's loop does: Script_init, then Script_run to the end. */
// Robolectric, so View_FLAME and its native library load in the same class loader as in the other tests.
@RunWith(RobolectricTestRunner.class)
public class ScrEngineTest {
	@Rule public Timeout loops = Timeout.seconds(10);	// a broken jump can loop forever
	private final SCR_ENGINE e = new SCR_ENGINE(2048, 256, 256, 16400, 96);

	// Script_run asks View_FLAME's static hooks about every position; they read View_FLAME.scr.
	@Before public void hook() { View_FLAME.scr = e; }

	/** Lines separated by ';', each ended in CRLF; runs from 0 to the end of the script. */
	private int[] run(String lines) {
		e.g_script = lines.replace(";", "\r\n") + "\r\n";
		e.Script_init(0);
		assertFalse(e.Script_run());
		assertEquals(e.g_script.length(), e.a_pt);
		return e.var;
	}

	@Test
	public void labelsAreIndexedAtTheirLAndInitStartsAtLabelGoMinusOne() {
		run("LD v0,1;L0:;ADD v0,2;L12:;ADD v0,4;Lx:");
		assertEquals(e.g_script.indexOf("L0:"), e.lbl[0]);
		assertEquals(e.g_script.indexOf("L12:"), e.lbl[12]);
		assertEquals(7, e.var[0]);
		e.Script_init(13);
		assertEquals(0, e.var[0]);
		assertFalse(e.Script_run());
		assertEquals(4, e.var[0]);
		// a label never defined is index 0: the jump restarts the script
		assertEquals(2, run("ADD v0,1;CJP v0,2,l9;JMP l7;L9:")[0]);
	}

	@Test
	public void pastTheEndRunStopsAndInitClearsVarAndStackButKeepsSvarGvar() {
		// characters that are no command are skipped one by one: "ld" inside a note runs
		run("LD v0,1;LD sv0,2;LD gv0,3;PUSH 4;// note: ld v1,7");
		assertEquals(7, e.var[1]);
		assertEquals(1, e.st_pt);
		e.Script_init(0);
		assertEquals(0, e.a_pt);
		assertEquals(0, e.var[0]);
		assertEquals(0, e.st_pt);
		assertEquals(0, e.stc[0]);
		assertEquals(2, e.s_var[0]);
		assertEquals(3, e.g_var[0]);
	}

	@Test
	public void ldReadsEveryOperandFormAndMissingIsMinusOne() {
		int[] v = run("LD v1,12;LD v2,-5;LD v3,0x1F;LD v4,-0x10;LD sv5,v1;LD gv6,sv5;ld v7,gv6;LD v8,none");
		assertArrayEquals(new int[] {0, 12, -5, 31, -16, 0, 0, 12, -1}, Arrays.copyOf(v, 9));
		assertEquals(12, e.s_var[5]);
		assertEquals(12, e.g_var[6]);
		e.g_script = "'bgm005',1\r\n'a b'\r\n";
		e.a_pt = 0;
		assertEquals("bgm005", e.Script_A_SRD());
		assertEquals(8, e.a_pt);
		e.a_pt = 12;
		assertNull(e.Script_A_SRD());
	}

	@Test
	public void arithmeticOnVarSvarAndGvarTruncatesTowardZero() {
		int[] v = run("LD v0,7;ADD v0,5;SUB v0,2;MUL v0,-3;DIV v0,4;MOD v0,4"
				+ ";LD gv1,9;ADD gv1,v0;SUB gv1,-4;MUL gv1,3;DIV gv1,6;MOD gv1,3"
				+ ";LD sv2,7;ADD sv2,5;SUB sv2,2;MUL sv2,-3;DIV sv2,4;MOD sv2,4");
		assertEquals(-3, v[0]);
		assertEquals(2, e.g_var[1]);
		assertEquals(-3, e.s_var[2]);
		assertEquals(0, v[2]);	// the "v" in "sv" is not var
	}

	@Test
	public void bandBorBitOnEachKindAndClrFillsAnInclusiveRange() {
		int[] v = run("LD v0,0xF0;BAND v0,0x3C;BOR v0,1;BIT v0,4,0;BIT v0,1,5"
				+ ";LD sv1,6;BAND sv1,3;BOR sv1,8;BIT sv1,1,0;LD gv2,3;BAND gv2,1;BOR gv2,4;BIT gv2,2,0"
				+ ";LD v6,1;LD v5,9;CLR 3,5,7;CLR 6,6,-1");
		assertEquals(0x23, v[0]);
		assertEquals(8, e.s_var[1]);
		assertEquals(1, e.g_var[2]);
		assertArrayEquals(new int[] {0, 7, 7, 7, 1}, Arrays.copyOfRange(v, 2, 7));
	}

	@Test
	public void cjpNcjpBjpBranchAndMinusOneNeverMatches() {
		int[] v = run("LD v9,9;CJP v9,9,l1;LD v1,1;L1:;CJP v9,7,l2;LD v2,1;L2:"
				+ ";NCJP v9,7,l3;LD v3,1;L3:;NCJP v9,9,l4;LD v4,1;L4:"
				// bits 0-31 jump when clear, 32-63 when bit n-32 is set; v9 has bits 0 and 3
				+ ";BJP v9,3,l5;LD v5,1;L5:;BJP v9,2,l6;LD v6,1;L6:;BJP v9,32,l7;LD v7,1;L7:;BJP v9,34,l8;LD v8,1;L8:"
				+ ";LD v10,-1;CJP v10,-1,l11;LD v11,1;L11:;NCJP 5,v10,l12;LD v12,1;L12:");
		assertArrayEquals(new int[] {0, 1, 0, 1, 1, 0, 0, 1}, Arrays.copyOfRange(v, 1, 9));
		assertEquals(1, v[11]);
		assertEquals(1, v[12]);
	}

	@Test
	public void chkTakesLabelAWhenTheOperatorHoldsElseLabelB() {
		String[][] cases = {{"2,2", "==", "1"}, {"2,3", "==", "2"}, {"2,2", "<=", "1"}, {"3,2", "<=", "2"},
				{"2,2", ">=", "1"}, {"2,3", ">=", "2"}, {"1,2", "<", "1"}, {"2,2", "<", "2"},
				{"3,2", ">", "1"}, {"2,2", ">", "2"}, {"2,2", "!=", "9"}};
		for (String[] c : cases) {
			int[] v = run("CHK " + c[0] + ",l1,l2," + c[1] + ";LD v0,9;L1:;ADD v1,1;JMP l3;L2:;ADD v1,2;L3:");
			String what = c[0] + c[1];
			if (c[2].equals("9")) {	// an unknown operator takes neither branch
				assertEquals(what, 9, v[0]);
			} else {
				assertEquals(what, 0, v[0]);
				assertEquals(what, Integer.parseInt(c[2]), v[1]);
			}
		}
	}

	@Test
	public void callCclNcclBclReturnAfterTheirOperandAndPushOnlyWhenTaken() {
		int[] v = run("CALL l1;LD v2,v1;CCL 1,1,l1;CCL 1,2,l1;NCCL 1,2,l1;NCCL 1,1,l1"
				+ ";LD v9,5;BCL v9,2,l1;BCL v9,32,l1;BCL v9,1,l1;SPL;JMP l2;L1:;ADD v1,1;RET;L2:");
		assertEquals(5, v[1]);
		assertEquals(1, v[2]);
		assertEquals(0, v[0]);
		assertEquals(0, e.st_pt);
	}

	@Test
	public void pushPopSpsSplAndRetToAPushedLabel() {
		int[] v = run("LD v3,5;PUSH 7;PUSH v3;SPL;LD v4,v0;POP gv1;POP sv1;PUSH 0x10;POP v6"
				+ ";PUSH 1;PUSH 2;SPS 1;POP v7;PUSH l3;RET;LD v5,1;L3:;SPL");
		assertEquals(2, v[4]);
		assertEquals(5, e.g_var[1]);
		assertEquals(7, e.s_var[1]);
		assertEquals(16, v[6]);
		assertEquals(1, v[7]);
		assertEquals(0, v[5]);
		assertEquals(0, v[0]);
	}

	@Test
	public void nearFarBackJumps() {
		// l-2: whichever comes first of the next label line and the point past NEAR:
		assertArrayEquals(new int[] {0, 1, 1}, Arrays.copyOf(run("JMP l-2;LD v0,1;L5:;LD v1,1;NEAR:;LD v2,1"), 3));
		assertArrayEquals(new int[] {0, 1}, Arrays.copyOf(run("JMP l-2;LD v0,1;NEAR:;LD v1,1;L5:"), 2));
		assertEquals(0, run("JMP l-2;LD v0,1")[0]);	// neither: to the end
		// l-3 past the next FAR:, none: no jump
		assertArrayEquals(new int[] {0, 1}, Arrays.copyOf(run("JMP l-3;LD v0,1;FAR:;JMP l-3;LD v1,1"), 2));
		// l-4 past the previous BACK:, none: no jump
		assertArrayEquals(new int[] {3, 1},
				Arrays.copyOf(run("JMP l-4;LD v1,1;BACK:;ADD v0,1;CJP v0,3,l1;JMP l-4;L1:"), 2));
		assertEquals(3, run("LD v0,0;BACK:;ADD v0,1;NCJP v0,3,l-4")[0]);	// from the last line too
	}
}
