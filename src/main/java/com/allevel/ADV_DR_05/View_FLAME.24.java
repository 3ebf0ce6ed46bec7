package com.allevel.ADV_DR_05;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
 private static int Bk_a;
 private static int Bk_f;
 private static int Bk_n_no;
 private static int Bk_no;
 private static int Bk_p0;
 private static int Bk_p1;
 private static int Bk_x;
 private static int Bk_y;
 private static String CODE_NAME;
 private static int MA_F;
 private static int M_WD_b_nm;
 private static int M_WD_mode;
 private static int M_WD_nm;
 private static int M_WD_nm_R;
 private static int M_WD_pos;
 private static int M_WD_trig;
 private static int M_WD_w_sc;
 private static int M_WD_wt;
 private static String M_Win_log;
 private static int NP_fl;
 private static int Np_md;
 private static int Np_nm;
 private static int Np_p0;
 private static int Np_p1;
 private static int Np_p2;
 private static int Np_wk;
 private static int Np_x;
 private static int OPT_flag;
 private static int OPT_pr0;
 private static int OPT_pr1;
 private static int OPT_sel;
 private static int OPT_wt;
 private static int SL_W_bs;
 private static int SL_W_cy;
 private static int SL_W_flag;
 private static int SL_W_md;
 private static int SL_W_pr0;
 private static int SL_W_pr1;
 private static int SL_W_sel;
 private static int SL_W_trig;
 private static int SL_W_wt;
 private static int SL_W_x;
 private static int SL_W_y;
 private static int SYS_mode;
 private static int SYS_mode_bk;
 private static int SYS_timer;
 public static int Screen_mode;
 private static int Sheet_a;
 private static int Sheet_no;
 private static int Sheet_r;
 private static int Sheet_x;
 private static int Sheet_y;
 public static int Soft_hide;
 public static int Soft_mode;
 private static int Sp_wk;
 private static int Stat_fl;
 private static int Stat_md;
 private static int Stat_nm;
 private static int Stat_nm_bk;
 private static int Stat_p0;
 private static int Stat_p1;
 private static int Stat_p2;
 private static int Stat_x;
 private static int Wait_md;
 private static int Wait_wt;
 private static int Wait_wt_mx;
 public static String c_script;
 private static Context context_BK;
 static int dbg_opt;
 public static String[] g_mes;
 public static String g_s_name;
 private static int save_pa;
 public static SCR_ENGINE scr;
 private static int voice_fl;
 private static int voice_now;
 private static int[] Soft_key = new int[4];
 private static String[] i_str;
 private static int[] i_Func;
 private static int[] bgm_lap;
 private static String[] bgm_name;
 private static int[] s_fl;
 private static int[] s_f2;
 private static String VOICE_BANK;
 private static int Load_flag;
 static int[] soft_k;
 private static int bgm_vol;
 private static int se_vol;
 private static int voice_vol;
 private static int SL_W_snm;
 private static int[] SL_W_no;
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
 private static String[] bgm_now;
 private static String[] bgm_old;
 private static int[] bgm_lock;
 private static int[] bgm_vol_e;
 public static String[][] g_enum;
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
 private static int M_Win_pt;
 private int EX_DAT0;
 public int S_kick;
 private int bgm_e;
 private int bt_nm;
 private int bt_nm_b;
 private int bt_s_nm;
 private int bt_s_nm_b;
 private int bt_sc_max;
 private int bt_sc_max_b;
 private int bt_sc_no;
 private int bt_sc_no_b;
 private int bt_sel_no;
 private int bt_sel_no_b;
 private int bt_wt;
 private int bt_wt_b;
 private int fade_ct;
 private int fade_f;
 private int menu_nm;
 int systimer;
 private int temp_ct;
 public int sys_pause;
 private int[] bt_f;
 private int[] bt_c_x;
 private int[] bt_c_y;
 private int[] bt_c_w;
 private int[] bt_c_h;
 private String[] bt_c_str;
 private int[] bt_r_no;
 private int bt_sc_ty;
 private int bt_sc_y;
 private int[] bt_f_b;
 private int[] bt_c_x_b;

// Saves the game state into shared preferences; each block starts with a random key,
// and the ints that follow are XOR-masked with that key, decremented after each use.
private void Save_Status()
{
 Log_e("Save_Status");
 // context_BK must already be set, because it is dereferenced here. The preferences file name
 // depends on CODE_NAME.
 SharedPreferences pref = context_BK.getSharedPreferences("ADV_SYSTEM_"+CODE_NAME, Context.MODE_PRIVATE);
 SharedPreferences.Editor editor = pref.edit();


 // s is the running key index and a is the running mask. Strings are written as-is and never
 // consume a mask value, so a loader must decrement its key only for int entries, in exactly this
 // order.
 int s, i, j, a;

 //Version
 editor.putInt("f_boot",getVersionCode(context_BK)+1);

 // The shift clears the low bit, so every block key is even. The key is stored first in plain form
 // so a reader can rebuild the same mask sequence.
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 s=0;
 // Because of the post-decrement, the stored key is a and the first field uses a-1. For example,
 // with a=10 and Screen_mode=1, data0 holds 10 and data1 holds 1^9=8. Decrementing past
 // Integer.MIN_VALUE wraps to Integer.MAX_VALUE without an error.
 editor.putInt("data"+(s++), a--);

 //Setting
 editor.putInt("data"+(s++), Screen_mode^(a--));
 editor.putInt("data"+(s++), sys_pause^(a--));
 editor.putInt("data"+(s++), Soft_mode^(a--));
 editor.putInt("data"+(s++), Soft_hide^(a--));
 for(i=0;i<3;i++) editor.putInt("data"+(s++), Soft_key[i]^(a--));
 // Each of the 144 pairs writes one plain string and then one masked int.
 for(i=0;i<144;i++)
 {
  editor.putString("data"+(s++), i_str[i]);
  editor.putInt("data"+(s++), i_Func[i]^(a--));
 }
 editor.putInt("data"+(s++), bgm_lap[0]^(a--));
 editor.putInt("data"+(s++), bgm_lap[1]^(a--));
 editor.putString("data"+(s++), bgm_name[0]);
 editor.putString("data"+(s++), bgm_name[1]);
 editor.putInt("data"+(s++), fade_f^(a--));
 editor.putInt("data"+(s++), fade_ct^(a--));

 editor.putInt("data"+(s++), EX_DAT0^(a--));
 editor.putInt("data"+(s++), s_fl[0]^(a--));
 editor.putInt("data"+(s++), s_fl[1]^(a--));
 editor.putInt("data"+(s++), s_f2[0]^(a--));
 editor.putInt("data"+(s++), s_f2[1]^(a--));
 editor.putInt("data"+(s++), MA_F^(a--));
 editor.putInt("data"+(s++), systimer^(a--));
 editor.putString("data"+(s++), g_s_name);
 // The logged value is the next free index. It must stay below 10000, or this block would
 // overwrite the next block's key.
 Log_e("BLOCK0:"+s);

 // Each block restarts at a fixed base with a fresh key. A change in one block's size therefore
 // leaves the indices and masks of the other blocks unchanged, as long as every block stays under
 // 10000 entries.
 s=10000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);
 // For each of the 32 slots, the current set of fields is written, followed by the _b set, in the
 // same field order.
 for(i=0;i<32;i++)
 {
  editor.putInt("data"+(s++), bt_f[i]^(a--));
  editor.putInt("data"+(s++), bt_c_x[i]^(a--));
  editor.putInt("data"+(s++), bt_c_y[i]^(a--));
  editor.putInt("data"+(s++), bt_c_w[i]^(a--));
  editor.putInt("data"+(s++), bt_c_h[i]^(a--));
  editor.putString("data"+(s++), bt_c_str[i]);
  editor.putInt("data"+(s++), bt_r_no[i]^(a--));

  editor.putInt("data"+(s++), bt_f_b[i]^(a--));
  editor.putInt("data"+(s++), bt_c_x_b[i]^(a--));
  editor.putInt("data"+(s++), bt_c_y_b[i]^(a--));
  editor.putInt("data"+(s++), bt_c_w_b[i]^(a--));
  editor.putInt("data"+(s++), bt_c_h_b[i]^(a--));
  editor.putString("data"+(s++), bt_c_str_b[i]);
  editor.putInt("data"+(s++), bt_r_no_b[i]^(a--));
 }

 editor.putInt("data"+(s++), bt_sel_no^(a--));
 editor.putInt("data"+(s++), bt_nm^(a--));
 editor.putInt("data"+(s++), bt_s_nm^(a--));
 editor.putInt("data"+(s++), bt_wt^(a--));
 editor.putInt("data"+(s++), bt_sc_no^(a--));
 editor.putInt("data"+(s++), bt_sc_ty^(a--));
 editor.putInt("data"+(s++), bt_sc_y^(a--));
 editor.putInt("data"+(s++), bt_sc_max^(a--));

 editor.putInt("data"+(s++), bt_sel_no_b^(a--));
 editor.putInt("data"+(s++), bt_nm_b^(a--));
 editor.putInt("data"+(s++), bt_s_nm_b^(a--));
 editor.putInt("data"+(s++), bt_wt_b^(a--));
 editor.putInt("data"+(s++), bt_sc_no_b^(a--));
 editor.putInt("data"+(s++), bt_sc_ty_b^(a--));
 editor.putInt("data"+(s++), bt_sc_y_b^(a--));
 editor.putInt("data"+(s++), bt_sc_max_b^(a--));
 editor.putInt("data"+(s++), menu_nm^(a--));
 editor.putInt("data"+(s++), menu_temp^(a--));
 editor.putInt("data"+(s++), temp_ct^(a--));
 Log_e("BLOCK1:"+s);

 s=20000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);

 editor.putInt("data"+(s++), soft_k[0]^(a--));
 editor.putInt("data"+(s++), soft_k[1]^(a--));
 editor.putInt("data"+(s++), dbg_opt^(a--));

 // These 16 names are plain strings, so the mask does not advance between the int before and the
 // int after.
 for(i=0;i<16;i++)
  editor.putString("data"+(s++), SND_Name[i]);

 editor.putInt("data"+(s++), bgm_e^(a--));
 editor.putInt("data"+(s++), bgm_vol^(a--));
 editor.putInt("data"+(s++), se_vol^(a--));
 editor.putInt("data"+(s++), voice_vol^(a--));
 editor.putInt("data"+(s++), voice_fl^(a--));
 editor.putInt("data"+(s++), voice_now^(a--));
 editor.putInt("data"+(s++), S_kick^(a--));
 editor.putInt("data"+(s++), SYS_timer^(a--));
 editor.putInt("data"+(s++), SYS_mode^(a--));
 editor.putInt("data"+(s++), SYS_mode_bk^(a--));
 editor.putInt("data"+(s++), M_WD_pos^(a--));
 editor.putInt("data"+(s++), M_WD_mode^(a--));
 editor.putInt("data"+(s++), M_WD_nm^(a--));
 editor.putInt("data"+(s++), M_WD_nm_R^(a--));
 editor.putInt("data"+(s++), M_WD_wt^(a--));
 editor.putInt("data"+(s++), M_WD_trig^(a--));
 editor.putInt("data"+(s++), M_WD_b_nm^(a--));
 editor.putInt("data"+(s++), M_WD_w_sc^(a--));

 editor.putInt("data"+(s++), SL_W_flag^(a--));
 editor.putInt("data"+(s++), SL_W_md^(a--));
 editor.putInt("data"+(s++), SL_W_snm^(a--));
 editor.putInt("data"+(s++), SL_W_sel^(a--));
 editor.putInt("data"+(s++), SL_W_trig^(a--));
 editor.putInt("data"+(s++), SL_W_wt^(a--));
 editor.putInt("data"+(s++), SL_W_x^(a--));
 editor.putInt("data"+(s++), SL_W_y^(a--));
 editor.putInt("data"+(s++), SL_W_cy^(a--));
 editor.putInt("data"+(s++), SL_W_pr0^(a--));
 editor.putInt("data"+(s++), SL_W_pr1^(a--));
 editor.putInt("data"+(s++), SL_W_bs^(a--));
 // All 24 SL_W_no entries are written whatever SL_W_snm holds.
 for(i=0;i<24;i++)
  editor.putInt("data"+(s++), SL_W_no[i]^(a--));

 editor.putInt("data"+(s++), OPT_flag^(a--));
 editor.putInt("data"+(s++), OPT_sel^(a--));
 editor.putInt("data"+(s++), OPT_wt^(a--));
 editor.putInt("data"+(s++), OPT_pr0^(a--));
 editor.putInt("data"+(s++), OPT_pr1^(a--));
 editor.putInt("data"+(s++), Wait_md^(a--));
 editor.putInt("data"+(s++), Wait_wt^(a--));
 editor.putInt("data"+(s++), Wait_wt_mx^(a--));
 Log_e("BLOCK2:"+s);


 s=30000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);
 for(i=0;i<64;i++)
  editor.putInt("data"+(s++), c_img_f[i]^(a--));

 for(i=0;i<16;i++)
 {
  for(j=0;j<24;j++)
  {
   for(int n=0;n<2;n++)
   {
    // The reader must use the same nesting order (i, then j, then n), with bank before pos for
    // each n.
    editor.putInt("data"+(s++), c_i_bank[i][j][n]^(a--));
    editor.putInt("data"+(s++), c_i_pos[i][j][n]^(a--));
   }                   
  }
 }

 for(i=0;i<32;i++)
 {
  editor.putInt("data"+(s++), char_f[i]^(a--));
  editor.putInt("data"+(s++), char_m[i]^(a--));
  editor.putInt("data"+(s++), char_tp[i]^(a--));
  for(j=0;j<3;j++)
  {
   editor.putInt("data"+(s++), char_x[i][j]^(a--));
   editor.putInt("data"+(s++), char_y[i][j]^(a--));
   editor.putInt("data"+(s++), char_sy[i][j]^(a--));
  }
  for(j=0;j<8;j++)
   editor.putInt("data"+(s++), char_p[i][j]^(a--));
  // A null row is written as a masked length of 0. A loader therefore cannot tell a null row from
  // an empty one, and both come back with zero elements.
  if(char_in[i]!=null)
  {
   editor.putInt("data"+(s++), char_in[i].length^(a--));
   // The number of mask values used here depends on the row length, so every later index and mask
   // shifts with it. A loader must read the length first.
   for(j=0;j<char_in[i].length;j++)
    editor.putInt("data"+(s++), char_in[i][j]^(a--));
  }else editor.putInt("data"+(s++),a--);

  editor.putInt("data"+(s++), atouch_f[i]^(a--));
  editor.putInt("data"+(s++), atouch_s_tp[i]^(a--));
  editor.putInt("data"+(s++), atouch_s_bk[i]^(a--));
  editor.putInt("data"+(s++), atouch_d_tp[i]^(a--));
  editor.putInt("data"+(s++), atouch_d_bk[i]^(a--));
 }
 Log_e("BLOCK3:"+s);

 s=40000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);
 for(i=0;i<8;i++)
 {
  editor.putInt("data"+(s++), b_img_f[i]^(a--));
  editor.putInt("data"+(s++), b_i_bank[i]^(a--));
 }

 editor.putInt("data"+(s++), Bk_f^(a--));
 editor.putInt("data"+(s++), Bk_a^(a--));
 editor.putInt("data"+(s++), Bk_no^(a--));
 editor.putInt("data"+(s++), Bk_n_no^(a--));
 editor.putInt("data"+(s++), Bk_x^(a--));
 editor.putInt("data"+(s++), Bk_y^(a--));
 editor.putInt("data"+(s++), Bk_p0^(a--));
 editor.putInt("data"+(s++), Bk_p1^(a--));

 editor.putString("data"+(s++), bgm_now[0]);
 editor.putString("data"+(s++), bgm_now[1]);
 editor.putString("data"+(s++), bgm_old[0]);
 editor.putString("data"+(s++), bgm_old[1]);
 editor.putInt("data"+(s++), bgm_lock[0]^(a--));
 editor.putInt("data"+(s++), bgm_lock[1]^(a--));
 editor.putInt("data"+(s++), bgm_vol_e[0]^(a--));
 editor.putInt("data"+(s++), bgm_vol_e[1]^(a--));

 editor.putInt("data"+(s++), Sheet_no^(a--));
 editor.putInt("data"+(s++), Sheet_x^(a--));
 editor.putInt("data"+(s++), Sheet_y^(a--));
 editor.putInt("data"+(s++), Sheet_r^(a--));
 editor.putInt("data"+(s++), Sheet_a^(a--));
 editor.putInt("data"+(s++), save_pa^(a--));

 editor.putString("data"+(s++), c_script);

 Log_e("BLOCK4a:"+s);

 // As with char_in, null and an empty array are both saved as length 0. The message strings
 // themselves are not masked.
 if(g_mes!=null)
 {
  editor.putInt("data"+(s++), (g_mes.length^(a--)));
  for(j=0;j<g_mes.length;j++)
   editor.putString("data"+(s++), g_mes[j]);
 }else editor.putInt("data"+(s++), (a--));

 // Each of the 8 enum lists has its own length entry, even when it is null.
 for(i=0;i<8;i++)
 {
  if(g_enum[i]!=null)
  {
   editor.putInt("data"+(s++), (g_enum[i].length^(a--)));
   for(j=0;j<g_enum[i].length;j++)
    editor.putString("data"+(s++), g_enum[i][j]);
  }else editor.putInt("data"+(s++), (a--));
 }

 editor.putInt("data"+(s++), NP_fl^(a--));
 editor.putInt("data"+(s++), Np_nm^(a--));
 editor.putInt("data"+(s++), Np_md^(a--));
 editor.putInt("data"+(s++), Np_wk^(a--));
 editor.putInt("data"+(s++), Np_x^(a--));
 editor.putInt("data"+(s++), Np_p0^(a--));
 editor.putInt("data"+(s++), Np_p1^(a--));
 editor.putInt("data"+(s++), Np_p2^(a--));
 editor.putInt("data"+(s++), Stat_fl^(a--));
 editor.putInt("data"+(s++), Stat_md^(a--));
 editor.putInt("data"+(s++), Stat_nm^(a--));
 editor.putInt("data"+(s++), Stat_nm_bk^(a--));
 editor.putInt("data"+(s++), Sp_wk^(a--));
 editor.putInt("data"+(s++), Stat_x^(a--));
 editor.putInt("data"+(s++), Stat_p0^(a--));
 editor.putInt("data"+(s++), Stat_p1^(a--));
 editor.putInt("data"+(s++), Stat_p2^(a--));
 Log_e("BLOCK4:"+s);

 s=50000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);
 // The number of entries written depends on Win_MAX and on each row's length at save time. A
 // loader must use the same Win_MAX, and the block must stay below 60000.
 for(i=0;i<Win_MAX;i++)
 {
  editor.putString("data"+(s++), Win_str[i]);

  if(Win_wt[i]!=null)
  {
   editor.putInt("data"+(s++), Win_wt[i].length^(a--));
   for(j=0;j<Win_wt[i].length;j++)
   {
    editor.putInt("data"+(s++), Win_wt[i][j]^(a--));
   }
  }else editor.putInt("data"+(s++), a--);

  editor.putInt("data"+(s++), Win_flag[i]^(a--));
  editor.putInt("data"+(s++), Win_col[i]^(a--));
  editor.putInt("data"+(s++), Win_col_bk[i]^(a--));
  editor.putInt("data"+(s++), Win_len[i]^(a--));
  editor.putInt("data"+(s++), Win_len2[i]^(a--));
  editor.putInt("data"+(s++), Win_sst[i]^(a--));
  editor.putInt("data"+(s++), Win_kw[i]^(a--));
  // This uses the same length-then-values layout as Win_wt, with null stored as length 0.
  if(Win_bk[i]!=null)
  {
   editor.putInt("data"+(s++), Win_bk[i].length^(a--));
   for(j=0;j<Win_bk[i].length;j++)
    editor.putInt("data"+(s++), Win_bk[i][j]^(a--));
  }else editor.putInt("data"+(s++), a--);
 }
 // LOG_fl is stored unmasked, but the key still advances
 editor.putInt("data"+(s++), LOG_fl);
 a--;

 // This writes LOG_MAX plain strings, and no mask value is consumed.
 for(i=0;i<LOG_MAX;i++)
  editor.putString("data"+(s++), M_Win_str[i]);

 editor.putString("data"+(s++), M_Win_log);
 // This value is masked with the value after the one skipped for LOG_fl.
 editor.putInt("data"+(s++), M_Win_pt^(a--));
 Log_e("BLOCK5:"+s);

 s=60000;
 a=(MIDP2_Support.rand(Integer.MIN_VALUE)<<1);
 editor.putInt("data"+(s++), a--);
 // scr must be non-null here, because its fields are read without a check.
 editor.putInt("data"+(s++), scr.a_pt^(a--));
 editor.putInt("data"+(s++), scr.st_pt^(a--));
 editor.putInt("data"+(s++), scr.flag^(a--));

 // The lbl, var, stc and s_mes arrays are each written as a masked length followed by their
 // elements. Only s_mes holds strings, so it consumes just the one mask value for its length.
 if(scr.lbl!=null)
 {
  editor.putInt("data"+(s++), scr.lbl.length^(a--));
  for(j=0;j<scr.lbl.length;j++)
   editor.putInt("data"+(s++), scr.lbl[j]^(a--));
 }else editor.putInt("data"+(s++), a--);

 if(scr.var!=null)
 {
  editor.putInt("data"+(s++), scr.var.length^(a--));
  for(j=0;j<scr.var.length;j++)
   editor.putInt("data"+(s++), scr.var[j]^(a--));
 }else editor.putInt("data"+(s++), a--);

 if(scr.stc!=null)
 {
  editor.putInt("data"+(s++), scr.stc.length^(a--));
  for(j=0;j<scr.stc.length;j++)
   editor.putInt("data"+(s++), scr.stc[j]^(a--));
 }else editor.putInt("data"+(s++), a--);

 if(scr.s_mes!=null)
 {
  editor.putInt("data"+(s++), scr.s_mes.length^(a--));
  for(j=0;j<scr.s_mes.length;j++)
   editor.putString("data"+(s++), scr.s_mes[j]);
 }else editor.putInt("data"+(s++), a--);

 editor.putInt("data"+(s++), scr.label_nm^(a--));
 editor.putInt("data"+(s++), scr.s_var_nm^(a--));
 editor.putInt("data"+(s++), scr.var_nm^(a--));
 editor.putInt("data"+(s++), scr.g_var_nm^(a--));
 editor.putInt("data"+(s++), scr.stack_nm^(a--));
 // VOICE_BANK is the last entry. It is a plain string, so the final mask value used is the one for
 // stack_nm.
 editor.putString("data"+(s++), VOICE_BANK);

 Log_e("BLOCK6:"+s);

 // commit() writes synchronously, so every entry above is stored before save_data runs.
 editor.commit();

 // save_data runs only after a load has set Load_flag. Otherwise only the preferences above are
 // written.
 if(Load_flag!=0)
  save_data();
 else Log_e("ERROR NOT LOADED");
}

}
