package com.allevel.ADV_DR_05;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/* View→スレッド処理用ブリッジ */
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	public static int	DISPLAY_HEIGHT;
	public static int	DISPLAY_WIDTH;
	public static int	Screen_mode;

	private static int CM_MODE =0;							// CM/切り替え関係

	public static int key_ct0;
	public static int d_key_R;

	private static Bitmap      image[] = new Bitmap[144];    // 画像格納バッファ
	private static int Soft_key[] = new int[4];           //　各ソフトキーのメニュー番号を格納
	private static int Soft_key_mode[] = new int[3];      //　各ソフトキーメニューの種類(1:複数メニュー模様替/0:単独メニュー)
	private static int Soft_key_menu[][];                 //　各ソフトキー内のメニュー番号をテーブル化
	private static int Soft_key_menu_nm[];                //　各ソフトキー内のメニュー数
	private static int Soft_key_focus[];                  //　各ソフトキーメニューの現在フォーカス番号
	private static String Soft_key_name[];                //　メニュー1アイテム毎にメニュー名を格納

	private int	fade_f;			// 画面フェード状態
	private int	fade_ct;		// 画面フェードカウンター
	int	systimer;				// システムタイマー

	private int	VIRTUAL_WIDTH = 600;
	private int	REAL_S_SIDE;
	private int	DEFAULT_SIZE;
	private float	CONV_SIZE;
	private int	DISPLAY_WIDTH2;
	private int	DISPLAY_HEIGHT2;
	private float	ANGLE_SIZE_R;
	private int	Touch_X;
	private int	Touch_Y;
	private String Touch_MES;
	private static Context context_BK;

	private int bt_f[];
	private int bt_c_x[],bt_c_y[];
	private int bt_c_w[],bt_c_h[];
	private String bt_c_str[];
	private int bt_sel_no;				//カーソル選択中のボタン番号
	private int bt_sc_y;				//スクロール位置
	private int bt_sc_max;				//スクロールボタン最大数

	private int COLOR_TBL[];

	// システム表示(メニュー・フェード・ソフトキー・タッチ表示)の描画
	private void	SYSTEM_paint(Canvas canvas){
		Paint paint = new Paint();
		int i;
		int	tbl_n;
		int	text_sz_x,text_sz_y;
		int	y_lng;
		int	up_ar,down_ar;

		int dy2;
		// スクロール位置補正
		int ofsx;

		// The base text size is 24 units scaled by CONV_SIZE. Buttons with bit 0x04 use double
		// size.
		text_sz_x = (int)(24 * CONV_SIZE);
		text_sz_y = text_sz_x;

		paint.setStyle(Paint.Style.FILL);

		//メニュー背景表示
		up_ar = down_ar = 0;
		dy2 = DISPLAY_HEIGHT2;
		if(((ADV_SYSTEM)context_BK).Screen_vec == 0){
			// With Screen_vec 0 the menu panel is raised by a quarter of the bottom margin.
			dy2 -= (DISPLAY_HEIGHT2 / 4);
		}

		// ボタンが存在するか調べる
		for(i=0; i<32; i++){
			if((bt_f[i] & 0x01) != 0)	break;
		}
		// ボタンが存在する場合→メニューを表示する
		if(i != 32){
			paint.setColor(Color.argb(128, 0, 0, 0));
			if(Screen_mode == 2){
				// In Screen_mode 2 the backing is VIRTUAL_WIDTH scaled by CONV_SIZE wide, not
				// square.
				canvas.drawRect(new Rect(DISPLAY_WIDTH2, dy2, DISPLAY_WIDTH2 + (int)(VIRTUAL_WIDTH*CONV_SIZE), dy2 + REAL_S_SIDE), paint);
			}else{
				canvas.drawRect(new Rect(DISPLAY_WIDTH2, dy2, DISPLAY_WIDTH2 + REAL_S_SIDE, dy2 + REAL_S_SIDE), paint);
			}

			// Drawn from 31 down to 0, so a lower index paints over a higher one where they
			// overlap.
			for(i=31; i>=0; i--){
				if((bt_f[i] & 0x01) == 0)	continue;

				//ボタンの表示
				tbl_n = 128;
				ofsx = 0;
				if((bt_f[i] & 0x08) == 0){						// スクロールさせるボタンかどうか
					// A fixed button without bit 0x02 is drawn at alpha 184. With 0x02 set it
					// stays at 128.
					if((bt_f[i] & 0x02) == 0)	tbl_n = 184;
				}else{											// スクロールボタン
					ofsx = bt_sc_y;
					if(((bt_c_y[i] + ofsx + bt_c_h[i]/2) - dy2) < (REAL_S_SIDE / 6)){		// 上側
						up_ar = 1;
						// Fades scroll buttons whose centre lies in the top sixth of the panel.
						// Alpha grows from 0 to 184 with distance from the top edge. With
						// REAL_S_SIDE 600 the band is 100 px, so a centre 50 px down gets 92. A
						// centre above the edge goes negative and is clamped to 0.
						tbl_n = ((bt_c_y[i] + ofsx + bt_c_h[i]/2) - dy2) * 184 / (REAL_S_SIDE / 6);
						if(tbl_n < 0)	tbl_n = 0;
					}else if(((dy2 + REAL_S_SIDE) - (bt_c_y[i] + ofsx + bt_c_h[i]/2)) < (int)(REAL_S_SIDE / 6 * (5 - bt_sc_max))){	// 下側
						down_ar = 1;
						tbl_n = ((dy2 + REAL_S_SIDE) - (bt_c_y[i] + ofsx + bt_c_h[i]/2)) * 184 / (REAL_S_SIDE / 6);
						if(tbl_n < 0)	tbl_n = 0;
					}else{
						tbl_n = 184;
					}
					// Off-panel buttons are skipped only after up_ar and down_ar are set. So the
					// arrows still show while a hidden button lies beyond that edge.
					if((bt_c_y[i] + ofsx + bt_c_h[i]) < dy2 || (bt_c_y[i] + ofsx) >= (dy2 + REAL_S_SIDE))	continue;	// 範囲外チェック
				}
				// ボタン枠の表示
				if((bt_f[i] & 0x100) == 0){
					// (flags & 0x0a) == 2 means bit 0x02 is set and 0x08 is clear. Colour
					// precedence is: this case, then 0x20, then 0x10, then the selected button,
					// then 0x40, then the default. Bit 0x100 skips both frames but still draws the
					// text.
					if((bt_f[i] & 0x0a) == 2){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[0], COLOR_TBL[1], COLOR_TBL[2]));
					}else if((bt_f[i] & 0x20) != 0){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[18 + 9], COLOR_TBL[18 + 10], COLOR_TBL[18 + 11]));
					}else if((bt_f[i] & 0x10) != 0){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[3], COLOR_TBL[4], COLOR_TBL[5]));
					}else{
						if (bt_sel_no == i){
							paint.setColor(Color.argb(tbl_n, COLOR_TBL[6], COLOR_TBL[7], COLOR_TBL[8]));
						} else {
							if((bt_f[i] & 0x40) != 0){
								paint.setColor(Color.argb(tbl_n, COLOR_TBL[24 + 9], COLOR_TBL[24 + 10], COLOR_TBL[24 + 11]));
							}else{
								paint.setColor(Color.argb(tbl_n, COLOR_TBL[9], COLOR_TBL[10], COLOR_TBL[11]));
							}
						}
					}
					canvas.drawRoundRect(new RectF(bt_c_x[i], bt_c_y[i] + ofsx,
							bt_c_x[i] + bt_c_w[i], bt_c_y[i] + ofsx + bt_c_h[i]), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);

					// The inner fill repeats the frame's precedence. It takes the matching colour
					// 12 entries further into COLOR_TBL and is inset 2 px on each side.
					if((bt_f[i] & 0x0a) == 2){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[12], COLOR_TBL[13], COLOR_TBL[14]));
					}else if((bt_f[i] & 0x20) != 0){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[18 + 12], COLOR_TBL[18 + 13], COLOR_TBL[18 + 14]));
					}else if((bt_f[i] & 0x10) != 0){
						paint.setColor(Color.argb(tbl_n, COLOR_TBL[15], COLOR_TBL[16], COLOR_TBL[17]));
					}else{
						if (bt_sel_no == i){
							paint.setColor(Color.argb(tbl_n, COLOR_TBL[18], COLOR_TBL[19], COLOR_TBL[20]));
						} else {
							if((bt_f[i] & 0x40) != 0){
								paint.setColor(Color.argb(tbl_n, COLOR_TBL[24 + 12], COLOR_TBL[24 + 13], COLOR_TBL[24 + 14]));
							}else{
								paint.setColor(Color.argb(tbl_n, COLOR_TBL[21], COLOR_TBL[22], COLOR_TBL[23]));
							}
						}
					}
					canvas.drawRoundRect(new RectF(bt_c_x[i]+2, bt_c_y[i] + ofsx + 2,
							bt_c_x[i] + bt_c_w[i]-2, bt_c_y[i] + ofsx + bt_c_h[i]-2), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
				}
				// Brightens the text alpha to 1.75 times the frame alpha, capped at 255. For
				// example, 128 becomes 128+64+32=224, and 184 becomes 322, which is cut to 255.
				tbl_n += (tbl_n >> 1) + (tbl_n >> 2);
				if (tbl_n > 255) tbl_n = 255;
				// ボタン内文字列の表示
				if((bt_f[i] & 0x04) != 0){
					STR_PRINT_C(canvas, bt_c_str[i], text_sz_x*2, 
						bt_c_x[i]+(bt_c_w[i]/2), bt_c_y[i] + (bt_c_h[i]/2) + ofsx + (text_sz_y)-(text_sz_y/4), 
						tbl_n, 255, 255, 255);
				}else{
					STR_PRINT_C(canvas, bt_c_str[i], text_sz_x, 
						bt_c_x[i]+(bt_c_w[i]/2), bt_c_y[i] + (bt_c_h[i]/2) + ofsx + (text_sz_y/2)-(text_sz_y/8), 
						tbl_n, 255, 255, 255);
				}
			}
		}

		//アニメーション
		paint.setAlpha(0xB2 - (((systimer/2)%8)*8));
		ofsx = 0;
		// Arrows move right by a quarter side in Screen_mode 2, following the wider panel.
		if(Screen_mode == 2){								// Screen_mode 2 の場合の矢印位置補正
			ofsx = REAL_S_SIDE / 4;
		}
		// At the default size the arrow bitmaps are drawn as they are. Any other size goes through
		// drawBitmap_sz.
		if(REAL_S_SIDE == DEFAULT_SIZE){				//等倍
			if(up_ar != 0)
				canvas.drawBitmap(image[136], DISPLAY_WIDTH2 + (REAL_S_SIDE-	(REAL_S_SIDE	* 16/320))-8 +ofsx, ((REAL_S_SIDE	* 60/320)+dy2-16)-((systimer/2)%8),paint);
			if(down_ar != 0)
				canvas.drawBitmap(image[137], DISPLAY_WIDTH2 + (REAL_S_SIDE-	(REAL_S_SIDE	* 16/320))-8 +ofsx, ((dy2+REAL_S_SIDE	- (REAL_S_SIDE	*	(72-(53	*(bt_sc_max - 4))) / 320))-16)+((systimer/2)%8),paint);
		}else{											//任意サイズ
			if(up_ar != 0)
				drawBitmap_sz(canvas, image[136], DISPLAY_WIDTH2 + (REAL_S_SIDE-	(REAL_S_SIDE	* 16/320))-8 +ofsx, ((REAL_S_SIDE	* 60/320)+dy2-16)-((systimer/2)%8),paint);
			if(down_ar != 0)
				drawBitmap_sz(canvas, image[137], DISPLAY_WIDTH2 + (REAL_S_SIDE-	(REAL_S_SIDE	* 16/320))-8 +ofsx, ((dy2+REAL_S_SIDE	- (REAL_S_SIDE	*	(72-(53	*(bt_sc_max - 4))) / 320))-16)+((systimer/2)%8),paint);
		}

		//通常表示
	    paint.setAlpha(255);


		//画面明暗処理
		y_lng = DISPLAY_HEIGHT2>>1;
		if(((ADV_SYSTEM)context_BK).Screen_vec == 0){
			y_lng>>=1;
			// The panel top is lowered by a quarter of the bottom margin only while the fade is
			// drawn. The shift is undone after the fade, so no return may be placed between the
			// two, or the next frame starts from a shifted DISPLAY_HEIGHT2.
			DISPLAY_HEIGHT2 -= y_lng;
		}
		// Bit 0x01 counts fade_ct down and stops at 0. Bit 0x02 counts it up and stops at 21. In
		// both cases the flag is cleared.
		if((fade_f & 0x01) != 0){
			fade_ct--;
			if(fade_ct == 0)	fade_f = 0;
		}
		if((fade_f & 0x02) != 0){
			fade_ct++;
			if(fade_ct >= 21)	fade_f = 0;
		}
		if(fade_ct != 0){
			// fade_ct*12 reaches only 252 at 21, so the last step is forced to fully opaque.
			if(fade_ct == 21){
				paint.setColor(Color.argb(255, 0, 0, 0));
			}else{
				paint.setColor(Color.argb(fade_ct * 12, 0, 0, 0));
			}
			canvas.drawRect(new Rect(DISPLAY_WIDTH2, DISPLAY_HEIGHT2, DISPLAY_WIDTH2 + REAL_S_SIDE, DISPLAY_HEIGHT2 + REAL_S_SIDE), paint);
		}
		if(((ADV_SYSTEM)context_BK).Screen_vec == 0){
			// Restores the DISPLAY_HEIGHT2 changed above. Both steps use the same y_lng, so the
			// value comes back exactly.
			DISPLAY_HEIGHT2 += y_lng;
		}

		// Softkeyの表示
		int lb_ofs, lb_ofs2;
		int	stb;
		lb_ofs = 0;
		// The inner fill inset scales with the panel. At a side of 600 it is 5 px.
		stb = (REAL_S_SIDE / 120);
		float t_width = 1.0f;
		// t_width is applied only in the vertical layout below. It shrinks the side keys to 68%
		// width.
		if(CM_MODE == 1){
			t_width = 0.68f;
		}
		if(((ADV_SYSTEM)context_BK).Screen_vec == 1){
			if(Screen_mode == 2){

				//左
				if(Soft_key[0] != -1 && DISPLAY_WIDTH2 != 0){

					int itms = 1;
					int itr = 0;
					int iflg = 1;		// 選択アイテム

					if((Soft_key_mode[0] & 0x01) != 0){
						itms = Soft_key_menu_nm[0];
						itr = 1;
					}
					for(i=0; i<itms; i++){
						// Focus numbers are 1-based, so a focus of 0 highlights no entry.
						if(Soft_key_focus[0] == i+1){
							iflg = 1;
						}else{
							iflg = 0;
						}
                		// With CM_MODE nonzero, the first entry keeps single width. The other
                		// entries of a multi-menu key are double width.
                		if(i == 0 && CM_MODE != 0){		// 通常または広告モードが不能モードの場合は変化させない
                			lb_ofs2 = 0;
                		}else{
                			lb_ofs2 = itr;
                		}
						// iflg picks colour 3..5 for the focused entry and 0..2 for the others.
						// The fills use the entries 12 further on.
						paint.setColor(Color.argb(128, COLOR_TBL[(iflg * 3) + 0], COLOR_TBL[(iflg * 3) + 1], COLOR_TBL[(iflg * 3) + 2]));
                		// Entries stack upward from the screen bottom, each DISPLAY_HEIGHT/11
                		// tall.
                		canvas.drawRoundRect(new RectF(lb_ofs, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)),
                				                DISPLAY_WIDTH/5 * (1 + lb_ofs2) + lb_ofs, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*i)), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
						paint.setColor(Color.argb(160, COLOR_TBL[(iflg * 3) + 0 + 12], COLOR_TBL[(iflg * 3) + 1 + 12], COLOR_TBL[(iflg * 3) + 2 + 12]));
                		canvas.drawRoundRect(new RectF(lb_ofs+stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)))+stb,
                							(DISPLAY_WIDTH/5 * (1 + lb_ofs2) + lb_ofs)-stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*i))-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
	                	STR_PRINT_C(canvas, Soft_key_name[Soft_key_menu[0][i]], text_sz_x, DISPLAY_WIDTH/10 * (1 + lb_ofs2) + (DISPLAY_WIDTH/20 * lb_ofs2 + lb_ofs), DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)) + (DISPLAY_HEIGHT/22) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
					}
				}

				//右
				if(Soft_key[2] != -1 && DISPLAY_WIDTH2 != 0){
					int itms = 1;
					int itr = 0;
					int iflg = 1;		// 選択アイテム
					if((Soft_key_mode[2] & 0x01) != 0){
						itms = Soft_key_menu_nm[2];
						itr = 1;
					}
					for(i=0; i<itms; i++){
						if(Soft_key_focus[2] == i+1){
							iflg = 1;
						}else{
							iflg = 0;
						}
                		if(i == 0 && CM_MODE != 0){		// 通常または広告モードが不能モードの場合は変化させない
                			lb_ofs2 = 0;
                		}else{
                			lb_ofs2 = itr;
                		}
						paint.setColor(Color.argb(128, COLOR_TBL[(iflg * 3) + 0], COLOR_TBL[(iflg * 3) + 1], COLOR_TBL[(iflg * 3) + 2]));
                		canvas.drawRoundRect(new RectF(DISPLAY_WIDTH-(DISPLAY_WIDTH/5 * (1 + lb_ofs2)), DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)),
            				                    DISPLAY_WIDTH, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*i)), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
						paint.setColor(Color.argb(160, COLOR_TBL[(iflg * 3) + 0 + 12], COLOR_TBL[(iflg * 3) + 1 + 12], COLOR_TBL[(iflg * 3) + 2 + 12]));
                		canvas.drawRoundRect(new RectF((DISPLAY_WIDTH-(DISPLAY_WIDTH/5 * (1 + lb_ofs2)))+stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)))+stb,
                							DISPLAY_WIDTH-stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*i))-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
	                	STR_PRINT_C(canvas, Soft_key_name[Soft_key_menu[2][i]], text_sz_x, DISPLAY_WIDTH-(DISPLAY_WIDTH/10 * (1 + lb_ofs2) + (DISPLAY_WIDTH/20 * lb_ofs2)), DISPLAY_HEIGHT - (DISPLAY_HEIGHT/11*(i+1)) + (DISPLAY_HEIGHT/22) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
					}
				}
			}else{
				//左
				if(Soft_key[0] != -1 && DISPLAY_WIDTH2 != 0){
					paint.setColor(Color.argb(128, COLOR_TBL[0], COLOR_TBL[1], COLOR_TBL[2]));
                	// Outside Screen_mode 2, each side key fills its side margin across the bottom
                	// eighth of the screen.
                	canvas.drawRoundRect(new RectF(0, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8), DISPLAY_WIDTH2, DISPLAY_HEIGHT), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
					paint.setColor(Color.argb(160, COLOR_TBL[12], COLOR_TBL[13], COLOR_TBL[14]));
                	canvas.drawRoundRect(new RectF(stb,(DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8))+stb, DISPLAY_WIDTH2-stb, DISPLAY_HEIGHT-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
                	STR_PRINT_C(canvas, Soft_key_name[Soft_key[0]], text_sz_x, DISPLAY_WIDTH2/2, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8) + (DISPLAY_HEIGHT/16) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
				}
				//右
				if(Soft_key[2] != -1 && DISPLAY_WIDTH2 != 0){
					paint.setColor(Color.argb(128, COLOR_TBL[0], COLOR_TBL[1], COLOR_TBL[2]));
                	canvas.drawRoundRect(new RectF(DISPLAY_WIDTH - DISPLAY_WIDTH2, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8), DISPLAY_WIDTH, DISPLAY_HEIGHT), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
					paint.setColor(Color.argb(160, COLOR_TBL[12], COLOR_TBL[13], COLOR_TBL[14]));
                	canvas.drawRoundRect(new RectF(DISPLAY_WIDTH - DISPLAY_WIDTH2+stb, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8) +stb, DISPLAY_WIDTH-stb, DISPLAY_HEIGHT-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
	                STR_PRINT_C(canvas, Soft_key_name[Soft_key[2]], text_sz_x, DISPLAY_WIDTH - DISPLAY_WIDTH2/2, DISPLAY_HEIGHT - (DISPLAY_HEIGHT/8) + (DISPLAY_HEIGHT/16) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
				}
			}
		}else{		//縦にレイアウト変更
			int itms;
			int itr;
			int iflg;		// 選択アイテム

			//左
			if(Soft_key[0] != -1 && DISPLAY_HEIGHT2 != 0){
				itms = 1;
				itr = 0;
				iflg = 1;
				if((Soft_key_mode[0] & 0x01) != 0){
					itms = Soft_key_menu_nm[0];
					itr = 1;
				}
				for(i=0; i<itms; i++){
					if(Soft_key_focus[0] == i+1){		// 選択アイテム
						iflg = 1;
					}else{
						iflg = 0;
					}
            		if(i == 0 && CM_MODE != 0){		// 通常または広告モードが不能モードの場合は変化させない
            			lb_ofs2 = 0;
            		}else{
            			lb_ofs2 = itr;
            		}
					paint.setColor(Color.argb(128, COLOR_TBL[(iflg * 3) + 0], COLOR_TBL[(iflg * 3) + 1], COLOR_TBL[(iflg * 3) + 2]));
					canvas.drawRoundRect(new RectF(0, DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*(i+1)),
            			                DISPLAY_WIDTH/3 * (1 + lb_ofs2) * t_width, DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i)), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
					paint.setColor(Color.argb(160, COLOR_TBL[(iflg * 3) + 0 + 12], COLOR_TBL[(iflg * 3) + 1 + 12], COLOR_TBL[(iflg * 3) + 2 + 12]));
					canvas.drawRoundRect(new RectF(lb_ofs+stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*(i+1)))+stb,
            			                (DISPLAY_WIDTH/3 * (1 + lb_ofs2) - stb) * t_width, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i))-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
	            	STR_PRINT_C(canvas, Soft_key_name[Soft_key_menu[0][i]], text_sz_x, (int)((DISPLAY_WIDTH/6 * (1 + lb_ofs2) + (DISPLAY_WIDTH/12 * lb_ofs2)) * t_width), DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i) - (DISPLAY_HEIGHT2/4) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
				}
			}

			//真ん中
			if(Soft_key[1] != -1 && DISPLAY_HEIGHT2 != 0){
				paint.setColor(Color.argb(128, COLOR_TBL[0], COLOR_TBL[1], COLOR_TBL[2]));
	            // The middle key takes the centre third and is never a multi-entry menu.
	            canvas.drawRoundRect(new RectF(DISPLAY_WIDTH/3, DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2),
	            		DISPLAY_WIDTH/3*2, DISPLAY_HEIGHT), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
				paint.setColor(Color.argb(160, COLOR_TBL[12], COLOR_TBL[13], COLOR_TBL[14]));
	            canvas.drawRoundRect(new RectF((DISPLAY_WIDTH/3)+stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2))+stb,
	            		(DISPLAY_WIDTH/3*2)-stb, DISPLAY_HEIGHT-stb), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
            	STR_PRINT_C(canvas, Soft_key_name[Soft_key[1]], text_sz_x,
        			DISPLAY_WIDTH/3 + (DISPLAY_WIDTH/6), DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/4) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
			}

			//右
			if(Soft_key[2] != -1 && DISPLAY_HEIGHT2 != 0){
				itms = 1;
				itr = 0;
				iflg = 1;
				if((Soft_key_mode[2] & 0x01) != 0){
					itms = Soft_key_menu_nm[2];
					itr = 1;
				}
				for(i=0; i<itms; i++){
					if(Soft_key_focus[2] == i+1){
						iflg = 1;
					}else{
						iflg = 0;
					}
            		if(i == 0 && CM_MODE != 0){		// 通常または広告モードが不能モードの場合は変化させない
            			lb_ofs2 = 0;
            		}else{
            			lb_ofs2 = itr;
            		}
					paint.setColor(Color.argb(128, COLOR_TBL[(iflg * 3) + 0], COLOR_TBL[(iflg * 3) + 1], COLOR_TBL[(iflg * 3) + 2]));
					canvas.drawRoundRect(new RectF(DISPLAY_WIDTH-(DISPLAY_WIDTH/3 * (1 + lb_ofs2) * t_width), DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*(i+1)),
            				                    DISPLAY_WIDTH, DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i)), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
					paint.setColor(Color.argb(160, COLOR_TBL[(iflg * 3) + 0 + 12], COLOR_TBL[(iflg * 3) + 1 + 12], COLOR_TBL[(iflg * 3) + 2 + 12]));
					canvas.drawRoundRect(new RectF(DISPLAY_WIDTH-((DISPLAY_WIDTH/3 * (1 + lb_ofs2))+stb)*t_width, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*(i+1))+stb),
            				                    DISPLAY_WIDTH-stb, (DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i)-stb)), ANGLE_SIZE_R, ANGLE_SIZE_R, paint);
	            	STR_PRINT_C(canvas, Soft_key_name[Soft_key_menu[2][i]], text_sz_x, (int)(DISPLAY_WIDTH-((DISPLAY_WIDTH/6 * (1 + lb_ofs2) + (DISPLAY_WIDTH/12 * lb_ofs2)) * t_width)), DISPLAY_HEIGHT - (DISPLAY_HEIGHT2/2*i) - (DISPLAY_HEIGHT2/4) + (text_sz_y/2)-(text_sz_y/8), 255, 255, 255);
				}
			}
		}

		// key click色
		int sz;
		if((Touch_X != -1) && (Touch_Y != -1)){
			paint.setColor(Color.argb(128, 0, 255, 0));
			if(d_key_R != 0){
				paint.setColor(Color.argb(128, 255, 255, 0));
			}

    		// Touch effects scale with half of Disp_dpi, so they keep a similar physical size
    		// across screens.
    		sz = ((ADV_SYSTEM)context_BK).Disp_dpi / 2;

			paint.setStyle(Paint.Style.FILL);

    		// Below 3 there is no fill, and above 13 a steady red disc is drawn. From 3 to 13 the
    		// disc grows in tenths of sz while green falls by 25 per step: at 13 the radius is sz
    		// and green is 5.
    		if(key_ct0 < 3){
			}else if(key_ct0 > 13){
				paint.setColor(Color.argb(64, 255, 0, 0));
				canvas.drawCircle(Touch_X, Touch_Y, sz, paint);
			}else{
				// key_ct0 is shifted only for the maths and restored right after, so this draw
				// leaves it unchanged.
				key_ct0 -= 3;
				paint.setColor(Color.argb(64, 255, 255-(key_ct0 * 25), 0));
				canvas.drawCircle(Touch_X, Touch_Y, (sz/10)*key_ct0, paint);
				key_ct0 += 3;
			}

			paint.setStyle(Paint.Style.STROKE);
    		// Three ripple rings run 7 ticks apart. Each radius cycles over 20 steps of sz/20.
    		canvas.drawCircle(Touch_X, Touch_Y, (sz/20)*(systimer%20), paint);
    		canvas.drawCircle(Touch_X, Touch_Y, (sz/20)*((systimer+7)%20), paint);
    		canvas.drawCircle(Touch_X, Touch_Y, (sz/20)*((systimer+14)%20), paint);
    		paint.setStyle(Paint.Style.FILL);
    		paint.setAntiAlias(true);
    		paint.setTextSize((sz/ 3) + 1);
    		paint.setColor(Color.argb(128, ((systimer%32) * 2) + 1, 64, 16));
    		// The message is drawn three times: a slightly larger back layer, the main text, then
    		// a brighter copy 1 px right. Each is centred on the touch point by half its measured
    		// width.
    		canvas.drawText(Touch_MES, Touch_X - ((int)paint.measureText(Touch_MES)>>1), Touch_Y - sz + (sz/6), paint);
    		paint.setTextSize((sz/ 3));
    		paint.setColor(Color.argb(128, ((systimer%32) * 8) + 7, 255, 64));
    		canvas.drawText(Touch_MES, Touch_X - ((int)paint.measureText(Touch_MES)>>1), Touch_Y - sz + (sz/6), paint);
    		paint.setColor(Color.argb(192, ((systimer%32) * 8) + 7, 255, 64));
    		canvas.drawText(Touch_MES, 1 + Touch_X - ((int)paint.measureText(Touch_MES)>>1), Touch_Y - sz + (sz/6), paint);
		}
	}
};
