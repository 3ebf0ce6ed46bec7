package com.allevel.ADV_DR_05;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable{
	public static SCR_ENGINE scr;

	//ゲーム全体
	public  int sys_pause=0;
	public static String g_s_name;
	public static String[] g_mes=null;
	public static String[][] g_enum;

	/**
	 * Used by Load_Status for the preferences file and the version code; it must be non-null
	 * before a load.
	 */
	private static Context context_BK=null;

	private static String CODE_NAME;
	//ソフトボタン
	public static int Soft_mode=0;
	public static int Soft_hide=0;
	/**
	 * Has four slots, but the load restores only indexes 0 to 2.
	 */
	private static int[] Soft_key=new int[4];
	private static String[] i_str;
	private static int[] i_Func;
	static int[] soft_k;

	//音関係
	private static int[] bgm_lap;
	private static String[] bgm_name;

	private static int bgm_vol;
	private static int se_vol;
	private static int voice_vol;
	private static int voice_fl ;
	private static int voice_now;


	private static String VOICE_BANK;
	public static int Screen_mode=0;

	private int fade_ct;
	private int fade_f;
	private int EX_DAT0;

	//キー関係
	public int S_kick;

	private static int SYS_timer;
	private static int SYS_mode;
	private static int SYS_mode_bk;

	//キャラクタ
	private static int SL_W_snm;
	private static int[] c_img_f;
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
	private static int[] atouch_f;
	private static int[] atouch_s_tp;
	private static int[] atouch_s_bk;
	private static int[] atouch_d_tp;
	private static int[] atouch_d_bk;
	private static int[] b_img_f;
	private static int[] b_i_bank;

	private static int Bk_f;
	private static int Bk_a;
	private static int Bk_n_no;
	private static int Bk_no;
	private static int Bk_p0;
	private static int Bk_p1;

	private static int Bk_x;
	private static int Bk_y;

	private static String[] bgm_now;
	private static String[] bgm_old;
	private static int[] bgm_lock;

	private int bgm_e;
	private int temp_ct;

	//ステータス
	private static int[] s_fl;
	private static int[] s_f2;
	private static int MA_F;
	int systimer;
	private static int[] bgm_vol_e;

	private static int Sheet_no;
	private static int Sheet_x;
	private static int Sheet_y;
	private static int Sheet_r;
	private static int Sheet_a;

	private static  int save_pa;

	//選択肢
	private int[] bt_f;
	private int[] bt_c_x;
	private int[] bt_c_y;
	private int[] bt_c_w;
	private int[] bt_c_h;
	private String[] bt_c_str;
	private int[] bt_r_no;
	private int bt_sel_no;
	private int bt_nm;
	private int bt_s_nm;
	private int bt_wt;
	private int bt_sc_no;
	private int bt_sc_ty;
	private int bt_sc_y;
	private int bt_sc_max;

	private int[] bt_f_b;
	private int[] bt_c_x_b;
	private int[] bt_c_y_b;
	private int bt_sel_no_b;
	private int bt_nm_b;
	private int bt_s_nm_b;
	private int bt_wt_b;
	private int bt_sc_no_b;
	private int bt_sc_max_b;

	private int menu_nm;

	private static int Np_nm;
	private static int Np_md;
	private static int Np_wk;
	private static int Np_x;
	private static int Np_p0;
	private static int Np_p1;
	private static int Np_p2;

	private static int Win_MAX;
	private static String[] Win_str;
	private static int[][] Win_wt;
	private static int[] Win_flag;
	private static int[] Win_col;
	private static int[] Win_col_bk;
	private static int[] Win_len;
	private static int[] Win_len2;
	private static int[] Win_sst;
	private static int[] Win_kw;
	private static int[][] Win_bk;
	private static int LOG_MAX;
	private static int LOG_fl;
	private static String[] M_Win_str;
	private static String M_Win_log;
	private static int M_Win_pt;
	private static int OPT_flag;
	private static int OPT_sel;
	private static int OPT_wt;
	private static int OPT_pr0;
	private static int OPT_pr1;
	private static int NP_fl;
	private static int Stat_fl ;
	private static int Stat_md ;
	private static int Stat_nm ;
	private static int Stat_nm_bk ;
	private static int Stat_p0 ;
	private static int Stat_p1 ;
	private static int Stat_p2 ;
	private static int Stat_x ;
	private static int Sp_wk ;
	private static int SL_W_flag ;
	private static int SL_W_sel ;
	private static int SL_W_wt	;
	private static int SL_W_cy ;
	private static int SL_W_pr0	;
	private static int SL_W_pr1	;
	private static int SL_W_md ;
	private static int SL_W_x;
	private static int SL_W_bs;
	private static int SL_W_y;
	private static int SL_W_trig;
	private static int[] SL_W_no;

	private static int Wait_md;
	private static int Wait_wt_mx;
	private static int Wait_wt;

	private static int M_WD_mode;
	private static int M_WD_nm;
	private static int M_WD_nm_R;
	private static int M_WD_pos;
	private static int M_WD_wt;
	private static int M_WD_trig;
	private static int M_WD_b_nm;
	private static int M_WD_w_sc;

	static int dbg_opt;
	public static String c_script;

	// 本体から保存した時のステータス読み込み
	// 各値は減っていくマスクとXORして保存されている
	private int Load_Status() {
		Log_e("Load_Status");
		// CODE_NAME picks the preferences file. context_BK must be set before this runs, since
		// both this call and getVersionCode use it.
		SharedPreferences data = context_BK.getSharedPreferences("ADV_SYSTEM_"+CODE_NAME, Context.MODE_PRIVATE);
		int c_check=0;
		c_check=data.getInt("f_boot", 0);
		Log_e("f_boot:"+c_check);
		// Data saved under a different version code is ignored, and every field keeps its current
		// value. Because the version is stored plus one, an absent key (default 0) never matches.
		if(c_check==getVersionCode(context_BK)+1){
			int kai=0;
			int kd=0;
			int k_mask=0;
			// Each block opens with a seed key. The mask starts at seed minus one and drops by one
			// after every int read, masked or not. Strings are stored unmasked and leave the mask
			// alone. With seed 100 the mask is 99, so Screen_mode 2 is stored as 97, reads back as
			// 97^99=2, and the next int uses 98.
			kd=data.getInt("data"+kai, 0);
			k_mask=kd-1;
			kai++;

			// The default is the current value XORed with the mask. A missing key therefore XORs
			// back to that value, and the field keeps what it had.
			Screen_mode=data.getInt("data"+kai, Screen_mode^k_mask)^k_mask;
			k_mask--;
			kai++;
			sys_pause=data.getInt("data"+kai, sys_pause^k_mask)^k_mask;
			k_mask--;
			kai++;
			Soft_mode=data.getInt("data"+kai, Soft_mode^k_mask)^k_mask;
			k_mask--;
			kai++;
			Soft_hide=data.getInt("data"+kai, Soft_hide^k_mask)^k_mask;
			k_mask--;
			kai++;

			// Only the first three of Soft_key's four entries are restored; the fourth keeps its
			// current value.
			for(int ik=0;ik<3;ik++){
				Soft_key[ik]=data.getInt("data"+kai, Soft_key[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}
			// 144 entries at two keys each. Only the int moves the mask, so each pass lowers it by
			// one.
			for(int ik=0;ik<48*3;ik++){
				i_str[ik]=data.getString("data"+kai,  i_str[ik]);
				kai++;
				i_Func[ik]=data.getInt("data"+kai,  i_Func[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}
			bgm_lap[0]=data.getInt("data"+kai, bgm_lap[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_lap[1]=data.getInt("data"+kai, bgm_lap[1]^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_name[0]=data.getString("data"+kai,  bgm_name[0]);
			kai++;
			bgm_name[1]=data.getString("data"+kai,  bgm_name[1]);
			kai++;
			fade_f=data.getInt("data"+kai, fade_f^k_mask)^k_mask;
			k_mask--;
			kai++;
			fade_ct=data.getInt("data"+kai, fade_ct^k_mask)^k_mask;
			k_mask--;
			kai++;
			EX_DAT0=data.getInt("data"+kai, EX_DAT0^k_mask)^k_mask;
			k_mask--;
			kai++;

			s_fl[0]=data.getInt("data"+kai, s_fl[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			s_fl[1]=data.getInt("data"+kai, s_fl[1]^k_mask)^k_mask;
			k_mask--;
			kai++;
			s_f2[0]=data.getInt("data"+kai, s_f2[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			s_f2[1]=data.getInt("data"+kai, s_f2[1]^k_mask)^k_mask;
			k_mask--;
			kai++;

			MA_F=data.getInt("data"+kai, MA_F^k_mask)^k_mask;
			k_mask--;
			kai++;
			systimer=data.getInt("data"+kai, systimer^k_mask)^k_mask;
			k_mask--;
			kai++;
			g_s_name=data.getString("data"+kai,  g_s_name);
			kai++;

			Log_e("BLOCK0:"+kai);
			// Blocks start at fixed bases 10000 apart, each with a fresh seed. A block can grow
			// without shifting the keys of later blocks, but it must end below the next base. The
			// BLOCK logs print the next key, which lets that be checked.
			kai=10000;
			// A missing seed gives a mask of -1.
			k_mask=data.getInt("data"+kai, 0)-1;
			kai++;

			for(int ik=0;ik<32;ik++){
				bt_f[ik]=data.getInt("data"+kai, bt_f[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_x[ik]=data.getInt("data"+kai, bt_c_x[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_y[ik]=data.getInt("data"+kai, bt_c_y[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_w[ik]=data.getInt("data"+kai, bt_c_w[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_h[ik]=data.getInt("data"+kai, bt_c_h[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_str[ik]=data.getString("data"+kai,  bt_c_str[ik]);
				kai++;
				bt_r_no[ik]=data.getInt("data"+kai, bt_r_no[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_f_b[ik]=data.getInt("data"+kai, bt_f_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_x_b[ik]=data.getInt("data"+kai, bt_c_x_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_y_b[ik]=data.getInt("data"+kai, bt_c_y_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_w_b[ik]=data.getInt("data"+kai, bt_c_w_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_h_b[ik]=data.getInt("data"+kai, bt_c_h_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				bt_c_str_b[ik]=data.getString("data"+kai,  bt_c_str_b[ik]);
				kai++;
				bt_r_no_b[ik]=data.getInt("data"+kai, bt_r_no_b[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}
			bt_sel_no=data.getInt("data"+kai, bt_sel_no^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_nm=data.getInt("data"+kai, bt_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_s_nm=data.getInt("data"+kai, bt_s_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_wt=data.getInt("data"+kai, bt_wt^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_no=data.getInt("data"+kai, bt_sc_no^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_ty=data.getInt("data"+kai, bt_sc_ty^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_y=data.getInt("data"+kai, bt_sc_y^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_max=data.getInt("data"+kai, bt_sc_max^k_mask)^k_mask;
			k_mask--;
			kai++;

			bt_sel_no_b=data.getInt("data"+kai, bt_sel_no_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_nm_b=data.getInt("data"+kai, bt_nm_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_s_nm_b=data.getInt("data"+kai, bt_s_nm_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_wt_b=data.getInt("data"+kai, bt_wt_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_no_b=data.getInt("data"+kai, bt_sc_no_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_ty_b=data.getInt("data"+kai, bt_sc_ty_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_y_b=data.getInt("data"+kai, bt_sc_y_b^k_mask)^k_mask;
			k_mask--;
			kai++;
			bt_sc_max_b=data.getInt("data"+kai, bt_sc_max_b^k_mask)^k_mask;
			k_mask--;
			kai++;

			menu_nm=data.getInt("data"+kai, menu_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			menu_temp=data.getInt("data"+kai, menu_temp^k_mask)^k_mask;
			k_mask--;
			kai++;
			temp_ct=data.getInt("data"+kai, temp_ct^k_mask)^k_mask;
			k_mask--;
			kai++;

			Log_e("BLOCK1:"+kai);
			// From here on, keys in this block do not depend on how many keys block 1 used.
			kai=20000;
			k_mask=data.getInt("data"+kai, 0)-1;
			kai++;
			soft_k[0]=data.getInt("data"+kai, soft_k[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			soft_k[1]=data.getInt("data"+kai, soft_k[1]^k_mask)^k_mask;
			k_mask--;
			kai++;
			dbg_opt=data.getInt("data"+kai, dbg_opt^k_mask)^k_mask;
			k_mask--;
			kai++;

			for(int ik=0;ik<16;ik++){
				SND_Name[ik]=data.getString("data"+kai,  SND_Name[ik]);
				kai++;
			}
			bgm_e=data.getInt("data"+kai, bgm_e^k_mask)^k_mask;
			k_mask--;
			kai++;

			bgm_vol=data.getInt("data"+kai, bgm_vol^k_mask)^k_mask;
			k_mask--;
			kai++;
			se_vol=data.getInt("data"+kai, se_vol^k_mask)^k_mask;
			k_mask--;
			kai++;
			voice_vol=data.getInt("data"+kai, voice_vol^k_mask)^k_mask;
			k_mask--;
			kai++;
			voice_fl=data.getInt("data"+kai, voice_fl^k_mask)^k_mask;
			k_mask--;
			kai++;
			voice_now=data.getInt("data"+kai, voice_now^k_mask)^k_mask;
			k_mask--;
			kai++;
			S_kick=data.getInt("data"+kai, S_kick^k_mask)^k_mask;
			k_mask--;
			kai++;
			SYS_timer=data.getInt("data"+kai, SYS_timer^k_mask)^k_mask;
			k_mask--;
			kai++;
			SYS_mode=data.getInt("data"+kai, SYS_mode^k_mask)^k_mask;
			k_mask--;
			kai++;
			SYS_mode_bk=data.getInt("data"+kai, SYS_mode_bk^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_pos=data.getInt("data"+kai, M_WD_pos^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_mode=data.getInt("data"+kai, M_WD_mode^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_nm=data.getInt("data"+kai, M_WD_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_nm_R=data.getInt("data"+kai, M_WD_nm_R^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_wt=data.getInt("data"+kai, M_WD_wt^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_trig=data.getInt("data"+kai, M_WD_trig^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_b_nm=data.getInt("data"+kai, M_WD_b_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			M_WD_w_sc=data.getInt("data"+kai, M_WD_w_sc^k_mask)^k_mask;
			k_mask--;
			kai++;


			SL_W_flag=data.getInt("data"+kai, SL_W_flag^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_md=data.getInt("data"+kai, SL_W_md^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_snm=data.getInt("data"+kai, SL_W_snm^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_sel=data.getInt("data"+kai, SL_W_sel^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_trig=data.getInt("data"+kai, SL_W_trig^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_wt=data.getInt("data"+kai, SL_W_wt^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_x=data.getInt("data"+kai, SL_W_x^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_y=data.getInt("data"+kai, SL_W_y^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_cy=data.getInt("data"+kai, SL_W_cy^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_pr0=data.getInt("data"+kai, SL_W_pr0^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_pr1=data.getInt("data"+kai, SL_W_pr1^k_mask)^k_mask;
			k_mask--;
			kai++;
			SL_W_bs=data.getInt("data"+kai, SL_W_bs^k_mask)^k_mask;
			k_mask--;
			kai++;
			for(int ik=0;ik<24;ik++){
				SL_W_no[ik]=data.getInt("data"+kai, SL_W_no[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}
			OPT_flag=data.getInt("data"+kai, OPT_flag^k_mask)^k_mask;
			k_mask--;
			kai++;
			OPT_sel=data.getInt("data"+kai, OPT_sel^k_mask)^k_mask;
			k_mask--;
			kai++;
			OPT_wt=data.getInt("data"+kai, OPT_wt^k_mask)^k_mask;
			k_mask--;
			kai++;
			OPT_pr0=data.getInt("data"+kai, OPT_pr0^k_mask)^k_mask;
			k_mask--;
			kai++;
			OPT_pr1=data.getInt("data"+kai, OPT_pr1^k_mask)^k_mask;
			k_mask--;
			kai++;
			Wait_md=data.getInt("data"+kai, Wait_md^k_mask)^k_mask;
			k_mask--;
			kai++;
			Wait_wt=data.getInt("data"+kai,Wait_wt^k_mask)^k_mask;
			k_mask--;
			kai++;
			Wait_wt_mx=data.getInt("data"+kai, Wait_wt_mx^k_mask)^k_mask;
			k_mask--;
			kai++;

			Log_e("BLOCK2:"+kai);
			kai=30000;
			k_mask=data.getInt("data"+kai, 0)-1;
			kai++;
			for(int ik=0;ik<64;ik++){
				// The byte cast keeps only the low 8 bits, sign-extended: a stored 200 reads back
				// as -56.
				c_img_f[ik]=(byte) (data.getInt("data"+kai, c_img_f[ik]^k_mask)^k_mask);
				k_mask--;
				kai++;
			}
			// 16 x 24 x 2 = 768 slots at two keys each: 1536 keys, and the mask drops by 1536
			// across this loop.
			for(int ik=0;ik<16;ik++){
				for(int i2=0;i2<24;i2++){
					for(int i3=0;i3<2;i3++){

						c_i_bank[ik][i2][i3]=data.getInt("data"+kai,c_i_bank[ik][i2][i3]^k_mask)^k_mask;
						k_mask--;
						kai++;
						c_i_pos[ik][i2][i3]=data.getInt("data"+kai, c_i_pos[ik][i2][i3]^k_mask)^k_mask;
						k_mask--;
						kai++;
					}
				}
			}
			for(int ik=0;ik<32;ik++){
				char_f[ik]=data.getInt("data"+kai, char_f[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				char_m[ik]=data.getInt("data"+kai, char_m[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				char_tp[ik]=data.getInt("data"+kai,char_tp[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;

				for(int ik2=0;ik2<3;ik2++){
					char_x[ik][ik2]=data.getInt("data"+kai, char_x[ik][ik2]^k_mask)^k_mask;
					k_mask--;
					kai++;
					char_y[ik][ik2]=data.getInt("data"+kai, char_y[ik][ik2]^k_mask)^k_mask;
					k_mask--;
					kai++;
					char_sy[ik][ik2]=data.getInt("data"+kai, char_sy[ik][ik2]^k_mask)^k_mask;
					k_mask--;
					kai++;
				}
				for(int ik2=0;ik2<8;ik2++){
					char_p[ik][ik2]=data.getInt("data"+kai, char_p[ik][ik2]^k_mask)^k_mask;
					k_mask--;
					kai++;
				}
				// The length key defaults to the mask, so a missing key reads as 0. A length of 0
				// leaves char_in[ik] as it was rather than emptying it. A nonzero length replaces
				// the row with a new array.
				int k_len =0;
				// k_len starts at 0, so a missing key yields 0 just as with the mask default.
				k_len=data.getInt("data"+kai, k_len^k_mask)^k_mask;

				k_mask--;
				kai++;
				if(k_len!=0){
					char_in[ik]=new int[k_len];
					for(int ik2=0;ik2<k_len;ik2++){
						// An element defaults to the mask, so a missing element reads as 0.
						char_in[ik][ik2]=data.getInt("data"+kai,  k_mask)^k_mask;
						k_mask--;
						kai++;
					}
				}
				atouch_f[ik]=data.getInt("data"+kai, atouch_f[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				atouch_s_tp[ik]=data.getInt("data"+kai,atouch_s_tp[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				atouch_s_bk[ik]=data.getInt("data"+kai,atouch_s_bk[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				atouch_d_tp[ik]=data.getInt("data"+kai,atouch_d_tp[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				atouch_d_bk[ik]=data.getInt("data"+kai,atouch_d_bk[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}
			Log_e("BLOCK3:"+kai);
			kai=40000;
			k_mask=data.getInt("data"+kai, 0)-1;
			kai++;
			for(int ik=0;ik<8;ik++){
				b_img_f[ik]=data.getInt("data"+kai, b_img_f[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				b_i_bank[ik]=data.getInt("data"+kai,  b_i_bank[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
			}

			Bk_f=data.getInt("data"+kai,Bk_f^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_a=data.getInt("data"+kai, Bk_a^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_no=data.getInt("data"+kai, Bk_no^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_n_no=data.getInt("data"+kai, Bk_n_no^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_x=data.getInt("data"+kai,  Bk_x^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_y=data.getInt("data"+kai,  Bk_y^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_p0=data.getInt("data"+kai,  Bk_p0^k_mask)^k_mask;
			k_mask--;
			kai++;
			Bk_p1=data.getInt("data"+kai, Bk_p1^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_now[0]=data.getString("data"+kai,  bgm_now[0]);
			kai++;
			bgm_now[1]=data.getString("data"+kai,  bgm_now[1]);
			kai++;
			bgm_old[0]=data.getString("data"+kai,  bgm_old[0]);
			kai++;
			bgm_old[1]=data.getString("data"+kai,  bgm_old[1]);
			kai++;
			bgm_lock[0]=data.getInt("data"+kai, bgm_lock[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_lock[1]=data.getInt("data"+kai, bgm_lock[1]^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_vol_e[0]=data.getInt("data"+kai, bgm_vol_e[0]^k_mask)^k_mask;
			k_mask--;
			kai++;
			bgm_vol_e[1]=data.getInt("data"+kai, bgm_vol_e[1]^k_mask)^k_mask;
			k_mask--;
			kai++;

			Sheet_no=data.getInt("data"+kai,  Sheet_no^k_mask)^k_mask;
			k_mask--;
			kai++;
			Sheet_x=data.getInt("data"+kai, Sheet_x^k_mask)^k_mask;
			k_mask--;
			kai++;
			Sheet_y=data.getInt("data"+kai,  Sheet_y^k_mask)^k_mask;
			k_mask--;
			kai++;
			Sheet_r=data.getInt("data"+kai,  Sheet_r^k_mask)^k_mask;
			k_mask--;
			kai++;
			Sheet_a=data.getInt("data"+kai,  Sheet_a^k_mask)^k_mask;
			k_mask--;
			kai++;
			save_pa=data.getInt("data"+kai,  save_pa^k_mask)^k_mask;
			k_mask--;
			kai++;
			c_script=data.getString("data"+kai,  c_script);
			kai++;

			int k_len =0;
			Log_e("BLOCK4a:"+kai);
			// Same length rule as char_in: g_mes keeps its previous array when the stored length
			// is 0. Missing strings become empty.
			k_len=data.getInt("data"+kai,k_mask)^k_mask;
			k_mask--;
			kai++;
			if(k_len!=0){
				g_mes=new String[k_len];
				for(int ik2=0;ik2<k_len;ik2++){
					g_mes[ik2]=data.getString("data"+kai,  "");
					kai++;
				}
			}
			for(int ik=0;ik<8;ik++){
				k_len=data.getInt("data"+kai,  k_mask)^k_mask;
				k_mask--;
				kai++;
				// A zero length leaves g_enum[ik] untouched, so entries from before the load
				// survive for those rows.
				if(k_len!=0){
					g_enum[ik]=new String[k_len];
					for(int ik2=0;ik2<k_len;ik2++){
						g_enum[ik][ik2]=data.getString("data"+kai,  "");
						kai++;
					}
				}
			}
			NP_fl=data.getInt("data"+kai, NP_fl^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_nm=data.getInt("data"+kai, Np_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_md=data.getInt("data"+kai, Np_md^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_wk=data.getInt("data"+kai, Np_wk^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_x=data.getInt("data"+kai, Np_x^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_p0=data.getInt("data"+kai, Np_p0^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_p1=data.getInt("data"+kai, Np_p1^k_mask)^k_mask;
			k_mask--;
			kai++;
			Np_p2=data.getInt("data"+kai, Np_p2^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_fl=data.getInt("data"+kai, Stat_fl^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_md=data.getInt("data"+kai, Stat_md^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_nm=data.getInt("data"+kai, Stat_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_nm_bk=data.getInt("data"+kai, Stat_nm_bk^k_mask)^k_mask;
			k_mask--;
			kai++;
			Sp_wk=data.getInt("data"+kai, Sp_wk^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_x=data.getInt("data"+kai, Stat_x^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_p0=data.getInt("data"+kai, Stat_p0^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_p1=data.getInt("data"+kai, Stat_p1^k_mask)^k_mask;
			k_mask--;
			kai++;
			Stat_p2=data.getInt("data"+kai, Stat_p2^k_mask)^k_mask;
			k_mask--;
			kai++;

			Log_e("BLOCK4:"+kai);
			kai=50000;
			k_mask=data.getInt("data"+kai,0)-1;
			kai++;
			// Win_MAX sets how many keys this loop reads, and LOG_MAX does the same below. Both
			// must match the values used when saving, or every later key in the block reads the
			// wrong slot under the wrong mask.
			for(int ik=0;ik<Win_MAX;ik++){
				Win_str[ik]=data.getString("data"+kai, "");
				kai++;
				// Win_wt uses the same length rule: a zero or missing length keeps the existing
				// row.
				k_len=data.getInt("data"+kai, k_mask)^k_mask;
				k_mask--;
				kai++;
				if(k_len!=0){
					Win_wt[ik]=new int[k_len];
					for(int ik2=0;ik2<k_len;ik2++){
						Win_wt[ik][ik2]=data.getInt("data"+kai,  k_mask)^k_mask;
						k_mask--;
						kai++;
					}
				}
				Win_flag[ik]=data.getInt("data"+kai, Win_flag[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_col[ik]=data.getInt("data"+kai,Win_col[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_col_bk[ik]=data.getInt("data"+kai,Win_col_bk[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_len[ik]=data.getInt("data"+kai,Win_len[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_len2[ik]=data.getInt("data"+kai,Win_len2[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_sst[ik]=data.getInt("data"+kai,Win_sst[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				Win_kw[ik]=data.getInt("data"+kai, Win_kw[ik]^k_mask)^k_mask;
				k_mask--;
				kai++;
				k_len=data.getInt("data"+kai, k_mask)^k_mask;
				k_mask--;
				kai++;
				// Unlike Win_wt, Win_bk rows are not reallocated. The stored length must not
				// exceed the existing row length, or an ArrayIndexOutOfBoundsException stops the
				// load partway, with some fields already overwritten.
				if(k_len!=0){
					for(int ik2=0;ik2<k_len;ik2++){
						Win_bk[ik][ik2]=data.getInt("data"+kai, k_mask)^k_mask;
						k_mask--;
						kai++;
					}
				}

			}
			LOG_fl=data.getInt("data"+kai,  LOG_fl^k_mask)^k_mask;
			k_mask--;
			kai++;
			// Exactly LOG_MAX strings are read, unmasked. A missing one keeps the current entry.
			for(int ik=0;ik<LOG_MAX;ik++){
				M_Win_str[ik]=data.getString("data"+kai,   M_Win_str[ik]);
				kai++;
			}
			M_Win_log=data.getString("data"+kai,   M_Win_log);
			kai++;
			M_Win_pt=data.getInt("data"+kai,   M_Win_pt^k_mask)^k_mask;
			k_mask--;
			kai++;

			Log_e("BLOCK5:"+kai);
			kai=60000;
			k_mask=data.getInt("data"+kai,0)-1;
			kai++;
			// scr must already exist; its fields are restored in place.
			scr.a_pt=data.getInt("data"+kai, scr.a_pt^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.st_pt=data.getInt("data"+kai,  scr.st_pt^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.flag=data.getInt("data"+kai, scr.flag^k_mask)^k_mask;
			k_mask--;
			kai++;

			k_len=data.getInt("data"+kai, k_mask)^k_mask;
			k_mask--;
			kai++;
			// Same rule for lbl, var, stc and s_mes: a zero length keeps the current array, and a
			// nonzero one replaces it.
			if(k_len!=0){
				scr.lbl=new int[k_len];
				for(int ik2=0;ik2<k_len;ik2++){
					scr.lbl[ik2]=data.getInt("data"+kai,  k_mask)^k_mask;
					k_mask--;
					kai++;
				}
			}
			k_len=data.getInt("data"+kai, k_mask)^k_mask;
			k_mask--;
			kai++;
			if(k_len!=0){
				scr.var=new int[k_len];
				for(int ik2=0;ik2<k_len;ik2++){
					scr.var[ik2]=data.getInt("data"+kai,  k_mask)^k_mask;
					k_mask--;
					kai++;
				}
			}
			k_len=data.getInt("data"+kai, k_mask)^k_mask;
			k_mask--;
			kai++;
			if(k_len!=0){
				scr.stc=new int[k_len];
				for(int ik2=0;ik2<k_len;ik2++){
					scr.stc[ik2]=data.getInt("data"+kai, k_mask)^k_mask;
					k_mask--;
					kai++;
				}
			}
			k_len=data.getInt("data"+kai, k_mask)^k_mask;
			k_mask--;
			kai++;
			if(k_len!=0){
				// A newly created array holds nulls. A missing element therefore stays null here,
				// not empty as in g_mes.
				scr.s_mes=new String[k_len];
				for(int ik2=0;ik2<k_len;ik2++){
					scr.s_mes[ik2]=data.getString("data"+kai,  scr.s_mes[ik2]);
					kai++;
				}
			}
			scr.label_nm=data.getInt("data"+kai,scr.label_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.s_var_nm=data.getInt("data"+kai, scr.s_var_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.var_nm=data.getInt("data"+kai, scr.var_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.g_var_nm=data.getInt("data"+kai, scr.g_var_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			scr.stack_nm=data.getInt("data"+kai, scr.stack_nm^k_mask)^k_mask;
			k_mask--;
			kai++;
			VOICE_BANK=data.getString("data"+kai,  VOICE_BANK);
			kai++;

			Log_e("BLOCK6:"+kai);
		}
		// Returned even when the version check failed, so the value alone is not proof of a
		// restore.
		return c_check;
	}

}
