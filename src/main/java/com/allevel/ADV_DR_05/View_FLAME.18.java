package com.allevel.ADV_DR_05;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*************************************************************************

					ビューワー表示処理クラス

																				**/
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	public static SCR_ENGINE scr;

	private static int SYS_mode;            /* SYS / Mode */

	public MIDP2_Canvas g;

	private int[] WINDOW_COLOR_TBL;


	private static int MA_F;

	private static int voice_fl2;				/* flag Voice  */

	private int t_logo_prm;

	private int[][] spr_pr;
	private int spe;

	private static int Sheet_a;
	private static int Sheet_r;
	private static int Sheet_x;
	private static int Sheet_y;

	private int panel_hide;

	private static int Bk_a;

	private static int save_pa;      	/* ｾｰﾌﾞｱｲｺﾝ出現カウンタ*/
	private int snd_pa;				/* 音楽ｱｲｺﾝ出現カウンタ*/

	public static int Screen_mode;         /* Screen Mode */

	/****************************************
					ウインドウ背景表示

	*****************************************/
	private void WINDOW_Back_run(int tp, int x, int y, int c) {
		int sx = 236;
		float c2;
		if (Screen_mode == 2) {
			sx = 240;
		}
		// c2 is c scaled to 0..1 with 240 as full strength and capped at 1, so c=120 gives 0.5 and
		// a 192 layer draws at 96; c of 240 or more draws every layer at full alpha.
		c2 = c / 240.0f;
		if (c2 > 1.0f) {
			c2 = 1.0f;
		}
		switch (tp) {
		case 1:
			/* ｶﾞﾗｽ窓１ */
			spr_get2( 16,  1, -1, x, y, 6, sx, 236, WINDOW_COLOR_TBL[0], 0);
			// Alpha and field 5 are written right after each spr_get2 to the entry spe names at
			// that moment; moving them past the next call would change which entry they land on.
			spr_pr[spe][4] = (int)(192 * c2);
			spr_pr[spe][5] = 255;
			// Each later layer is 2 wider and 2 taller, with lower alpha, stacking the window
			// edge.
			spr_get2( 16,  6, -1, x, y, 6, sx + 2, 238, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 4, 240, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 2:
			/* 指定横 ｶﾞﾗｽ窓２ */
			spr_get2( 16,  1, -1, x, y, 6, sx, 24, WINDOW_COLOR_TBL[0], 0);
			spr_pr[spe][4] = (int)(192 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 2, 26, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 4, 28, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 3:
			/* 全画面 ｶﾞﾗｽ窓３ */
			if (Screen_mode == 2) {
				spr_get2( 16, 11, -1, 180, 120, 6, 360, 240,
							WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(144 * c2);
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16, 11, -1, 120, 120, 6, 240, 240,
							WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(144 * c2);
				spr_pr[spe][5] = 255;
			}
			break;
		case 4:
			/* 指定横 ｶﾞﾗｽ窓４ */
			spr_get2( 16,  1, -1, x, y, 6, sx, 96, WINDOW_COLOR_TBL[0], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 2, 98, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 4, 100, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(96 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 5:
			/* 全画面 白窓 (c = 透明度) */
			if (Screen_mode == 2) {
				spr_get2( 16, 11, -1, 180, 120, 9, 360, 240, 0x00ffffff, 0);
				// Unlike the glass windows, c goes in unscaled here as the alpha.
				spr_pr[spe][4] = c;
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16, 11, -1, 120, 120, 9, 240, 240, 0x00ffffff, 0);
				spr_pr[spe][4] = c;
				spr_pr[spe][5] = 255;
			}
			break;
		default:
			/* ｶﾞﾗｽ窓 (Voice時は色替え) */
			if (voice_fl2 != 0) {
				spr_get2( 16,  1, -1, x, y, 6, sx, 76, WINDOW_COLOR_TBL[16], 0);
				spr_pr[spe][4] = (int)(192 * c2);
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16,  1, -1, x, y, 6, sx, 76, WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(192 * c2);
				spr_pr[spe][5] = 255;
			}
			spr_get2( 16,  6, -1, x, y, 6, sx + 2, 78, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  6, -1, x, y, 6, sx + 4, 80, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			break;
		}
	}

	/****************************************
					BGデフォルト表示

	*****************************************/
	private void BG_DEF_run() {
		int a, r, x, y;

		/* 背景回転ｶｳﾝﾀ書き換え */
		r = 6;

		Sheet_a = r;
		a = Sheet_a;
		x = Sheet_x;
		y = Sheet_y;
		// r steps by 4 each call and stays in 0..4095.
		r = (Sheet_r + 4) % 4096;
		// r >> 5 maps 0..4095 onto table indices 0..127, so r=4095 reads index 127.
		x += (MIDP2_Support.sin[r >> 5] * a) / 1000;
		// Java uses only the low 5 bits of an int shift count, so r >> 37 equals r >> 5 and & 127
		// keeps the index in 0..127; y reads the same entry as x.
		y -= (MIDP2_Support.sin[r >> 37 & 127] * a) / 1000;

		Sheet_r = r;
		Sheet_x = x;
		Sheet_y = y;

		if (Screen_mode == 2) {
			// The mark fades out from 0 whenever panel_hide is 5 or bit 0 of s_var[6] is set.
			if (panel_hide == 5 || (scr.s_var[6] & 1) != 0) {
				t_logo_prm = 0;
			}
			// t_logo_prm climbs one per call up to 12 and otherwise falls one per call to 0.
			if ((Bk_a < 2 || Bk_a > 5) && SYS_mode == 1) {
				if (t_logo_prm < 12) {
					t_logo_prm++;
				}
			} else {
				if (t_logo_prm > 0) {
					t_logo_prm--;
				}
			}

			/* 印 */
			if (t_logo_prm > 2) {
				spr_get2(264, 0, 139, 56, 186, 5);
				// Alpha runs from 21 at t_logo_prm 3 up to 210 at 12.
				spr_pr[spe][4] = (t_logo_prm - 2) * 21;
				spr_pr[spe][5] = 255;
			}

			/* 上下ライン */
			spr_get2( 16, 11, -1, 180,   5, 4, 360, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 160;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 180, 223, 4, 360, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 160;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 180,   3, 4, 360, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 180, 225, 4, 360, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 180,   1, 4, 360, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 96;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 180, 227, 4, 360, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 96;
			spr_pr[spe][5] = 255;

			/* ｾｰﾌﾞｱｲｺﾝ出現*/
			if (save_pa != 0) {
				// save_pa counts down one per call; 7 and above draw from 256 and lower values
				// from 264.
				if (save_pa < 7) {
					spr_get2(264, 0, 0x0001, 36, 36, 7, 48, 0, 32, 16);
				} else {
					spr_get2(256, 0, 0x0001, 36, 36, 7, 48, 0, 32, 16);
				}
				save_pa--;
			}

			/* 音楽ｱｲｺﾝ出現*/
			if (snd_pa != 0) {
				// MA_F of 2 shows the mute label.
				if (MA_F == 2) {
					Spr_str(24, 24, 9, "ﾐｭｰﾄ", 14, 65280, 224);
				} else {
					Spr_str(24, 24, 9, "発音", 14, 65280, 224);
				}
				snd_pa--;
			}

		} else {
			/* 上下ライン */
			spr_get2( 16, 11, -1, 120,   7, 4, 240, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 120, 153, 4, 240, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 120,   5, 4, 240, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 120, 155, 4, 240, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 120,   3, 4, 240, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, 11, -1, 120, 157, 4, 240, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;

			/* ｾｰﾌﾞｱｲｺﾝ出現*/
			if (save_pa != 0) {
				if (save_pa < 7) {
					spr_get2(264, 0, 0x0001, 24, 24, 7, 48, 0, 32, 16);
				} else {
					spr_get2(256, 0, 0x0001, 24, 24, 7, 48, 0, 32, 16);
				}
				save_pa--;
			}

			/* 音楽ｱｲｺﾝ出現*/
			if (snd_pa != 0) {
				if (MA_F == 2) {
					Spr_str(8, 220, 9, "ﾐｭｰﾄ", 14, 65280, 224);
				} else {
					Spr_str(8, 220, 9, "発音", 14, 65280, 224);
				}
				snd_pa--;
			}
		}
	}

}
