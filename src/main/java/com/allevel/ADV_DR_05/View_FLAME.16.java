package com.allevel.ADV_DR_05;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// This file shows part of the View_FLAME class: the panel drawing routine that places the
// sprites and window frames for the status and number panels. The class uses these members:
//   private void Window_draw(int s, int tp, int x, int y, int sx, int sy, int nm)
//   private int spr_get2(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3)
public class View_FLAME extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {

	private int[][] spr_pr;

	private int[] WINDOW_COLOR_TBL;
	private static int SYS_mode;
	private static int NP_fl, Np_x;
	private static int Stat_fl, Stat_x;
	private static int[] Win_len;
	private static int voice_fl2;
	public static int Screen_mode;
	private int panel_hide;
	private int spe;

	private void PLTS_run() {
		int x, y;

		// NP BAR
		if (panel_hide == 0 && NP_fl != 0 && SYS_mode != 2 && SYS_mode != 3
				&& SYS_mode < 255) {
			// Np_x is kept at ten times its position step, and integer division truncates: Np_x =
			// 255 shifts the panel by 25, placing it at x 73 in mode 2 and 65 otherwise.
			if (Screen_mode == 2) {
				// voice_fl2 only swaps the first layer's colour, entry 16 instead of 3.
				if (voice_fl2 != 0) {
					spr_get2(16, 1, -1, Np_x / 10 + 48, 152, 6, 72, 20,
							WINDOW_COLOR_TBL[16], 0);
				} else {
					spr_get2(16, 1, -1, Np_x / 10 + 48, 152, 6, 72, 20,
							WINDOW_COLOR_TBL[3], 0);
				}
				// These writes use whatever spe holds right after the preceding spr_get2 call, so
				// each pair must stay directly after its call. The three layers take 192, 160,
				// then 128.
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, 6, -1, Np_x / 10 + 48, 152, 6, 74, 22,
						WINDOW_COLOR_TBL[4], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, 6, -1, Np_x / 10 + 48, 152, 6, 76, 24,
						WINDOW_COLOR_TBL[5], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				// With Win_len[2] = 5, the frame starts (5 - 1) * 6 + 1 = 25 left of the panel.
				Window_draw(2, 1, Np_x / 10 + 48
						- (Win_len[2] - 1) * 6 - 1, 157, 7, 1, 256);

			} else {
				// 1
				if (voice_fl2 != 0) {
					spr_get2(16, 1, -1, Np_x / 10 + 40, 150, 6, 72, 20,
							WINDOW_COLOR_TBL[16], 0);
				} else {
					spr_get2(16, 1, -1, Np_x / 10 + 40, 150, 6, 72, 20,
							WINDOW_COLOR_TBL[3], 0);
				}
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, 6, -1, Np_x / 10 + 40, 150, 6, 74, 22,
						WINDOW_COLOR_TBL[4], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, 6, -1, Np_x / 10 + 40, 150, 6, 76, 24,
						WINDOW_COLOR_TBL[5], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				Window_draw(2, 1, Np_x / 10 + 40
						- (Win_len[2] - 1) * 6 - 1, 157, 7, 1, 256);
			}
		}
		// Stat BAR
		if (panel_hide == 0 && Stat_fl != 0 && SYS_mode != 2 && SYS_mode != 3
				&& SYS_mode < 255) {
			if (Screen_mode == 2) {
				// A larger Stat_x moves this panel left: Stat_x = 400 gives x 272, and the frame
				// starts 31 further left, at 241.
				spr_get2(16, 1, -1, 312 - Stat_x / 10, 24, 6, 76, 28,
						WINDOW_COLOR_TBL[6], 0);
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, 6, -1, 312 - Stat_x / 10, 24, 6, 78, 30,
						WINDOW_COLOR_TBL[7], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, 6, -1, 312 - Stat_x / 10, 24, 6, 80, 32,
						WINDOW_COLOR_TBL[8], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				Window_draw(1, 1, 312 - Stat_x / 10 - 31, 22, 7, 2, 256);

			} else {
				spr_get2(16, 1, -1, 200 - Stat_x / 10, 20, 6, 76, 28,
						WINDOW_COLOR_TBL[6], 0);
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, 6, -1, 200 - Stat_x / 10, 20, 6, 78, 30,
						WINDOW_COLOR_TBL[7], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, 6, -1, 200 - Stat_x / 10, 20, 6, 80, 32,
						WINDOW_COLOR_TBL[8], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				Window_draw(1, 1, 200 - Stat_x / 10 - 31, 18, 7, 2, 256);
			}
		}

		// outside screen mode 2, one more sprite is placed at (120, 120)
		if (Screen_mode != 2) {
			x = 120;
			y = 120;
			spr_get2(8, 2, -1, x, y, 0, 360, 360, 0, 0);
			spr_pr[spe][4] = 64;
			spr_pr[spe][5] = 255;

		}
	}
}
