package com.allevel.ADV_DR_05;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Most state is static, so the static loading routines reach the live instance through SFV, which
 * must hold a View_FLAME or the casts throw.
 */
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private static int Bk_f; // 背景フラグ
	private static int Bk_no; // 現在の背景
	private static int Bk_x;
	private static int Bk_y;
	private static int D_R_SIZE_F;
	static SurfaceView SFV;
	private static int SYS_timer; // システムタイマ
	public static int Screen_mode;
	public static SCR_ENGINE scr;
	private static float HF_CON_SCL = 1.0F;
	private static int[] b_i_bank;// 内部画像識別保存域
	private int nw_nm; // 新オブジェクト番号
	private int spe; // sprite配列index(配列終了<-押し)
	private int spr_mode;
	private int[][] spr_pr; // sprite管理配列[a_cnt][x,y,z,an,p]
	private short[] o_f;
	private short[][] o_a;// オブジェクト保存域
	private int[] COLOR_TBL;
	public MIDP2_Canvas g;

	/**
	 * Builds one loading-screen frame: it runs the live objects, queues sprites for the background
	 * or the progress indicator, then advances SYS_timer and repaints.
	 */
	private static void LD_timer_ST() {
		// 画像読み込み状態表示

		int SHIFT_X = 0;
		int SHIFT_Y = 0;

		((View_FLAME) SFV).spr_clr();

		// OBJマネージャ
		for (int i = 0; i < 128; i++) {
			if (((View_FLAME) SFV).o_f[i] != 0) {
				if (((View_FLAME) SFV).o_a[i][0] != 0) {
					((View_FLAME) SFV).nw_nm = i;
					((View_FLAME) SFV).OBJ_ALG(i);
				}
			}
		}


		// 読み込み状態
		if (scr.s_var[7] == 0) {
			// ロード完了
			if (Screen_mode == 2) {	// D-RTMICRO
				// Mode 2 moves the overlay 112 to the right and 20 up.
				SHIFT_X = 240 - 128;
				SHIFT_Y = -20;
			}

			// 背景表示
			if( (scr.s_var[6] & 2)==0 || Screen_mode!=2 )	{	// 背景右ウインドウクリア

				((View_FLAME) SFV).WINDOW_Back_run(0,	// 背景ｳｨﾝﾄﾞｳｵｰﾌﾟﾝ
						SHIFT_X + 120,
						SHIFT_Y + 200,
						0xff);
			}

			((View_FLAME) SFV).BG_DEF_run();	// 背景処理
			int sc = 0;
			int sx = 240;
			int sy = 144;

			if (Screen_mode == 2) {	// D-RTMICRO
				((View_FLAME) SFV).spr_mode = 1;
				SHIFT_Y = -4;
				// The compound assignment truncates the float product back to int, so a scale of
				// 0.5 gives 120 by 72.
				sx *= HF_CON_SCL;
				sy *= HF_CON_SCL;

				// sc is 256 only in mode 2 with bit 0 of D_R_SIZE_F set. Otherwise it stays 0.
				if ((D_R_SIZE_F & 1) != 0) {
					sc = 256;	// 方向
				}
			} else {
				SHIFT_Y = 0;
			}


			// 0x7f and 0x7e never index b_i_bank. Any other Bk_no must be a valid index into it.
			if (Bk_no == 0x7f) {	// 背景クリアのみ
				((View_FLAME) SFV).spr_get2(0, 2, (-1),
						240 / 2, 80 + SHIFT_Y,	// 座標
						1,	// 奥行き
						360, 216 * 1,	// 座標ﾎﾞｶﾞｼ
						0, 0);

			} else if (Bk_no == 0x7e) {	// 白画面クリアのみ
				((View_FLAME) SFV).spr_get2(0, 2, (-1),
						240 / 2, 80 + SHIFT_Y,	// 座標
						1,	// 奥行き
						360, 216 * 1,	// 座標ﾎﾞｶﾞｼ
						0xffffff, 0);
			} else {


				if ((Bk_f & 1) != 0)	// 背景実行
				{

					((View_FLAME) SFV).spr_get2(sc, 0,
							(b_i_bank[Bk_no]),

							240 / 2, 80 + SHIFT_Y,	// 座標
							1,	// 奥行き
							Bk_x + 0, Bk_y + 0,	// 座標ﾎﾞｶﾞｼ
							sx, sy);
				}
			}

			if ((Bk_f & 0x20) != 0)	// 左ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, 3, -1, 0, 0,
						3, 0, 0, 3, 0);
			}

			if ((Bk_f & 0x10) != 0)	// 上ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, 3, -1, 0, 0, 5, 0, 0, 2, 3);
			}

			if ((Bk_f & 0x08) != 0)	// 下ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, 3, -1, 0, 0, 5, 0, 0, 1, 3);
			}

			if ((Bk_f & 0x04) != 0)	// 右ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, 3, -1, 0, 0, 3, 0, 0, 0,
						0);
			}


			// spr_mode must be back at 0 before the indicator sprites are queued.
			if (Screen_mode == 2) {	// D-RTMICRO
				((View_FLAME) SFV).spr_mode = 0;
			}

			// Puts back the -20 offset because the background step left SHIFT_Y at -4. The spinner
			// frame offset cycles 0, 16, ... 112 every 8 ticks. Each spr_pr write assumes spe
			// points at the sprite just queued.
			if (Screen_mode == 2) {	// D-RTMICRO
				SHIFT_X = 240 - 128;
				SHIFT_Y = -20;
			}


			((View_FLAME) SFV).spr_get2(264, 0, 1, SHIFT_X + 224, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 224;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;

			((View_FLAME) SFV).spr_get2(264, 0, 1, SHIFT_X + 224 + 1, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 128;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 127;
		}
		else {// ロード状態
			// **********<<　D-RTMICRO　>>**********

			if (Screen_mode == 2) {	// D-RTMICRO
				((View_FLAME) SFV).spr_mode = 1;
			}

			((View_FLAME) SFV).spr_get2(0, 2, (-1), 120, 120, 8, 360, 360, 0, 0);

			if (Screen_mode == 2) {	// D-RTMICRO
				((View_FLAME) SFV).spr_mode = 0;
			}

			if (Screen_mode == 2) {	// D-RTMICRO
				SHIFT_X = 240 - 128;
				SHIFT_Y = -20;
			}

			((View_FLAME) SFV).Spr_str(SHIFT_X + 212 - 70, SHIFT_Y+216, 9,
					"読み込み中", 14,
					Color.rgb(
							((View_FLAME) SFV).COLOR_TBL[24],
							((View_FLAME) SFV).COLOR_TBL[25],
							((View_FLAME) SFV).COLOR_TBL[26]));

			// With integer division the two bar widths run 0 to 42 and 0 to 49 as SYS_timer % 8
			// goes 0 to 7.
			if (Screen_mode == 2) {	// D-RTMICRO
				SHIFT_X = 240 - 128;
				SHIFT_Y = -20;
			}
			((View_FLAME) SFV).spr_get2(8, 2, (-1),
					SHIFT_X + 212 - 35, SHIFT_Y + 224 + 9,
					9,
					49 * (SYS_timer % 8) / 8, 2,
					Color.rgb(
							((View_FLAME) SFV).COLOR_TBL[24],
							((View_FLAME) SFV).COLOR_TBL[25],
							((View_FLAME) SFV).COLOR_TBL[26]),
					0);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 128;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;
			((View_FLAME) SFV).spr_get2(8, 2, (-1),
					SHIFT_X + 212 - 35, SHIFT_Y + 224 + 9,
					9,
					49 * (SYS_timer % 8) / 7, 1,
					Color.rgb(
							((View_FLAME) SFV).COLOR_TBL[24],
							((View_FLAME) SFV).COLOR_TBL[25],
							((View_FLAME) SFV).COLOR_TBL[26]),
					0);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 128;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;


			((View_FLAME) SFV).spr_get2(264, 0, 1, SHIFT_X + 224, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 224;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;

			((View_FLAME) SFV).spr_get2(264, 0, 1, SHIFT_X + 224 + 1, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 128;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 127;
			// **************************************
		}


		// 描画
		SYS_timer++;
		((View_FLAME) SFV).EX_REPAINT();

		return;
	}

	private static void LD_timer_ED() {

		((View_FLAME) SFV).spr_clr();	// spr 0~3 ｻﾎﾟ
	}

}
