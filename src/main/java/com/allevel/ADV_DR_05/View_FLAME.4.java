package com.allevel.ADV_DR_05;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// Touch, trackball and key handling, and the creation, backup and restore of
// on-screen fake buttons and menus.
public class View_FLAME extends SurfaceView implements
SurfaceHolder.Callback, Runnable {




	///////////////////////////////////////////////////////// setting button

	private int[] bt_f;
	// フラグ
	private int[] bt_c_x;
	// イメージX位置
	private int[] bt_c_y;
	// イメージY位置
	private int[] bt_c_w;
	// イメージX幅
	private int[] bt_c_h;
	// イメージY幅
	private String[] bt_c_str;
	// 文字列
	private int[] bt_r_no;
	// ボタン番号
	private int bt_nm;
	// ボタン総数
	private int bt_s_nm;
	// ボタン選択位置
	private int bt_wt;
	// キー入力ウエイト
	private int menu_nm;
	// メニュー内番号
	private int bt_sc_max;
	// スクロールボタン数
	private int bt_sc_ty;
	// スクロールボタン移動方向
	private int bt_sc_y;
	// スクロール位置
	private int menu_temp;
	// 直前のメニュー種別
	private int[] bt_f_b;
	// 予備フラグ
	private int[] bt_c_x_b;
	// 予備X位置
	private int[] bt_c_y_b;
	// 予備Y位置
	private int[] bt_c_w_b;
	// 予備X幅
	private int[] bt_c_h_b;
	// 予備Y幅
	private String[] bt_c_str_b;
	// 予備文字列

	private int[] bt_r_no_b;
	// 予備ボタン番号
	private int bt_nm_b;
	// 予備ボタン総数
	private int bt_s_nm_b;
	// 予備ボタン選択位置
	private int bt_wt_b;
	// 予備キー入力ウエイト
	private int bt_sc_no_b;
	// 予備スクロールボタン数
	private int bt_sc_ty_b;
	// 予備スクロールボタン移動方向
	private int bt_sc_y_b;
	// 予備スクロール位置
	private int bt_sc_max_b;
	// 予備スクロールボタン数

	private void CREATE_MENU(int md) {
		// The slots are cleared first so bt_nm falls back to zero before this menu registers its
		// buttons. Buttons are then added to key order in the order of the SET_FAKE_BUTTON calls
		// below.
		menu_temp = md;
		for (int i = 0; i < 32; i++)
			KILL_FAKE_BUTTON(i);
		int memo = 0;

		bt_sc_max = 4;
		switch (md) {
		case 256:
			bt_sel_no = -1;
			bt_s_nm = -1;
			break;
		case 32:
			SET_FAKE_BUTTON(1, 0, "はい", 20, 72, 200, 32);
			SET_FAKE_BUTTON(2, 0, "いいえ", 20, 152, 200, 32);
			bt_sel_no = -1;
			bt_s_nm = -1;
			break;
		case 8:
			bt_sc_max = 6;
			// ヘッダ
			menu_nm = 0;
			memo = 0;
			SET_FAKE_BUTTON(1, 10, "ﾒｯｾｰｼﾞｽﾋﾟｰﾄﾞ", 10, memo, 80, 24);
			SET_FAKE_BUTTON(31, 42, "", 10, memo, 220, 24);
			switch (scr.s_var[32]) {
			case 0:
				SET_FAKE_BUTTON(19, 266, "遅い", 150, memo, 40, 24);
				break;
			case 1:
				SET_FAKE_BUTTON(19, 266, "普通", 150, memo, 40, 24);
				break;
			case 2:
				SET_FAKE_BUTTON(19, 266, "早い", 150, memo, 40, 24);
				break;
			case 3:
				SET_FAKE_BUTTON(19, 266, "瞬間", 150, memo, 40, 24);
				break;
			default:
				scr.s_var[32] = 1;
				scr.s_var[2] = 0;
				SET_FAKE_BUTTON(8, 24, "普通", 140, memo, 40, 24);
				break;
			}
			SET_FAKE_BUTTON(8, 72, "遅く", 110, memo, 40, 24);
			SET_FAKE_BUTTON(9, 72, "早く", 190, memo, 40, 24);
			memo += 36;
			menu_nm++;
			SET_FAKE_BUTTON(2, 10, "BGMﾎﾞﾘｭｰﾑ", 10, memo, 80, 24);
			SET_FAKE_BUTTON(30, 42, "", 10, memo, 220, 24);
			// BGM音量
			switch (scr.s_var[3]) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// Level index 0 to 7 maps to 100% down to 12% in steps of about 12.5%, truncated.
				// Level 8 is mute.
				int[] OTO = { 100, 87, 75, 62, 50, 37, 25, 12 };
				SET_FAKE_BUTTON(20, 266, OTO[scr.s_var[3]] + "%",
						150, memo, 40, 24);
				break;
			case 8:
				SET_FAKE_BUTTON(20, 266, "ﾐｭｰﾄ", 150, memo, 40, 24);
				break;
			default:
				scr.s_var[3] = 7;
				SET_FAKE_BUTTON(20, 266, "12%", 150, memo, 40, 24);
				break;
			}
			SET_FAKE_BUTTON(10, 72, "小さく", 110, memo, 40, 24);
			SET_FAKE_BUTTON(11, 72, "大きく", 190, memo, 40, 24);
			memo += 32;
			menu_nm++;
			SET_FAKE_BUTTON(3, 10, "SEﾎﾞﾘｭｰﾑ", 10, memo, 80, 24);
			SET_FAKE_BUTTON(29, 42, "", 10, memo, 220, 24);
			// SE音量
			switch (scr.s_var[4] & 0xff) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				int[] OTO = { 100, 87, 75, 62, 50, 37, 25, 12 };
				SET_FAKE_BUTTON(21, 266, OTO[scr.s_var[4] & 0xff] + "%",
						150, memo, 40, 24);
				break;
			case 8:
				SET_FAKE_BUTTON(21, 266, "ﾐｭｰﾄ", 150, memo, 40, 24);
				break;
			default:
				// Assigning the whole word here also clears the VOICE byte.
				scr.s_var[4] = 7;
				SET_FAKE_BUTTON(21, 266, "12%", 150, memo, 40, 24);
				break;
			}
			SET_FAKE_BUTTON(12, 72, "小さく", 110, memo, 40, 24);
			SET_FAKE_BUTTON(13, 72, "大きく", 190, memo, 40, 24);
			memo += 32;
			menu_nm++;
			SET_FAKE_BUTTON(4, 10, "VOICEﾎﾞﾘｭｰﾑ", 10, memo, 80, 24);
			SET_FAKE_BUTTON(28, 42, "", 10, memo, 220, 24);
			// VOICE音量
			switch (scr.s_var[4] >> 8 & 0xff) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				int[] OTO = { 100, 87, 75, 62, 50, 37, 25, 12 };
				SET_FAKE_BUTTON(22, 266, OTO[scr.s_var[4] >> 8 & 0xff] + "%",
						150, memo, 40, 24);
				break;
			case 8:
				SET_FAKE_BUTTON(22, 266, "ﾐｭｰﾄ", 150, memo, 40, 24);
				break;
			default:
				// Assigning the whole word here also clears the SE byte.
				scr.s_var[4] = 7 << 8;
				SET_FAKE_BUTTON(22, 266, "12%", 150, memo, 40, 24);
				break;
			}
			SET_FAKE_BUTTON(14, 72, "小さく", 110, memo, 40, 24);
			SET_FAKE_BUTTON(15, 72, "大きく", 190, memo, 40, 24);
			memo += 36;
			menu_nm++;
			SET_FAKE_BUTTON(5, 10, "ﾊﾞｲﾌﾞﾚｰｼｮﾝ", 10, memo, 80, 24);
			SET_FAKE_BUTTON(27, 42, "", 10, memo, 220, 24);
			// バイブレーション
			switch (scr.s_var[8]) {
			// The current setting gets flag 24 and the other option gets 72.
			case 0:
				SET_FAKE_BUTTON(16, 24, "ON", 140, memo, 40, 24);
				SET_FAKE_BUTTON(17, 72, "OFF", 190, memo, 40, 24);
				break;
			default:
				SET_FAKE_BUTTON(16, 72, "ON", 140, memo, 40, 24);
				SET_FAKE_BUTTON(17, 24, "OFF", 190, memo, 40, 24);
				break;
			}
			memo += 40;
			menu_nm++;
			// 戻る
			SET_FAKE_BUTTON(24, 72, "タイトルに戻る", 20, memo, 200, 24);
			menu_nm++;
			// 最終
			SET_FAKE_BUTTON(0, 2, "各種設定", 0, 4, 240, 24);
			break;
		default:
			break;
		}

	}

	/**
	 * Positions and sizes are in a 240-unit square scaled to REAL_S_SIDE pixels. For example, with
	 * REAL_S_SIDE 480, bt_x 20 becomes 40 px from DISPLAY_WIDTH2.
	 */
	private void SET_FAKE_BUTTON(int b_no, int bt_sc, String bt_mj, int bt_x,
			int bt_y, int bt_l, int bt_h) {

		int SHIFT_X = 0;
		int SHIFT_Y = 0;
		// Screen_mode 2 moves every button right by a quarter side. Screen_vec 0 moves every
		// button up by a quarter of DISPLAY_HEIGHT2.
		if (Screen_mode == 2) {
			SHIFT_X = REAL_S_SIDE / 4;
		}
		if (((ADV_SYSTEM) context_BK).Screen_vec == 0) {
			SHIFT_Y = -DISPLAY_HEIGHT2 / 4;
		}

		// フラグ
		bt_f[b_no] = bt_sc | 1;

		// イメージXY
		bt_c_x[b_no] = DISPLAY_WIDTH2 + REAL_S_SIDE * bt_x / 240 + SHIFT_X;
		bt_c_y[b_no] = DISPLAY_HEIGHT2 + REAL_S_SIDE * bt_y / 240 + SHIFT_Y;

		// イメージSIZE
		bt_c_w[b_no] = REAL_S_SIDE * bt_l / 240;
		bt_c_h[b_no] = REAL_S_SIDE * bt_h / 240;

		bt_c_str[b_no] = bt_mj;

		// Only buttons without bit 2 are added to bt_r_no, the list that key input and touch
		// selection walk.
		if ((bt_f[b_no] & 2) == 0) {
			bt_r_no[bt_nm] = b_no;
			bt_nm++;
		}
	} // SET_FAKE_BUTTON 終わり

	private void KILL_FAKE_BUTTON(int b_no) {
		// bt_nm is decremented only for buttons that SET_FAKE_BUTTON counted, which are live with
		// bit 2 clear.
		if ((bt_f[b_no] & 1) != 0 && (bt_f[b_no] & 2) == 0) {
			bt_nm--;
			bt_r_no[bt_nm] = 0;
		}
		// フラグ
		bt_f[b_no] = 0;

		// イメージXY
		bt_c_x[b_no] = 0;
		bt_c_y[b_no] = 0;

		// イメージSIZE
		bt_c_w[b_no] = 0;
		bt_c_h[b_no] = 0;

		bt_c_str[b_no] = null;
	}

	/**
	 * All 32 slots, the key order and the scroll and selection state are saved together. This lets
	 * another menu be built and the previous one restored exactly.
	 */
	private void BACKUP_FAKE_BUTTON() {
		for (int i = 0; i < 32; i++) {
			bt_f_b[i] = bt_f[i];
			bt_c_x_b[i] = bt_c_x[i];
			bt_c_y_b[i] = bt_c_y[i];
			bt_c_h_b[i] = bt_c_h[i];
			bt_c_w_b[i] = bt_c_w[i];
			bt_c_str_b[i] = bt_c_str[i];

			bt_r_no_b[i] = bt_r_no[i];
		}
		bt_sel_no_b = bt_sel_no;
		bt_nm_b = bt_nm;
		bt_s_nm_b = bt_s_nm;
		bt_wt_b = bt_wt;
		bt_sc_no_b = bt_sc_no;
		bt_sc_ty_b = bt_sc_ty;
		bt_sc_y_b = bt_sc_y;
		bt_sc_max_b = bt_sc_max;
	}

	private void RESUME_FAKE_BUTTON() {
		for (int i = 0; i < 32; i++) {
			bt_f[i] = bt_f_b[i];
			bt_c_x[i] = bt_c_x_b[i];
			bt_c_y[i] = bt_c_y_b[i];
			bt_c_h[i] = bt_c_h_b[i];
			bt_c_w[i] = bt_c_w_b[i];
			bt_c_str[i] = bt_c_str_b[i];
			bt_r_no[i] = bt_r_no_b[i];
		}
		bt_sel_no = bt_sel_no_b;
		bt_nm = bt_nm_b;
		bt_s_nm = bt_s_nm_b;
		bt_wt = bt_wt_b;
		bt_sc_no = bt_sc_no_b;
		bt_sc_ty = bt_sc_ty_b;
		bt_sc_y = bt_sc_y_b;
		bt_sc_max = bt_sc_max_b;
	}

	// KEY入力ボタン
	private int bt_sel_no;
	// キー選択位置
	private int bt_sel_no_b;
	// キー予備選択位置
	private int bt_sc_no;
	// スクロールボタン数

	private int GET_KB_FAKE_BUTTON() {
		int ret = -1;
		// key_kb bit 2 moves the selection down and bit 1 moves it up. bt_s_nm stays within
		// -1..bt_nm-1, and up cannot return it to -1. Clearing Touch_XR/YR lets GET_FAKE_BUTTON
		// keep the key selection.
		if (bt_wt == 0 && (key_kb & 2) != 0 && bt_s_nm < (bt_nm - 1)) {
			bt_s_nm++;
			// After each step, further key steps wait 5 calls.
			bt_wt = 5;
			Touch_XR = -1;
			Touch_YR = -1;
		}
		if (bt_wt == 0 && (key_kb & 1) != 0 && bt_s_nm > 0) {
			bt_s_nm--;
			bt_wt = 5;
			Touch_XR = -1;
			Touch_YR = -1;
		}
		if (bt_wt != 0)
			bt_wt--;
		if (bt_s_nm != -1)
			ret = bt_r_no[bt_s_nm];
		return ret;
	}

	/**
	 * The first live, counted slot in index order whose interior contains the touch wins. Edges do
	 * not count. Only mode 0 changes bt_s_nm.
	 */
	private int GET_FAKE_BUTTON(int mode) {
		int b_no;
		int ret = -1;
		for (b_no = 0; b_no < 32; b_no++) {
			if ((bt_f[b_no] & 1) != 0 && (bt_f[b_no] & 2) == 0) {
				// Bit 8 buttons are tested at their scrolled position.
				if ((bt_f[b_no] & 8) != 0) {
					if (bt_c_x[b_no] < Touch_XR && bt_c_x[b_no] + bt_c_w[b_no] > Touch_XR
							&& bt_c_y[b_no] + bt_sc_y < Touch_YR
							&& bt_c_y[b_no] + bt_sc_y + bt_c_h[b_no] > Touch_YR) {
						break;
					}
				} else {
					if (bt_c_x[b_no] < Touch_XR && bt_c_x[b_no] + bt_c_w[b_no] > Touch_XR
							&& bt_c_y[b_no] < Touch_YR
							&& bt_c_y[b_no] + bt_c_h[b_no] > Touch_YR) {
						break;
					}
				}
			}
		}
		if (b_no != 32) {
			ret = b_no;
			for (int i = 0; i < 32; i++) {
				if (bt_r_no[i] == b_no) {
					if (mode == 0)
						bt_s_nm = i;
					break;
				}
			}
		} else if (bt_s_nm == -1 || Touch_XR != -1 || Touch_YR != -1) {
			if (mode == 0)
				bt_s_nm = -1;
			ret = -1;
		} else {
			ret = bt_r_no[bt_s_nm];
		}
		return ret;
	}

	private void FAKE_Soft_key(int k_no) {
		// -1 marks an unassigned soft key. Setting Touch_ActionR to -1 consumes the touch.
		if (Soft_key[k_no] != -1) {
			SYS_SOFT_KEY(k_no);
			Touch_ActionR = -1;
		}
	}




	///////////////////////////////////////////////////////// setting keyboard

	public static int key_kb = 0;

	public static int d_key = 0;
	public static int t_key;
	private static int[] Soft_key = new int[4];

	private int SYSTEM_TIMER;

	private int[] Touch_XB;
	private int[] Touch_YB;

	private int Touch_X;
	private int Touch_Y;
	private int Touch_DX;
	private int Touch_DY;

	private int Touch_X_dm;
	private int Touch_Y_dm;

	private int Touch_X_DM;
	private int Touch_Y_DM;
	private int Touch_MT;
	private int Touch_UP;
	private int Touch_D_CT;
	private long Touch_DT;
	private long Touch_DTB;

	private int Touch_Action;

	private int Touch_ActionR;
	private int Touch_XR;
	private int Touch_YR;

	private int Track_X;
	private int Track_Y;
	private int Track_Action;

	private int SENSITIVITY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		int x = (int) event.getX();
		int y = (int) event.getY();
		int Action = event.getAction();
		if (Action == MotionEvent.ACTION_CANCEL) {
			Log_e("ACTION_CANCEL");
			Touch_X_DM = 0;
			Touch_Y_DM = 0;
			Touch_X_dm = -1;
			Touch_Y_dm = -1;
			Touch_MT = -1;
			Touch_UP = 0;
			Touch_D_CT = 0;
			ret = super.onTouchEvent(event);
		} else {

			// A MOVE with no anchor, such as after UP or CANCEL, starts a gesture just as DOWN
			// does.
			if (Action == MotionEvent.ACTION_MOVE && (Touch_X_dm == -1 && Touch_Y_dm == -1)) {
				Touch_X_dm = x;
				Touch_Y_dm = y;
				Touch_DX = x;
				Touch_DY = y;
				Touch_MT = -1;
				Touch_X_DM = 0;
				Touch_Y_DM = 0;
				Touch_UP = 0;
				Touch_D_CT = 0;
				Touch_DT = 0;
				Touch_DTB = (System.currentTimeMillis());

				d_key = 0;
			} else if (Action == MotionEvent.ACTION_DOWN) {
				Touch_X_dm = x;
				Touch_Y_dm = y;
				Touch_DX = x;
				Touch_DY = y;
				Touch_MT = -1;
				Touch_X_DM = 0;
				Touch_Y_DM = 0;
				Touch_UP = 0;
				Touch_D_CT = 0;
				Touch_DT = 0;
				Touch_DTB = (System.currentTimeMillis());
				d_key = 0;
			}
			if (Touch_X_dm != -1
					&& Touch_Y_dm != -1) {
				if (Action == MotionEvent.ACTION_MOVE) {
					// 移動判定の閾値（dpiと感度から算出）
					int dpi = ((ADV_SYSTEM) context_BK).Disp_dpi;
					// Example: dpi 160 with SENSITIVITY 2 gives 8 + (4+1)*2 = 18 px.
					int BOUNDARY = ((dpi)/20)+
							(((ADV_SYSTEM) context_BK).Disp_dpi/40+1)*SENSITIVITY;
					Touch_DT = (System.currentTimeMillis() - Touch_DTB);
					Touch_D_CT++;
					if (Touch_UP == 0) {
						if (Touch_X_dm + BOUNDARY < x) {
							// d_key bits are 8 right, 4 left, 2 down and 1 up. Setting one
							// direction clears its opposite.
							d_key = d_key | 8;
							d_key = d_key & (~4);
							Touch_MT = SYSTEM_TIMER;
						}
						if (Touch_X_dm - BOUNDARY > x) {
							d_key = d_key | 4;
							d_key = d_key & (~8);
							Touch_MT = SYSTEM_TIMER;
						}
						if (Touch_Y_dm + BOUNDARY < y) {
							d_key = d_key | 2;
							d_key = d_key & (~1);
							Touch_MT = SYSTEM_TIMER;
						}
						if (Touch_Y_dm - BOUNDARY > y) {
							d_key = d_key | 1;
							d_key = d_key & (~2);
							Touch_MT = SYSTEM_TIMER;
						}
					}
					if (Touch_X_dm + BOUNDARY < x
							|| Touch_X_dm - BOUNDARY > x
							|| Touch_Y_dm + BOUNDARY < y
							|| Touch_Y_dm - BOUNDARY > y) {
						// The anchor moves once the threshold is crossed, so each further step is
						// measured from there.
						Touch_X_dm = x;
						Touch_Y_dm = y;
					}
				} else if (Action == MotionEvent.ACTION_UP) {
					// A release reports the start-to-end distance only if some move crossed the
					// threshold.
					if (Touch_MT != -1) {
						Touch_X_DM = Touch_DX - x;
						Touch_Y_DM = Touch_DY - y;
					} else {
						Touch_X_DM = 0;
						Touch_Y_DM = 0;
					}
					Touch_X_dm = -1;
					Touch_Y_dm = -1;
					Touch_MT = -1;
					Touch_UP = 0;
					Touch_D_CT = 0;
				}
			}
			// Once the stored action is UP or CANCEL, events skip this block and are not stored.
			if (!(Touch_Action == MotionEvent.ACTION_UP || Touch_Action == MotionEvent.ACTION_CANCEL)) {
				for (int i = 1; i < 8; i++) {
					Touch_XB[i] = Touch_XB[i - 1];
					Touch_YB[i] = Touch_YB[i - 1];
				}
				Touch_XB[0] = x;
				Touch_YB[0] = y;
				Touch_X = x;
				Touch_Y = y;
				Touch_Action = event.getAction();

				return true;
			}
			Touch_UP = 0;
			Touch_D_CT = 0;
			if (Action == MotionEvent.ACTION_MOVE) {
				for (int i = 1; i < 8; i++) {
					Touch_XB[i] = Touch_XB[i - 1];
					Touch_YB[i] = Touch_YB[i - 1];
				}
				Touch_XB[0] = x;
				Touch_YB[0] = y;
				Touch_X = x;
				Touch_Y = y;
				ret = super.onTouchEvent(event);
			}
			else {
			ret = super.onTouchEvent(event);
			}
		}
		return ret;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		// Trackball values are fractional, so they are scaled by 100 before truncating to int.
		Track_X = (int) (event.getX() * 100);
		Track_Y = (int) (event.getY() * 100);
		Track_Action = event.getAction();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			t_key |= 0x20; // トラックボールキー ON
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			t_key &= ~0x20; // OFF
		}
		return true;
	}

	private int keyCode;

	@Override
	public boolean onKeyDown(int m, KeyEvent event) {
		// keyCode holds the pressed key until release sets it to -1. Calling super keeps default
		// key handling.
		keyCode = m;
		Log_e("keyCode" + m);
		if (m == KeyEvent.KEYCODE_BACK) {
			Log_e("PRESSED:BACK KEY");
		}

		return super.onKeyDown(m, event);
	}

	@Override
	public boolean onKeyUp(int m, KeyEvent event) {
		keyCode = -1;
		return super.onKeyUp(m, event);
	}

	private static Context context_BK;


	private int DISPLAY_WIDTH2;
	private int DISPLAY_HEIGHT2;
	private int REAL_S_SIDE;
	static public int Screen_mode;



	static public SCR_ENGINE scr;

}
