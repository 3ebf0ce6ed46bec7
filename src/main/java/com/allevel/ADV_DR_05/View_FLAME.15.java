package com.allevel.ADV_DR_05;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public static SCR_ENGINE scr;
	public static int Screen_mode;
	private static int D_R_SIZE_F;

//(全体設定)
	private int spr_mode;
	private int[][] spr_pr;

//(立ち絵関係)
	public static String[][] g_enum;


	private int spe;
	private static float HF_CON_SCL = (float) 1.0;	//(ハーフ時の画面倍率)
	private static int[] i_base_x = new int[144];
	private static int[] i_base_y = new int[144];
	private static int[][][] c_i_bank;
	private static int[][][] c_i_pos;
	private static int[] char_f;
	private static int[] char_m;
	private static int[] char_tp;

	private static int[][] char_in;
	private static int[][] char_x;
	private static int[][] char_y;
	private static int[][] char_sy;
	private static int[][] char_p;
	/**
	 * Per-frame motion and sprite setup for 32 picture slots. char_f bit 1 means active and bit 2
	 * means motion running. The low byte of char_m is the motion mode, and bits 8 and 9 shift the
	 * layer by -1 or +1. char_p[i][7] is the mode to take when the motion ends.
	 */
	private void CHAR_p_run() {
		int c_m;
		int px;
		int py;

		float dm;
		float scale = (float) 2.5;
		int i_f;
		int z_s;
		int c;

		int k;
		int i;	//(キャラＮＯ）
		int sc;	//(スクロールエフェクト用)

		int y;
		int y2;

		// Each table's steps sum to 0 (34 in x_wrk, 21 in x_wr2, 10 in y_wrk), so a pattern ends
		// where it began before the snap.
		int[] x_wrk =
		{-6, -5, -4, -3, -2, -1, 0, 0,
			1, 2, 3, 4, 5, 6, 6, 5,
			4, 3, 2, 1, 0, 0, -1, -2,
			-3, -4, -5, -6, -3, -1, 0, 1,
			2, 1
		};	//(左・右・左右移動用)
		int[] x_wr2 =
		{-3, -2, -1, 0, 0, 1, 2, 3,
			3, 2, 1, 0, 0, -1, -2, -3,
			-2, -1, 0, 1, 2
		};	//(リバース_x)
		int[] y_wrk =
		{4, 4, 3, 2, 0, -2, -3, -4,
			-2, -2
		};	//(リバース_y)

		sc = 0;
		for (i = 0; i < 32; i++) {
			if ((char_f[i] & 1) == 0)continue;	//(基本フラグ"1=ON"他=OFF)
			c_m = char_m[i] & 255;
			switch (c_m) {
				case 1://(登場処理（色＆左から）)
					if ((char_f[i] & 2) == 0)break;//(支援フラグ"1=ON"他=OFF)
					// Two-phase glide. For char_p[i][1] frames the speed grows by char_p[i][6];
					// for char_p[i][5] more it shrinks, clamped so x never passes the target
					// char_x[i][2]. Direction comes from the target versus the start char_x[i][1].
					if (char_p[i][1] != 0) {
						if (char_x[i][2] > char_x[i][1])char_x[i][0] += char_p[i][0]; else char_x[i][0] -= char_p[i][0];
						char_p[i][0] += char_p[i][6];
						char_p[i][1]--;
						break;
					}
					if (char_p[i][5] != 0) {
						if (char_x[i][2] > char_x[i][1]) {
							char_x[i][0] += char_p[i][0];
							if (char_x[i][2] < char_x[i][0])char_x[i][0] = char_x[i][2];
						} else {
							char_x[i][0] -= char_p[i][0];
							if (char_x[i][2] > char_x[i][0])char_x[i][0] = char_x[i][2];
						}
						char_p[i][0] -= char_p[i][6];
						char_p[i][5]--;
						break;
					}
					char_x[i][0] = char_x[i][2];
					// Bit 2 is known set here, so XOR clears it; the slot stays active.
					char_f[i] ^= 2;
					c_m = char_m[i] = char_p[i][7];
					c_m &= 255;
					break;
				case 2:
				case 3:
				case 4://(登場処理）
				case 8:
				case 9:
					if ((char_f[i] & 2) == 0)break;//(支援フラグ"1=ON"他=OFF)
					// char_p[i][0] is both step and fade level and counts down. Mode 4 moves left,
					// mode 2 moves right, and the others only fade.
					if (char_p[i][1] != 0) {
						if (c_m == 4)char_x[i][0] -= char_p[i][0];
						else if (c_m == 2)char_x[i][0] += char_p[i][0];
						char_p[i][0]--;
						char_p[i][1]--;
						break;
					}
					char_x[i][0] = char_x[i][2];
					char_f[i] ^= 2;
					c_m = char_m[i] = char_p[i][7];
					c_m &= 255;
					break;
				case 5://(退場処理）
				case 6:
				case 7:
				case 10:
					if ((char_f[i] & 2) == 0)break;//(支援フラグ"1=ON"他=OFF)
					if (char_p[i][1] != 0) {
						if (c_m == 5)char_x[i][0] -= char_p[i][0]; else if (c_m == 7)char_x[i][0] += char_p[i][0];
						char_p[i][0]++;
						char_p[i][1]--;
						break;
					}
					// Both bits are set on this path, so XOR 3 turns the slot off; it is still
					// drawn this frame.
					char_f[i] ^= 3;
					break;
				case 12://[左右移動]((付随パターン))
					if ((char_f[i] & 2) == 0)break;//(支援フラグ"1=ON"他=OFF)
					switch (char_p[i][0]) {
						case 0://(左)
//(リバース無し→char_p[i][0] = 0;)
							char_x[i][0] += x_wrk[char_p[i][1]];
							char_p[i][1]++;
							if (char_p[i][1] == 34) {
								char_x[i][0] = char_x[i][2];
								char_f[i] ^= 2;
								c_m = char_m[i] = char_p[i][7];
								c_m &= 255;
							}
							break;
						case 1://(右)
//(リバース無し→char_p[i][0] = 1;)
							char_x[i][0] -= x_wrk[char_p[i][1]];
							char_p[i][1]++;
							if (char_p[i][1] == 34) {
								char_x[i][0] = char_x[i][2];
								char_f[i] ^= 2;
								c_m = char_m[i] = char_p[i][7];
								c_m &= 255;
							}
							break;


						case 4://(跳ねる（セット）)
//(リバース無し→char_p[i][0] = 4;)
						case 5://(跳ねる（エキス）)
//(リバース無し→char_p[i][0] = 5;)
							//(エキスは１回に２段進む)
							if (char_p[i][0] == 5) {
								// Mode 5 takes two steps per frame, so the index reaches 10
								// exactly only if it starts even.
								char_y[i][0] += y_wrk[char_p[i][1]] >> 1;
								char_sy[i][0] += -y_wrk[char_p[i][1]];
								char_p[i][1]++;
							}
							char_y[i][0] += y_wrk[char_p[i][1]] >> 1;
							char_sy[i][0] += -y_wrk[char_p[i][1]];
							char_p[i][1]++;

							// y_wrk >> 1 floors negatives (-3 >> 1 = -2), so char_y drifts by -1
							// over the pattern. The reset to char_y[i][2] removes that drift.
							if (char_p[i][1] == 10) {
								char_y[i][0] = char_y[i][2];
								char_f[i] ^= 2;
								c_m = char_m[i] = char_p[i][7];
								c_m &= 255;
								char_sy[i][0] = char_sy[i][2];
							} break;


						case 2://(左・リバース時、円滑化消す＿＿＿)
//(リバース有り→char_p[i][0] = 2;)
							char_x[i][0] += x_wr2[char_p[i][1]];
							char_p[i][1]++;
							if (char_p[i][1] == 21) {
								char_x[i][0] = char_x[i][2];
								char_f[i] ^= 2;
								c_m = char_m[i] = char_p[i][7];
								c_m &= 255;
							} break;
						case 3://(右・リバース時、円滑化消す＿＿＿)
//(リバース有り→char_p[i][0] = 3;)
							char_x[i][0] -= x_wr2[char_p[i][1]];
							char_p[i][1]++;
							if (char_p[i][1] == 21) {
								char_x[i][0] = char_x[i][2];
								char_f[i] ^= 2;
								c_m = char_m[i] = char_p[i][7];
								c_m &= 255;
							} break;
					}break;
			}

			//(↑各状態別の座標補正変数完成↓更新(ＣＨＡＲＥＮ＿ＴＹＰＥから))
			px = char_x[i][0] + c_i_pos[char_tp[i] / 1000][char_tp[i] % 1000][0];
			py = char_y[i][0] + c_i_pos[char_tp[i] / 1000][char_tp[i] % 1000][1];
			dm = (float) 1.0;	//(ハーフ以外の時=1.0)
			scale = (float) 2.5;	//(ハーフ以外の時=2.5)
			sc = 0;	//(スクロールFX無し)
			// Half screen raises the picture 4 dots. Correction is on only for this slot and is
			// reset at the end of the loop body. sc becomes 256 when bit 0 of D_R_SIZE_F is set.
			if (Screen_mode == 2)	//(ハーフ縦)
			{
				py -= 4;	//(手動補正４ｄｏｔ)
				spr_mode = 1;	//(スプライト座標自動補正オン)
				dm = HF_CON_SCL;	//(ハーフ時の画像拡大率で補正)
				if ((D_R_SIZE_F & 1) != 0)	{
					sc = 256;
				}	//(スクロールエフェクト)
			}

			//(↓ＣＧの切り出しＹ軸のみ補正まで)
			if (i_base_y[char_in[i][0]] < (int) (144 * scale * dm))	{
				y = 0;
				y2 = (int) (i_base_y[char_in[i][0]] / scale);
				py -= char_sy[i][0];
			}	else	{
				if (char_sy[i][0] < 0)	{
					y = 0;
					// Division truncates toward zero: sy = -5 gives (-4 / 2) * 2 = -4, so 140
					// lines at dm 1.0, then rounded up to even.
					y2 = (int) ((int) ((((char_sy[i][0] + 1) / 2) * 2) + 144) * dm);
					y2 = (int) ((y2 + 1) / 2) * 2;
				}	else	{
					y = char_sy[i][0];
					y2 = 144;
					y = (int) (y * dm);
					y2 = (int) (y2 * dm);
					y2 = (int) ((y2 + 1) / 2) * 2;
				}
			}

			i_f = 0;	//(フリップなし)
			if ((char_f[i] & 64) != 0)	{
				i_f = 5;
			}	//(水平反転)

			if ((char_f[i] & 128) != 0)	{
				i_f = 7;
			}	//(垂直反転)

			z_s = 0;
			if (((char_m[i] >> 8) & 1) != 0)
			{
				z_s = -1;
			}	else	if (((char_m[i] >> 8) & 2) != 0)
			{
				z_s = 1;
			}
			if (((char_f[i] & 16) == 0) && scr.s_var[1] < 1)
			{//(所謂描写のブランク用フラグの０or１＋色)
				if (c_m == 1)
				{//(色入スレ)
					spr_get2(sc + 8, i_f, char_in[i][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_in[i][0]] / scale), y2);
					// Speed 10 gives 175 and 80.
					spr_pr[spe][4] = 255 - (Math.abs(char_p[i][0]) * 8);
					spr_pr[spe][5] = Math.abs(char_p[i][0]) * 8;
				}

				else if ((c_m >= 2 && c_m <= 4) || (c_m >= 5 && c_m <= 7) || c_m == 9 || c_m == 10)
				{//(画像両側スライドスレ＿＿)
					spr_get2(sc + 8, i_f, char_in[i][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_in[i][0]] / scale), y2);
					if (c_m == 9 || c_m == 10)
					{
						// Modes 9 and 10 step by 36, the rest by 25. char_p[i][0] = 4 gives 155
						// and 100.
						spr_pr[spe][4] = 255 - (char_p[i][0] * 36);
						spr_pr[spe][5] = char_p[i][0] * 36;
					}	else	{
						spr_pr[spe][4] = 255 - (char_p[i][0] * 25);
						spr_pr[spe][5] = char_p[i][0] * 25;
					}
				}

				else if (c_m == 8)
				{//(ピンチ消える＝＝画像重ねスレ)
					spr_get2(sc + 8, i_f, char_in[i][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_in[i][0]] / scale), y2);
					spr_pr[spe][4] = 255 - (char_p[i][0] * 25);
					spr_pr[spe][5] = char_p[i][0] * 25;

					// Mode 8 crossfades to the picture packed in char_p[i][6], drawn from
					// char_p[i][3] with the opposite weight.
					k = char_p[i][6] / 1000;
					px = char_x[i][0] + c_i_pos[k][char_p[i][6] % 1000][0];
					py = char_y[i][0] + c_i_pos[k][char_p[i][6] % 1000][1];
					if (Screen_mode == 2)	py -= 4;
					if (i_base_y[c_i_bank[k][char_p[i][6] % 1000][0]] < (int) (144 * scale * dm))	{
						y = 0;
						y2 = (i_base_y[c_i_bank[k][char_p[i][6] % 1000][0]] / 3);
						py -= char_sy[i][0];
					}

					if ((char_p[i][5] & 16) != 0)	{
						spr_get2(sc + 8, i_f, char_p[i][3], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_p[i][3]] / scale), y2);
						spr_pr[spe][4] = char_p[i][0] * 25;
						spr_pr[spe][4] = (spr_pr[spe][4] * 8) / 10;
						spr_pr[spe][5] = 255;

					}	else	{
						spr_get2(sc + 8, i_f, char_p[i][3], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_p[i][3]] / scale), y2);
						spr_pr[spe][4] = char_p[i][0] * 25;
						spr_pr[spe][5] = 255 - (char_p[i][0] * 25);
					}
				}	else	{
					spr_get2(sc, i_f, char_in[i][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_in[i][0]] / scale), y2);

					//(↑通常種類＿＿↓半透明で停止する種類＿＿＿)
				}
			}	else	{
				//(各自指定のＣＧ"0"にするとか（名前記憶＞＞）)

				c = 0;
				// While drawing, the bank's first picture stands in for char_in[i][0]. c is
				// written back below, so both checks must test the same condition.
				if (scr.s_var[1] >= 1)	{
					c = char_in[i][0];
					char_in[i][0] = c_i_bank[char_tp[i] / 1000][0][0];
				}
				spr_get2(sc + 8, i_f, char_in[i][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_in[i][0]] / scale), y2);

				if ((c_m >= 2 && c_m <= 4) || (c_m >= 5 && c_m <= 7) || c_m == 8)	{
					spr_pr[spe][4] = 255 - (char_p[i][0] * 25);
				}	else	if (c_m == 9 || c_m == 10)	{
					spr_pr[spe][4] = 255 - (char_p[i][0] * 36);
				}	else	{
					spr_pr[spe][4] = 255;
				}
				// Drawn at 80%: 255 becomes 204.
				spr_pr[spe][4] = (spr_pr[spe][4] * 8) / 10;
				spr_pr[spe][5] = 255;

				if (c_m == 8)	{
					k = char_p[i][6] / 1000;
					if ((char_p[i][5] & 16) == 0 && scr.s_var[1] < 1)	{
						px = char_x[i][0] + c_i_pos[k][char_p[i][6] % 1000][0];
						py = char_y[i][0] + c_i_pos[k][char_p[i][6] % 1000][1];
						if (Screen_mode == 2)	py -= 4;
						if (i_base_y[c_i_bank[k][char_p[i][6] % 1000][0]] < (int) (144 * scale * dm))	{
							y = 0;
							y2 = i_base_y[c_i_bank[k][char_p[i][6] % 1000][0]] / 3;
							py -= char_sy[i][0];
						}
						spr_get2(sc + 8, i_f, char_p[i][3], px, py, 4 + z_s, 0, y, (int) (i_base_x[char_p[i][3]] / scale), y2);
						spr_pr[spe][4] = char_p[i][0] * 25;
						spr_pr[spe][5] = 255 - (char_p[i][0] * 25);

					}	else	{
						px = char_x[i][0] + c_i_pos[k][0][0];
						py = char_y[i][0] + c_i_pos[k][0][1];
						if (Screen_mode == 2)	py -= 4;
						if (i_base_y[c_i_bank[k][0][0]] < (int) (144 * scale * dm))	{
							y = 0;
							y2 = i_base_y[c_i_bank[k][0][0]];
							py -= char_sy[i][0];
						}
						spr_get2(sc + 8, i_f, c_i_bank[k][0][0], px, py, 4 + z_s, 0, y, (int) (i_base_x[c_i_bank[k][0][0]] / scale), y2);
						spr_pr[spe][4] = char_p[i][0] * 25;
						spr_pr[spe][4] = (spr_pr[spe][4] * 8) / 10;
						spr_pr[spe][5] = 255;
					}
				}
				if (scr.s_var[1] >= 1)
				{
					char_in[i][0] = c;
				}
			}
			if (Screen_mode == 2)	spr_mode = 0;	//(スプライト座標自動補正オフ)
		}
	}


//(名前・ステータス(サバイバル・ライフ)処理)
	private static int NP_fl, Np_md, Np_wk, Np_p0, Np_p1, Np_p2, Np_x, Np_nm;
	private static int Stat_fl, Stat_md, Sp_wk, Stat_p0, Stat_p1, Stat_p2, Stat_x, Stat_nm;
	private static void NAME_PLT_init(int mode) {
		int j, i, x;
		// A slide-out request while nothing is shown skips the slide-out. With a name (Np_nm below
		// 254) it opens window 2 and slides in; otherwise it stays hidden.
		if (Np_md == 0 && mode == 1)	{
			if (Np_nm < 254)	{
				Window_init(2, g_enum[1][Np_nm]);
				mode = 2;
			}	else	{
				mode = 0;
			}
		}	//(ホールド・オンデマンド)

		NP_fl = 1;
		Np_md = mode;
		Np_wk = 0;	//(ワーク使用状態＿＿）
		Np_p2 = 0;	//(移動回数)
		Np_x = -800;	//(絶対位置)
		j = 0;
		i = 0;
		x = 0;
		// Counts frames for a slide whose step grows by 20 each frame until the total passes -800.
		// The totals run -20, -60, ... -720, -900, so i = 9 and Np_p1 = 10.
		while (Np_x <= x) {
			j += 20;
			x -= j;
			i++;
		}//(何回動かせば画面に入るか)
		Np_p0 = 0;	//(二次関数ワーク)
		Np_p1 = i + 1;	//(移動回数)
		Np_x = 0;
		// Slide-in or parked: moves back by 0+20+...+180 = 900, so Np_x = -900. NAME_PLT_run in
		// mode 2 adds the same steps and lands exactly on 0 after Np_p1 frames. Mode 1 starts at 0
		// and slides out the same 900.
		if (Np_md == 2 || Np_md == 0)	{
			for (j = 0; j < Np_p1; j++) {
				Np_x -= Np_p0;
				Np_p0 += 20;
			}
		}
		Np_p0 = 0;	//(二次関数ワーク)
	}

	private void NAME_PLT_run() {
		if (Np_md == 2)	{
			if (Np_p2 != Np_p1) {
				Np_x += Np_p0;
				Np_p0 += 20;
				Np_p2++;
				Np_wk = 1;
			}	else	{
				Np_wk = 0;
			}
		}

		if (Np_md == 1) {
			Np_wk = 0;
			if (Np_p2 != Np_p1) {
				Np_x -= Np_p0;
				Np_p0 += 20;
				Np_p2++;
				Np_wk = 1;
			}	else	if (Np_nm < 254) {
				Window_init(2, g_enum[1][Np_nm]);
				NAME_PLT_init(2);
			}	else	{
				NAME_PLT_init(0);
				Window_reset(2);
				NP_fl = 0;
			}	//(オンデマンド三段活用)

		}
	}

	//(ステイタス_処理)
	private static void STATUS_PLT_init(int mode) {
		int j, i, x;
		// Same rule as the name plate, with 255 meaning no status.
		if (Stat_md == 0 && mode == 1) {
			if (Stat_nm != 255) {
				Window_init(1, g_enum[0][Stat_nm]);
				mode = 2;
			}   else    {
				mode = 0;
			}
		}    //(ホールド・オンデマンド)

		Stat_fl = 1;
		Stat_md = mode;
		Stat_p2 = 0;    //(移動回数)
		Stat_x = -800;    //(絶対位置)
		j = 0;
		i = 0;
		x = 0;
		while (Stat_x <= x) {
			j += 20;
			x -= j;
			i++;
		}//(何回動かせば画面に入るか)
		Stat_p0 = 0;    //(二次関数ワーク)
		Stat_p1 = i + 1;    //(移動回数)
		Stat_x = 0;
		if (Stat_md == 2 || Stat_md == 0)    {
			for (j = 0; j < Stat_p1; j++) {
				Stat_x -= Stat_p0;
				Stat_p0 += 20;
			}
		}
		Stat_p0 = 0;    //(二次関数ワーク)
	}

	private void STATUS_PLT_run() {
		if (Stat_md == 2)    {
			if (Stat_p2 != Stat_p1) {
				Stat_x += Stat_p0;
				Stat_p0 += 20;
				Stat_p2++;
				Sp_wk = 1;
			}    else    {
				Sp_wk = 0;
			}
		}

		if (Stat_md == 1) {
			Sp_wk = 0;
			if (Stat_p2 != Stat_p1) {
				Stat_x -= Stat_p0;
				Stat_p0 += 20;
				Stat_p2++;
				Sp_wk = 1;
			}    else	if (Stat_nm != 255) {
				Window_init(1, g_enum[0][Stat_nm]);
				STATUS_PLT_init(2);
			}    else    {
				STATUS_PLT_init(0);
				Window_reset(1);
				Stat_fl = 0;
			}    //(オンデマンド三段活用)

		}
	}
}
