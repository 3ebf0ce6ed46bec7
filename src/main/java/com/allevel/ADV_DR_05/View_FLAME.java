package com.allevel.ADV_DR_05;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Timer;

/**
 * Many fields are static, so their values are shared by every instance of this view and outlive
 * any one of them.
 */
public class View_FLAME extends SurfaceView implements
	SurfaceHolder.Callback,
	Runnable {

	// **********************************************
	//   SpriteElement
	// **********************************************
	private final int SPR_MAX;
	private int spr_mode;
	private int[][] spr_s_t;
	private int[] spr_s_t_n;
	private short[] spr_f;
	private byte[] spr_a;
	private int[] spr_pt;
	private int[] spr_x;
	private int[] spr_y;
	private int[][] spr_pr;
	private final int SP_B_W;
	private final int SP_B_H;
	private int spe;

	// **********************************************
	//   ObjectElement
	// **********************************************
	private static final int MAX_OBJ=128;
	private static final int MAX_IMAGE=144;
	private int nw_nm;
	private int o_nm;
	private short[] o_f;
	private short[][] o_a;
	private int[] o_mi;
	private int[] o_i;
	private int[] o_h;
	private int[] o_x;
	private int[] o_y;
	private int[] o_z;
	private short[] o_cx;
	private short[] o_cy;
	private int[] o_nw;
	private short[] o_hn;
	private int[][] o_pr;
	private String[][] o_str;

	static byte addPixels[];
	static int workPixels[];
	static int workPixels2[];
	static int work_SZ_X;
	static int work_SZ_Y;

	public Thread thread=null;
	public int thread_run;
    public int resume_flag;
    public int sys_pause;

	public Bitmap back_bg;

	private String APP_NAME;
	private String OPT_PARAM0,SCR_NAME;
	public Canvas t_canvas;
	private int t_logo_prm;

	public Canvas ag;

	private static Context context_BK;

	private static int DEFAULT_WIDTH=900;
	private static int DEFAULT_HEIGHT=600;
	private static int DEFAULT_B_HEIGHT=540;
	private int CODE_WIDTH=240;
	private int CODE_HEIGHT=240;
	private int VIRTUAL_WIDTH=600;  //表示仮想サイズ(横)
	private int VIRTUAL_HEIGHT=600; //表示仮想サイズ(縦)

	private static final int FH_VIRTUAL_WIDTH=600;
	private static final int FH_VIRTUAL_HEIGHT=600;
	private static final int FW_VIRTUAL_WIDTH=900;

	public static int key=0;
	public static int trig=0;

	public static int loop_end=0;
	public static int key_bk=0;

	public static int key_ct0;
	private long stm;

	public int S_kick;

	private KeyguardManager KManager;

	private int SKIP_OFF;

	private int Re_boot_f;

	private String VER_NAME,SYS_FACE;
	private static int SYS_mode;
	private static int SYS_timer;
	private static int SYS_mode_bk;

	private static String CODE_NAME;
	private static String ZIP_LIST="";

	/**
	 * The length must stay 8 to match the "& 7" mask used when BUG_Report prints it.
	 */
	static String[] dbg_str=new String[8];
	static int ds;

	/**
	 * The length must stay 32 to match the "& 31" masks in Log_e and BUG_Report.
	 */
	static String[] dbg_log_str=new String[32];
	static int dbg_l_nm;

	static int dbg_opt;

	private static int MES_MODE=1;

	private static int SAFE_MODE=0;

	private static int SINGLE_TAP_MODE=1;

	private static int CM_MODE=0;
	private static int CM_TIME_H=300000;
	private static int CM_TIME_W=300000;

	public static String c_script;
	public static String CM_Tips="";
	private static int purchased_flag;

	static int Debug;
	public static int Soft_mode;
	public static int Soft_hide;

	private static final int SE_MAX=2;
	private static final int VOICE_MODE=1;

	private static int  M_WIN_W;
	private int M_WIN_H;
	private int L_WIN_H;
	private int M_WIN_SW;
	private int M_WIN_SH;
	private int F_PITCH_X;
	private int F_PITCH_Y;

	private int fade_ct;
	private int fade_f;

	private static int voice_no;
	private static int voice_now;
	private static int voice_fl;
	private static int voice_fl2;
	private static int master_bgm_vol=84; 
	private static int master_se_vol=90;
	private static float HF_CON_SCL=1.0f;

	private static float IMG_CON_SCL=1.0f;

	private int SYSTEM_TIMER;
	int systimer;

	public int key_R;
	public static int d_key_R;

	private long Touch_DTB;
	private int Touch_D_CT;

	// 回転専用部品
	private int SENSITIVITY;
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;
	private int DISPLAY_WIDTH2;
	private int DISPLAY_HEIGHT2;
	private int REAL_S_SIDE;
	private int DEFAULT_SIZE;
	private float CONV_SIZE;
	private float BASE_CONV_WIDTH;
	private float BASE_CONV_HEIGHT;
    private float ANGLE_SIZE;
    private float ANGLE_SIZE_R;
	
	public Bitmap add_bg;

    /**
     * The image slots and the i_base_x, i_base_y and i_tm arrays share one index range of
     * MAX_IMAGE.
     */
    private static Bitmap image[]=new Bitmap[MAX_IMAGE];
	private static int[] i_base_x=new int[MAX_IMAGE];
	private static int[] i_base_y=new int[MAX_IMAGE];
	private static long[] i_tm=new long[MAX_IMAGE];

	// **********************************************
	//   ScriptElement
	// **********************************************
	static MediaPlayer[] player=new MediaPlayer[4];
    private static final int cSF_IMG_N=0;
    private static final int cSF_BOX_FR=1;
    private static final int cSF_BOX_F=2;
    private static final int cSF_FLT = 3;
    private static final int cSF_STR = 4;
    private static final int cSF_IMG_A = 5;
    private static final int cSF_BOX_LR=6;
    private static final int cSF_IMG_S = 7;
    private static final int cSF_IMG_M = 8;
    private static final int cSF_BOX_FNS=11;
    private static final int cSF_LINE=12;

	public static int key_tp;

	static SurfaceView SFV;

	// **********************************************
	//   SoundElement
	// **********************************************
    private static final int SE_BASE=2;
    private static final int SE_MAX_ID_NM=16;

	private static int[] se_no=new int[SE_MAX];
	private int snd_pa;
	private static int se_pt=0;

	public int Back_key_flag;
	private static int IMAGE_STORAGE=0;

	private static int[] Soft_key=new int[4];
	
	private final int IP_MODE_DRAG;
	private final int IP_MODE_SOFT;
	private final int IP_MODE_TRACK;
	private final int IP_MODE_TRACK2;
	private int Touch_X,Touch_Y;
	private int Touch_DX,Touch_DY;
	private int Touch_X_dm,Touch_Y_dm;
	private int Touch_Action;
	private int Track_X,Track_Y,Track_Action;
	private int Touch_MT,Touch_GX,Touch_GY,Touch_UV;
	private long Touch_DT;
	private int Touch_X_DM,Touch_Y_DM;
	private int Touch_ActionR;
	private int Touch_XR,Touch_YR;
	private int Touch_DRX,Touch_DRY;
	private String Touch_MES;

	private int id_num;
	
	private int Skip_f;

	private int temp_ct,menu_nm;
	private int CURSOR_MENU;
	private int CURSOR_M_CT;
	private int[] Touch_XB;
	private int[] Touch_YB;

	private int rep_f;

	int TA;
	int TX;
	int TY;

	// **********************************************
	//   Soft_key_element
	// **********************************************
	private static int[] Soft_key_mode=new int[3];
	private static int[][] Soft_key_menu=new int[3][10];  //ソフトキーメニューの設定
	private static int []Soft_key_menu_nm=new int[3];
	private static int []Soft_key_focus=new int[3];  //ソフトキーのフォーカス位置

	private static String[] Soft_key_name={
		null,
		"終了",
		"戻る",
		"中断",
		"設定",
		"ﾊﾞｯｸﾛｸﾞ",
		null,
		null,
		"戻る",
		"",
		"",
		"自動進行",
		"自動進行\u3000解除",
		"---",
		"---",
		"ﾐｭｰﾄ(消音)",
		"ﾐｭｰﾄ解除",
		"ｱﾌﾟﾘ中断",
		"GV表示",
		"GV非表示",
		"NOWAIT",
		"WAIT",
		"ヘルプ",
		"ヘルプ",
		"スキップ",
		"課金無効",
		"課金有効"
	};
	/**
	 * Indexed in parallel with Soft_key_name. Both hold 27 entries and must keep the same length.
	 */
	private static int[] Soft_key_pri={0,2,0,0,0,2,0,2,2,1,1,2,2,0,2,0,0,0,1,1,1,1,2,0,0,0,0};
	static int[] soft_k=new int[2];

	private int bt_f[];
	private int bt_c_x[];
	private int bt_c_y[];
	private int bt_c_w[];
	private int bt_c_h[];
	private String bt_c_str[];
	private int bt_r_no[];
	private int bt_nm;
	private int bt_sc_ty;
	private int bt_sc_max;
	private int bt_sc_y;

	//***** ボタン情報保存 *****//
	private int bt_f_b[];
	private int bt_c_x_b[];
	private int bt_c_y_b[];
	private int bt_c_w_b[];
	private int bt_c_h_b[];
	private String bt_c_str_b[];
	private int bt_r_no_b[];
	private int bt_nm_b;
	private int bt_s_nm;
	private int bt_s_nm_b;
	private int bt_sc_ty_b;
	private int bt_sc_max_b;
	private int bt_sc_y_b;

	private int bt_wt,bt_wt_b;
	
	private String SND_Name[];

	private static int Stat_p0,Stat_p1,Stat_p2;
	private static int Stat_md,Stat_nm,Stat_nm_bk,Stat_fl;
	private static int Stat_x;
	private static int [] s_fl=new int[SE_MAX];
	private static int [] s_f2=new int[SE_MAX];

	private static String ZIP_F_LIST="";

	static byte[] ZIP_buffer=new byte[8192];
	private static String VOICE_BANK="";
	private static int Load_flag=0;

    private static SoundPool mSoundPool=null;
	static int SE_play_nm=0;
	private static int[] player_se=new int[SE_MAX_ID_NM];
	private static int[] player_se_ID=new int[SE_MAX_ID_NM];

	private static int SL_D_type;
	private static int SL_D_size;
	private static int SL_D_line;
	private static int SL_W_x;
	private static int SL_W_y;
	private static int SL_W_wt;
	private static int SL_W_cy;
	private static int SL_W_sel;
	private static int SL_W_md;
	private static int SL_W_pr0;
	private static int SL_W_pr1;
	private static int SL_W_trig;
	private static int SL_W_bs;
	private static int SL_W_flag;
	private int SL_W_touch;

	private static int MA_F;
	private static int Sp_wk;
	private static int Np_p0;
	private static int Np_p1;
	private static int Np_p2;
	private static int Np_nm;
	private static int Np_md;
	private static int NP_fl;
	private static int Np_wk;
	private static int Np_x;

	private static int Sheet_x;
	private static int Sheet_y;
	private static int Sheet_no;
	private static int Sheet_a;
	private static int Sheet_r;

	private static int OPT_flag;
	private static int OPT_sel;
	private static int OPT_pr0;
	private static int OPT_pr1;
	private static int OPT_wt;
	private static int OPT_Chg_f=0;
	private static int M_WD_nm_RV=0;
	private static int M_WD_RV_U=0;
	private static int M_WD_RV_D=0;
	
	private static int SL_W_snm=4;
	private static int[] SL_W_no=new int[24];

	private static String M_GUIDE_MES="%f05選択してください";
	private static String M_GUIDE_MES2="%f05選択してください (%f02ｽｸﾛｰﾙ可能%v)";

	private int bgm_e;
	private static int Wait_md,Wait_wt,Wait_wt_mx;

	private int menu_temp;

	private static long cm_stm;
	public static int t_key;
	public static int d_key=0;

	private static int save_pa;

	private static int bgm_lap[]=new int[2];
	private static int bgm_vol=100;
	private static int se_vol=100;
	private static int voice_vol=100;

	public static int key_kb=0;
	public static int Screen_mode;

	public static String[] g_mes;
	public static String g_s_name;

	private static int D_R_SIZE_F;

	private int panel_hide;

	private static final int MAX_VOLUME=100;

	private static int Bk_a;
	private static int Bk_f;
	private static int Bk_n_no;
	private static int Bk_no;
	private static int Bk_p0;
	private static int Bk_p1;
	private static int Bk_x;
	private static int Bk_y;

	private static int bgm_vol_e[]={100,100};
	private static int bgm_vol_e_tgt[]={10000,10000};
	private static int bgm_vol_e_now[]=new int[2];
	private static int bgm_vol_e_ct[]=new int[2];

	private static int Auto_f;

	private static String[] i_str=new String[MAX_IMAGE];
	private static int[] i_Func=new int[MAX_IMAGE];

	private static int Bf_View_f;
	private int bt_sel_no_b;
	private int bt_sel_no;
	private int bt_sc_no;
	private int bt_sc_no_b;

	private static	String STR_DT,STR_CK,STR_IT,STR_IT2,STR_BY,STR_CG;
	
	private int EX_DAT0;

	private static int Win_MAX=37;
	private static String[] Win_str=new String[Win_MAX];
	private static int[][] Win_wt=new int[Win_MAX][];
	private static int[] Win_flag=new int[Win_MAX];
	private static int[] Win_col=new int[Win_MAX];
	private static int[] Win_col_bk=new int[Win_MAX];
	private static int[] Win_len=new int[Win_MAX];
	private static int[] Win_len2=new int[Win_MAX];
	private static int[] Win_sst=new int[Win_MAX];
	private static int[] Win_kw=new int[Win_MAX];
	/**
	 * Each row holds a single value.
	 */
	private static int[][] Win_bk=new int[Win_MAX][1];
	private static int[][] Win_func=new int[Win_MAX][];
	private static int[][] Win_func0=new int[Win_MAX][];

	private static int LOG_MAX=64;
	private static int LOG_fl=0;
	private static String M_Win_str[]=new String[LOG_MAX];  //ログ表示用
	private static int M_Win_pt=0;
	private static String M_Win_log;
	
	/* screen */
	public static SCR_ENGINE scr;

	static int scene_dat[][]=new int[64][];

	public static String[][] g_enum=new String[8][];

	private static String [] bgm_name={"",""};

	private static int bgm_lock[]=new int[2];

	public int thread_flag;

	static String[] Str_enum;

    static int ADD_BG_FLAG=1;
    public  int Bk_boot_f;
    private Bitmap temp_bg_bk;

	private int[] COLOR_TBL;
	private int[] WINDOW_COLOR_TBL;

	public MIDP2_Canvas g;
	public MIDP2_Support ms;
	public SurfaceHolder holder;

	int back_frame_sz;
	int back_frame_mode;

	Timer SYNC_Timer;
	public static Thread MC_READ_thread;
	
	private static int[] char_f=new int[32];
	private static int[] char_m=new int[32];
	private static int[] char_tp=new int[32];
	private static int[][] char_in=new int[32][];
	private static int[][] char_x=new int[32][3];
	private static int[][] char_y=new int[32][3];
	private static int[][] char_sy=new int[32][3];
	private static int[][] char_p=new int[32][8];
	
	private static int[] atouch_f=new int[32];
	private static int[] atouch_s_tp=new int[32];
	private static int[] atouch_s_bk=new int[32];
	private static int[] atouch_d_tp=new int[32];
	private static int[] atouch_d_bk=new int[32];
	private int Touch_UP;
	
	public static String LOCAL_PATH;

	// **********************************************
	//   Parts_info
	// **********************************************
	private static int[] b_img_f=new int[8];
	private static int[] b_i_bank=new int[8];

	// **********************************************
	//   SoundElement
	// **********************************************
	private static String[] bgm_now=new String[]{"a","b"};
	private static String[] bgm_old=new String[]{"a","b"};

	private static int[] c_img_f=new int[64];
	private static int[][][] c_i_bank=new int[16][24][2];
	private static int[][][] c_i_pos=new int[16][24][2];

	private static int M_WD_w_sc;
	private static int M_WD_wt;

	private int keyCode;
	
	private static int M_WD_mode;
	private static int M_WD_trig;
	private static int M_WD_b_nm;
	private static int M_WD_nm_R;
	private static int M_WD_nm;
	private static int M_WD_pos;

	static {
		// Runs once, when the class is first initialized. If the native library cannot be loaded,
		// initialization fails with UnsatisfiedLinkError.
		System.loadLibrary("NDK-SUPPORT");
	}

	public static void Log_e(String msg){
		// The ring buffer is filled whatever the value of Debug; only the logcat output depends on
		// it.
		if(Debug!=0){
			Log.e("ADV_SYSTEM",msg);
		}
		// 直近32件をリングバッファに保持
		dbg_log_str[dbg_l_nm++]=msg;
		// The slot is written before masking, so the index stays within 0..31 and wraps: after
		// writing slot 31 it becomes 32, masks to 0, and the next message overwrites the oldest.
		// The mask works only while dbg_log_str has exactly 32 entries.
		dbg_l_nm&=31;
	}
	
	/**
	 * 想定外エラー 検出
	 * @param e 想定外エラー内容
	 */
	private void BUG_Report(Exception e){
		// context_BK must hold an ADV_SYSTEM instance, or this cast throws. Nothing is written
		// unless BUG_REP is exactly 1.
		if(((ADV_SYSTEM) context_BK).BUG_REP==1){  //フラグON時のみ記録の処理を行う
			//*** スタックトレースを取得 ***//
			StackTraceElement[] stacks=e.getStackTrace();
			String APL_PATH=Environment.getExternalStorageDirectory().getPath();
			String BugDir=APL_PATH+File.separator+"TR_Engine_TEMP";
			File dir=new File(BugDir);
			// mkdirs also creates missing parent folders. If the folder still cannot be made,
			// opening the file throws FileNotFoundException, which the catch below only prints.
			if(!dir.exists()){
				dir.mkdirs();
			}
			String BugFLog=BugDir+File.separator+
							"bug.txt";
			File BUG_REPORT_FILE=new File(BugFLog);
			try {
				// FileOutputStream opened without append truncates the file, so bug.txt holds only
				// the latest report.
				PrintWriter pw=new PrintWriter(new FileOutputStream(
						BUG_REPORT_FILE));
				pw.println("SYS_mode:"+SYS_mode+"e:"+e+"\n");

				StringBuilder sb=new StringBuilder(); {
					// Only the top frame of the trace is written, as class#method:line.
					StackTraceElement stack=stacks[0];
					sb.setLength(0);
					sb.append(stack.getClassName()).append("#");
					sb.append(stack.getMethodName()).append(":");
					sb.append(stack.getLineNumber());
					pw.println(sb.toString());
				}

				pw.println("\nアプリ側データ\n");
				for(int i=0;i<32;i++){
					// Starting at dbg_l_nm, the slot Log_e writes next and so the oldest one,
					// prints the log oldest first. "+" binds before "&", so the index is
					// (dbg_l_nm+i)&31; e.g. dbg_l_nm=5 prints slots 5..31, then 0..4. Slots never
					// written are still null and are skipped.
					if(dbg_log_str[dbg_l_nm+i & 31]!=null) pw.println(dbg_log_str[dbg_l_nm+i & 31]);
				}

				pw.println("\nスクリプト: "+g_s_name+"\n");

				for(int i=0;i<8;i++){
					// Walks all eight slots starting at ds and wrapping; e.g. ds=6 prints 6, 7,
					// then 0..5. Null slots are skipped.
					if(dbg_str[ds+i & 7]!=null) pw.println(dbg_str[ds+i & 7]);
				}

				pw.println("\nグローバル変数");

				// Skipped while there is no script engine, so the rest of the report is still
				// written.
				if(scr!=null){
					for(int i=0;i<64;i+=4){
						// Prints g_var[0..63], four per line. The last pass (i=60) reads index 63,
						// so g_var needs at least 64 entries.
						pw.println("GV"+i+":"+scr.g_var[i]+" GV"+(i+1)+":"+ scr.g_var[i+1]+" GV"+(i+2)+":"+ scr.g_var[i+2]+" GV"+(i+3)+":"+ scr.g_var[i+3] );
					}
				}

				// This runs after the report is written. The frame line enters the ring buffer and
				// so appears in the next report, not in this one.
				Log_e(""+sb.toString());
				pw.close();
			} catch (FileNotFoundException e1){
				e1.printStackTrace();
			}
		}
	}

}
