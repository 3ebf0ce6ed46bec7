package com.allevel.ADV_DR_05;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable  {
	

	 	//変数設定
		public static int Screen_mode=0;
		static int Debug=0;
	public static String g_s_name; //グローバル変数保存用の識別名
	private static String CODE_NAME; //保存データ用コード
	 public static SCR_ENGINE scr;
	 private static int Load_flag;
	 private static Context context_BK;
		private static int[]	i_Func;
	    private static int 		SAFE_MODE = 0;
	    private static float	IMG_CON_SCL =1;


	    /**
	     * These arrays are indexed by spr_pt, so image numbers must stay below 144.
	     */
	    private static Bitmap[]	image	= new Bitmap[144];
	 	private static int[]	i_base_x	= new int[144];
	 	private static int[]	i_base_y	= new int[144];
	public  int Back_key_flag; //バックキー動作切り替えフラグ
	private int[]	spr_s_t_n;					//スクリーン毎の描画スプライト数	
	private int[][]	spr_s_t;					//スクリーン毎の描画スプライト	
	private short[]	spr_f;						//描画情報
	private byte[]	spr_a;						//命令
	private int[]	spr_pt;						//イメージ番号
	private int[][]	spr_pr;						//描画パラメタ
	private int[]	spr_x;						//X座標
	private int[]	spr_y;						//Y座標
	private float	ANGLE_SIZE;					//丸四角の角
	/**
	 * A value of -1 suppresses all sprite drawing.
	 */
	private int spe;							//-1のときスプライトを描画しない

	private void spr_wrt(MIDP2_Canvas gc){
		/*============================================================================*/
		/* スプライトの描画																	*/
		/*============================================================================*/

			int					x,y,l,i,j,z;
			float				sc;
			int					mx=0;
			int					my=0;
			if (!(spe == -1)) {
				x = mx;
				y = my;
				char bx[] = new char[1];

				int flt = -1;
				for (z = 0; z < 10; z++) {
					// Screens 0 to 9 are drawn in order, so later screens cover earlier ones.
					// Within a screen the list is walked from its last entry down to entry 0, so
					// entry 0 is drawn last and ends up on top.
					for (i = spr_s_t_n[z] - 1; i >= 0; i--) {
						j = spr_s_t[z][i];   //スクリーン毎のスプライト配置順

						// Bits 3-4 of spr_f select the blend mode, with spr_pr[j][4] and [5] as
						// its parameters. Any nonzero mode is undone after the switch, so the next
						// sprite starts from mode 0.
						if ((spr_f[j] >>> 3 & 0x03) != 0) {   //透過度指定
							gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
						}
						switch (spr_a[j]) {
							case 0:                        //イメージ
								sc = IMG_CON_SCL;
								// The image is drawn at 1:1 when its i_Func entry has bit 0x10000
								// set (except in Screen_mode 2) or when the sprite has flag 0x100.
								// Otherwise IMG_CON_SCL applies.
								if ((Screen_mode != 2 && (i_Func[spr_pt[j]] & 0x10000) != 0) || (spr_f[j] & 0x100) != 0) {   //等倍描画
									sc = 1f;
								}
								x = spr_x[j] + mx;
								y = spr_y[j] + my;
								if ((spr_f[j] & 0x04) == 0) {   //中心配置
									// This centres the image by subtracting half the scaled size,
									// rounded up. A width of 101 at scale 1 shifts x left by 51.
									x = x - (((int) (i_base_x[spr_pt[j]] * sc) + 1) >> 1);
									y = y - (((int) (i_base_y[spr_pt[j]] * sc) + 1) >> 1);
									gc.drawImage2(image[spr_pt[j]], x, y, 1, sc);
								} else {                //領域描画
									x = x - (((int) (spr_pr[j][2] * sc) + 1) >> 1);
									y = y - (((int) (spr_pr[j][3] * sc) + 1) >> 1);
									gc.drawRegion2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], spr_pr[j][2], spr_pr[j][3], 0, x, y, 1, sc);
								}
								break;
							case 1:                        //角付き四角
								// The special path runs for mode 3, or for mode 1 when the two
								// blend parameters sum above 255 and the colour is pure black or
								// pure white. Any other colour falls through to the plain fill
								// below.
								if (((spr_f[j] >>> 3 & 0x03) == 3) || (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][4] + spr_pr[j][5] > 255) && ((spr_pr[j][2] == 0) || (spr_pr[j][2] == 0xffffff)))) {
									if (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][2] == 0xffffff)) {
										gc.setColor(spr_pr[j][2]);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									} else if (((spr_f[j] >>> 3 & 0x03) == 1)) {
										gc.setColor(0x000000);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									}
									else {
										// Mode 3 takes the blue byte scaled by parameter 4 as the
										// blend amount and draws in black. For example, blue 128
										// with parameter 128 gives 128*128/255 = 64.
										l = spr_pr[j][2] & 0xff;
										l = l * spr_pr[j][4] / 255;
										gc.setColor(0x000000);
										gc.setRenderMode(1, l, spr_pr[j][5]);
									}
									gc.fillRoundRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1], (int) ANGLE_SIZE, (int) ANGLE_SIZE);
									gc.setRenderMode(0, 0, 0);
								} else {
									gc.setColor(spr_pr[j][2]);
									gc.fillRoundRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1], (int) ANGLE_SIZE, (int) ANGLE_SIZE);

								}
								break;
							case 2:
								sc = IMG_CON_SCL;
								if (((spr_f[j] >>> 3 & 0x03) == 3) || (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][4] + spr_pr[j][5] > 255) && ((spr_pr[j][2] == 0) || (spr_pr[j][2] == 0xffffff)))) {
									if (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][2] == 0xffffff)) {
										gc.setColor(spr_pr[j][2]);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									}
									else if (((spr_f[j] >>> 3 & 0x03) == 1)) {
										gc.setColor(0x000000);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									} else {
										l = spr_pr[j][2] & 0xff;
										l = l * spr_pr[j][4] / 255;
										gc.setColor(0x000000);
										gc.setRenderMode(1, l, spr_pr[j][5]);
									}
									// Unlike type 11, this rectangle scales both its size and its
									// centring offset by sc.
									gc.fillRect(spr_x[j] + mx - (((int) (spr_pr[j][0] * sc) + 1) >> 1), spr_y[j] + my - (((int) (spr_pr[j][1] * sc) + 1) >> 1), (int) (spr_pr[j][0] * sc), (int) (spr_pr[j][1] * sc));
									gc.setRenderMode(0, 0, 0);
								} else {
									gc.setColor(spr_pr[j][2]);
									gc.fillRect(spr_x[j] + mx - (((int) (spr_pr[j][0] * sc) + 1) >> 1), spr_y[j] + my - (((int) (spr_pr[j][1] * sc) + 1) >> 1), (int) (spr_pr[j][0] * sc), (int) (spr_pr[j][1] * sc));
								}
								break;
							case 3:                        //FILTER
								switch (spr_pr[j][2]) {
									case 1:             //モノクロモード
										// The monochrome strength is always odd, from 1 to 15. For
										// example, a low three-bit value of 3 gives 7.
										NDK_Filter(2, 0, (spr_pr[j][3] & 0x7) * 2 + 1, 0);
										break;
									case 2:            //色反転
										NDK_Filter(4, 0, 0, 0);
										break;
									case 3:            //セピア
										NDK_Filter(8, 0, 0, 0);
										break;

									case 0:
									// 0 and any unknown filter number reset the filter.
									default:                                                                 //リセット
										NDK_Filter(1, 0, 0, 0);
										break;
								}
								break;
							case 4://文字表示
								if (((spr_f[j] >>> 3 & 0x03) == 1)) {
									gc.setColor(0x000000);
									gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
								}
								// Each text sprite draws a single character whose code is held in
								// spr_pr[j][0].
								bx[0] = (char) spr_pr[j][0];
								String str = new String(bx);
								// The font is set only when it changes. flt starts at -1, so the
								// first text sprite always sets it.
								if (flt != spr_pr[j][1]) {
									gc.setFont(spr_pr[j][1]);
									flt = spr_pr[j][1];
								}
								gc.setColor(spr_pr[j][2]);
								switch (spr_pr[j][3]) {
									case 1://影あり描画
										x = spr_x[j] + mx - (gc.stringWidth(str) >> 1);
										y = spr_y[j] + my - (gc.FONT_SIZE >> 4);
										// The shadow is the text colour with each channel scaled
										// to 90% and truncated, so 0xFFFFFF becomes 0xE5E5E5. It
										// is drawn one pixel right, then the real colour is drawn
										// over it.
										int cl = (int) (((spr_pr[j][2] >> 16) & 0xff) * 0.9);
										int cl2 = (int) (((spr_pr[j][2] >> 8) & 0xff) * 0.9);
										int cl3 = (int) ((spr_pr[j][2] & 0xff) * 0.9);
										gc.setColor((cl << 16) + (cl2 << 8) + cl3);
										gc.drawString(str, x + 1, y, 0);
										gc.setColor(spr_pr[j][2]);
										gc.drawString(str, x, y, 0);
										break;
									case 0://影なし描画
										gc.drawString(str, spr_x[j] + mx - (gc.stringWidth(str) >> 1), spr_y[j] + my - (gc.FONT_SIZE >> 4), 0);
										break;
									default:
										break;
								}
								if (((spr_f[j] >>> 3 & 0x03) == 1)) {
									gc.setRenderMode(0, 0, 0);
								}

								break;
							case 5:                        //イメージ
								sc = IMG_CON_SCL;
								if ((Screen_mode != 2 && (i_Func[spr_pt[j]] & 0x10000) != 0) || (spr_f[j] & 0x100) != 0) {   //等倍描画
									sc = 1f;
								}
								x = spr_x[j] + mx;
								y = spr_y[j] + my;
								// Every native copy is bracketed by NDK_Filter_Pre and
								// NDK_Filter_Post.
								NDK_Filter_Pre();
								if ((spr_f[j] & 0x04) == 0) {   //中心配置
									x = x - (((int) (i_base_x[spr_pt[j]] * sc) + 1) >> 1);
									y = y - (((int) (i_base_y[spr_pt[j]] * sc) + 1) >> 1);
									// With Trans_Flag 0 the copy is fully opaque at 255. Otherwise
									// parameter 4 sets the opacity.
									if (gc.Trans_Flag == 0) {
										// The centred form passes doubled coordinates, while the
										// region form below passes x and y as computed.
										NDK_AddTRNCopy2(image[spr_pt[j]], x * 2, y * 2, 255);
									} else {
										NDK_AddTRNCopy2(image[spr_pt[j]], x * 2, y * 2, spr_pr[j][4]);
									}
								} else {                //領域描画
									x = x - (((int) (spr_pr[j][2] * sc) + 1) >> 1);
									y = y - (((int) (spr_pr[j][3] * sc) + 1) >> 1);
									if (gc.Trans_Flag == 0) {
										NDK_AddTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), 255);
									} else {
										NDK_AddTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), spr_pr[j][4]);
									}
								}
								NDK_Filter_Post();
								break;
							case 6:                        //角付き四角
								if (((spr_f[j] >>> 3 & 0x03) == 3) || (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][4] + spr_pr[j][5] > 255) && ((spr_pr[j][2] == 0) || (spr_pr[j][2] == 0xffffff)))) {
									if (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][2] == 0xffffff)) {
										gc.setColor(spr_pr[j][2]);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									}
									else if (((spr_f[j] >>> 3 & 0x03) == 1)) {
										gc.setColor(0x000000);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									} else {
										l = spr_pr[j][2] & 0xff;
										l = l * spr_pr[j][4] / 255;
										gc.setColor(0x000000);
										gc.setRenderMode(1, l, spr_pr[j][5]);
									}
									gc.drawRoundRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1], (int) ANGLE_SIZE, (int) ANGLE_SIZE);
									gc.setRenderMode(0, 0, 0);
								} else {
									gc.setColor(spr_pr[j][2]);
									gc.drawRoundRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1], (int) ANGLE_SIZE, (int) ANGLE_SIZE);
								}
								break;
							case 7:                        //イメージ
								sc = IMG_CON_SCL;
								if ((Screen_mode != 2 && (i_Func[spr_pt[j]] & 0x10000) != 0) || (spr_f[j] & 0x100) != 0) {   //等倍描画
									sc = 1f;
								}
								x = spr_x[j] + mx;
								y = spr_y[j] + my;
								NDK_Filter_Pre();
								if ((spr_f[j] & 0x04) == 0) {   //中心配置
									x = x - (((int) (i_base_x[spr_pt[j]] * sc) + 1) >> 1);
									y = y - (((int) (i_base_y[spr_pt[j]] * sc) + 1) >> 1);
									if (gc.Trans_Flag == 0) {
										NDK_SubTRNCopy2(image[spr_pt[j]], x, y, 255);
									} else {
										NDK_SubTRNCopy2(image[spr_pt[j]], x, y, spr_pr[j][4]);
									}
								} else {                //領域描画
									x = x - (((int) (spr_pr[j][2] * sc) + 1) >> 1);
									y = y - (((int) (spr_pr[j][3] * sc) + 1) >> 1);
									if (gc.Trans_Flag == 0) {
										NDK_SubTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), 255);
									} else {
										NDK_SubTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), spr_pr[j][4]);
									}
								}
								NDK_Filter_Post();
								break;
							case 8:                        //イメージ
								sc = IMG_CON_SCL;

								if ((Screen_mode != 2 && (i_Func[spr_pt[j]] & 0x10000) != 0) || (spr_f[j] & 0x100) != 0) {   //等倍描画
									sc = 1f;
								}
								x = spr_x[j] + mx;
								y = spr_y[j] + my;
								NDK_Filter_Pre();
								if ((spr_f[j] & 0x04) == 0) {   //中心配置
									x = x - (((int) (i_base_x[spr_pt[j]] * sc) + 1) >> 1);
									y = y - (((int) (i_base_y[spr_pt[j]] * sc) + 1) >> 1);
									if (gc.Trans_Flag == 0) {
										NDK_MaskTRNCopy2(image[spr_pt[j]], x * 2, y * 2, 255);
									} else {
										NDK_MaskTRNCopy2(image[spr_pt[j]], x * 2, y * 2, spr_pr[j][4]);
									}
								} else {                //領域描画
									x = x - (((int) (spr_pr[j][2] * sc) + 1) >> 1);
									y = y - (((int) (spr_pr[j][3] * sc) + 1) >> 1);

									if (gc.Trans_Flag == 0) {
										NDK_MaskTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), 255);
									} else {
										NDK_MaskTRNCopy2(image[spr_pt[j]], spr_pr[j][0], spr_pr[j][1], x, y, (int) (spr_pr[j][2] * sc), (int) (spr_pr[j][3] * sc), spr_pr[j][4]);
									}
								}
								NDK_Filter_Post();
								break;
							case 11:                        //四角
								if (((spr_f[j] >>> 3 & 0x03) == 3) || (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][4] + spr_pr[j][5] > 255) && ((spr_pr[j][2] == 0) || (spr_pr[j][2] == 0xffffff)))) {
									if (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][2] == 0xffffff)) {
										gc.setColor(spr_pr[j][2]);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									}
									else if (((spr_f[j] >>> 3 & 0x03) == 1)) {
										gc.setColor(0x000000);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									} else {
										l = spr_pr[j][2] & 0xff;
										l = l * spr_pr[j][4] / 255;
										gc.setColor(0x000000);
										gc.setRenderMode(1, l, spr_pr[j][5]);
									}
									gc.fillRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1]);
									gc.setRenderMode(0, 0, 0);
								} else {
									gc.setColor(spr_pr[j][2]);
									gc.fillRect(spr_x[j] + mx - ((spr_pr[j][0] + 1) >> 1), spr_y[j] + my - ((spr_pr[j][1] + 1) >> 1), spr_pr[j][0], spr_pr[j][1]);
								}
								break;

							case 12:                        //線
								if (((spr_f[j] >>> 3 & 0x03) == 3) || (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][4] + spr_pr[j][5] > 255) && ((spr_pr[j][2] == 0) || (spr_pr[j][2] == 0xffffff)))) {
									if (((spr_f[j] >>> 3 & 0x03) == 1) && (spr_pr[j][2] == 0xffffff)) {
										gc.setColor(spr_pr[j][2]);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									}
									else if (((spr_f[j] >>> 3 & 0x03) == 1)) {
										gc.setColor(0x000000);
										gc.setRenderMode(1, spr_pr[j][4], spr_pr[j][5]);
									} else {
										l = spr_pr[j][2] & 0xff;
										l = l * spr_pr[j][4] / 255;
										gc.setColor(0x000000);
										gc.setRenderMode(1, l, spr_pr[j][5]);
									}
									// The end point is spr_pr[j][0..1] plus the offset, not
									// relative to the start point.
									gc.drawLine(spr_x[j] + mx, spr_y[j] + my, spr_pr[j][0] + mx, spr_pr[j][1] + my);
									gc.setRenderMode(0, 0, 0);
								} else {
									gc.setColor(spr_pr[j][2]);
									gc.drawLine(spr_x[j] + mx, spr_y[j] + my, spr_pr[j][0] + mx, spr_pr[j][1] + my);
								}
								break;
							case 9:
							case 10:
							default:
								break;
						}
						if ((spr_f[j] >>> 3 & 0x03) != 0) {
							gc.setRenderMode(0, 0, 0);
						}


					}
				}
			}
	}

    //デバッグ用
	static int     ds;
	static String[] dbg_str;
	private static void LOG_Print(String s)
	{
 	   if((Debug&1)!=0){
	 	 // This keeps the last 8 messages in a ring, and ds wraps at 8. dbg_str needs at least 8
	 	 // slots, and it is used only when bit 0 of Debug is set.
	 	 dbg_str[ds++] = s;
	 	 ds&=7;
	 	 Log_e( "MEM:"+Runtime.getRuntime().freeMemory()+" "+s);
 	   }
	}

	/*============================================================================*/
	/* セーブ関連																	*/
	/*============================================================================*/
 	
 	
	/*============================================================================*/
	/* セーブ																	*/
	/*============================================================================*/
	public static void save_data(){
		
		Log_e("save_data() :"+g_s_name);
	    int x,i;
	     // In SAFE_MODE 1 the first 16 system variables are copied into the globals before
	     // writing, so both records carry the same values.
	     if(SAFE_MODE==1){
		   for(x=0;x<16;x++){
		     scr.g_var[x]=scr.s_var[x];
	       }
	     }
	    
	      // Both records are built in one shared buffer, so the pointer must be reset before each
	      // record.
	      MIDP2_Support.Rs_pointer=0;   					//格納ポインタ初期化
	 	for(i=0;i<16400;i++)	MIDP2_Support.add_save_dat(scr.g_var[i]);
	 	// Each name slot gets its own global record, but the "_SYS" record is shared by all of
	 	// them.
	 	MIDP2_Support.saveRecord(context_BK,"advd"+CODE_NAME+"_"+g_s_name);		//グローバル変数保存
	 	//システム変数も保存
	 	 MIDP2_Support.Rs_pointer=0;   					//格納ポインタ初期化
	 	for(i=0;i<256;i++)		MIDP2_Support.add_save_dat(scr.s_var[i]);
	 	MIDP2_Support.saveRecord(context_BK,"advd"+CODE_NAME+"_SYS");
	}

	public static void save_data_SYS(){
		Log_e("save_data_SYS() :"+g_s_name);
	    int x,i;
	     if(SAFE_MODE==1){
		   for(x=0;x<16;x++){
		     scr.g_var[x]=scr.s_var[x];
	       }
	     }
	    
	      MIDP2_Support.Rs_pointer=0;   					//格納ポインタ初期化
	 	// Only 16 globals are written, under the same record name that save_data fills with 16400
	 	// entries.
	 	for(i=0;i<16;i++)	MIDP2_Support.add_save_dat(scr.g_var[i]);
	 	MIDP2_Support.saveRecord(context_BK,"advd"+CODE_NAME+"_"+g_s_name);		//グローバル変数保存
	 	//システム変数も保存
	 	 MIDP2_Support.Rs_pointer=0;   					//格納ポインタ初期化
	 	for(i=0;i<256;i++)		MIDP2_Support.add_save_dat(scr.s_var[i]);
	 	MIDP2_Support.saveRecord(context_BK,"advd"+CODE_NAME+"_SYS");
	}

	/*============================================================================*/
	/* ロード																	*/
	/*============================================================================*/
	public static void load_data(){
        Log_e("load_data() :"+g_s_name);
        // The counter is raised on every call, whether or not anything loads.
        Load_flag++;
        int i;
        MIDP2_Support.Rs_pointer=0;
	 	// If the record is not found (0 returned), the globals stay as they were.
	 	if(MIDP2_Support.loadRecord(context_BK,"advd"+CODE_NAME+"_"+g_s_name)!=0){
		 	for(i=0;i<16400;i++)
		 		scr.g_var[i] = MIDP2_Support.read_save_dat();
		}
	 	MIDP2_Support.Rs_pointer=0;   									//格納ポインタ初期化
	 	if(MIDP2_Support.loadRecord(context_BK,"advd"+CODE_NAME+"_SYS")!=0){
		 	for(i=0;i<256;i++)
		 		scr.s_var[i] = MIDP2_Support.read_save_dat();		//内部変数の読み込み
		 	 // This is the reverse of the save-time copy. The loaded globals overwrite the first
		 	 // 16 system variables, so the globals must be loaded first.
		 	 if(SAFE_MODE==1){
				   for(int x=0;x<16;x++){
				     scr.s_var[x]=scr.g_var[x];
				   }
		     }
		}

	}

	//システム関係保存
	private void  	Save_SYSTEM_Status() {
		 Log_e("Save_SYSTEM_Status");
		   SharedPreferences pref = context_BK.getSharedPreferences("ADV_SYSTEM", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = pref.edit();
		   // Storing versionCode+1 means the missing-key default of 0 never matches, and settings
		   // saved by another version code are ignored.
		   editor.putInt("f_boot",getVersionCode(context_BK)+1);  // 起動フラグ(最新ver+1)
		   editor.putInt("data0",Screen_mode); // 画面モード
		   editor.putInt("data1",Back_key_flag); // バックキー動作
		   // commit writes synchronously before returning.
		   editor.commit();
	}
	private void Load_SYSTEM_Status()
	{
		Log_e("Load_SYSTEM_Status");
		   SharedPreferences pref = context_BK.getSharedPreferences("ADV_SYSTEM", Context.MODE_PRIVATE);
		   int f=pref.getInt("f_boot", 0);
		   Log_e("f_boot:"+f);
		   // On a mismatch, the current Screen_mode and Back_key_flag are kept.
		   if(f==getVersionCode(context_BK)+1){   //起動済みフラグを確認
		   Screen_mode=pref.getInt("data0", Screen_mode);
		   Back_key_flag=pref.getInt("data1", Back_key_flag);
		   }
	}

}
