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
import android.content.res.Resources;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import com.allevel.ADV_DR_HG_G1.R;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import java.io.FileInputStream;
import java.util.TimerTask;
import android.content.Intent;
import android.net.Uri;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.nio.IntBuffer;

/**
 * Many fields are static, so their values are shared by every instance of this view and outlive
 * any one of them.
 */
public class View_FLAME extends SurfaceView implements
	SurfaceHolder.Callback,
	Runnable {

	// **********************************************
	//   ObjectElement
	// **********************************************
	private static final int MAX_OBJ=128;
	private static final int MAX_IMAGE=144;
	private int nw_nm;
	private int o_nm;
	static int workPixels[];
	static int workPixels2[];
	static int work_SZ_X;
	static int work_SZ_Y;

	public Thread thread=null;

	public Bitmap back_bg;

	private String APP_NAME;
	private String OPT_PARAM0,SCR_NAME;
	public Canvas t_canvas;
	private int t_logo_prm;

	private static int DEFAULT_WIDTH=900;
	private static int DEFAULT_HEIGHT=600;
	private static int DEFAULT_B_HEIGHT=540;
	private int CODE_WIDTH=240;
	private int CODE_HEIGHT=240;
	//オリジナル画像サイズ設定(横)
	private int VIRTUAL_WIDTH=600;  //表示仮想サイズ(横)
	//オリジナル画像サイズ設定(縦)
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

	//キー関係
	public int S_kick;

	private KeyguardManager KManager;

	private String VER_NAME,SYS_FACE;
	//
	private static int SYS_mode;
	// TIMER
	private static int SYS_timer;
	private static int SYS_mode_bk;

	private static String CODE_NAME;
	private static String ZIP_LIST="";

	/**
	 * The length must stay 8 to match the "& 7" mask used when BUG_Report prints it.
	 */
	static String[] dbg_str=new String[8];
	//デバッグ用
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

	private static final int SE_MAX=2;
	private static final int VOICE_MODE=1;

	//MACRO base windows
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
	/**
	 * Master volumes cap the output. At level 0 the formula gives exactly these values.
	 */
	private static int master_bgm_vol=84; 
	private static int master_se_vol=90;
	private static float HF_CON_SCL=1.0f;

	//IMG処理
	private static float IMG_CON_SCL=1.0f;

	// システム時間取得用
	private int SYSTEM_TIMER;
	int systimer;

	public int key_R;
	public static int d_key_R;

	private long Touch_DTB;
	private int Touch_D_CT;

	// 回転専用部品
	private int SENSITIVITY;
	//実画面サイズ(横)
	public static int DISPLAY_WIDTH;
	//実画面サイズ(縦)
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

    /**
     * The image slots and the i_base_x, i_base_y and i_tm arrays share one index range of
     * MAX_IMAGE.
     */
    /**
     * These arrays are indexed by spr_pt, so image numbers must stay below 144.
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

	// SYSTEM SOFT KEY
	/**
	 * Has four slots, but the load restores only indexes 0 to 2.
	 */
	private static int[] Soft_key=new int[4];

	private int id_num;

	private int temp_ct,menu_nm;
	// メニュー内番号

	int TA;
	//TOUCH_RESET用に取得時のタッチ状態を保持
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
	private int bt_nm;
	// ボタン総数
	private int bt_sc_max;
	// スクロールボタン数
	private int bt_nm_b;
	// 予備ボタン総数
	private int bt_s_nm;
	// ボタン選択位置
	private int bt_s_nm_b;
	// 予備ボタン選択位置
	private int bt_sc_max_b;
	// 予備スクロールボタン数

	private int bt_wt,bt_wt_b;
	// キー入力ウエイト
	// 予備キー入力ウエイト

	private static int Stat_p0,Stat_p1,Stat_p2;
	//status
	private static int Stat_md,Stat_nm,Stat_nm_bk,Stat_fl;
	private static int Stat_x;
	// 音関係
	//ステータス
	private static int [] s_fl=new int[SE_MAX];
	private static int [] s_f2=new int[SE_MAX];

	private static String ZIP_F_LIST="";

	//////------------ZIP関連
	/**
	 * The ZIP buffer.
	 */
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
	//
	private static int SL_W_flag;
	//書き込み&&クリック処理
	private int SL_W_touch;

	private static int MA_F;
	private static int Sp_wk;
	private static int Np_p0;
	private static int Np_p1;
	private static int Np_p2;
	private static int Np_nm;
	private static int Np_md;
	//(名前・ステータス(サバイバル・ライフ)処理)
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
	// Option 変数設定用
	private static int OPT_Chg_f=0;
	private static int M_WD_nm_RV=0;
	private static int M_WD_RV_U=0;
	private static int M_WD_RV_D=0;
	
	//icon_select_window
	//キャラクタ
	private static int SL_W_snm=4;
	/**
	 * Maps a shown position in #list or #grand to the entry's original index.
	 */
	private static int[] SL_W_no=new int[24];

	// GUIDE MESSAGE
	private static String M_GUIDE_MES="%f05選択してください";
	private static String M_GUIDE_MES2="%f05選択してください (%f02ｽｸﾛｰﾙ可能%v)";

	private int bgm_e;
	private static int Wait_md,Wait_wt,Wait_wt_mx;

	private static long cm_stm;
	public static int t_key;
	public static int d_key=0;

	private static int save_pa;

	//音関係
	private static int bgm_lap[]=new int[2];
	//BGM制御
	private static int bgm_vol=100;
	//bgm処理変数
	private static int se_vol=100;
	private static int voice_vol=100;

	///////////////////////////////////////////////////////// setting keyboard
	public static int key_kb=0;
	public static String g_s_name;

	private static int D_R_SIZE_F;

	private int panel_hide;

	private static final int MAX_VOLUME=100;

	private static int Bk_a;
	private static int Bk_f;
	private static int Bk_n_no;
	/**
	 * 126 and 127 select plates; any other value is used as an index into b_i_bank.
	 */
	private static int Bk_no;
	/**
	 * Transition progress counts up toward 0xff. If it is already 0xff or more when a transition
	 * starts, that transition ends after one frame.
	 */
	private static int Bk_p0;
	private static int Bk_p1;
	private static int Bk_x;
	private static int Bk_y;

	private static int bgm_vol_e[]={100,100};
	private static int bgm_vol_e_tgt[]={10000,10000};
	private static int bgm_vol_e_now[]=new int[2];
	private static int bgm_vol_e_ct[]=new int[2];

	private static int Auto_f;

	/*******************************************************************************
	 * サウンド処理;使用外部
	 *******************************************************************************/
	private static String[] i_str=new String[MAX_IMAGE];
	private static int[] i_Func=new int[MAX_IMAGE];

	private static int Bf_View_f;
	private int bt_sel_no_b;
	// キー予備選択位置
	// KEY入力ボタン
	private int bt_sel_no;
	// キー選択位置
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

	// オートログ
	private static int LOG_MAX=64;
	private static int LOG_fl=0;
	private static String M_Win_str[]=new String[LOG_MAX];  //ログ表示用
	private static int M_Win_pt=0;
	private static String M_Win_log;
	
	/* screen */
	// 画面情報
	public static SCR_ENGINE scr;

	static int scene_dat[][]=new int[64][];

	//(立ち絵関係)
	public static String[][] g_enum=new String[8][];

	private static String [] bgm_name={"",""};

	private static int bgm_lock[]=new int[2];

	public volatile int thread_flag;

	// シーン変数 ＆ キャラクタ ワークエリア
	// ***********************
	static String[] Str_enum;

    static int ADD_BG_FLAG=1;
    public  int Bk_boot_f;

	private int[] COLOR_TBL;
	private int[] WINDOW_COLOR_TBL;

	// 描画キャンバス
	public MIDP2_Canvas g;
	public MIDP2_Support ms;
	public SurfaceHolder holder;

	int back_frame_sz;

	Timer SYNC_Timer;
	public static Thread MC_READ_thread;
	
	// 以後、キャラの状態記憶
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

	private final int SP_B_W	 = 0;
	private final int SP_B_H	 = 0;
	private final int IP_MODE_DRAG =0;  //Input mode label and macro
	private final int IP_MODE_SOFT =1;
	private final int IP_MODE_TRACK =2;
	private final int IP_MODE_TRACK2 =3;

	private int Touch_X	 = -1;	//X coordinate of screen touching
	private int Touch_Y	 = -1;	//Y coordinate of screen touching
	private int Touch_DX  = -1;
	private int Touch_DY  = -1;
	private int Touch_X_dm = -1;
	private int Touch_Y_dm = -1;
	private int Touch_Action = -1; //Action of screen touching
	private int Track_X = 0;
	private int Track_Y = 0;
	private int Track_Action = -1;
	private int Touch_MT = 0;
	private int Touch_GX = -32767;
	private int Touch_GY = -32767;
	private int Touch_UV = 0;
	private long Touch_DT = 0;
	private int Touch_X_DM = -1;
	private int Touch_Y_DM = -1;
	private int Touch_ActionR = -1;
	private int Touch_XR = -1;
	private int Touch_YR = -1;
	private int Touch_DRX = -1;
	private int Touch_DRY = -1;
	private String Touch_MES="";
	private int[] Touch_XB=new int[8];
	private int[] Touch_YB=new int[8];

	public int thread_run=0;
	public  int resume_flag=0;
	//ゲーム全体
	public  int sys_pause=0;
	private int keyCode= -999;
	private int SKIP_OFF = 0;
	private int Skip_f=0;

	// リスタート処理フラグ
	private int Re_boot_f=0; //1 when the activity was rebooted

	///////////////////////////////////////////////////////// setting button
	//選択肢
	private int[] bt_f=new int[32];
	private int[] bt_c_x=new int[32]; //X Coordinates
	// イメージX位置
	private int[] bt_c_y=new int[32]; //Y Coordinates
	// イメージY位置
	private int[] bt_c_w=new int[32]; //Width
	// イメージX幅
	private int[] bt_c_h=new int[32]; //Height
	// イメージY幅
	private String[] bt_c_str=new String[32];
	// 文字列
	private int[] bt_r_no=new int[32];
	// ボタン番号
	private int bt_sc_ty=0;
	// スクロールボタン移動方向
	private int bt_sc_y=0;
	// スクロール位置
	//***** ボタン情報保存 *****//
	private int[] bt_f_b=new int[32]; //Data save(back up)
	// 予備フラグ
	private int[] bt_c_x_b=new int[32];
	// 予備X位置
	private int[] bt_c_y_b=new int[32];
	// 予備Y位置
	private int[] bt_c_w_b=new int[32];
	// 予備X幅
	private int[] bt_c_h_b=new int[32];
	// 予備Y幅
	private String[] bt_c_str_b=new String[32];
	// 予備文字列
	private int[] bt_r_no_b=new int[32];
	// 予備ボタン番号
	private int bt_sc_ty_b=0;
	// 予備スクロールボタン移動方向
	private int bt_sc_y_b=0;
	// 予備スクロール位置

	private int menu_temp =-1;
	// 直前のメニュー種別
	private int CURSOR_MENU=0;
	private int CURSOR_M_CT=0;

	private int rep_f=0;

	int back_frame_mode=0;

	// **********************************************
	//   SpriteElement
	// **********************************************
	private final int SPR_MAX = 320;
	//(全体設定)
	private int spr_mode;

	private int[][] spr_s_t=new int[10][SPR_MAX];
	private int[] spr_s_t_n=new int[10];
	private short[] spr_f=new short[SPR_MAX];
	private byte[] spr_a=new byte[SPR_MAX];
	private int[] spr_pt=new int[SPR_MAX]; //Sprite pattern
	private int[] spr_x=new int[SPR_MAX]; //Sprite X coordinate
	private int[] spr_y=new int[SPR_MAX]; //Sprite Y coordinate
	// Sprite属性
	private int[][] spr_pr=new int[SPR_MAX][8]; //Sprite property
	/**
	 * A value of -1 suppresses all sprite drawing.
	 */
	private int spe;

	private String[] SND_Name=new String[16];

	/*	構造体	*/
	private short[] o_f = new short[MAX_OBJ];
	// オブジェクト属性
	private short[][] o_a = new short[MAX_OBJ][1];

	private int[] o_mi= new int[MAX_OBJ];
	private int[] o_i=new int[MAX_OBJ];
	private int[] o_h= new int[MAX_OBJ];
	private int[] o_x= new int[MAX_OBJ]; //X coordinates
	private int[] o_y= new int[MAX_OBJ]; //Y coordinates
	private int[] o_z= new int[MAX_OBJ];
	private short[] o_cx= new short[MAX_OBJ];
	private short[] o_cy= new short[MAX_OBJ];
	private int[] o_nw= new int[MAX_OBJ];
	private short[] o_hn= new short[MAX_OBJ];
	private int[][] o_pr=new int[MAX_OBJ][8]; //Property
	// OBJ関連(送り用)
	private String[][] o_str=new String[MAX_OBJ][1]; //Property (Strings)

	private Bitmap temp_bg_bk=null;
	// The region of temp_bg_bk that workPixels2 holds, or null for the whole bitmap.
	private Rect temp_bg_rc=null;


    /**
     * Main game surface. It reads app options from string resources, resets static engine state shared
     * by every instance, and maps a fixed virtual screen onto the device display.
     */
    public View_FLAME(Context context) {

		super(context);
		// Static, so the context stays reachable after this view is gone, until the next
		// construction replaces it.
		context_BK=(context);
		Resources r = getResources();
		APP_NAME    = r.getString(R.string.app_name);   //Get a application name executing now 
		VER_NAME    = r.getString(R.string.Ver);        //Get a version information
		OPT_PARAM0  = r.getString(R.string.OPT_Param0);
		CODE_NAME   = r.getString(R.string.code_name);  //Get a Code-name
		SCR_NAME    = r.getString(R.string.scr_name);	//Get a Scripts file-name
		SYS_FACE    = r.getString(R.string.sys_face);   //Get a System-window style

		String opt1 = r.getString(R.string.OPT_Param1);
		// Debug is on whenever OPT_Param1 contains "Debug" anywhere.
		if(opt1.indexOf("Debug")!=-1)
			Debug = 1;
		else
			Debug = 0;
		opt1 = r.getString(R.string.OPT_Param2);
		// CM_MODE is 0 only when OPT_Param2 contains "CM_NONES"; otherwise the 65-pixel landscape
		// reserve below applies.
		if(opt1.indexOf("CM_NONES")!=-1)
			CM_MODE = 0;
		else
			CM_MODE = 1;

		SFV = this;

		Load_flag=0;

		// Every cast here requires the context to be an ADV_SYSTEM; any other Context throws
		// ClassCastException.
		if(((ADV_SYSTEM) context_BK).New_act==0)
		{
			Re_boot_f=0;
			Log_e("New_Activity");
			Load_SYSTEM_Status();
			if(Back_key_flag==1)
				Log_e("Back_key_flag");

			// Back_key_flag is 0 in a new instance, so only a value left by Load_SYSTEM_Status can
			// skip Clear_Status here.
			if (Back_key_flag !=1)
			{
				Clear_Status();
			}
		}
		else
		{
			Re_boot_f=1;
			Log_e("Reboot_Activity");
		}

		if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
			Log_e("PORTRAIT");
		else
			Log_e("LANDSCAPE");

	    Message msg = new Message();
	    msg.what = 100;
	    ((ADV_SYSTEM) context_BK).handler.sendMessage(msg);

	    cm_stm=System.currentTimeMillis();

	    Log_e("DPI:" + (((ADV_SYSTEM) context_BK).Disp_dpi));

	    this.setFocusable(true);
	    
        LOCAL_PATH=context_BK.getFilesDir().getPath()+"/";
        
		Soft_key[0] = -1;
		Soft_key[1] = -1;
		Soft_key[2] = -1;
		Soft_key[3] = -1;
		// The static arrays used below are not allocated here. They must already exist with at
		// least 2 entries in soft_k, s_f2 and the bgm arrays, 8 in g_enum and 144 in i_str and
		// i_Func.
		soft_k[0] = -1;
		soft_k[1] = -1;

		g_mes = null;		//Clear message window
		for(int t=0;t<8;t++) g_enum[t] = null;
		
		// Clears every entry of i_str and i_Func.
		for(int t=0;t<MAX_IMAGE;t++) //Clear
		{
			i_str[t]=null;
			i_Func[t]=0;
		}

		s_f2[0]=0;
		s_f2[1]=0;
		
		MA_F = 0;
		loop_end=0;		//Clear flag for loop break
	    temp_bg_bk=null;

		for(int b=0;b<2;b++){
			bgm_vol_e[b]=100;	//BGM Effective value
			// The target is kept at 100 times the effective volume, so 100 becomes 10000.
			bgm_vol_e_tgt[b]=bgm_vol_e[b]*100; //BGM Effective value-Target
			bgm_now[b]="";		//BGM now
			bgm_lock[b]=0;
		}
		scr = new SCR_ENGINE (2048,256,256,16400,96);

	    if(((ADV_SYSTEM) context_BK).New_act!=0 || Back_key_flag==1)
	    {
			// If loading fails or leaves no g_s_name, system status is reloaded, and New_act and
			// Back_key_flag are reset and saved. The next construction then takes the new-activity
			// path. Clear_Status runs either way.
			if(Load_Status()==0 || g_s_name ==null)
			{   //Load Failed 
				Load_SYSTEM_Status();
			    ((ADV_SYSTEM) context_BK).New_act=0;
			    Back_key_flag=0;
			    Save_SYSTEM_Status();
			}
	    	Clear_Status();
	    }
	    //Screen mode follows the screen orientation
	    if(((ADV_SYSTEM) context_BK).Screen_vec==1 && Screen_mode==1)
	    	Screen_mode=0;
		if(((ADV_SYSTEM) context_BK).Screen_vec == 0 && Screen_mode==2)
	    	Screen_mode=0;
		// When Screen_vec is 0 or 1 these two checks decide Screen_mode, overriding the two above.
		if(((ADV_SYSTEM) context_BK).Screen_vec == 1)
	    	Screen_mode=2;
		if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
	    	Screen_mode=0;
	    // On a rebuilt activity in landscape, each BGM slot with a name is flagged to play again,
	    // and a zero volume is raised back to 100.
	    if (((ADV_SYSTEM)context_BK).New_act != 0 && ((ADV_SYSTEM)context_BK).Screen_vec != 0)
	    	for (int n = 0; n < 2; n++)
	    		if (bgm_name[n] != null && !bgm_name[n].equals(""))
	    		{
	    			s_f2[n] |= 1;			//Play flag ON
	    			if (bgm_vol_e[n] == 0) bgm_vol_e[n] = 100;
	    		}
		STR_DT="DATA_";
		STR_BY="BUY";
		//System-window style
		switch(Integer.parseInt(SYS_FACE,16))
		{
		// SYS_FACE is parsed as hexadecimal, so "10", "20" and "40" pick these cases and any other
		// number takes the default. A string that is not hex throws NumberFormatException.
		case 16:
			COLOR_TBL = new int[]{
				0x52,   0x08, 0x00,
				0x52,   0x52, 0x00,
				0x40,   0x06, 0x00,

				0x20,   0x02, 0x00,
				0xA5,	0x39, 0x08,
				0xA5,	0xA5, 0x00,

				0x80,	0x2C, 0x06,
				0x40,	0x16, 0x03,
				0xFF,	0x00, 0x00,

				0x18,   0x02, 0x00,
				0x30,   0x10, 0x02,
				0x30,   0x18, 0x00,

				0x60,   0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = -1;
			F_PITCH_X =7;
			F_PITCH_Y = 17;
			SAFE_MODE = 0;
			SKIP_OFF=1;
			break;
		case 32:
			COLOR_TBL = new int[]{
				0x52,   0x08, 0x00,
				0x52,   0x52, 0x00,
				0x40,   0x06, 0x00,

				0x20,   0x02, 0x00,
				0xA5,	0x39, 0x08,
				0xA5,	0xA5, 0x00,

				0x80,	0x2C, 0x06,
				0x40,	0x16, 0x03,
				0xFF,	0x00, 0x00,

				0x18,   0x02, 0x00,
				0x30,   0x10, 0x02,
				0x30,   0x18, 0x00,

				0x60,   0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=0;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = 0;
			F_PITCH_X = 7;
			F_PITCH_Y = 17;
			DEFAULT_WIDTH  = 480;  //Default Width
			DEFAULT_HEIGHT = 320;  //Default Height
			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		case 64:
			COLOR_TBL = new int[]{
				0x08,   0x52, 0x00,
				0x52,   0x52, 0x00,
				0x06,   0x40, 0x00,

				0x02,   0x20, 0x00,
				0x39,	0xA5, 0x08,
				0xA5,	0xA5, 0x00,

				0x2C,	0x80, 0x06,
				0x16,	0x40, 0x03,
				0x00,	0xFF, 0x00,

				0x02,	0x18, 0x00,
				0x02,	0x30, 0x08,
				0x00,	0x30, 0x18,

				0x06,   0x60, 0x30};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = -1;
			F_PITCH_X = 7;
			F_PITCH_Y = 17;
			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		default:
			COLOR_TBL = new int[]{
					0x52,	0x08, 0x00,
					0x52,	0x52, 0x00,
					0x40,	0x06, 0x00,

					0x20,	0x02, 0x00,
					0xA5,	0x39, 0x08,
					0xA5,	0xA5, 0x00,

					0x80,	0x2C, 0x06,
					0x40,	0x16, 0x03,
					0xFF,	0x00, 0x00,

					0x18,	0x02, 0x00,
					0x30,	0x10, 0x02,
					0x30,	0x18, 0x00,

					0x60,	0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018,	0x303038, 0x606060,
					0x0B1018,	0x303038, 0x606060,
					0x1B2030,	0x404050, 0x707070,

					0x8080A0,	0x707078, 0x505050,
					0x1B2030,	0x303030,

					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 14;
			M_WIN_H = 3;
			L_WIN_H = 11;
			M_WIN_SW = -2;
			M_WIN_SH = 2;

			F_PITCH_X = 8;
			F_PITCH_Y = 20;

			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		}


		// Virtual screen size by screen mode
	    switch (Screen_mode) {
	    case 0 :
	    	VIRTUAL_WIDTH = 600;
	    	VIRTUAL_HEIGHT = 600;
	    	break;
	    case 1 :	    	
	    	VIRTUAL_WIDTH = 600;
	    	VIRTUAL_HEIGHT = 600;
	    case 2 :
	    	VIRTUAL_WIDTH = 900;
	    	VIRTUAL_HEIGHT = 600;
	    	break;
	    }
	    HF_CON_SCL = 1.5f;
	    // Must run after the SYS_FACE switch, because case 32 lowers DEFAULT_WIDTH to 480: mode 2
	    // then gives 900/480 = 1.875 instead of 900/900 = 1.0.
	    IMG_CON_SCL = VIRTUAL_WIDTH / (DEFAULT_WIDTH * 1.0f);
	    Log_e("HF_CON_SCL:"+HF_CON_SCL);
	    Log_e("IMG_CON_SCL:"+IMG_CON_SCL);

		STR_IT="ITEM_";

	    // Screen Size Settings
	    Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    disp.getMetrics(displayMetrics);
		DISPLAY_WIDTH = displayMetrics.widthPixels;
		DISPLAY_HEIGHT = displayMetrics.heightPixels;
		
	    int stab=0;
	    if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
	    {
	    	// Portrait swaps the axes, so display width is divided by the default height:
	    	// 1080x1920 against 900x600 gives 1.8 and about 2.13.
	    	BASE_CONV_WIDTH = (1.0f*DISPLAY_WIDTH)/DEFAULT_HEIGHT;
	    	BASE_CONV_HEIGHT = (1.0f*DISPLAY_HEIGHT)/DEFAULT_WIDTH;
	    }else
	    {
	    	BASE_CONV_WIDTH = (1.0f*DISPLAY_WIDTH)/DEFAULT_WIDTH;
	    	BASE_CONV_HEIGHT = (1.0f*DISPLAY_HEIGHT)/DEFAULT_HEIGHT;
	    	// In landscape with CM_MODE 1, 65 pixels come off the shorter side and the picture
	    	// moves up by half of that (32).
	    	if(CM_MODE==1) stab = 65;
	    } 
	    if(DISPLAY_WIDTH <= DISPLAY_HEIGHT)
	    	REAL_S_SIDE = DISPLAY_WIDTH-stab;
	    else
	    	REAL_S_SIDE = DISPLAY_HEIGHT-stab;
	    // The shorter virtual side is the reference for CONV_SIZE; it is 600 in every mode set
	    // above.
	    if(VIRTUAL_WIDTH <= VIRTUAL_HEIGHT)
	    	DEFAULT_SIZE = VIRTUAL_WIDTH; 
	    else 
	    	DEFAULT_SIZE = VIRTUAL_HEIGHT;
	    CONV_SIZE = (1.0f*REAL_S_SIDE) / DEFAULT_SIZE;
	
	    // Offsets that center the scaled virtual screen, with integer halving dropping odd pixels.
	    // Landscape 1920x1080 with stab 65 and a 900x600 virtual screen gives REAL_S_SIDE 1015,
	    // CONV_SIZE about 1.69, an X offset of about 199 and a Y offset of about 1.
	    DISPLAY_WIDTH2 = 
	    		  (DISPLAY_WIDTH/2)
	    				   - (int)(VIRTUAL_WIDTH*CONV_SIZE)/2;
	    DISPLAY_HEIGHT2 =
	    		  (DISPLAY_HEIGHT/2)
	    				   - (int)(VIRTUAL_HEIGHT*CONV_SIZE)/2
	    		  			- stab/2;

	    // One hundredth of the shorter real side, so 1015 pixels gives 10.15; ANGLE_SIZE_R scales
	    // that again by CONV_SIZE.
	    ANGLE_SIZE =REAL_S_SIDE/100f;
	    ANGLE_SIZE_R=ANGLE_SIZE*CONV_SIZE;

	    Log_e("REAL_S_SIDE:" + REAL_S_SIDE + " DEFAULT_SIZE:"+ DEFAULT_SIZE +
	    		" CONV_SIZE:" +   CONV_SIZE);
	    
	    // All drawing goes to this buffer at virtual size; CONV_SIZE and the offsets above map it
	    // onto the display.
	    back_bg = Bitmap.createBitmap(VIRTUAL_WIDTH, VIRTUAL_HEIGHT,
	    		Bitmap.Config.ARGB_8888);

		g = new MIDP2_Canvas(back_bg);
	    ms = new MIDP2_Support(context_BK);

	    // add callback
	    holder = getHolder();
	    holder.addCallback(this);
	    
	    // The surface buffer is pinned to the full display pixel size read above.
	    holder.setFixedSize(DISPLAY_WIDTH,DISPLAY_HEIGHT);
	    SENSITIVITY=1;

	    purchased_flag = 0; 

	    // Images are read from zip storage whenever OPT_Param0 contains "zip".
	    if(OPT_PARAM0.indexOf("zip")!=-1)
	    	IMAGE_STORAGE = 1;
	    else
	    	IMAGE_STORAGE = 0;

    }


 @Override
 public void surfaceChanged(SurfaceHolder holder,int format,
         int width,int height){
     Log_e("surfaceChanged");
 }
 @Override
 public void surfaceCreated(SurfaceHolder holder){
     Log_e("sCreated");
     NDK_Filter_Init(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
     thread_run=1;
  }

 @Override
 public void surfaceDestroyed(SurfaceHolder holder){
     Log_e("sDestroy");
     NDK_Filter_Release(0, 0);
   // Bitmaps are recycled here because the surface that drew them is gone. thread_run is then
   // cleared so a later run() waits for the next surface.
   for (int i = 0; i < MAX_IMAGE; i++) {
          if (image[i] != null) {
             image[i].recycle();
             image[i]=null;
          }
   }
   System.gc();

   thread_run=0;
  }


 public void PUT_BACK_KEY(){
     // Records the back key and saves the system status only while a loop is running or a surface
     // exists.
     if (thread_run!=0 || thread!=null){
     Back_key_flag=1;
     Save_SYSTEM_Status();
     }
 }

 private void TOUCH_RESET(){
     Touch_ActionR=-1;
     //取得後にタッチ状態が変わっていなければクリア
     if(Touch_Action==TA && Touch_X==TX && Touch_Y==TY){
         Touch_Action=-1;
         Touch_X=-1;Touch_Y=-1;
     }
 }

 @Override
 public void run(){
     // Waits until surfaceCreated sets thread_run, so SYS_RESUME only runs once the surface and
     // filter exist. If PAUSE clears thread first, run ends here and the next RESUME waits again.
     while (thread != null && thread_run==0) {
         try {
             Thread.sleep(1);
         } catch (Exception e) {
         }
     }
     if (thread == null) { thread_flag=0; return; }
   SYS_RESUME();

   Message msg=new Message();
   msg.what=300;
   ((ADV_SYSTEM)context_BK).handler.sendMessage(msg);
   stm = System.currentTimeMillis();//処理開始時間を取得
     Touch_ActionR=-1;

     while (thread != null) {
         // The touch state is copied into TA/TX/TY as well as the *R fields, so TOUCH_RESET can
         // tell whether a new touch event arrived during this frame and, if so, leave it in place.
         TA=Touch_ActionR=Touch_Action;
         TX=Touch_XR=Touch_X;
         TY=Touch_YR=Touch_Y;
         if(rep_f==1){
             EX_REPAINT();
         }

         //キーコードをキービットに変換
         key_bk=key;
           key=0;
           // These are Android key codes: the D-pad and the digits 2, 8, 4 and 6 give direction
           // bits 1, 2, 4 and 8.
           if(keyCode==19 || keyCode==9)key|=1;
           if(keyCode==20 || keyCode==15)key|=2;
           if(keyCode==21 || keyCode==11)key|=4;
           if(keyCode==22 || keyCode==13)key|=8;

         if(keyCode==29 || keyCode==8)key|=128;
         if(keyCode==47)key|=256;
         if(keyCode==32 || keyCode==10)key|=512;

         if(keyCode==23 | keyCode==66)key|=32;
         if(keyCode==62)key|=32;

         if(keyCode==59 || keyCode==60 || keyCode==7 || keyCode==41)key|=16;
         // key_tp records the input source: 2 for keys, 1 for the trackball and 0 for touch.
         if(key!=0) key_tp=2;

         key_kb=key;

         if(Touch_ActionR==MotionEvent.ACTION_DOWN
                 || Touch_ActionR==MotionEvent.ACTION_MOVE){
             // Maps the raw touch to the 240x240 code space. For example, with DISPLAY_WIDTH2=120,
             // REAL_S_SIDE=480 and Touch_X_DM=360, the result is (240*240)/480=120. Integer
             // division truncates toward zero.
             Touch_DRX=((Touch_X_DM-DISPLAY_WIDTH2)*CODE_WIDTH)/REAL_S_SIDE;
             if(((ADV_SYSTEM)context_BK).Screen_vec==0) Touch_DRY=((Touch_Y_DM-(DISPLAY_HEIGHT2-DISPLAY_HEIGHT2/4))*CODE_HEIGHT)/REAL_S_SIDE;
             else Touch_DRY=((Touch_Y_DM-DISPLAY_HEIGHT2)*CODE_HEIGHT)/REAL_S_SIDE;
         } else {
             Touch_X_dm=-1; Touch_Y_dm=-1; Touch_MT=-1;
         }

           if(Touch_MT!=-1){
               // A touch stamped at Touch_MT releases d_key after 20 SYSTEM_TIMER ticks, but only
               // if the key has not locked.
               if(SYSTEM_TIMER-Touch_MT>=20 && key_ct0<13){
                   d_key=0; Touch_MT=-1; Touch_UP=1; key_ct0=0;
               }
           }

           //長押しでキーロック
           if(Touch_X_dm!=-1 && Touch_Y_dm!=-1 && (d_key==0 || key_ct0>=13)){
               key_ct0++;
               if(key_ct0==13){snd_set(5); MIDP2_Support.startTimer(context_BK, 50); Log_e("KEY_LOCK");}
           } else {
               if(Touch_ActionR==MotionEvent.ACTION_UP && key_ct0>=13)
               {d_key=0; TOUCH_RESET();}
               key_ct0=0;
           }
           if(key_ct0>=13){d_key=0;	key|=16; key_tp=0;}

           for(int i=0;i<3;i++) Soft_key_focus[i]=0;

           if((Soft_key_mode[0] & 1)!=0){
               int i=0;
               Touch_MES="MENU MODE";
               for(i=0;i<Soft_key_menu_nm[0];i++){
                   // Menu rows are stacked upward from the bottom edge. In landscape mode 2 each
                   // row is DISPLAY_HEIGHT/11 tall, so with a height of 1100, row 0 covers 1000 to
                   // 1099 and row 1 covers 900 to 999.
                   if((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1
                   && Screen_mode==2
                   && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/5*2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*i))
                           || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/3*2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*i))){
                       Soft_key_focus[0]=i+1; break;
                   }
               }
               // The menu acts when bit 16 drops, meaning the lock is released. If no row was hit,
               // i ends equal to the entry count and the menu just closes with nothing chosen.
               if((key & 16)==0){
                   Log_e("MENU_FOCUS_UNLOCK:"+i);
                   if(i!=Soft_key_menu_nm[0]){
                           // The entry is stored plus one. Entries 4, 5 and 8 become soft key bits
                           // instead of going through FAKE_Soft_key(3).
                           Soft_key[3]=Soft_key_menu[0][i]+1;
                           if(Soft_key[3]-1==4){
                               key |= 128;
                           } else if(Soft_key[3]-1==5){
                               key |= 512;
                           } else if(Soft_key[3]-1==8){
                               key |= 512;
                           } else {
                               FAKE_Soft_key(3);
                               key=0;
                           }
                   }
                   Soft_key_mode[0] &= ~1;
                   d_key=0;
                   TOUCH_RESET();
               } else {
                   key=0;
                   d_key=0;
               }
               key_tp=0;
           } else if((Soft_key_mode[2] & 1)!=0){
               int i=0;
               Touch_MES="MENU MODE";
               for(i=0;i<Soft_key_menu_nm[2];i++){
                   if((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1
                   && Screen_mode==2
                   && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/5)*2) && Touch_XR<DISPLAY_WIDTH && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*i) )
                           || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/3)*2) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*i) )){
                       Soft_key_focus[2]=i+1; break;
                   }
               }
               if((key & 16)==0){
                   if(i!=Soft_key_menu_nm[2]){
                           Soft_key[3]=Soft_key_menu[2][i]+1;
                           if(Soft_key[3]-1==4){
                               key |= 128;
                           } else if(Soft_key[3]-1==5){
                               key |= 512;
                           } else if(Soft_key[3]-1==8){
                               key |= 512;
                           } else {
                               FAKE_Soft_key(3);
                               key=0;
                           }
                   }
                   Soft_key_mode[2] &= ~1;
                   d_key=0;
                   TOUCH_RESET();
               } else {
                   key=0;
                   d_key=0;
               }
               key_tp=0;
           } else if((Touch_ActionR==MotionEvent.ACTION_UP || (key & 16)!=0) && d_key==0 &&
                   ((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==0 && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/8)))
                   || (DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==2
                           && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/5 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)))
                   || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0
                        && Touch_XR>=0 && Touch_XR<(DISPLAY_WIDTH/3)
                        && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))))){
             //左下ソフトキー
             Log_e("SOFT_KEY0");
             if((key & 16)!=0 && Soft_key[0]!=-1){
                 Soft_key_mode[0] |= 1;
                 key=0;
                 d_key=0;
                 key_tp=0;
             } else {
                 key |= 128;
                 MIDP2_Support.startTimer(context_BK, 50);
                 TOUCH_RESET();
                 key_tp=0;
                 Soft_key_focus[0]=1;
             }
         } else if(Touch_ActionR==MotionEvent.ACTION_UP && d_key==0 && DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=(DISPLAY_WIDTH/3) && Touch_XR<(DISPLAY_WIDTH-(DISPLAY_WIDTH/3)) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))){
                 key |= 256;
                 MIDP2_Support.startTimer(context_BK, 50);
                 TOUCH_RESET();
                 key_tp=0;
             } else if((Touch_ActionR==MotionEvent.ACTION_UP || (key & 16)!=0) && d_key==0 &&
                     ((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==0 && Touch_XR>=(DISPLAY_WIDTH-DISPLAY_WIDTH2) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/8)))
                     || (DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==2
                             && Touch_XR>=(DISPLAY_WIDTH-DISPLAY_WIDTH/5) && Touch_XR<DISPLAY_WIDTH && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)))
                     || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0
                             && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/3))
                             && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))))){
                 //右下ソフトキー
                 if((key & 16)!=0 && Soft_key[2]!=-1){
                     Soft_key_mode[2] |= 1;
                     key=0;
                     d_key=0;
                     key_tp=0;
                 } else {
                     key |= 512;
                     MIDP2_Support.startTimer(context_BK, 50);
                     TOUCH_RESET();
                     key_tp=0;
                     Soft_key_focus[2]=1;
                 }
             } else if(Touch_ActionR==MotionEvent.ACTION_UP){
                 key |= 8192;
                 if((d_key & 15)!=0){
                     Touch_UV=d_key;
                     // -32767 marks that no game coordinate exists for this release. Touch_UV
                     // carries the direction instead.
                     Touch_GX=-32767;
                     Touch_GY=-32767;
                 } else {
                 Touch_GX=((Touch_XR-DISPLAY_WIDTH2)*CODE_WIDTH)/REAL_S_SIDE;
                 if(((ADV_SYSTEM)context_BK).Screen_vec==0) Touch_GY=((Touch_YR-(DISPLAY_HEIGHT2-DISPLAY_HEIGHT2/4))*CODE_HEIGHT)/REAL_S_SIDE;
                 else Touch_GY=((Touch_YR-DISPLAY_HEIGHT2)*CODE_HEIGHT)/REAL_S_SIDE;
                 }
                 d_key=0;
                 TOUCH_RESET();
                 key_tp=0;
             } else if(Track_Action==2){
                 if(Track_X >0) key |= 8;
                 if(Track_X <0) key |= 4;
                 if(Track_Y >0) key |= 2;
                 if(Track_Y <0) key |= 1;
                 Track_Action=-1;
                 key_tp=1;
             } else if(Track_Action ==0){
                 key |= 32;
                 Track_Action =-1;
                 key_tp=1;
             }

           // The timer is started only when a touch newly changes the low six key bits. Key and
           // trackball input do not start it.
           if(key_tp==0 && key!=key_bk && (key & 63)!=0)MIDP2_Support.startTimer(context_BK, 50);
           d_key_R=d_key;
           key_R=key;
           SYS_RUN();
           // Touch results are one-shot: they are cleared after SYS_RUN has consumed them.
           Touch_GX=-32767; Touch_GY=-32767; Touch_UV=0;
           Touch_MES="";
           // Soft key actions run after SYS_RUN, so the game sees the key bits for one frame
           // first.
           if((key & 128)!=0) FAKE_Soft_key(0);
           if((key & 256)!=0) FAKE_Soft_key(1);
           if((key & 512)!=0) FAKE_Soft_key(2);
           if(loop_end!=0) break;
       }
     // Clearing thread_flag releases the wait loop in PAUSE. If thread is still set, the loop
     // exited through loop_end and the app shuts itself down.
     thread_flag=0;
     if (thread!=null) {
          PAUSE();
          System.exit(0);
     }
 }

 public void RESUME(){
     // There are three cases: a first start, a restore after a new activity or the back key, and a
     // plain resume after PAUSE, which only repaints.
     if(resume_flag==0 && ((ADV_SYSTEM)context_BK).New_act==0 && Back_key_flag !=1){
     SYS_INIT();
     systimer=0;
     } else if(resume_flag==0 && (((ADV_SYSTEM)context_BK).New_act!=0 || Back_key_flag ==1)){
         load_string(g_s_name);
         Script_macro_Read();
         load_data();
         Clear_OBJ();
         Get_OBJ((short)0 , (short)0 );

         stm = System.currentTimeMillis();//処理開始時間を取得

         if(menu_temp!=-1) CREATE_MENU(menu_temp);
     } else rep_f=1;
     // The low two bits of Bk_boot_f record whether this start came from the back key.
     if(Back_key_flag ==1){
         Bk_boot_f|=  3;
     } else {
         Bk_boot_f&=(~  3) ;
     }

     if(resume_flag==0){
         Back_key_flag =0;
         Save_SYSTEM_Status();
     }

   STR_CK="CHK";STR_CG="CEG";STR_IT2="_ITEM";
   Touch_X=-1;Touch_Y=-1;
   // Requires Touch_XB and Touch_YB to hold at least 8 entries.
   for(int i=0;i<8;i++){
       Touch_XB[i]=Touch_X;
       Touch_YB[i]=Touch_Y;
   }
   Touch_DX=-1;Touch_DY=-1;
   Touch_GX=-32767;Touch_GY=-32767; Touch_UV=0;
   Touch_DT=0;
   Touch_X_dm=-1;Touch_Y_dm=-1;
   panel_hide=0;
     thread = new Thread(this);
     thread_flag=1;
     thread.start();
     resume_flag=0;
 }

 public void PURCHASED(){
     purchased_flag=0;
 }

 public void PAUSE(){
     // Clearing thread stops the game loop at the next check.
     thread = null;
     if (MC_READ_thread!=null) {
         try {
             MC_READ_thread.join();
         }
         catch (InterruptedException e) {
             e.printStackTrace();
         };
         MC_READ_thread=null;
     }
     int c=0;
     // Spins in 33 ms steps until run() clears thread_flag, giving up after about 100 steps,
     // roughly 3.3 seconds.
     while (thread_flag==1) {
         long stm = System.currentTimeMillis();//処理開始時間を取得
         while (System.currentTimeMillis() < stm+33); //回避策(スレッドから戻るの待ち)
         if(++c>100) break;
     }
     Log_e("onPause:c:"+c);

   // Players are released only after the loop has stopped, so the loop cannot use a released
   // player.
   for(int i = 0; i < 4; i++) if(player[i]!=null){
           player[i].stop();
           player[i].release();
           player[i]=null;
           }
   for(int i = 0; i < SE_MAX; i++) se_no[i]=0;
   se_pt=0;
       context_BK.deleteFile("temp.ogg");
     SYS_PAUSE();
     resume_flag=1;
     sys_pause=1;
 }

 public void DESTROYED(int change){
     // Bit 128 of change, or a pending back key, keeps the state. Otherwise it is cleared.
     if((change & 128)!=0 || Back_key_flag == 1)Save_Status(); else Clear_Status();
 }

// Touch, trackball and key handling, and the creation, backup and restore of
// on-screen fake buttons and menus.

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
		bt_c_x[b_no] = DISPLAY_WIDTH2 + REAL_S_SIDE * bt_x / CODE_WIDTH + SHIFT_X;
		bt_c_y[b_no] = DISPLAY_HEIGHT2 + REAL_S_SIDE * bt_y / CODE_HEIGHT + SHIFT_Y;

		// イメージSIZE
		bt_c_w[b_no] = REAL_S_SIDE * bt_l / CODE_WIDTH;
		bt_c_h[b_no] = REAL_S_SIDE * bt_h / CODE_HEIGHT;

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


	private void FAKE_paint(){
		if((thread_run!=0)&&(resume_flag!=1)){
			/*
			 *  while the app screen regenerates...
			 */
			try{
				t_canvas = holder.lockCanvas();
				{//Title and bg
					Paint paint = new Paint();
					paint.setAlpha(255);
					Matrix m = new Matrix();
					m.setScale(BASE_CONV_WIDTH, BASE_CONV_HEIGHT, 0, 0);
					m.postTranslate(0, 0);
					t_canvas.drawBitmap(image[138], m, paint);
				}
				SYS_PAINT();
				{
					Matrix m = new Matrix();
					
					m.setScale(CONV_SIZE, CONV_SIZE, 0, 0);
					
					if(((ADV_SYSTEM)context_BK).Screen_vec == 0){
						// Screen_vec 0 raises back_bg by a quarter of DISPLAY_HEIGHT2.
						m.postTranslate(DISPLAY_WIDTH2, DISPLAY_HEIGHT2-(DISPLAY_HEIGHT2/4));
					}else{
						m.postTranslate(DISPLAY_WIDTH2, DISPLAY_HEIGHT2);
					}
					
					Paint B_paint = new Paint();
					B_paint.setFilterBitmap(true);
					
					t_canvas.drawBitmap(back_bg, m, B_paint);
				}
				SYSTEM_paint(t_canvas);
				holder.unlockCanvasAndPost(t_canvas);
			}catch(Exception e){
				LOG_Print("FAKE_paint:e:"+e);
				if(t_canvas!=null) try{holder.unlockCanvasAndPost(t_canvas);}catch(Exception e2){}
			}
		}
	}// end

	
	
	private void STR_PRINT_C(Canvas canvas,String mes,int pt,int x,int y,int alpha,int r,int gr,int b){//C位置表示
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(pt);
		
		int s = mes.indexOf("\n");
		if(s != -1){
			String str = mes.substring(s + 1);
			// Later lines are drawn first by recursion, each one step of pt/2+pt/8 below this one,
			// and this line moves up by the same step. With pt 32 the step is 20, so a two-line
			// string sits at y-20 and y+20.
			STR_PRINT_C(canvas,str,pt,x,y+(pt>>1)+(pt>>3),alpha,r,gr,b);
			y = y - ( (pt>>1) + (pt>>3) );
			
			mes = mes.substring(0,s);
		}
		
		// A dimmer copy (80% alpha, 70% colour) is drawn one pixel to the right first, so it shows
		// as a shadow behind the main text.
		paint.setColor(Color.argb((alpha*80/100), (r*70/100), (gr*70/100), (b*70/100)));
		canvas.drawText(mes, x - ((int)paint.measureText(mes) / 2)+1, y, paint);
		paint.setColor(Color.argb((alpha), (r), (gr), (b)));
		canvas.drawText(mes, x - ((int)paint.measureText(mes) / 2), y, paint);
	}
	
	public void drawBitmap_sz(Canvas c,Bitmap bitmap,int x,int y,Paint p){
		// The destination is scaled by CONV_SIZE: a 100-pixel-wide bitmap at 1.5 fills 150 pixels.
		c.drawBitmap(bitmap, null, new Rect(x, y, x+(int)(bitmap.getWidth()*CONV_SIZE), y+(int)(bitmap.getHeight()*CONV_SIZE)), p);
	}
	
	private void FADE_IN(){
		fade_f = 1;
		fade_ct = 21;
	}
	
	private void FADE_OUT(){
		fade_f = 2;
		fade_ct = 0;
	}

/* View→スレッド処理用ブリッジ */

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
					}else if(((dy2 + REAL_S_SIDE) - (bt_c_y[i] + ofsx + bt_c_h[i]/2)) < (REAL_S_SIDE / 6 * (5 - bt_sc_max))){	// 下側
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
					// 12 entries further into COLOR_TBL (3 further for bits 0x20 and 0x40) and is
					// inset 2 px on each side.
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
			// The panel top is raised by a quarter of the bottom margin only while the fade is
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


	private void EX_REPAINT(){
		FAKE_paint();
		rep_f=0;
	}

//文字列描画(センタリング)
	private void STR_PRINT_C(Canvas canvas, String mes, int pt, int x, int y, int r, int gr, int b) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(pt);

		// Draws a shadow at 70% brightness one pixel to the right, then the full colour on top,
		// e.g. r = 200 gives a shadow red of 140.
		paint.setColor(Color.argb(255, r*70/100, gr*70/100, b*70/100));
		canvas.drawText(mes, x-(int)paint.measureText(mes)/2+1, y, paint);

		paint.setColor(Color.argb(255, r, gr, b));
		canvas.drawText(mes, x-(int)paint.measureText(mes)/2, y, paint);
	}
	public static Bitmap LOAD_IMAGE(int i, String name){
		int ZIP_IMG_mode = 23;
		Resources r = context_BK.getResources();
		long sub_stm = System.currentTimeMillis();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(i_Func[i]!=0){
			options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		}

		if((i_Func[i]&0x40)!=0){
			if(Screen_mode==2){
				name=name+"_w";
			}
		}

		String file ="image.zip";
		int cr_pos=name.indexOf("cr_");
		try {
			// Names containing "cr_" are read from c_image.zip instead of image.zip.
			if(cr_pos!=-1){
				file="c_image.zip";
			}
			if(IMAGE_STORAGE==0){
				Log_e("RES_name:"+name);
				image[i]  = BitmapFactory.decodeResource(r, RESOURCE_ID.CHG_RES_ID(name+".png"), options);
			}else{
				image[i]  = BitmapFactory.decodeResource(r, RESOURCE_ID.CHG_RES_ID(name+".png"), options);
				// Only when no packaged resource exists is the archive tried; an entry that is
				// absent in both gives the dummy drawable.
				if (image[i] == null) {
					byte[] buf;

					if (Chk_ZIP_data(file, name + ".ebin", 0)) {
						buf = Load_ZIP_data(file, name + ".ebin", 0);
						// The key is the low 8 bits of the stored length, e.g. 1000 bytes (0x3E8)
						// gives 0xE8.
						int key = buf.length;
						key &= 0xff;
						byte[] d_buf;
						if (ZIP_IMG_mode != 0) {
							// The output buffer is 1/24 smaller than the input, e.g. 2400 bytes in
							// gives 2300 out.
							d_buf = new byte[buf.length - buf.length / 24];
							DecodeFilter2(buf, buf.length, key, d_buf, ZIP_IMG_mode);
						} else {
							DecodeFilter(buf, buf.length, key);
							d_buf = buf;
						}
						buf = d_buf;
					} else {
						buf = Load_ZIP_data(file, name + ".png", 0);
					}

					if (buf != null) {
						image[i] = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
					} else {
						image[i] = BitmapFactory.decodeResource(r, R.drawable.dummy, options);
					}
				}
				else{
					Log_e("RES_name(R):"+name);
				}
			}

			// A failed decode leaves image[i] null, so this throws and the catch returns null for
			// the slot.
			Log_e("LOAD_IMAGE:"+image[i].getConfig());

			i_base_x[i] = image[i].getWidth();
			i_base_y[i] = image[i].getHeight();

			i_tm[i]=System.currentTimeMillis();

			Log_e("LOAD_IMAGE:" + i + " time:" + (System.currentTimeMillis() - sub_stm));
		} catch (Exception e1) {
			Log_e("LOAD_IMAGE:"+e1);
			System.gc();
			image[i] = null;
		}
		return image[i];
	}
	public static void LOAD_IMAGE_E(int i, String str){
		LOAD_IMAGE(i, str);
		// Same load, but the slot's timestamp is left at 0 rather than the load time.
		i_tm[i]=0L;
	}

	private static void IMAGE_Filter(Bitmap bm, int f, int i){
		if(bm!=null){
			if(((f&0x10000)!=0)&&(Screen_mode!=2)) { //画像サイズを変換する場合
				Matrix matrix = new Matrix();
				matrix.postScale(IMG_CON_SCL, IMG_CON_SCL);
				image[i] = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

				// The scaled bitmap is replaced by a mutable ARGB_8888 copy, and the base sizes
				// follow the scaled size.
				image[i] = image[i].copy(Bitmap.Config.ARGB_8888, true);

				i_base_x[i] = image[i].getWidth();
				i_base_y[i] = image[i].getHeight();

				if ((bm != image[i]) && (bm != null)) {
					bm.recycle();        //拡大をしたのであれば以前の画像は廃棄する
				}
				bm = image[i];
			}
			// Bit 0 enables filtering and bits 1-5 pick the mode, e.g. f = 0x05 selects mode 2
			// (sepia); the filter runs on the scaled bitmap when scaling happened.
			if((f&0x01)!=0) {
				switch ((f>>1)&0x1f) {
					case 0x01:  //gray scale
						NDK_Filter_Bitmap(bm, 2, 0, 3, 0);
						break;

					case 0x02:  //sepia
						NDK_Filter_Bitmap(bm, 2, 0, 7, 0);
						break;
					case 0x03://blue
						NDK_Filter_Bitmap(bm, 2, 0, 15, 0);
						break;

					case 0x04://cyber
						NDK_Filter_Bitmap(bm, 4, 0, 0, 0);
						break;

					case 0x05://neg
						NDK_Filter_Bitmap(bm, 2, 0, 11, 0);
						// Two passes, applied in this order.
						NDK_Filter_Bitmap(bm, 4, 0, 0, 0);
						break;

					case 0x06://ol
						NDK_Filter_Bitmap(bm, 8, 0, 0, 0);
						break;

					default://dummy
						NDK_Filter_Bitmap(bm, 1, 0, 0, 0);
						break;
				}
			}
		}
	}

	public static void KICK_IMAGE(int i){
		// Loads only an empty slot whose name is known, then applies that slot's filter.
		if((image[i] == null)&&(i_str[i]!=null)) {
			LOAD_IMAGE(i, i_str[i]);
			IMAGE_Filter(image[i],i_Func[i],i);
		}
	}

	private static void snd_load() {

		Log_e("snd_load:");
		// At most 4 effects play at once; se0 to se11 are loaded into player_se[0..11].
		mSoundPool     = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for(int n=0;n<12;n++){
			player_se[n]=mSoundPool.load(context_BK, RESOURCE_ID.CHG_RES_ID("se" + n), 1);
		}

	}

	private static void snd_unload() {
		if(mSoundPool !=null) {
			mSoundPool.release();
			mSoundPool=null;
		}
	}


	private static void snd_set(int n) {
		if(MA_F<2) {
			float temp_volume = ((float)se_vol / 100);

			if (n < SE_MAX_ID_NM) {
				try {
					// Stops the previous stream of the same effect so it does not overlap itself.
					if (player_se_ID[n] != 0) {
						mSoundPool.stop(player_se_ID[n]);
					}
					if (temp_volume != 0) {

						player_se_ID[n] = mSoundPool.play(player_se[n], temp_volume, temp_volume, 0, 0, 1f);
						// SoundPool.play returns 0 on failure; the pool is then rebuilt for the
						// next call, unless the effect was never loaded (se12 to se15).
						if(player_se_ID[n]==0 && player_se[n]!=0){
							Log_e("snd_unload");
							snd_unload();
							snd_load();
						}
					}
					SE_play_nm++;
				} catch (Exception e) {
					Log_e(e + "snd_play");
				}
			}

			//16番以降のSEはMediaPlayerで再生する
			else {
				if (temp_volume != 0) {
					int s;
					for (s = 0; s < SE_MAX; s++) {
						// se_no holds n + 1 so 0 means empty; only slot 0 (player[2]) is rewound
						// in place.
						if (((s + SE_BASE) != 3) && (se_no[s] != 0) && (se_no[s]-1 == n)) {
							player[s + SE_BASE].setLooping(false);
							player[s + SE_BASE].seekTo(0);
							player[s + SE_BASE].setVolume(temp_volume, temp_volume);
							player[s + SE_BASE].start();
							return;
						}
					}


					if (player[3] != null) {
						if (!player[3].isPlaying()) {
							voice_fl2 = 0;
						}
					}

					// While the voice is playing, an effect that last used slot 1 (player[3]) goes
					// to slot 0. Otherwise the search below may still take slot 1 and cut the voice.
					if ((voice_fl2 != 0) && ((se_pt + SE_BASE) == 3)) {
						se_pt = 0;
					} else {
						for (s = 0; s < SE_MAX; s++) {
							if (player[s + SE_BASE] != null) {
								if (player[s + SE_BASE].isPlaying() == false) {
									se_pt = s;
									break;
								}
							} else {
								se_pt = s;
								break;
							}
						}
						// Both slots busy: rotate to the other slot and cut it off.
						if (SE_MAX == s) {
							se_pt++;
							se_pt %= SE_MAX;
						}
					}

					se_no[se_pt] = n + 1;
					try {
						if (player[se_pt + SE_BASE] != null) {
							if (player[se_pt + SE_BASE].isPlaying()) {
								Log_e("playing[" + se_pt + "]:" + n + ":" + player[se_pt + SE_BASE].isPlaying());
								player[se_pt + SE_BASE].stop();
							}
							player[se_pt + SE_BASE].release();
							player[se_pt + SE_BASE] = null;
						}
						player[se_pt + SE_BASE] = MediaPlayer.create(context_BK, RESOURCE_ID.CHG_RES_ID("se" + n));
						player[se_pt + SE_BASE].setLooping(false);
						player[se_pt + SE_BASE].seekTo(0);
						player[se_pt + SE_BASE].setVolume(temp_volume, temp_volume);
						player[se_pt + SE_BASE].start();
					} catch (Exception e) {
					}
				}
			}
		}
	}


	private static void voice_set(int n) {    //ボイスを再生する

		String file ="voice.zip";
		// Bits 12-15 select the archive, e.g. n = 0x3005 reads "voice_3" + VOICE_BANK + ".zip" and
		// entry "vc3005.ebin".
		if(((n>>12)&0x0f)!=0){
			file="voice_"+Integer.toHexString((n>>12)&0x0f)+VOICE_BANK+".zip";
		}

		if(MA_F<2) {
			float temp_volume = ((float)voice_vol / 100);

		//ボイスリピート
			if ((voice_no != 0) && ((voice_no-1) == n)) {
				try {
					player[3].setLooping(false);
					player[3].seekTo(0);
					player[3].setVolume(temp_volume, temp_volume);
					player[3].start();
					voice_fl2=n+1;
					return;
				} catch (Exception e) {
					Log_e(""+e);
				}
			}

			voice_no=n+1;
			try {
				// The old player and its temp file are released before the new voice is extracted
				// to the same file name.
				if (player[3] != null) {
					if (player[3].isPlaying()) {
						player[3].stop();
					}
					player[3].release();
					player[3] = null;

					context_BK.deleteFile("temp.ogg");
				}

				String name="vc"+Integer.toHexString(n);
				Load_ZIP_data_c_LF(file, name+".ebin", "temp.ogg", 0);

				player[3] = new MediaPlayer();
				FileInputStream fis = new FileInputStream(LOCAL_PATH + "temp.ogg");
				if (fis != null) {
					player[3].setDataSource(fis.getFD());
					fis.close();
				}
				player[3].prepare();
				player[3].setLooping(false);
				player[3].seekTo(0);
				player[3].setVolume(temp_volume, temp_volume);
				player[3].start();
				voice_fl2=n+1;
			} catch (Exception e) {
				Log_e(""+e);
			}
		}
	}

	private void voice_stop() {
		if(MA_F<2) {
			try {
				if (player[3] == null) {
					return;
				}
				player[3].stop();
				player[3].prepare();
				player[3].release();
				player[3] = null;
			} catch (Exception e) {
			}
		}

		voice_no=0;
		voice_fl2 = 0;
		context_BK.deleteFile("temp.ogg");

	}

	private static void bgm_set(int bank, String name) {
		Log_e("RES_name:"+name);
		if(bank<=1) {
			bgm_name[bank]=name;
			try {
				if (player[bank] != null) {
					player[bank].release();
					player[bank] = null;
				}
				player[bank] = MediaPlayer.create(context_BK, RESOURCE_ID.CHG_RES_ID(name));
			} catch (Exception e) {
				Log_e("e:"+e);
			}
		}
	}
	private static void bgm_play(int bank, int i) {

		if(bank<=1) {
			if (player[bank] == null) {
				Log_e("player:null");
				return;
			} else {
				Log_e("player:bank:"+bank+"bgm_name[bank]:"+bgm_name[bank]);
			}

			if(MA_F<2) {

				// Integer math truncates before the float divide: bgm_vol 55 and bgm_vol_e 33 give
				// 1815 / 100 = 18, so 0.18.
				float temp_volume = bgm_vol*bgm_vol_e[bank]/100/100.0f;
				s_fl[bank]=1;
				bgm_lap[bank]=i;
				try {


					// i == 0 loops forever (s_fl 1); any other value plays once (s_fl 2), and
					// bgm_vol only retunes looping tracks.
					if (i == 0) {
						player[bank].setLooping(true);
					}     //無限
					else {
						player[bank].setLooping(false);
						s_fl[bank]=2;
					}

					player[bank].seekTo(0);
					player[bank].setVolume(temp_volume, temp_volume);
					player[bank].start();

				} catch (Exception e) {
					Log_e("bgm_play:"+e);
				}
			}
		}
	}
	public static void bgm_stop(int bank) {
		if(bank<=1) {
			if (s_fl[bank] >= 1) {
				s_fl[bank] = 0;
				try {
					if (player[bank] != null) {
						player[bank].stop();
						// After stop() a MediaPlayer must be prepared again before start() will
						// work.
						player[bank].prepare();
					}
				} catch (Exception e) {
					Log_e("bgm_stop:"+e);
				}
			}
		}
	}
	private static void bgm_vol(int bank) {
		if(bank<=1) {
			if (MA_F < 2) {
				if (s_fl[bank]==1) {
					float temp_volume = bgm_vol * bgm_vol_e[bank] / 100 / 100.0f;
					try {
						if(player[bank] != null) {
							player[bank].setVolume(temp_volume, temp_volume);
						}
					} catch (Exception e) {
						Log_e(e + "bgm_vol" + temp_volume);
					}
				}
			}
		}
	}

	private void SYS_INIT(){
		spr_clr();
		LOG_Print("DEBUG:"+dbg_opt+":"+Debug);
		LOG_Print("MEM:"+Runtime.getRuntime().freeMemory());

		g.setFont(14);


		ADV_Init(SCR_NAME);

		Clear_OBJ();
		Get_OBJ((short)0, (short)0);
		stm = System.currentTimeMillis();
	}

	private void SYS_RESUME(){
		snd_load();

		bgm_vol_e_ct[0]=0;		//フェードタイマー初期化
		bgm_vol_e_ct[1]=0;

	// 定期的にSYNC_SYSTEMを呼び出す

        SYNC_Timer = new Timer();
        SYNC_Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
				SYNC_SYSTEM();
            }
        }, 0, 50);

		// An empty slot 138 is taken as a sign that the images were dropped, so all of them are
		// reloaded.
		if(image[138]==null){
			Auto_f=0;
			Bf_View_f=0;
			setSoftMenu(0);
			IMAGE_RELOAD();
		}


	}

	private void IMAGE_RELOAD(){

	//画像のリロード
		for(int i=0;i<MAX_IMAGE;i++){
			if(image[i]!=null){
				image[i].recycle();
				image[i]=null;
			}
		}
		System.gc();

		LOAD_IMAGE_E(0,"dummy");

		LOAD_IMAGE_E(1, "system");
		// Slot 138 gets the base image that matches the screen orientation.
		if(((ADV_SYSTEM)context_BK).Screen_vec==0){
			LOAD_IMAGE_E(138, "base_p");
		}
		else{
			LOAD_IMAGE_E(138, "base_l");
		}

		LOAD_IMAGE_E(139, "title_logo");

		LOAD_IMAGE_E(136, "up");
		LOAD_IMAGE_E(137, "down");
	}

	private void SYS_PAUSE(){

		snd_unload();
		voice_fl &= ~0xd;                                    //VOICEをクリア;再読み込み対応
		voice_fl2 = 0;                                    //VOICEをクリア;再読み込み対応

		if(SYNC_Timer!=null) {
			// A cancelled Timer cannot be scheduled again, so SYS_RESUME creates a new one.
			SYNC_Timer.cancel();      //フリーズ状態は重要!!
		}

		for(int n=0;n<2;n++){
			// Snaps any fade in progress to its target; the target is in hundredths, so 10000
			// gives 100.
			bgm_vol_e[n]        =bgm_vol_e_tgt[n]/100;
			bgm_vol_e_ct[n]     =0;

			// A track faded to 0 is forgotten here, so SYS_RUN will not restart it.
			if(bgm_vol_e[n]==0){//止めた場合
				bgm_now[n]="";
				s_f2[n]&=~1;
				bgm_lock[n]=0;

			}
		}
	}


	private void SYS_RUN(){
		if(sys_pause!=0){
			KManager = (KeyguardManager)((ADV_SYSTEM)context_BK).getSystemService(Context.KEYGUARD_SERVICE);
			// While the keyguard is up, the whole frame is skipped.
			if(KManager.inKeyguardRestrictedInputMode()){
				return;
			}else{
				// Codes 4 and 0xff skip the restart and leave sys_pause nonzero.
				if((sys_pause!=4)&&(sys_pause!=0xff)){//HOMEキー以外それか休止パターン
					for(int n=0;n<2;n++){
						Log_e("n"+n+"s_f2[n]"+s_f2[n]+"bgm_name[n]:"+bgm_name[n]+"bgm_vol_e[n]:"+bgm_vol_e[n]);
						if((s_f2[n]&0x01)!=0) {
							// Restarts a track that was playing: the target keeps the old level in
							// hundredths, the current level drops to 0 and the counter is set to
							// 60, so the track fades back in.
							bgm_vol_e_tgt[n] =(bgm_vol_e[n])*100;
							bgm_vol_e_now[n] = (bgm_vol_e[n] = 0);
							bgm_vol_e_ct[n] = 60;

							bgm_set(n,bgm_name[n]);
							bgm_play(n, bgm_lap[n]);
						}
					}

					sys_pause=0;
				}
			}
			// Bit 0 plays voice 179 once and is then cleared so it is not played again.
			if((Bk_boot_f&0x0001)!=0){
				voice_set(179);
				Bk_boot_f&=~1;
			}

		}

		// A frame is skipped only when SKIP_OFF is nonzero and this frame started more than 56 ms
		// after the last one; Skip_f < 1 limits this to one skipped frame in a row.
		if((SKIP_OFF!=0)&&(Skip_f<1)&&(System.currentTimeMillis() >= stm+(41+15))){
			Skip_f++;
		}else{
			Skip_f=0;
		}

		// Busy-waits until 41 ms have passed since the last frame, which caps the loop at about 24
		// fps (1000 / 41 ≈ 24.4); stm is then reset so the next frame is measured from here.
		while(System.currentTimeMillis() < stm+41) {//約24fps
			try{
				Thread.sleep(1);
			}catch(Exception e){}
		}
		stm = System.currentTimeMillis();

		if((sys_pause==0)&&(Skip_f==0)){
			spr_clr();
		}

		if(player[3]!=null){
			if(!player[3].isPlaying()){
				voice_fl2 = 0;
			}
		}


		if(sys_pause==0) {
			Run_OBJ();
		}


		systimer++;
		if(Skip_f==0){
			EX_REPAINT();
		}
	}

/*
 *  エンジン管理クラス
 */

	/*
	 * ソフトキー処理
	 */
	private void SYS_SOFT_KEY(int i){
		Log_e("SYS_SOFT_KEY" + i + ":" + Soft_key[i]);
		int tmp_pr0=Soft_key[i];
		// Keys at index 3 or above have their command code shifted down by one before dispatch, so
		// a stored 16 runs case 15.
		if(i >= 3){
			tmp_pr0 -= 1;
		}
		switch (tmp_pr0) {
		case 0://終了
			loop_end = 1;
			break;
		case 11://auto mode on
			snd_set(4);
			AUTO_READ_ON();
			setSoftMenu(0);
			break;
		case 12://auto mode off
			snd_set(4);
			AUTO_READ_OFF();
			setSoftMenu(0);
			break;
		case 15://TITLE へ
			{
			for(int f=0;f<2;f++){
				if(bgm_vol_e_ct[f] != 0){
					bgm_vol_e_ct[f]=0;
					// Cancels a running fade and snaps to its target. Targets are kept in
					// hundredths, so a target of 10000 gives volume 100.
					bgm_vol_e[f]=bgm_vol_e_tgt[f]/100;
				}
				if((s_f2[f]&1)!=0){
					bgm_stop(f);
				}
			}
			voice_stop();
			/*	システム初期化	*/
			scr.s_var[10]=MA_F=2;
			snd_pa=20;
			setSoftMenu(0);
			}
			break;
		case 16://BGM フェードイン
			/*	システム初期化	*/
			scr.s_var[10]=MA_F=0;
			snd_pa=20;
			for(int f=0;f<2;f++){
				// Fade-in setup: the target is the current volume times 100, the start is 0, and
				// the fade runs over 60 ticks of SYNC_SYSTEM. For example, volume 100 gives a
				// target of 10000.
				bgm_vol_e_tgt[f]=bgm_vol_e[f]*100;
				bgm_vol_e_now[f]=bgm_vol_e[f]=0;
				bgm_vol_e_ct[f]=60;
				if((s_f2[f]&1)!=0&&s_fl[f]==0){
					bgm_play(f,0);
				}
			}
			setSoftMenu(0);
			break;
		case 17://★★OPTION
			if((voice_fl & 1)!=0){
				voice_stop();
				voice_fl &= ~(1|4|8);
			}
			snd_set(4);
			// The option state is saved only when entering from a mode below 255. Reopening while
			// already at 257 keeps the first saved mode and flag.
			if(SYS_mode<255){
				OPT_Chg_f = OPT_sel = OPT_wt = 0;
				OPT_pr0 = SYS_mode;
				// The old flag is stored before bit 0 is set, so it can be restored later.
				OPT_flag = scr.flag;scr.flag |= 1;
				Bf_View_f=Auto_f=0;
			}
			snd_set(2);
			SYS_mode=257;
			setSoftLabel(0,13);
			setSoftLabel(1,8);
			setSoftMenu(0);
			bt_sel_no=bt_s_nm=-1;
			CREATE_MENU(32);
			SET_FAKE_BUTTON(0,2,"中断しますか？",0,4,240,24);
			break;
		case 18://テキストデバッグ ON/OFF
			dbg_opt |= 1;
			setSoftMenu(0);
			break;
		case 19:
			dbg_opt &= ~1;
			setSoftMenu(0);
			break;
		case 20://変数系 ON/OFF
			dbg_opt |= 2;
			setSoftMenu(0);
			break;
		case 21:
			dbg_opt &= ~2;
			setSoftMenu(0);
			break;
		case 22://特電
		case 23:
			snd_set(0);
			try{
				Intent intent= new Intent(context_BK,WEB_VIEW.class);
				intent.putExtra("data", "file:///android_asset/index.html");
				context_BK.startActivity(intent);
			}catch(Exception er){
				Log_e("e:"+er);
				// If the web view cannot be started, the whole process exits.
				System.exit(0);
			}
			setSoftMenu(0);
			break;
		case 24:
			scr.Script_jamp(scr.s_var[11]);
			break;
		case 25:dbg_opt |= 8;
			setSoftMenu(0);
			break;
		case 26:dbg_opt &= ~8;
			setSoftMenu(0);
			break;
		default://エラー
			break;
		}
	}

	private void SYS_PAINT() {

		try {
			// Right after a restart, the first paint only sets bit 2 and skips sprite drawing.
			// Later paints draw normally.
			if((Re_boot_f&1)!=0){
	
				if((Re_boot_f&2)==0){
					Re_boot_f |= 2;
				}else{
					spr_wrt(g);
				}
			}else{
				spr_wrt(g);
			}

			if((dbg_opt&1)!=0 && dbg_str[0]!=null){
				g.setColor(0);
				g.setAlpha(0x60);
				g.fillRect(0, 0, 480, 320);
				g.setFont(11);
				g.setColor(0xff00);
				g.setAlpha(0xc0);
				for (int i=0;i<8;i++){
					// dbg_str is an 8-entry ring, and the & 7 wraps the index past the end.
					if(dbg_str[(ds+i)&7]!=null){
						g.drawString(dbg_str[(ds+i)&7] ,0 , 2+i*12+12,0);
					}
				}

				g.setAlpha(0xff);
				g.setFont(11);
				g.setColor(0xff00);
				g.setAlpha(0xc0);
				int i,p;
				for (i=0;i<8;i++){
					for (p=0;p<8;p++){
						g.drawString("GV"+(i*8+p)+":"+scr.g_var[i*8+p] ,p*48 , 106+i*12+12,0);
					}
				}
				for (i=0;i<5;i++){
					for (p=0;p<8;p++){
						g.drawString("SV"+(i*8+p)+":"+scr.s_var[i*8+p] ,p*48 , 106+(9+i)*12+12,0);
					}
				}
				g.drawString("auto_f:"+Auto_f+" key_R:"+key_R+ " Soft_mode:"+Soft_mode ,0 , 286+12,0);
				g.setAlpha(0xff);
			}else{
				// While the overlay is off and Debug bit 0 is clear, the buffer is replaced every
				// frame, so older lines are dropped.
				if((Debug&1)==0){
					dbg_str=new String[8];
					ds=0;
				}
			}
		} catch (Exception e) {
			StackTraceElement[] stacks = e.getStackTrace();
			StringBuilder sb = new StringBuilder();
			// Only the top stack frame is logged.
			StackTraceElement stack = stacks[0]; 
			sb.setLength(0);
			sb.append(stack.getClassName()).append("#");
			sb.append(stack.getMethodName()).append(":");
			sb.append(stack.getLineNumber());
			Log_e( ""+sb.toString());
		}

	}

	// ソフトキーコマンド削除
	private static void removeCommand(int a){
		int[] menu = Soft_key_menu[Soft_key_pri[a]];
		Soft_key[Soft_key_pri[a]] = -1;
		menu[0] = -1;
	}

	// ソフトキーコマンド追加(名前があるものだけ)
	private static void addCommand(int a){
		// A command with no name leaves its soft key slot unchanged.
		if(Soft_key_name[a]!=null){
			int[] menu = Soft_key_menu[Soft_key_pri[a]];
			Soft_key[Soft_key_pri[a]] = a;
			menu[0] = a;
		}
	}

	// オブジェクト処理
	// o_pr[i][0]:経過時間 [1]:表示時間 [2]:色 [3]:α [4][5]:開始位置 [6][7]:終了位置
	private void OBJ_ALG(int i){
		try{
			switch(o_a[i][0]){
			case 0:
				ADV_System();
				break;
			case 1://スプライト付き文字表示(フェードイン・アウト)
				{
				// s is one fifth of the duration. For example, a duration of 50 gives s=10 and
				// s2=25: alpha rises over ticks 0-9, stays at 255, then falls from tick 40. The
				// object is removed once the elapsed count exceeds the duration.
				int s=o_pr[i][1]/5;
				int s2;
				if(s!=0){
					s2=255/s;
				}else{
					s2=1;
				}
				if(o_pr[i][0]<s){
					o_pr[i][3]=o_pr[i][0]*s2;
				}else if(o_pr[i][0]>=o_pr[i][1]-s){
					o_pr[i][3]=(o_pr[i][1]-o_pr[i][0])*s2;
				}else{
					o_pr[i][3]=255;
				}
				spr_get2(8,cSF_LINE,-1,o_pr[i][4],o_pr[i][5],9,o_x[i],o_y[i]+7,o_pr[i][2],0);
				// The first sprite stays at the start position and uses 80% of the text alpha.
				spr_pr[spe][4]=o_pr[i][3]*80/100;
				int x,y;
				// 最初の区間で開始位置から終了位置へ移動
				if(o_pr[i][0]<=s&&s!=0){
					// Moves from the start to the end position during the first s ticks. The
					// scaling by 100 keeps precision: start 0, end 100, s=10, tick 5 gives 50.
					x=o_pr[i][4]+(o_pr[i][6]-o_pr[i][4])*100/s*o_pr[i][0]/100;
					y=o_pr[i][5]+(o_pr[i][7]-o_pr[i][5])*100/s*o_pr[i][0]/100;
				}else{
					x=o_pr[i][6];
					y=o_pr[i][7];
				}
				spr_get2(8,cSF_LINE,-1,o_pr[i][4],o_pr[i][5],9,x,y,o_pr[i][2],0);
				spr_pr[spe][4]=o_pr[i][3];
				spr_get2(8,cSF_LINE,-1,o_pr[i][4],o_pr[i][5]+2,9,x,y+2,o_pr[i][2],0);
				spr_pr[spe][4]=o_pr[i][3];
				Spr_str_C(o_x[i],o_y[i]-7,o_z[i],o_str[i][0],14,o_pr[i][2],o_pr[i][3]);
				o_pr[i][0]++;
				if(o_pr[i][0]>o_pr[i][1]){
					o_f[i]=0;
				}
				}
				break;
			case 2://文字表示(フェードイン・アウト)
				{
				int s=o_pr[i][1]/5;
				int s2;
				if(s!=0){
					s2=255/s;
				}else{
					s2=1;
				}
				if(o_pr[i][0]<s){
					o_pr[i][3]=o_pr[i][0]*s2;
				}else if(o_pr[i][0]>=o_pr[i][1]-s){
					o_pr[i][3]=(o_pr[i][1]-o_pr[i][0])*s2;
				}else{
					o_pr[i][3]=255;
				}
				Spr_str_C(o_x[i],o_y[i]-7,o_z[i],o_str[i][0],14,o_pr[i][2],o_pr[i][3]);
				o_pr[i][0]++;
				if(o_pr[i][0]>o_pr[i][1]){
					o_f[i]=0;
				}
				}
				break;
			default:
				break;
			}
		}catch(Exception e){
			LOG_Print("SYS_mode:"+SYS_mode+"e:"+e);
			Log_e("SYS_mode:"+SYS_mode+"e:"+e);
			snd_set(6);
			BUG_Report(e);
		}
	}

	// 同期処理(BGM ボリュームフェード)
	private void SYNC_SYSTEM(){
		SYSTEM_TIMER++;
		for(int f=0;f<2;f++){
			if(bgm_vol_e_ct[f]!=0){
				bgm_vol_e_ct[f]--;
				if(bgm_vol_e_ct[f]==0){
					bgm_vol_e[f]=bgm_vol_e_tgt[f]/100;
					bgm_vol(f);
					// フェードアウト完了で停止
					if(bgm_vol_e[f]==0){
						bgm_stop(f);
						bgm_now[f]="";
						s_f2[f] &= ~1;
						bgm_lock[f]=0;
						bgm_vol_e[f]=100;
						bgm_vol_e_tgt[f]=bgm_vol_e[f]*100;
						bgm_vol_e_ct[f]=0;
					}
				}else{
					// The step is the remaining distance divided by ticks left plus one. For
					// example, a target of 10000 from 0 with 59 ticks left gives a step of 166.
					// The last tick sets the exact target.
					int b=(bgm_vol_e_tgt[f]-bgm_vol_e_now[f])/(bgm_vol_e_ct[f]+1);
					bgm_vol_e_now[f]+=b;
					bgm_vol_e[f]=bgm_vol_e_now[f]/100;
					bgm_vol(f);
				}
			}
		}
	}

	// アドベンチャー部分の初期化
	private void ADV_Init(String fn) {
		load_string(fn);
		LOG_Print("STR LOAD:");

		/*	システム初期化	*/
		scr.s_var[2]=0;
		/*	システム初期化	*/
		scr.s_var[3]=1;
		/*	システム初期化	*/
		scr.s_var[4]=2;
		scr.s_var[32]=1;
		load_data();
		// バージョン設定
		scr.s_var[7]=1;
		// システムフラグ設定
		scr.s_var[9]=dbg_opt;
		// バイブFLAG設定
		MIDP2_Support.vib_flag = scr.s_var[8];
		// 各種ボリューム設定
		bgm_vol = (8 - scr.s_var[3]) * 125 * master_bgm_vol / 1000;
		se_vol = (8 - (scr.s_var[4] & 0xff)) * 125 * master_se_vol / 1000;
		voice_vol = (8 - ((scr.s_var[4] >> 8) & 0xff)) * 125 / 10;
		// モード管理設定
		MA_F=scr.s_var[10];
		// メッセージ設定
		scr.s_mes[0]=M_GUIDE_MES;
		scr.s_mes[1]=M_GUIDE_MES2;
		// public変数クリア
		G_S_var_clr();
		// 滞在時間
		SYS_timer = 0;
		scr.Script_init(0);
	}


    private void ADV_System( )
    {
        int SHIFT_X =0,SHIFT_Y =0;
        int	slp;

        // Scripts run only while scr.flag bit 0 is clear. Every mode that takes over sets that bit
        // and clears it again to hand control back.
        if ( (scr.flag & 1) == 0 ) {
        	// SAFE_MODE時はスクリプト実行の前後で変数を退避・復帰する
        	if ( SAFE_MODE == 1 )
	        	for ( int i=0; i < 16; i++ )
	        		scr.g_var[i] = scr.s_var[i];
	        // When Script_run returns false, the script restarts from 0 inside the LD_timer pair.
	        // Under SAFE_MODE, s_var[0..15] is put back from the copy in g_var only when the run
	        // suspends (true). When the script ends, s_var keeps what the run wrote.
	        if ( ! scr.Script_run() ) {
           		LD_timer_ST( );
            	scr.Script_init( 0 );
           		LD_timer_ED( );
	        } else {
	        	if ( SAFE_MODE == 1 )
		        	for ( int i=0; i < 16; i++ )
		        		scr.s_var[i] = scr.g_var[i];
	        }
        }

        /* メニュー消去タイマー */
        if ( CURSOR_M_CT > 0 ) CURSOR_M_CT--;
        // The cursor hint lasts 5 frames after the last hover. Priority is bit 1, then 8, then 4.
        if ( CURSOR_M_CT == 0 ) CURSOR_MENU = 0;
        if ( Touch_DT >= 100 ) {
        	if ( (Touch_UV & 1) != 0 || ((d_key & 1)) != 0 ) {
        		CURSOR_MENU = 3; CURSOR_M_CT = 5;
			} else if ( (Touch_UV & 8) != 0 || ((d_key & 8)) != 0 ) {
				CURSOR_MENU = 2; CURSOR_M_CT = 5;
			} else if ( (Touch_UV & 4) != 0 || ((d_key & 4)) != 0 ) {
				CURSOR_MENU = 1; CURSOR_M_CT = 5;
        	}
        }

		switch( SYS_mode ) {
		case	0:
			if ( Screen_mode == 2 ) { SHIFT_X=112; SHIFT_Y= -20; }
			if ( (Wait_md & 0x10) == 0 && (scr.s_var[6] & 2) == 0 ) WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,255);
			break;
		case	1:
		 {
			 // With s_var[6] bit 0 clear, speed setting 2 or 3 halves the character wait, 0 makes
			 // it 1.5 times longer, and 1 keeps it at 1.0.
			 float	W_TM= 1.f;		// メッセージ表示速度の係数

			if( (scr.s_var[6] & 1) == 0 ) {
				if( scr.s_var[32] == 2 || scr.s_var[32] == 3 )
					W_TM= 0.5f;
				if ( scr.s_var[32] == 0 ) W_TM=1.5f;
			}

			if ( Screen_mode == 2 ) { SHIFT_X=112; SHIFT_Y= -20; }

			// タッチの場合keyのFIREを強制ＯＮにする
			if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) {
				key_R |= 32;
				MIDP2_Support.startTimer( context_BK, 50 );
			}

			if ( (key_R&32)==0 ) {
				if ( (trig & 32)!=0 ) trig &= ~32;
			}
			{	// キーを離したらトリガーを落とす
				if ( (key_R&1)==0 )		if ( (trig & 1)!=0 ) trig &= ~1;
				if ( (key_R&4)==0 )		if ( (trig & 4)!=0 ) trig &= ~4;
				if ( (key_R&8)==0 )		if ( (trig & 8)!=0 ) trig &= ~8;
			}
			if ( ( (scr.s_var[0] & 2) == 0 ) && ( (scr.s_var[6] & 1) == 0 ) ) {

				if( Win_len[0] != 0 ) {
					if ( Bf_View_f == 0 && Auto_f == 0 ) {
			       		if( ((key_R & 8) != 0 && ( ( trig & 8 ) == 0 ))) {
			       			Touch_UV= 0;	// 二重処理を避けるために
			       			CURSOR_M_CT= 0;
			       			snd_set(5);	AUTO_READ_ON();
			        		MIDP2_Support.startTimer( context_BK, 50 );
			        		trig |= 8;
						} else if ( (voice_fl & 2) != 0 && (key_R&4) != 0 && ( ( trig & 4 ) == 0 ) ) {
			       			Touch_UV= 0;
			       			CURSOR_M_CT= 0;
			        		if ( voice_now!=0 ) { voice_set( voice_now-1 ); voice_fl|=1; }
			        		trig |= 4;
						} else if ( ( Win_flag[33] != 0 ) && ((key_R&1) != 0 && (trig & 1) == 0)) {
			       			Touch_UV= 0;
			       			CURSOR_M_CT= 0;
				       		snd_set(5);	Bf_View_f= 1;
				       		MIDP2_Support.startTimer( context_BK, 50 );
				       		trig |= 1;
					   	} else {
		   					if ( Touch_UV != 0 ) {
		   						if ( CURSOR_MENU == 2 ) {
		   							if ( (Touch_UV & 8) != 0 ) {
		   								CURSOR_M_CT= 0;
		   								snd_set(5);	AUTO_READ_ON();
		   								MIDP2_Support.startTimer( context_BK, 50 );
		   								Touch_UV= 0;
		   							}
		   						}
		   					}
		   					if ( (voice_fl & 2) != 0 ) { //　ボイス再リプレイ
		   						if ( Touch_UV != 0 ) {
		   							if ( CURSOR_MENU == 1 ) {
		   								if ( (Touch_UV & 4) != 0 ) {
		   									CURSOR_M_CT= 0;
		   									if ( voice_now!=0 ) { voice_set( voice_now-1 ); voice_fl|=1; }
		   									Touch_UV= 0;
		   								}
		   							}
		   						}
		   					}
					   		if ( ( Win_flag[33] != 0 ) ) {
		   						if ( Touch_UV != 0 ) {
		   						   	if( CURSOR_MENU == 3 ) {
		   						   		if ( (Touch_UV & 1) != 0 ) {
		   						   			CURSOR_M_CT= 0;
		   						   			snd_set(5);	Bf_View_f= 1;
					       					MIDP2_Support.startTimer( context_BK, 50 );
		   						   			Touch_UV= 0;
		   						   		}
		   						   	}
		   					   	}
		   					}
					   	}
					}

	       			if ( Touch_MES == "" ) {
		       			if ( Bf_View_f == 0 && Auto_f == 0 ) {
					   		if ( ( Win_flag[33] != 0 ) ) {
					   			if( CURSOR_MENU == 3 ) {
					   				Touch_MES = "BEFORE VIEW";
					   			}
					   		}
					   		if ( (voice_fl & 2) != 0 ) { //　ボイス再リプレイ
					   			if( CURSOR_MENU == 1 ) {
					   				Touch_MES = "VOICE REPLAY";
					   			}
					   		}
					   		if( CURSOR_MENU == 2 ) {
					   			Touch_MES = "AUTO ON";
					   		}
		       			}
			   			if ( Auto_f == 1 && ( key_ct0 >= 3 || Touch_X_dm != -1 ) ) {
			   				Touch_MES = "AUTO OFF";
			   			} else if ( Bf_View_f == 1 && ( key_ct0 >= 3 || Touch_X_dm != -1 ) ) {
			   				Touch_MES = "RETURN";
			   			} else if ( key_ct0 >= 5 ) {
		   					Touch_MES = "FAST FORWARD";
			   			}
	       			}
				}
			} else {
				AUTO_READ_OFF();
			}

			// A running auto-read is stopped by FIRE, key 16, key 8 or a touch, unless bit 32 or 8
			// is still latched from the press that started it. Only the trig |= 8 is conditional;
			// the other three statements always run inside the block.
			if( Auto_f == 1 &&
					( ( (key_R & 32) != 0 ) || ((key_R & 16) != 0) || ((key_R & 8) != 0) || Touch_UV != 0 )
					&& ( ( trig&0x28) == 0 )) {
				if ( (key_R & 8) != 0 ) trig |= 8; AUTO_READ_OFF(); snd_set(6); key_R = 0;
			}
			// Same rule for the previous-message view, using key 1 and latch mask 0x21.
			if( Bf_View_f == 1 &&
					( ( (key_R & 32) != 0 ) || ((key_R & 16) != 0) || ((key_R & 1) != 0) || Touch_UV != 0 )
					&& ( ( trig&0x21) == 0 )) {
				if ( (key_R & 1) != 0 ) trig |= 1; Bf_View_f = 0; snd_set(6); key_R = 0;
			}
			if( Bf_View_f == 1 ) { key_R = 0; Touch_GX= -32767; Touch_GY= -32767; }	// 一つ前のメッセージ表示中は入力を無効にする

			if( Auto_f == 1 ) {
				// The red channel cycles from 7 to 255 in steps of 8 every 32 frames over a fixed
				// green. For systimer 5 the value is 47 << 16 | 0xff00, which is 0x2fff00.
				int c = ((systimer%32)*8+7) << 16 | 0xff00;	// 点滅する表示色
				Spr_str( 224+SHIFT_X-18, 222+SHIFT_Y, 9, "AUTO", 10, c, 168 );
				if( (dbg_opt & 1) != 0 )
					Spr_str( 224+SHIFT_X-18-18, 222+SHIFT_Y+9, 9, "vc:"+String.valueOf( voice_fl2 ), 10, c, 168 );
			}

		    if ( ( scr.s_var[6] & 2 ) != 0 ) {
		    	t_logo_prm = 0;
		    } else {
		    	// panel_hide 5 means hidden and waiting for FIRE. The break leaves case 1
		    	// entirely, so no message is processed or drawn. Values 4 to 1 then count down
		    	// while swallowing FIRE, so the press that restored the panel does not advance
		    	// text.
		    	if ( panel_hide == 5 ) {
		    		if ( ((key_R&32) != 0) ) {
		    			panel_hide=4; key_R &= ~32; MIDP2_Support.startTimer( context_BK, 50 ); snd_set(6);
		    		} else break;
		    	} else if ( panel_hide > 0 ) { panel_hide--; key_R&=~32; }
				if ( Screen_mode==2 ) {
			    	if ( !(Bk_a >= 2 && Bk_a <= 5 )) {
						// In Screen_mode 2 a touch in x 12 to 99, y 162 to 209 hides the panel.
						if ( t_logo_prm > 2 ) if ( Touch_GX>=12 && Touch_GX<100
		    					&& Touch_GY>=162 && Touch_GY< 210 ) {
			    				panel_hide=5;
			    				MIDP2_Support.startTimer( context_BK, 50 ); snd_set(0); break;
			    		}
			    	}
			    }
		    }
		    if ( ( (scr.s_var[6] & 2) == 0 ) || (Screen_mode!=2) )
		    	WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,255);
		    if( Win_flag[0]==1 ) {
		    	if( M_WD_mode==1 ) {
		    		int i;
		    		// i stays 32 only when no char_f entry has both low bits set. Any such entry
		    		// holds the window at the end of the message.
		    		for( i=0; i<32; i++ ) { if ( (char_f[i]&3)==3 ) break; }
		    		int	wt= 2;		// 文末表示時のウェイト
		    		if ( Auto_f == 1 ) {
		    			wt = 15;
		    		}
		    		if ( ((scr.s_var[6] & 17) == 17 ) && ( (key_R&16) != 0 ) && (voice_fl&1)!=0 ) {
	   					voice_stop(); voice_fl &= ~(8|4|1);
		    		}
		    		// The end-of-message wait continues while any hold condition is true.
		    		// Otherwise the next g_mes entry is loaded. In auto mode the counter is frozen
		    		// while voice_fl2 is nonzero.
		    		if ( Auto_f!=0 && ( (voice_fl2 != 0) || ( ( Auto_f != 1 ) && ((scr.s_var[6] & 1) == 0 ) ) )
		    				|| (Bk_f & 0x02) != 0
		    				|| i!=32 || Np_wk != 0 || Sp_wk != 0 || ( wt > M_WD_wt
		    				&&
		    				( ( (key_R & 32) == 0 ) || ((trig & 32) != 0) || ((scr.s_var[6] & 1) != 0) )
		    				) ) {
		    			if ( ( voice_fl2==0 ) || ( (Auto_f != 1 ) && ((scr.s_var[6] & 1) == 0 ) ) )
		    				M_WD_wt++;
				    }
		    		else {
		    			if( (key_R & 32)!=0 ) trig |= 32;
		    			M_WD_pos++;
		    			if ( (voice_fl & 1)!=0 ) {
		    				voice_stop(); voice_fl &= ~(8|4|1);
		    			}
						// At the end of g_mes the script resumes. The window stays visible only
						// when s_var[0] bit 1 is set, auto is off and s_var[6] bit 0 is clear.
						if ( M_WD_pos == g_mes.length ) {
							if ( ((scr.s_var[0] & 2) == 0)
									|| (Auto_f==1)
									|| ((scr.s_var[6] & 1) != 0) )
							{
								Win_flag[0]=0;
							}
							SYS_mode=0;		scr.flag &= ~(1);
			    		} else {
			    			Window_init( 0, g_mes[M_WD_pos] );
			    			if ( Win_kw[0] != 0 ) { Soft_mode=2; Soft_hide=0; }
			    			else Soft_hide=1;
			    			if( (scr.s_var[6] & 0x11) == 0x11 ) {
								Soft_mode=0;
								Soft_hide=0;
							}
			    			M_WD_wt=0; M_WD_nm= 0; M_WD_nm_R= 0; M_WD_nm_RV= 0;
			    			M_WD_mode=0;
			    		}
		    		}

		    		if ( (scr.s_var[6] & 2) == 0 ) {
		    			if ( ((scr.s_var[0] & 2) == 0)
			    				|| (Auto_f==1)
			    				|| ((scr.s_var[6] & 1) != 0) )
		    			{
		    				Window_draw( 0, 0, 16+SHIFT_X+M_WIN_SW, 182+SHIFT_Y+M_WIN_SH, M_WIN_W, M_WIN_H, M_WD_nm );
		    			}
		    		}
		    	}
		    	if( M_WD_mode==0 ) {	// メッセージ文章の処理
		    		// 0xffff in Win_wt marks a key-wait point inside a message. Auto mode steps
		    		// over it.
		    		if( Win_wt[0][M_WD_nm] == 0xffff ) {	// キー待ち
       			    	if( Auto_f == 1 ) {
		    				M_WD_nm++;
		    				M_WD_wt= 0;
		    				if ( M_WD_nm >= Win_len[0] ) M_WD_mode=1;
		    			} else {
		    				// && binds tighter than ||, so this reads (no debug bit 2 and neither
		    				// skip key 16 nor 2 held) or FIRE already latched. With a skip key
		    				// held, the else branch arms M_WD_trig at once, and the wait passes as
		    				// soon as FIRE is up.
		    				if ( ((dbg_opt & 2) == 0) && (key_R & 16) == 0 && (key_R & 2) == 0
		    						|| (trig & 32) != 0 )
		    				{
		    					if( ( (key_R & 32) != 0 ) && ( (trig & 32) == 0 ) && ( (M_WD_trig & 32) == 0 ) ) {
		    						if ( ((scr.s_var[6] & 1) == 0) && ((voice_fl&1) == 0) ) snd_set(3);
		    						M_WD_trig |= 32; trig |= 32;
		    					}
		    				} else M_WD_trig |= 32;

		    				// The key-wait advances on FIRE release after an armed press, not on
		    				// the press itself. This keeps the press from also skipping the text
		    				// that follows.
		    				if ( (key_R & 32) == 0 && (M_WD_trig & 32) != 0 ) {
		    					M_WD_trig &= ~32;
		    					M_WD_nm++;
		    					M_WD_wt=0;
		    					if( M_WD_nm >= Win_len[0] ) M_WD_mode=1;
		    				} else if ((M_WD_trig & 32) == 0) {
			    				spr_get2( 264, cSF_IMG_N,1,  224+SHIFT_X,  222+SHIFT_Y+((SYS_timer>>1)&7),  9,   0,0,  16,16 );
		    					spr_pr[spe][4]= 224;	spr_pr[spe][5]= 31;
		    				}
		    			}
			    	} else if( Auto_f == 0 && (
			    			( ((key_R & 32)!=0) && ((trig & 32)==0) && ((scr.s_var[6] & 1) == 0) )
			    			|| (scr.s_var[2]==1)
			    			|| ( ( ((key_R & 16) != 0) || ((key_R & 2) != 0) )
			    					&& ( ((scr.s_var[6] & 1) == 0) || ((scr.s_var[6] & 17) == 17 ) ) )
		    			) ) {
		    			if( (key_R & 32) != 0 ) trig |= 32;
		    			M_WD_wt=0;
		    			// A skip shows the whole message when Win_kw[0] is 0. Otherwise it stops
		    			// at character Win_kw[0].
		    			if( Win_kw[0] == 0 ) {
	    					M_WD_nm_R = M_WD_nm = g_mes[M_WD_pos].length( );
		    				M_WD_mode=1;
		    			} else M_WD_nm_R = M_WD_nm = Win_kw[0];
		    			M_WD_nm_RV= 0;
		    		} else {
		    			// The per-character wait is (Win_wt & 0xffff) * W_TM / 75 frames,
		    			// truncated. For example 150 gives 2 frames at speed 1.0, 1 at 0.5 and 3
		    			// at 1.5. When Win_len[0] is 0, the message passes immediately.
		    			if( (int)( (Win_wt[0][M_WD_nm] & 0xffff)*W_TM/ 75.f ) <= M_WD_wt
		    					&& ((Auto_f==1) || (scr.s_var[2]!=1))
				    			|| Win_len[0]==0 ) {
			       			// Bit 16 of a Win_wt entry suppresses the per-character sound. Sounds
			       			// 34/35 alternate when W_TM is below 1, and 32/33 otherwise.
			       			if ( Win_len[0]!=0 && (Win_wt[0][M_WD_nm] & 65536) == 0 &&
			       					( ((scr.s_var[6] & 1) == 0) && ((voice_fl&1) == 0) ) ) {
										if ( (100.f*W_TM) < 100.f ) snd_set( 34+(M_WD_nm%2) );
										else snd_set( 32+(M_WD_nm%2) );
			       			}
			       			M_WD_nm++;
			       			M_WD_wt=0;
			       			if( M_WD_nm >= Win_len[0] ) M_WD_mode=1;
			       		} else M_WD_wt++;
		    		}

		    		if( (scr.s_var[6] & 2) == 0 )
		    			Window_draw( 0, 0,16+SHIFT_X+M_WIN_SW,182+SHIFT_Y+M_WIN_SH,M_WIN_W,M_WIN_H,M_WD_nm );
		    	}
		    }
		    if ( Bf_View_f == 1 ) {
		    	if ( Screen_mode!=2 ) {
					WINDOW_Back_run( 4, 120,104+SHIFT_Y,255);
					Window_draw( 33, 0,16+SHIFT_X+M_WIN_SW,86+SHIFT_Y+M_WIN_SH-9,M_WIN_W,M_WIN_H+1,M_WIN_W*(M_WIN_H+1)*2 );
		    	} else {
					WINDOW_Back_run( 4, 180,104+SHIFT_Y,255);
					Window_draw( 33, 0,76+M_WIN_SW,86+SHIFT_Y+M_WIN_SH-9,M_WIN_W,M_WIN_H+1,M_WIN_W*(M_WIN_H+1)*2 );
		    	}

		    }

		 }
		 break;

		case	2:
		case	3:
		{
			int	stb= 0;
			if ( Screen_mode == 2 ) { stb=4; SHIFT_X=60; }
			Soft_mode = 0;
			Soft_hide = 0;
			if( Bk_a != 2 ) {
			    WINDOW_Back_run( 1, 120+SHIFT_X,120,255);
			}
			int i;
			if( M_WD_nm > 0 ) {	// 上にスクロールできる時の矢印
				spr_get2( 16,cSF_BOX_FR,-1, 120+SHIFT_X,2,7, 236+stb,2, 14159952, 0 );
				spr_pr[spe][4]=128-( ((SYS_timer>>2)+0)&7 )*12;	spr_pr[spe][5]=255;
				for( i=0; i<4; i++ ) {
					spr_get2( 16,cSF_BOX_FNS,-1, 120+SHIFT_X,(4+i*2),7, 236+stb,2, 14159952, 0 );
					spr_pr[spe][4]=120-i*8-(((SYS_timer>>2)+i+1)&7 )*12;	spr_pr[spe][5]=255;
				}
			}
			if( M_WD_nm < Win_kw[0]-L_WIN_H ) {	// 下にスクロールできる時の矢印
				spr_get2( 16,cSF_BOX_FR,-1,  120+SHIFT_X,238,7,  236+stb,2, 14159952, 0  );
				spr_pr[spe][4]= 128-( ((SYS_timer>>2)+0)&7 )*12;  spr_pr[spe][5]=255;
				for( i=0; i<4; i++ ) {
					spr_get2( 16,cSF_BOX_FNS,-1,  120+SHIFT_X,236-i*2,7,   236+stb,2,  14159952, 0  );
					spr_pr[spe][4]= 120-i*8-( ((SYS_timer>>2)+i+1)&7 )*12;  spr_pr[spe][5]=255;
				}
			}
			if ( Touch_X_dm != -1 && Touch_Y_dm != -1 ) M_WD_nm_R = M_WD_nm;
			if ( (d_key_R&3) == 0 ) { M_WD_RV_U=0; M_WD_RV_D=0; }

			if ( Touch_DT < 250 ) {
				if ( (key & 0x2000) != 0 ) {
					i = M_WD_nm_RV;
					// The drag distance is converted to lines by Disp_dpi / 10 + 1. For example,
					// at 320 dpi the divisor is 33, so a 100 px drag gives 3.
					M_WD_nm_RV = Touch_Y_DM/((((ADV_SYSTEM) context_BK).Disp_dpi/10)+1);
					// Reversing the drag direction must exceed 2 lines before it counts, so jitter
					// does not flip the scroll.
					if ( i < 0 && M_WD_nm_RV < 3 && M_WD_nm_RV > 0 ) M_WD_nm_RV = 0;
					else if ( i > 0 && M_WD_nm_RV > -3 && M_WD_nm_RV < 0 ) M_WD_nm_RV = 0;
					if ( M_WD_nm_RV > L_WIN_H ) M_WD_nm_RV = L_WIN_H;
					if ( M_WD_nm_RV < -L_WIN_H ) M_WD_nm_RV = -L_WIN_H;
					// Drags of 1 to 5 lines scroll half a page, 6 to 9 a page, and more than 9 two
					// pages.
					if ( M_WD_nm_RV <= 5 && M_WD_nm_RV > 0 ) { M_WD_nm_R+=L_WIN_H/2; }	// ドラッグ量に応じてスクロール
					else if ( M_WD_nm_RV >= -5 && M_WD_nm_RV < 0 ) { M_WD_nm_R-=L_WIN_H/2; }
					else if ( M_WD_nm_RV <= 9 && M_WD_nm_RV > 0 ) { M_WD_nm_R+=L_WIN_H; }
					else if ( M_WD_nm_RV >= -9 && M_WD_nm_RV < 0 ) { M_WD_nm_R-=L_WIN_H; }
					else if ( M_WD_nm_RV > 0 ) { M_WD_nm_R+=L_WIN_H*2; }
					else if ( M_WD_nm_RV < 0 ) { M_WD_nm_R-=L_WIN_H*2; }
					if( M_WD_nm_RV > 0 ) M_WD_RV_U = 2;
					if ( M_WD_nm_RV < 0 ) M_WD_RV_D = 2;
					SL_W_wt=1;
				}
			} else {
				M_WD_nm_RV = 0;
				// After 250 touch ticks, d_key_R bit 2 becomes key 1 and bit 1 becomes key 2.
				// Writing 256 consumes the flick so it acts once.
				if ( (d_key_R&2) != 0 ) { d_key_R=256; key_R|=1; Touch_MT= SYSTEM_TIMER; }
				if ( (d_key_R&1) != 0 ) { d_key_R=256; key_R|=2; Touch_MT= SYSTEM_TIMER; }
			}
			if ( (key_R&1) != 0 && M_WD_nm_R > 0 ) {
				if ( SL_W_wt!=0 ) ;
				else if ( M_WD_RV_D > 2 ) M_WD_RV_D=0;
				else {
					snd_set(4);M_WD_RV_U++; M_WD_RV_D=0;
					M_WD_nm_R--;
					if ( (M_WD_trig & 1) != 0 ) {
						M_WD_w_sc++;
					} else M_WD_w_sc=0;	M_WD_trig |= 1;	M_WD_trig &= ~(2);
					// Held-key repeat speeds up: the delay is 3 for the first 4 steps, then 2, 1
					// and 0, and stays 0 after 16.
					if ( M_WD_w_sc < 16 ) SL_W_wt=3-M_WD_w_sc/4;	else SL_W_wt=0;
				}
			} else if ( (key_R&1)==0 ) M_WD_trig&=~1;

			if ( ((key_R&2) != 0) && M_WD_nm_R < Win_kw[0]-L_WIN_H ) {
				if ( SL_W_wt!=0 ) ;
				else if ( M_WD_RV_U > 2 ) M_WD_RV_U=0;
				else { snd_set(4); M_WD_RV_U= 0; M_WD_RV_D++;
					M_WD_nm_R++;
					if ( (M_WD_trig & 2) != 0 ) {
						M_WD_w_sc++;
					} else M_WD_w_sc=0;
					M_WD_trig |= 2; M_WD_trig &= ~1;
					if ( M_WD_w_sc < 16 ) SL_W_wt=3-M_WD_w_sc/4;	else SL_W_wt=0;
				}
			} else if ( (key_R&2)==0 ) M_WD_trig&=~2;

			if ( SL_W_wt > 0 ) SL_W_wt--;
			// The back key is edge-triggered through trig bit 128. Mode 2 closes the window, while
			// mode 3 returns to the saved mode and line.
			if ( ( (key&0x200) == 0 ) && ( (trig & 128) != 0 ) ) { trig &= ~128; }
			if ( ( (key&0x200) != 0 )
					&& ( (trig & 128) == 0 )
			) {
				if ( ( (key&0x200) != 0 ) ) { trig |= 128; }
				snd_set(6);
				if ( voice_fl2!=0 ) { voice_stop(); }
        		if( SYS_mode==2 ) {
        			Win_flag[0]=0;	scr.flag &= ~(1); break;
        		}
        		SYS_mode= SYS_mode_bk;
        		M_WD_nm_R=M_WD_nm= M_WD_b_nm;
    			LOG_fl=1;
				if ( (scr.s_var[0] & 4) != 0 )
					setSoftLabel( 1, 22 );
				else if ( (scr.s_var[0] & 1) == 0 )
					setSoftLabel( 1, 5 );
				else
					setSoftLabel( 1, 14 );
        		setSoftMenu(0);
        		Window_restore(0);
        		// Returning to message mode shows the current message in full instead of typing it
        		// again.
        		if( SYS_mode==1 ) {
        			M_WD_wt=0;
					if ( Win_kw[0] == 0 ) {
						M_WD_nm_R=M_WD_nm= g_mes[M_WD_pos].length( );
						M_WD_mode=1;
					} else M_WD_nm_R=M_WD_nm= Win_kw[0];
        	    }
        		M_WD_trig= 0;
        		snd_set(9);
        		break;
			}
			// The upper clamp runs first, so a log shorter than L_WIN_H ends at 0. M_WD_nm then
			// moves one line per frame toward M_WD_nm_R to give a smooth scroll.
			if( M_WD_nm_R > Win_kw[0]-L_WIN_H ) M_WD_nm_R  = Win_kw[0]-L_WIN_H;
			if ( M_WD_nm_R < 0 ) M_WD_nm_R = 0;
			if( M_WD_nm < M_WD_nm_R ) { if ( M_WD_nm < Win_kw[0]-L_WIN_H ) M_WD_nm++; }
			if( M_WD_nm > M_WD_nm_R ) { if ( M_WD_nm > 0 ) M_WD_nm--; }
			Window_l_sc( 0, M_WIN_W, M_WD_nm );
			Window_draw( 0, 0,16+SHIFT_X+M_WIN_SW,M_WIN_SH+26,M_WIN_W,L_WIN_H, M_WIN_W*L_WIN_H*2 );

			{	// タッチした行のボイスを再生する
				// Lines are 18 px apart starting at y 26. A tap inside a 231 px wide row plays the
				// voice of that row.
				for ( i=0; i< Win_func[0].length; i++ ) {
					if ( (Win_func[0][i] & 1) != 0 ) {
						if (Touch_GX >= (16+SHIFT_X-2)-9 && Touch_GX < (16+SHIFT_X-2)-9+231
								&& Touch_GY >= (26+i*18-9)-9 && Touch_GY < (26+i*18-9)+9 ) {
							 voice_set( Win_func0[0][i] );
						}
					}
			    }
			}
			break;
		}
		case	4:	/* 選択ウィンドウ処理 */
		{
			if ( Screen_mode == 2 ) { SHIFT_X=112; SHIFT_Y= -20; }
			Soft_mode = 3;
			Soft_hide = 0;

			if ( (SL_W_flag & 1)!=0 || (SL_W_flag & 16)!=0 ) {
				switch( SL_W_md ) {
				case	0:
				{
					int		tr_s;
					int		ct;
					// Both pairs reach a fade of 240, as 24 × 10 or 48 × 5. The faster pair is
					// used while s_var[6] bit 1 is set.
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48;	ct=5; }
					else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						WINDOW_Back_run( 3, 0,0,SL_W_pr1*tr_s);
						if ( (SL_W_flag & 16) != 0 ) { if ( 255-(SL_W_pr1*tr_s)*2 > 0 ) WINDOW_Back_run( 5, 0, 0, 255-(SL_W_pr1*tr_s)*2 ); }
						if ( (scr.s_var[6] & 2) == 0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,216-SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						int		i=0,j=0;
						// The loop finds the frame count for a slide that decelerates by 7 px per
						// frame. Steps of 7, 14, … 56 pass 240 after 8 steps, so SL_W_pr1 becomes
						// 8, SL_W_pr0 becomes 56 and SL_W_x becomes -252. Stage 1 then adds 56,
						// 49, … 0 over 9 frames and lands exactly on 0.
						for( i=0,slp=-240; slp<=0; i++,j+=7,slp+=j );
						SL_W_pr1=i;
						SL_W_x=0; SL_W_pr0=0;
						for( i=0; i<SL_W_pr1; i++ ) { SL_W_pr0+=7; SL_W_x-=SL_W_pr0; }
						SL_W_md++;
						if ( (scr.s_var[6] & 8) != 0 ) {
							scr.s_var[6] &= ~8; scr.s_var[6] |= 2;
						}
					}
					break;
				}
				case	1:
					if( Bk_a != 2 )
						WINDOW_Back_run( 3, 0,0,255 );
					// Flag 16 mirrors the slide direction by negating SL_W_x around the draw only.
					if ( (SL_W_flag & 16) != 0 ) SL_W_x *= -1;
					SL_W_wrt( 120,120, 1.f);
					if ( (SL_W_flag & 16) != 0 ) SL_W_x *= -1;
					SL_W_x+=SL_W_pr0; SL_W_pr0-=7;
					if( SL_W_pr1==0 ) {
						SL_W_x=0;	SL_W_md++; SL_W_pr0=0; d_key_R= 256;
					} else SL_W_pr1--;
					break;
				case	2:
				{
					if( Bk_a != 2 ) WINDOW_Back_run( 3, 0, 0, 255 );
					SL_W_wrt( 120, 120, 1.f);
					// SL_W_sel -1 means nothing is highlighted. The first direction key selects
					// item 0 without moving.
					if( SL_W_sel == -1 && (key_R & (1|4|8)) != 0 ) SL_W_sel++;
					// Here a set trig bit means the key was released and is armed, and a press
					// consumes it. SL_W_wt then adds a 5-frame gap.
					if ( ( (key_R & 1) == 0 ) && ( (trig & 1) == 0 ) ) trig |= 1;
					if ( ( (key_R & 1) != 0 ) && ( (trig & 1) != 0 ) && SL_W_sel > 0 && SL_W_wt == 0 ) { snd_set(3); trig &= ~1; SL_W_sel--; SL_W_wt=5; }
					if ( ( (key_R & 2) == 0 ) && ( (trig & 2) == 0 ) ) trig |= 2;
					if ( ( (key_R & 2) != 0 ) && ( (trig & 2) != 0 ) && SL_W_sel < SL_W_snm-1 && SL_W_wt == 0 ) { snd_set(3); trig &= ~2; SL_W_sel++; SL_W_wt=5; }
					if ( (SL_W_flag & 16)!=0 ) {
						if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) { if ( (d_key_R&(1|2|4|8))==0 ) SL_W_touch=0; }
					}
					if ( SL_W_wt == 0 && SL_W_touch != -1 ) {
						MIDP2_Support.startTimer( context_BK, 50 );
						// A tap confirms when it hits the highlighted item, or on the first tap
						// when scr.var[1] bit 2, flag 16 or SINGLE_TAP_MODE bit 0 is set.
						// SINGLE_TAP_MODE is initialised to 1.
						if( SL_W_sel == SL_W_touch || (scr.var[1] & 4) != 0
										|| ((SL_W_flag & 16) != 0)
										|| (SINGLE_TAP_MODE&1)!=0 ) {
							if ( (scr.var[1] & 4) != 0 || (SL_W_flag & 16) != 0
									|| (SINGLE_TAP_MODE&1)!=0 )
								SL_W_sel= SL_W_touch;
							// Bit n of s_var[34] decides whether choice n sets or clears s_var[6]
							// bit 1.
							if ( ((scr.s_var[34]>>SL_W_sel)&1) != 0 ) { scr.s_var[6] |= 2; } else { scr.s_var[6] &= ~2; }
							snd_set(0);trig |= 32;SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2; break;
						}
						SL_W_sel= SL_W_touch;
						snd_set(3); SL_W_wt=5;
					}
					if ( ( (key_R & 32) == 0 ) && ( (trig & 32) != 0 ) ) { trig &= ~32; }
					if ( ( (key_R & 32) != 0 ) && ( (trig & 32) == 0 ) && SL_W_wt == 0 && SL_W_sel != -1 ) {
						if ( ((scr.s_var[34]>>SL_W_sel)&1) != 0 ) { scr.s_var[6] |= 2; } else { scr.s_var[6] &= ~2; }
						snd_set(0);trig |= 32;SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2; break;
					}
					SL_W_pr1++;
					if( SL_W_wt > 0 ) SL_W_wt--;
					break;
				}
				case	3:
					if( Bk_a != 2 ) WINDOW_Back_run( 3, 0, 0, 255 );
					if ( (SL_W_flag & 16) != 0 ) SL_W_x *= -1;
					SL_W_wrt( 120, 120, 1.f);
					if ( (SL_W_flag & 16) != 0 ) SL_W_x *= -1;
					SL_W_x+=SL_W_pr0; SL_W_pr0+=7;
					if( SL_W_x > 240 ) {
						SL_W_md++; SL_W_pr1=0; SL_W_pr0=0;
						break;
					}
					SL_W_pr1++;
					break;
				case	4:
				{
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5; }
					else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						WINDOW_Back_run( 3, 0,0,216-SL_W_pr1*tr_s);
						if ( (scr.s_var[6] & 2) == 0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						SL_W_pr1=0;
						// Flag 1/16 choices return the row index in scr.var[0]. Flags 4 and 32
						// return SL_W_no of the row instead.
						scr.var[0]= SL_W_sel;
						SL_W_flag=0;
						scr.flag &= ~1; SYS_mode= 0;
					}
					break;
				}
				}
			}
			if ( (SL_W_flag & 4) != 0 ) {
				switch( SL_W_md ) {
				case	0:
			    {
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5; }
					else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						WINDOW_Back_run( 3, 0,0,SL_W_pr1*tr_s);
						if ( (scr.s_var[6] & 2) == 0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,216-SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						int		i=0,j=0;
						for( i=0,slp=-240; slp<=0; i++,j+=7,slp+=j );
						SL_W_pr1=i;
						SL_W_x=0; SL_W_pr0=0;
						for( i=0; i<SL_W_pr1; i++ ) { SL_W_pr0 += 7; SL_W_x -= SL_W_pr0; }
						SL_W_cy=0;
						// Rows are 46 px and four are visible. The view starts scrolled so the
						// previous choice is visible; for example, a previous selection of 5 gives
						// 92. The highlight is then cleared.
						for( int j1=0; j1<SL_W_sel+1; j1++ ) { if ( j1 > 3 ) SL_W_cy+=46; }
						SL_W_sel= -1;
						SL_W_y= SL_W_cy;
						SL_W_md++;
						if ( (scr.s_var[6] & 8) != 0 ) {
							scr.s_var[6] &= ~8; scr.s_var[6] |= 2;
						}
					}
					break;
				}
				case	1:
					if( Bk_a != 2 )
						WINDOW_Back_run( 3, 0,0,255 );
					SL_W_wrt2( 120,120, 1.f);
					SL_W_x+=SL_W_pr0; SL_W_pr0-=7;
					if( SL_W_pr1==0 ) {
						SL_W_x=0;	SL_W_md++; SL_W_pr0=0; d_key_R= 256;
					} else SL_W_pr1--;
					break;
				case	2:
				{
					if( Bk_a != 2 ) WINDOW_Back_run( 3, 0, 0, 255 );
					SL_W_wrt2( 120,120, 1.f);
					int		stb;
					int		i;
					if( SL_W_cy/46 > 0 ) {	// 上にスクロールできる時の矢印
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X=60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,cSF_BOX_FR,-1, 120+SHIFT_X,120+SHIFT_Y-110+i+16,7, 160+i*3+stb,4, 14159952, 0 );
							spr_pr[spe][4]=(160+i*10)-((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					if( SL_W_cy/46 < SL_W_snm-4 ) {	// 下にスクロールできる時の矢印
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X= 60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,cSF_BOX_FR,-1, 120+SHIFT_X,120+SHIFT_Y+110-i-8,7,  160+i*3+stb,4,  14159952, 0  );
							spr_pr[spe][4]=(160+i*10)+((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					/* 選択＆スクロール部分 */
					if ( SL_W_sel == -1 && (key_R & (1|4|8)) != 0 ) { SL_W_sel++; }
					if ( ( (key_R & 1) != 0 ) && SL_W_sel > 0 && SL_W_wt == 0 ) { snd_set(3); SL_W_sel--; if ( SL_W_sel < SL_W_cy/46 ) SL_W_cy-=46; SL_W_wt=5; }
					if ( ( (key_R & 2) != 0 ) && SL_W_sel < SL_W_snm-1 && SL_W_wt == 0 ) { snd_set(3); SL_W_sel++; if ( SL_W_sel > SL_W_cy/46+3 ) SL_W_cy+=46; SL_W_wt=5; }
					if ( (d_key_R&1) != 0 ) { d_key_R=256; Touch_MT= SYSTEM_TIMER; if ( (SL_W_cy/46+3 < SL_W_snm-1) && SL_W_wt == 0 ) { SL_W_cy+=46; if ( SL_W_sel <= SL_W_cy/46 ) SL_W_sel= SL_W_cy/46; SL_W_sel= -1; SL_W_wt=5; snd_set(3); MIDP2_Support.startTimer( context_BK, 50 ); } }
					if ( (d_key_R&2) != 0 ) { d_key_R=256; Touch_MT= SYSTEM_TIMER; if ( (SL_W_cy/46 > 0) && SL_W_wt == 0 ) { SL_W_cy-=46; if ( SL_W_sel > SL_W_cy/46+3 ) { SL_W_sel= SL_W_cy/46+3; if ( SL_W_sel > SL_W_snm-1 ) SL_W_sel=SL_W_snm-1; } SL_W_sel= -1; SL_W_wt=5; snd_set(3); MIDP2_Support.startTimer( context_BK, 50 ); } }
					// Per-choice bits in scr.var[SL_W_bs + SL_W_no[row]]: 0x02 disables the row,
					// 0x01 allows confirming on a second tap, 0x04 confirms on the first tap, and
					// 0x08 clears s_var[6] bit 1 after the pick.
					if ( SL_W_wt == 0 && SL_W_touch != -1 && (((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x02) == 0) ) {
						MIDP2_Support.startTimer( context_BK, 50 );
						if ( ( SL_W_sel != -1 && SL_W_sel == SL_W_touch && SL_W_wt == 0
									&& ((scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x01) != 0 )
									|| ((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x04) != 0
									|| (SINGLE_TAP_MODE&1)!=0 )
						{
							if ( ((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x04) != 0
										|| (SINGLE_TAP_MODE&1)!=0 )
								SL_W_sel= SL_W_touch;
							snd_set(0); trig |= 32; SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
							if ( ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0 ) scr.s_var[6] &= ~2;
							break;
						}
						SL_W_sel= SL_W_touch;
						snd_set(3); SL_W_wt=5;
					}
					if ( (key_R & 32) == 0 && (trig & 32) != 0 ) { trig &= ~32; }
					if ( ( (key_R & 32) != 0 ) && ( (trig & 32) == 0 ) && SL_W_wt == 0 && SL_W_sel != -1
							&& (((scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x02) == 0) ) {
						snd_set(0);trig |= 32;SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
						if ( ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0 ) scr.s_var[6] &= ~2;
						break;
					}
					SL_W_pr1++;
					if( SL_W_wt > 0 ) SL_W_wt--;
					// The drawn offset eases toward SL_W_cy by up to 11 px per frame.
					for ( i=0; i<11; i++ ) {
						if ( SL_W_cy < SL_W_y ) SL_W_y--;
						else if ( SL_W_cy > SL_W_y ) SL_W_y++;
					}
					break;
				}
				case	3:
					if( Bk_a != 2 )
						WINDOW_Back_run( 3, 0, 0, 255 );
					SL_W_wrt2( 120,120, 1.f);
					SL_W_x+=SL_W_pr0; SL_W_pr0+=7;
					if( SL_W_x > 240 ) {
						SL_W_md++; SL_W_pr1=0; SL_W_pr0=0; SL_W_cy=0;
						break;
					}
					SL_W_pr1++;
					break;
				case	4:
				{
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5; }
					else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						WINDOW_Back_run( 3, 0,0,216-SL_W_pr1*tr_s);
						if ( (scr.s_var[6] & 2) == 0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						SL_W_pr1=0;
						scr.var[0]= SL_W_no[SL_W_sel];
						SL_W_flag=0;
						scr.flag &= ~1; SYS_mode= 0;
					}
					break;
				}
				}
			}
			if ( (SL_W_flag & 32) != 0 ) {
				int wx = 120;
				int wy = 120;
				float scale = 1.f;
				// Screen_mode 2 draws this list at 65,120 scaled to 0.8.
				if ( Screen_mode == 2 ) { wx=65; wy=120; scale = 0.8f; }
				switch( SL_W_md ) {
				case	0:
			    {
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5; }
					else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						if ( (scr.s_var[6] & 2) == 0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,216-SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						int		i=0,j=0;
						for( i=0,slp=-240; slp<=0; i++,j+=7,slp+=j );
						SL_W_pr1=i;
						SL_W_x=0; SL_W_pr0=0;
						for( i=0; i<SL_W_pr1; i++ ) { SL_W_pr0+=7; SL_W_x-=SL_W_pr0; }
						SL_W_cy=0;
						for( int j1=0; j1<SL_W_sel+1; j1++ ) { if ( j1 > 3 ) SL_W_cy+=46; }
						SL_W_sel= -1;
						SL_W_y= SL_W_cy;
						SL_W_md++;
						if ( (scr.s_var[6] & 8) != 0 ) {
							scr.s_var[6] &= ~8; scr.s_var[6] |= 2;
						}
					}
					break;
			    }
				case	1:
					SL_W_wrt2( wx, wy, scale);
					SL_W_x+=SL_W_pr0; SL_W_pr0-=7;
					if( SL_W_pr1==0 ) {
						SL_W_x=0;	SL_W_md++; SL_W_pr0=0; d_key_R= 256;
					} else SL_W_pr1--;
					break;
				case	2:
				{
					SL_W_wrt2( wx, wy, scale );
					int		stb;
					int		i;
					if( SL_W_cy/46 > 0 ) {
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X=60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,cSF_BOX_FR,-1, wx+SHIFT_X,SHIFT_Y+120+(int)(((i-110+16))*scale),7, 160+i*3+stb,4, 14159952, 0, scale );
							spr_pr[spe][4]=(160+i*10)-((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					if( SL_W_cy/46 < SL_W_snm-4 ) {
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X= 60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,cSF_BOX_FR,-1, wx+SHIFT_X,SHIFT_Y+120+(int)((110-i-8)*scale),7,  160+i*3+stb,4,  14159952, 0, scale );
							spr_pr[spe][4]=(160+i*10)+((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					/* 選択＆スクロール部分 */
					if ( SL_W_sel == -1 && (key_R & (1|4|8)) != 0 ) { SL_W_sel++; }
					if ( ( (key_R & 1) != 0 ) && SL_W_sel > 0 && SL_W_wt == 0 ) { snd_set(3); SL_W_sel--; if ( SL_W_sel < SL_W_cy/46 ) SL_W_cy-=46; SL_W_wt=5; }
					if ( ( (key_R & 2) != 0 ) && SL_W_sel < SL_W_snm-1 && SL_W_wt == 0 ) { snd_set(3); SL_W_sel++; if ( SL_W_sel > SL_W_cy/46+3 ) SL_W_cy+=46; SL_W_wt=5; }
					if ( (d_key_R&1) != 0 ) { d_key_R=256; Touch_MT= SYSTEM_TIMER; if ( (SL_W_cy/46+3 < SL_W_snm-1) && SL_W_wt == 0 ) { SL_W_cy+=46; if ( SL_W_sel <= SL_W_cy/46 ) SL_W_sel= SL_W_cy/46; SL_W_sel= -1; SL_W_wt=5; snd_set(3); MIDP2_Support.startTimer( context_BK, 50 ); } }
					if ( (d_key_R&2) != 0 ) { d_key_R=256; Touch_MT= SYSTEM_TIMER; if ( (SL_W_cy/46 > 0) && SL_W_wt == 0 ) { SL_W_cy-=46; if ( SL_W_sel > SL_W_cy/46+3 ) { SL_W_sel= SL_W_cy/46+3; if ( SL_W_sel > SL_W_snm-1 ) SL_W_sel=SL_W_snm-1; } SL_W_sel= -1; SL_W_wt=5; snd_set(3); MIDP2_Support.startTimer( context_BK, 50 ); } }
					if ( SL_W_wt == 0 && SL_W_touch != -1 && (((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x02) == 0) ) {
						MIDP2_Support.startTimer( context_BK, 50 );
						if ( ( SL_W_sel != -1 && SL_W_sel == SL_W_touch && SL_W_wt == 0
									&& ((scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x01) != 0 )
									|| ((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x04) != 0
									|| (SINGLE_TAP_MODE&1)!=0 )
						{
							if ( ((scr.var[SL_W_bs + SL_W_no[SL_W_touch]] ) & 0x04) != 0
										|| (SINGLE_TAP_MODE&1)!=0 )
								SL_W_sel= SL_W_touch;
							snd_set(0); trig |= 32; SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
							if ( ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0 ) scr.s_var[6] &= ~2;
							break;
						}
						SL_W_sel= SL_W_touch;
						snd_set(3); SL_W_wt=5;
					}

					String str = null;
					// A tap outside the choices with no voice playing shows a random line from
					// s_mes 16 to 23. In Screen_mode 2 the tap maps to a 60 px grid with six cells
					// per row; for example, (100,70) gives 1 × 6 + 1 = 7.
					if  ( Touch_GX!=-32767 && Touch_GY!=-32767 && SL_W_touch==-1 && voice_fl2==0 ) { // 選択肢以外へのタッチでもボイスを鳴らす
						voice_fl=0;
						str = scr.s_mes[16+MIDP2_Support.rand( 8 )];
						if ( Screen_mode == 2 ) {
							int dtx = Touch_GY/60*6 + (Touch_GX-30)/60;
							Log_e( "dtx:"+dtx );
							switch( dtx ) {
							case 4: str = scr.s_mes[24+MIDP2_Support.rand( 2 )]; break;
							case 16:
							case 22: str = scr.s_mes[26+MIDP2_Support.rand( 2 )]; break;
							default: break;
							}
						}
					}
					// scr.var[2] counts frames in this stage. With scr.var[3] at -1, frame 12
					// shows s_mes[28], and every multiple of 1440 frames shows one of s_mes 29 to
					// 31.
					if ( (scr.var[3] == -1) && (scr.var[2] == 12) && voice_fl2==0 ) { voice_fl=0;	str = scr.s_mes[28];	}
					if ( (scr.var[3] == -1) && (scr.var[2] >= 24) && ((scr.var[2] % (24*60)) == 0 )
							&& voice_fl2==0 ) { voice_fl=0;	str = scr.s_mes[29+MIDP2_Support.rand( 3 )]; }

					if ( str != null && str != " " ) {
						Window_reset(0);
						Window_init( 0, str );
					}

					if ( (key_R & 32) == 0 && (trig & 32) != 0 ) { trig &= ~32; }
					if ( ( (key_R & 32) != 0 ) && ( (trig & 32) == 0 ) && SL_W_wt == 0 && SL_W_sel != -1
							&& (((scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x02) == 0) ) {
						snd_set(0);trig |= 32;SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
						if ( ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0 ) scr.s_var[6] &= ~2;
						break;
					}

					SL_W_pr1++;
					if( SL_W_wt > 0 ) SL_W_wt--;
					for ( i=0; i<11; i++ ) {
						if ( SL_W_cy < SL_W_y ) SL_W_y--;
						else if ( SL_W_cy > SL_W_y ) SL_W_y++;
					}
					scr.var[2]++;
					break;
				}
				case	3:
					SL_W_wrt2( wx, wy, scale);
					SL_W_x+=SL_W_pr0; SL_W_pr0+=7;
					if( SL_W_x > 240 ) { SL_W_md++; SL_W_pr1=0; SL_W_pr0=0; SL_W_cy=0; break; } SL_W_pr1++;
					break;
				case	4:
				{
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5;
					} else { tr_s= 24; ct= 10; }
					if( Bk_a != 2 ) {
						if ( (scr.s_var[6] & 2)==0 )
							WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,SL_W_pr1*tr_s);
					}
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						SL_W_pr1=0;
						scr.var[0]= SL_W_no[SL_W_sel];
						SL_W_flag=0;
						scr.flag &= ~1; SYS_mode= 0;
					}
					break;
				}
				}
			}

			if ( (SL_W_flag & 8) != 0 ) {
				switch( SL_W_md ) {
				case	0:
				{
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5;
					} else { tr_s= 24; ct= 10; }
					WINDOW_Back_run( 2, 120+SHIFT_X,174+SHIFT_Y,SL_W_pr1*tr_s);
					if ( (scr.s_var[6] & 2) == 0 )
						WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,216-SL_W_pr1*tr_s);
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						int		i=0;
						int		j=0;
						// The same idea vertically, in steps of 3 from 64. Seven steps of 3 to 21
						// are needed, so SL_W_y starts at 84 and SL_W_pr0 at 21. Stage 1 subtracts
						// 21, 18, … 0 over 8 frames, ending at 0.
						for( i=0,slp=64; slp>=0; i++,j+=3,slp-=j );
						SL_W_pr1=i;
						SL_W_y=0; SL_W_pr0=0;
						for( i=0; i<SL_W_pr1; i++ ) { SL_W_pr0+=3; SL_W_y+=SL_W_pr0; }
						SL_W_md++;
						if ( (scr.s_var[6] & 8) != 0 ) {
							scr.s_var[6] &= ~8; scr.s_var[6] |= 2;
						}
					}
					break;
				}
				case	1:
					SL_W_wrt_mn( );
					SL_W_y-=SL_W_pr0; SL_W_pr0-=3;
					if( SL_W_pr1==0 ) {
						SL_W_y=0;	SL_W_md++; SL_W_pr0=0; d_key_R= 256;
					} else SL_W_pr1--;
					break;
				case	2:
					SL_W_wrt_mn();
					// Flag 8 menus use keys 4 and 8 to move. Any tap confirms at once.
					if ( ( SL_W_sel == -1 ) && ( (key_R & (1|2|4)) != 0 ) ) SL_W_sel++;
					if ( ( (key_R & 4) == 0 ) && ( (trig & 4) == 0 ) ) trig |= 4;
					if ( ( (key_R & 4) != 0 ) && ( (trig & 4) != 0 )
							&& SL_W_sel > 0 && SL_W_wt == 0 ) {
						snd_set(3);
						trig &= ~4; SL_W_sel--; SL_W_wt= 5;
					}
					if ( ((key_R & 8) == 0) && (trig & 8) == 0 ) trig |= 8;
					if ( ( (key_R & 8) != 0 ) && ( (trig & 8) != 0 )
							&& SL_W_sel < SL_W_snm-1 && SL_W_wt == 0 ) {
						snd_set(3);
						trig &= ~8; SL_W_sel++; SL_W_wt=5;
					}
					if ( SL_W_wt == 0 && SL_W_touch != -1 ) {
						MIDP2_Support.startTimer( context_BK, 50 );
						SL_W_sel= SL_W_touch;
						snd_set(0); trig |= 32; SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
						if ( ((scr.s_var[34]>>SL_W_sel)&1) != 0 ) { scr.s_var[6] |= 2; }
						else { scr.s_var[6] &= ~2; }
						break;
					}
					if ( (key_R & 32) == 0 && (trig & 32) != 0 ) { trig &= ~32; }
					if ( ((key_R & 32) != 0) && ( (trig & 32) == 0 )
							&& (SL_W_wt == 0) && (SL_W_sel != -1) ) {
						snd_set(0);
						trig |= 32; SL_W_md++;	SL_W_pr1=0; SL_W_flag |= 2;
						if ( ((scr.s_var[34]>>SL_W_sel)&1) != 0 ) { scr.s_var[6] |= 2; }
						else { scr.s_var[6] &= ~2; }
						break;
					}
					SL_W_pr1++;
					if( SL_W_wt > 0 ) SL_W_wt--;
					break;
				case	3:
					SL_W_wrt_mn();
					SL_W_y+=SL_W_pr0; SL_W_pr0+=3;
					if( SL_W_y > 64 ) {
						SL_W_md++; SL_W_pr1=0; SL_W_pr0=0; break;
					}
					SL_W_pr1++;
					break;
				case	4:
				{
					int		tr_s;
					int		ct;
					if ( ( scr.s_var[6] & 2 ) != 0 ) { tr_s= 48; ct=5; }
					else { tr_s= 24; ct= 10; }
					WINDOW_Back_run( 2, 120+SHIFT_X,174+SHIFT_Y,216-SL_W_pr1*tr_s);
					if ( (scr.s_var[6] & 2) == 0 )
						WINDOW_Back_run( 0, 120+SHIFT_X,200+SHIFT_Y,SL_W_pr1*tr_s);
					SL_W_pr1++;
					if( SL_W_pr1 >= ct ) {
						SL_W_pr1=0;
						scr.var[0]= SL_W_sel;
						SL_W_flag=0;
						scr.flag &= ~1; SYS_mode= 0;
					}
					break;
				}
				}
			}
			break;
		}
		case	5:	/* ウェイト処理 */
			if ( Screen_mode == 2 ) { SHIFT_X=112; SHIFT_Y= -20; }
			if ( (Wait_md & 0x10) == 0 )
				if ( (scr.s_var[6] & 2) == 0 )
					WINDOW_Back_run(0, 120+SHIFT_X,200+SHIFT_Y,255);

			switch( Wait_md ) {
			case	0:	// 時間待ち
				Soft_hide = 1;
				Wait_wt++;
				if ( Wait_wt >= Wait_wt_mx ) {
					scr.flag &= ~1; SYS_mode= 0;
				}
				break;
			case	1:	// キー待ち
				Soft_mode = 1;
				Soft_hide = 0;
				Wait_wt++;

				if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) {
					key_R |= 32;
					MIDP2_Support.startTimer( context_BK, 50 );
				}

				if( (key_R & 32)==0 ) {
					if ( (trig & 32)!=0 ) trig &= ~(32);
				}
				// The prompt stays while FIRE and key 16 are up or FIRE is still latched. A fresh
				// press ends the wait.
				if( ( (key_R & 32)==0 && ((key_R&16)==0) )  || ((trig & 32)!=0) )	{
					spr_get2( 264, cSF_IMG_N,1,  224+SHIFT_X,  222+SHIFT_Y+((SYS_timer>>1)&7),  7,   0,0,  16,16 );
					{
						spr_pr[spe][4]= 224;
						spr_pr[spe][5]= 31;
					}
				} else {
					snd_set(0);
					trig |= 32;
					scr.flag &= ~1; SYS_mode= 0;
				}
				break;
			case	8:
				Soft_hide = 1;
				Wait_wt++;
				// Mode 8 also ends at once when purchased_flag is 0.
				if ( (Wait_wt >= Wait_wt_mx) || (purchased_flag==0) ) { scr.flag &= ~1; SYS_mode= 0; }
				break;
			}
		break;
		case	255: // オプション設定ウィンドウ
		{
			Soft_hide = 1;
			Soft_mode = 0;

			if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) {
				key_R |= 32;
				MIDP2_Support.startTimer( context_BK, 50 );
			}

			int i;

			if ( bt_sc_ty < bt_sc_y ) {
				// The scroll moves a sixth of the remaining distance plus 1 per frame and is
				// clamped so it never overshoots. For example, 100 to 0 goes 83, 69, 57 …
				bt_sc_y -= (bt_sc_y-bt_sc_ty)/6+1;
				if ( bt_sc_ty > bt_sc_y ) { bt_sc_y = bt_sc_ty; }
			}

			if ( bt_sc_ty > bt_sc_y ) {
				bt_sc_y += (bt_sc_ty-bt_sc_y)/6+1;
				if ( bt_sc_ty < bt_sc_y ) bt_sc_y = bt_sc_ty;
			}

			if ( ( (key&0x200) == 0 ) && ( (trig & 128) != 0 ) ) { trig &= ~128; }
			else if ( ( (key&0x200) != 0 )
					&& ( (trig & 128) == 0 ) ) {

				snd_set(4);
				for( i= 0; i<32; i++ )
					KILL_FAKE_BUTTON( i );

				// The back key restores the scr.flag and SYS_mode saved when the options opened.
				// System data is written only if a setting changed.
				trig |= 128; scr.flag= OPT_flag; SYS_mode=OPT_pr0;
				menu_temp=-1;
				if ( OPT_Chg_f != 0 ) save_data_SYS();
				setSoftLabel( 0, 4 );
				if ( ( scr.s_var[0] & 4 ) != 0 )
					setSoftLabel( 1, 22 );
				else if ( SYS_mode!=3 && SYS_mode!=2 ) {
					if ( ( scr.s_var[0] & 1 ) == 0 )
						setSoftLabel( 1, 5 );
					else
						setSoftLabel( 1, 14 );
				} else
					setSoftLabel( 1, 8 );

				setSoftMenu(0);
				snd_set(9);
				break;
			}

			bt_sel_no = GET_KB_FAKE_BUTTON( );

			if ( ((d_key_R & (1|2)) != 0) && (bt_wt==0) ) { // 十字キーでのスクロール
				if ( ((d_key_R & 1) != 0 ) ) {
					if ( bt_sc_no+5 < menu_nm-1 ) { bt_sc_no++; snd_set(3); bt_wt=5; }
				}
				if ( ((d_key_R & 2) != 0) ) {
					if ( bt_sc_no > 0 ) { bt_sc_no--; snd_set(3); bt_wt=5; }
				}
				// The offset is in 240 px units scaled to REAL_S_SIDE. For example, row 2 at 480
				// gives (36 − 72) × 480 / 240, which is -72.
				bt_sc_ty = (36-bt_sc_no*36)*REAL_S_SIDE/240;
				d_key_R=256;
			}
			if ( (key_R & 32) == 0 ) { trig &= ~32; }
			if ( (key_R & 32) != 0  				// メニュー決定時処理
					&& (trig & 32) == 0 ) {

				trig |= 32; bt_sel_no = GET_FAKE_BUTTON(0);

				if( bt_sel_no!=-1 && bt_sel_no!=1 ) {
					if( bt_sel_no==8 &&
								(scr.s_var[32]>0) ) {	// メッセージ速度
						scr.s_var[32]--;
						switch( scr.s_var[32] ) {
						case 3:
							scr.s_var[2]= 1; break;
						default:
							scr.s_var[2]= 0; break;
						}
						snd_set(4); OPT_wt=5; CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==9 &&
								(scr.s_var[32]<3) ) {
						scr.s_var[32]++;
						switch( scr.s_var[32] ) {
						case 3:
							scr.s_var[2]= 1; break;
						default:
							scr.s_var[2]= 0; break;
						}
						snd_set(4); OPT_wt=5; CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==10 &&
								(scr.s_var[3]<8) ) { // ＢＧＭ音量
						scr.s_var[3]++;
						// s_var[3] from 0 to 8 is attenuation, and volume is (8 − n) × 125 ×
						// master / 1000. With master 84, n 0 gives 84, n 4 gives 42 and n 8 gives
						// 0.
						bgm_vol = (8-scr.s_var[3])*125*master_bgm_vol/1000;
						for(i=0; i<2;i++) {
	    					if( s_fl[i] >= 1 ) bgm_vol(i);
	    				}
						snd_set(4); CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==11 &&
								(scr.s_var[3]>0) ) {
						scr.s_var[3]--;
						bgm_vol = (8-scr.s_var[3])*125*master_bgm_vol/1000;
						for(i=0; i<2; i++) {
	    					if( s_fl[i] >= 1 ) bgm_vol(i);
	    				}
						snd_set(4); CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==12){ // ＳＥ音量
	    	    		// The SE level is in the low byte of s_var[4] and the voice level in the
	    	    		// next byte. Each ranges from 0 to 8 and is written back without touching
	    	    		// the other byte.
	    	    		int	vol= (scr.s_var[4]&0xff);
	    	    		if( vol < 8 ){
	    	    			vol++;
	    	    			se_vol = (8-vol)*125*master_se_vol/1000;
	    	    			scr.s_var[4]= (scr.s_var[4] & ~0xff) | vol;
							snd_set(4); CREATE_MENU(8);
							OPT_Chg_f= 1;
	    	    		}
					}
					if( bt_sel_no==13){
	    	    		int	vol= (scr.s_var[4]&0xff);
	    	    		if( vol > 0 ){
	    	    			vol--;
	    	    			se_vol = (8-vol)*125*master_se_vol/1000;
	    	    			scr.s_var[4] = (scr.s_var[4] & ~0xff) | vol;
							snd_set(4); CREATE_MENU(8);
							OPT_Chg_f= 1;
	    	    		}
					}
					if( bt_sel_no==14){ // 音声音量
	    	    		int	vol= ((scr.s_var[4]>>8)&0xff);
	    	    		if( vol < 8 ){
	    	    			vol++;
	    	    			// Voice volume is (8 − v) × 125 / 10, so it runs from 100 at 0 down to
	    	    			// 0 at 8.
	    	    			voice_vol = ((8-vol)*125) / 10;
	    	    			scr.s_var[4]= (scr.s_var[4] & ~0xff00) | (vol<<8);
							snd_set(4); CREATE_MENU(8);
							OPT_Chg_f= 1;
	    	    		}
					}
					if( bt_sel_no==15){
	    	    		int	vol= ((scr.s_var[4]>>8)&0xff);
	    	    		if( vol > 0 ){
	    	    			vol--;
	    	    			voice_vol = ((8-vol)*125) / 10;
	    	    			scr.s_var[4] = (scr.s_var[4] & ~0xff00) | (vol<<8);
							snd_set(4); CREATE_MENU(8);
							OPT_Chg_f= 1;
	    	    		}
					}
					if( bt_sel_no==16 &&
								(scr.s_var[8]>0) ) { // バイブレーション
						snd_set(4); scr.s_var[8]--;
						MIDP2_Support.vib_flag= scr.s_var[8];
						OPT_wt=5; CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==17 &&
								(scr.s_var[8]<1) ) {
						snd_set(4); scr.s_var[8]++;
						MIDP2_Support.vib_flag= scr.s_var[8];
						OPT_wt=5; CREATE_MENU(8);
						OPT_Chg_f= 1;
					}
					if( bt_sel_no==24 ) {					// タイトルに戻る確認へ
						snd_set(1);
						SYS_mode=256;
						CREATE_MENU(32);
						SET_FAKE_BUTTON( 0, 2, "タイトルに戻りますか？", 0, 4, 240, 24 );
						break;
					}
				}
			}

			if ( OPT_wt > 0 ) { OPT_wt--; }
		}
		break;

		case	256: // タイトルに戻るの確認
		{
			Soft_hide = 0;
			Soft_mode = 0;

			if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) {
				key_R |= 32;
				MIDP2_Support.startTimer( context_BK, 50 );
			}

  			if ( (key & 0x200)==0 && (trig & 128)!=0 ) { trig &= ~128; }
			else if ( ((key & 0x200)!=0) && (trig & 128)==0 ) {
				Log_e( "TITLE_DLOG0" );
				snd_set(4);
				OPT_sel= 5; OPT_wt=0;	SYS_mode=255;
				bt_sel_no = -1; bt_s_nm = -1;
				CREATE_MENU(8);
				snd_set(8);
				break;
			}

			bt_sel_no = GET_KB_FAKE_BUTTON( );

			if ( (key_R & 32) == 0 ) { trig &= ~32; }
			if ( (key_R & 32) != 0  				// メニュー決定時処理
					&& (trig & 32) == 0 )
			{
				trig |= 32; bt_sel_no = GET_FAKE_BUTTON(0);
				if( bt_sel_no!=-1 ) {
					int i;
					snd_set(0);
					// Button 1 saves and restarts the script at 0. Button 2 or back returns to the
					// options.
					if ( bt_sel_no==1 ) {
						for( i= 0; i<32; i++ ) KILL_FAKE_BUTTON( i );
						menu_temp=-1;
						save_data();
						scr.Script_jamp(0);
					}
					if ( bt_sel_no==2 ) {
						OPT_sel= 5; OPT_wt=0;	SYS_mode=255;
						bt_sel_no = -1; bt_s_nm = -1;
						CREATE_MENU(8);
						snd_set(8);
					}
				}
			}

			if ( OPT_wt > 0 ) { OPT_wt--; }
			break;
		}
		case	257:	/* 終了の確認 */
		{
			Soft_hide = 0;
			Soft_mode = 0;

			if ( Touch_GX!=-32767 && Touch_GY!=-32767 ) {
				key_R |= 32;
				MIDP2_Support.startTimer( context_BK, 50 );
			}

			int i;

			if ( ( (key&0x200) == 0 ) && ( (trig & 128) != 0 ) ) { trig &= ~128; }
			else if ( ( (key&0x200) != 0 )
					&& ( (trig & 128) == 0 ) ) {

				snd_set(4);
				for( i= 0; i<32; i++ )
					KILL_FAKE_BUTTON( i );

				trig |= 128; scr.flag= OPT_flag; SYS_mode=OPT_pr0;
				menu_temp=-1;
				setSoftLabel( 0, 4 );
				if ( ( scr.s_var[0] & 4 ) != 0 )
					setSoftLabel( 1, 22 );
				else if ( SYS_mode!=3 && SYS_mode!=2 ) {
					if ( ( scr.s_var[0] & 1 ) == 0 )
						setSoftLabel( 1, 5 );
					else
						setSoftLabel( 1, 14 );
				} else
					setSoftLabel( 1, 8 );

				setSoftMenu(0);
				break;
			}

			bt_sel_no = GET_KB_FAKE_BUTTON( );

			if ( (key_R & 32) == 0 ) { trig &= ~32; }
			if ( (key_R & 32) != 0  				// メニュー決定時処理
					&& (trig & 32) == 0 )
			{
				trig |= 32; bt_sel_no = GET_FAKE_BUTTON(0);
				if( bt_sel_no!=-1 ) {
					snd_set(0);
					for(i= 0; i<32; i++ )
						KILL_FAKE_BUTTON( i );

					trig |= 128; scr.flag= OPT_flag; SYS_mode=OPT_pr0;
					menu_temp=-1;
					setSoftLabel( 0, 4 );
					if ( ( scr.s_var[0] & 4 ) != 0 )
						setSoftLabel( 1, 22 );
					else if ( SYS_mode!=3 && SYS_mode!=2 ) {
						if ( ( scr.s_var[0] & 1 ) == 0 )
							setSoftLabel( 1, 5 );
						else
							setSoftLabel( 1, 14 );
					} else
						setSoftLabel( 1, 8 );

					setSoftMenu(0);
					// Any button leaves the dialog and restores the previous mode. Only button 1
					// saves status and sets loop_end to quit.
					if( bt_sel_no== 1 ) {
						// デバッグ時は意図的に例外を起こしてレポートする
						if ( Debug != 0 ) { int b=0;  try { int crash = 1/b; } catch( Exception e ) { BUG_Report(e); } }
                		for( int n=0; n< 2; n++ ) {
                			bgm_vol_e[n]= bgm_vol_e_tgt[n]/100;
                			bgm_vol_e_ct[n]=0;
                        }
						sys_pause=1;
						Back_key_flag=1;
						Save_SYSTEM_Status();
						Save_Status();
						loop_end=1;
					} else {
						snd_set(9);
					}
				}
			}

			if ( OPT_wt > 0 ) { OPT_wt--; }
		}
		break;
		}	//switch( SYS_mode )
		BG_DEF_run( );
		STATUS_PLT_run( );
		NAME_PLT_run( );
		BACK_run( );
		CHAR_p_run( );
		PLTS_run( );

		// After the mode switch, the back key either goes to soft key 2 or opens the log from
		// message or choice mode when s_var[0] bit 0 is clear.
		if ( ( (key&0x200) == 0 ) && ( (trig & 128) != 0 ) ) { trig &= ~128; }
		else if ( Soft_key[2]==22 &&
					( ( (key&0x200) != 0 ) && ( (trig & 128) == 0 ) ) ) {
			SYS_SOFT_KEY(2);
		} else if ( ((scr.s_var[0] & 1 )==0) &&	// ログ表示へ
				( ( (key&0x200) != 0 ) && ( (trig & 128)==0) )
					&& (SYS_mode==1 || SYS_mode==4 )  ) {
			if ( (voice_fl&1) != 0 ) {
				voice_stop();
				voice_fl&= ~(8|4|1);
			}
			snd_set(6); trig |= 128;
			setSoftLabel( 1, 14 );
			Window_backup(0);
			M_WD_b_nm=M_WD_nm;
			// Opening the log pauses the script through scr.flag bit 0 and remembers the mode and
			// line so the log can restore them.
			scr.flag |= 1;	LOG_fl=0; Win_col[0]=0xffffff;
			SYS_mode_bk= SYS_mode;
			SYS_mode=3;
			int i;
			if ( M_Win_pt !=0 ) {
				// 過去のメッセージを'$'区切りで連結する
				M_Win_log="";
				// The last min(M_Win_pt, LOG_MAX) ring entries are joined oldest first. For
				// example, with LOG_MAX 3 and M_Win_pt 5, slots 2, 0 and 1 are read.
				for ( i= LOG_MAX-1; i>=0; i-- ) {
					if ( M_Win_pt-i-1 >= 0 )
						M_Win_log+=M_Win_str[(M_Win_pt-i-1)%LOG_MAX]+"$";
				}

				int trail_ct=0;
				int j;
				for ( j= M_Win_log.length()-1; j>=0 && M_Win_log.charAt(j) == '$'; j-- ) {
					trail_ct++;
				}
				if ( trail_ct != 0 ) {
					StringBuffer sb = new StringBuffer( M_Win_log );
					sb.delete( j+1, M_Win_log.length() );
					M_Win_log = sb.toString();
				}

				for ( int n= 0; n<M_Win_log.length(); n++ ) {
					if ( M_Win_log.regionMatches(true, n, "$$", 0, "$$".length()) ) {
						StringBuffer sb = new StringBuffer( M_Win_log );
						sb.delete( n, n+1 );						// 連続した区切りを詰める
						M_Win_log= sb.toString();
					}
				}

				Window_init( 0, M_Win_log );
				int b_adr=0;
				// i ends as the number of lines and b_adr as the start of the last line. The view
				// then opens on the last page.
				for( i=1; Window_l_sc(0,M_WIN_W,i); i++ ) {
					b_adr = Win_sst[0];
			    }
				if ( Window_l_chk( b_adr ) ) { LOG_Print( "true" ); i--; }
				LOG_Print( "i:E"+i+"b_adr:"+Win_sst[0]+Win_str[0].substring(b_adr,Win_sst[0]) );
			} else { M_Win_log="$";
				Window_init( 0, M_Win_log );
				i=1;
			}
			Win_kw[0]=i;
			if ( Win_kw[0] < L_WIN_H+1 ) M_WD_nm=0;
			else M_WD_nm= Win_kw[0]-L_WIN_H;
			M_WD_nm_R= M_WD_nm;	M_WD_nm_RV=0;
			M_WD_w_sc=0;
			M_WD_trig= 0;
			LOG_Print( "t_line:"+i );
			Auto_f= 0;
			Bf_View_f= 0;
			setSoftLabel( 1, 8 );
			setSoftMenu(0);
		}

		if ( ( (key&0x0080) == 0 ) && ( (trig & 64) != 0 ) ) { trig &= ~64; }
		else if ( Soft_key[0]==24 &&
				( ( (key&0x0080) != 0 ) && ( (trig & 64) == 0 ) ) ) {
			SYS_SOFT_KEY(0);
		} else if ( Soft_key[0]==23 &&
				( ( (key&0x0080) != 0 ) && ( (trig & 64) == 0 ) ) ) {
			SYS_SOFT_KEY(0);
		} else if( scr.s_var[5]==0
						&& ( (key&0x0080) != 0 ) && ( (trig & 64) == 0 ) && soft_k[0]==4 ) {
			/* オプション設定を開く */
			if ( (voice_fl&1) != 0 ) {
				voice_stop();
				voice_fl&= ~(8|4|1);
			}
			snd_set(6); trig |= 64;
			OPT_sel= 0;
			OPT_wt= 0;
			// The current mode and scr.flag are saved for restoring when the options close.
			// Setting bit 0 pauses the script while the options are open.
			OPT_pr0= SYS_mode;
			SYS_mode= 255;
			OPT_flag= scr.flag;
			scr.flag |= 1;
			Auto_f= 0;	Bf_View_f= 0;	Bf_View_f= 0;	OPT_Chg_f= 0;
			setSoftLabel( 0, 23 );
			setSoftLabel( 1, 8 );
			setSoftMenu(0);
			bt_sel_no=-1; bt_s_nm=-1;
			// This matches the formula used when scrolling, with row 0. For example, REAL_S_SIDE
			// 480 gives 72.
			bt_sc_no=0; bt_sc_ty= bt_sc_y= 36*REAL_S_SIDE/240;
			CREATE_MENU(8);
			snd_set(8);
		}

		// The soft and back key bits are cleared every frame, so each press is seen once. trig
		// bits 64 and 128 block repeats until the key is released.
		key &= ~0x0080;
		key &= ~0x200;

		SYS_timer++;
	}

	//変数設定
	public static int Screen_mode=0;/**画面モード*/

	/**
	 * Picks the virtual canvas size from Screen_mode. Values other than 0 and 2 keep the previous
	 * size.
	 */
	private void SET_Scr_mode(){
		switch(Screen_mode){
		case 0:VIRTUAL_WIDTH=600;VIRTUAL_HEIGHT=600;break;
		case 2:VIRTUAL_WIDTH=900;VIRTUAL_HEIGHT=600;break;
		}/**画面サイズの設定*/
		HF_CON_SCL=1.5f;
		// Image scale relative to the 900-wide default: mode 0 gives 600/900 ≈ 0.667, mode 2 gives
		// 900/900 = 1.0.
		IMG_CON_SCL=VIRTUAL_WIDTH/(DEFAULT_WIDTH*1.0f);/**画像変換比率*/
		// Only when Screen_vec is 1: the filter is released before the back buffer is recreated,
		// then re-initialised with the new virtual size.
		if(((ADV_SYSTEM)context_BK).Screen_vec==1){
			NDK_Filter_Release(0,0);
			DISPLAY_WIDTH2=DISPLAY_WIDTH/2-((int)(VIRTUAL_WIDTH*CONV_SIZE)/2);
			DISPLAY_HEIGHT2=DISPLAY_HEIGHT/2-((int)(VIRTUAL_HEIGHT*CONV_SIZE)/2);
			// DEFAULT_SIZE is the shorter virtual side, so CONV_SIZE fits it to REAL_S_SIDE. For
			// example, 900x600 with REAL_S_SIDE 1080 gives 1080/600 = 1.8.
			if(VIRTUAL_WIDTH<=VIRTUAL_HEIGHT){
				DEFAULT_SIZE=VIRTUAL_WIDTH;
			}else{
				DEFAULT_SIZE=VIRTUAL_HEIGHT;
			}
			CONV_SIZE=REAL_S_SIDE*1.0f/DEFAULT_SIZE;/**サイズ変換比率*/
			IMAGE_RELOAD();/**画像データ呼び出し*/
			back_bg=Bitmap.createBitmap(VIRTUAL_WIDTH,VIRTUAL_HEIGHT,Bitmap.Config.ARGB_8888);
			g=new MIDP2_Canvas(back_bg);
			NDK_Filter_Init(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
		}
	}

	/**
	 * Turns auto mode on, clears Bf_View_f and posts message 200 to the activity handler.
	 * AUTO_READ_OFF mirrors this with 201.
	 */
	private void AUTO_READ_ON(){
		Auto_f=1;
		setSoftMenu(0);
		Bf_View_f=0;
		Message message = new Message();
		message.what = 200;
		((ADV_SYSTEM)context_BK).handler.sendMessage(message);
	}
	private void AUTO_READ_OFF(){
		Auto_f=0;
		setSoftMenu(0);
		Bf_View_f=0;
		Message message = new Message();
		message.what = 201;
		((ADV_SYSTEM)context_BK).handler.sendMessage(message);
	}
	/**
	 * SL_W_touch is reset to -1 on every draw. SL_W_prt sets it to the index of any choice under
	 * the touch point, and the last hit drawn wins.
	 */
	private void SL_W_wrt(int x,int y,float scale){/**選択肢描写*/
		int SHIFT_X=0;//ズレ補正値
		if(Screen_mode==2){
			SHIFT_X=60;
		}
		SL_W_touch=-1;
		//枠
		Window_draw(3,256,x+SHIFT_X,y+(int)(-99*scale),14,1,28,scale);//多角形塗り
		spr_get2(8,cSF_BOX_FR,-1,x+SHIFT_X,y+(int)((-99-7)*scale),8,236,24,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		//枠
		Window_draw(32,258,x+SHIFT_X,y+(int)((99+15)*scale),14,1,28,scale);//多角有り
		spr_get2(8,cSF_BOX_FR,-1,x+SHIFT_X,y+(int)((99+9)*scale),8,236,20,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		if(SL_W_snm==4){//選択肢4
			for(int i=0;i<4;i++){
				SL_W_prt(i,x+SHIFT_X,y+(int)(((i*46)-66)*scale),scr.var[1],scale);
			}
		}else if(SL_W_snm==3){//選択肢3
			for(int i=0;i<3;i++){
				SL_W_prt(i,x+SHIFT_X,y+(int)(((i*61)-66+8)*scale),scr.var[1],scale);
			}
		}else if(SL_W_snm==2){//選択肢2
			SL_W_prt(0,x+SHIFT_X,y+(int)(-38*scale),scr.var[1],1);
			SL_W_prt(1,x+SHIFT_X,y+(int)(44*scale),scr.var[1],1);
		}else if(SL_W_snm==1){//選択肢1
			if((SL_W_flag &0x10)!=0){
				SL_W_prt(0,x+SHIFT_X,y+(int)(-20*scale),scr.var[1],1);
			}else{
				SL_W_prt(0,x+SHIFT_X,y+(int)(3*scale),scr.var[1],1);
			}
		}
		if(SL_W_touch!=-1)Log_e("SL_W_touch:"+SL_W_touch);
	}
	/**
	 * Like SL_W_wrt, but each choice's state comes from scr.var[SL_W_bs+SL_W_no[i]]. More than
	 * three choices are shown as a scrolling list.
	 */
	private void SL_W_wrt2(int x,int y,float scale){/**選択肢描写*/ 
		int SHIFT_X=0;//ズレ補正値
		if(Screen_mode==2){
			SHIFT_X=60;
		}
		SL_W_touch=-1;
		//枠
		Window_draw(3,256,x+SHIFT_X,y+(int)(-99*scale),14,1,28,scale);//多角形塗り
		spr_get2(8,cSF_BOX_FR,-1,x+SHIFT_X,y+(int)((-99-7)*scale),8,236,24,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		//枠
		Window_draw(32,258,x+SHIFT_X,y+(int)((99+15)*scale),14,1,28,scale);//多角有り
		spr_get2(8,cSF_BOX_FR,-1,x+SHIFT_X,y+(int)((99+9)*scale),8,236,20,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		if(SL_W_snm==3){//選択肢3
			for(int i=0;i<3;i++){
				SL_W_prt(i,x+SHIFT_X,y+(int)(((i*61)-66+8)*scale),scr.var[SL_W_bs+SL_W_no[i]],scale);
			}
		}else if(SL_W_snm==2){//選択肢2
			SL_W_prt(0,x+SHIFT_X,y+(int)(-38*scale),scr.var[SL_W_bs+SL_W_no[0]],scale);
			SL_W_prt(1,x+SHIFT_X,y+(int)(44*scale),scr.var[SL_W_bs+SL_W_no[1]],scale);
		}else if(SL_W_snm==1){//選択肢1
			SL_W_prt(0,x+SHIFT_X,y+(int)(3*scale),scr.var[SL_W_bs+SL_W_no[0]],scale);
		}else{
			// SL_W_y is the scroll offset. Only rows with i*46-SL_W_y between -34 and 172
			// (exclusive) are drawn or hit-tested.
			for(int i=0;i<SL_W_snm;i++){//一覧表示
				if(i*46-SL_W_y>-80+46 && i*46-SL_W_y<172)
				SL_W_prt(i,x+SHIFT_X,y+(int)((((i*46)-66)-SL_W_y)*scale),scr.var[SL_W_bs+SL_W_no[i]],scale);
			}
		}
		if(SL_W_touch!=-1)Log_e("SL_W_touch:"+SL_W_touch);
	}
	/**
	 * Value 2 of t selects the darker unselected look. Value 4, or value 1 in single-tap mode,
	 * selects the white blink.
	 */
	private void SL_W_prt(int w,int x,int y,int t,float scale){//t:1/2/4
		// Even choices slide right and odd ones slide left by SL_W_x. The selected one stays put
		// only when flag 2 is set and flag 0x10 is clear.
		if(((SL_W_flag&2)!=0 && SL_W_sel!=w) || (SL_W_flag&2)==0 || (SL_W_flag&0x10)!=0){
			if(w%2==0)
				x=(int)(x+SL_W_x*scale);
			else x=(int)(x-SL_W_x*scale);
		}
		int sz=2;
		// Flag 0x10 enlarges the frames from 2 to 3 units of height.
		if((SL_W_flag &0x10)!=0)sz=3;
		if(x+(-100)*scale<=Touch_GX && Touch_GX<x+(100+8)*scale
			&& y+(-18)*scale<=Touch_GY && Touch_GY<y+(0+18)*scale && (d_key_R&0x0f)==0)SL_W_touch=w;
		if((t&2)==0){//選択時
			spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,194,sz*14,WINDOW_COLOR_TBL[12],0,scale);//多角形塗り
			spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
		}else{//その他時
			spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,194,sz*14,WINDOW_COLOR_TBL[15],0,scale);//多角形塗り
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
		}
			if(SL_W_sel==w){
			//点滅値:SR_W_PR1 0-31
			int c;
			// Triangle wave over SL_W_pr1%63 giving 0..31..0. The selected choice inverts it.
			// Channel = c*8+7, so c=0 gives 7 and c=31 gives 255. For example, pr1=40 gives c=22,
			// inverted to 9, giving 79.
			if(SL_W_pr1%63<31){c=SL_W_pr1%63;}else{c=62-SL_W_pr1%63;}
			c=31-c;
			int d;
			if((t&4)!=0 || ((t&1)!=0 && (SINGLE_TAP_MODE&1)!=0)){
				d=(0xff<<16)+((c%32*8+7)<<8)+c%32*8+7;//RGR値
			}else{
				if((t&2)!=0){
					d=              ((c%32*8+7)<<8)+0xff;//RGR値
				}else{
					d=(0xff<<16)   +((c%32*8+7)<<8);//RGR値
				}
			}
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,218,sz*19,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,216,sz*18,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,214,sz*18-2,0xff8000,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[13],0,scale);//多角有り
			spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		}else{
		//点滅値:SR_W_PR1 0-31
			int c;
			if(SL_W_pr1%63<31){c=SL_W_pr1%63;}else{c=62-SL_W_pr1%63;}
			int d;
			if((t&4)!=0 || ((t&1)!=0 && (SINGLE_TAP_MODE&1)!=0)){
				d=((c%32*8+7)<<8)+0xff+((c%32*8+7)<<16);//RGR値
			}else{
				if((t&2)!=0){
					d=              0x4040d0;//RGR値
				}else{
					d=              0xb0b0b0;//RGR値
				}
			}
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,218,sz*19,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,216,sz*18,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			if((t&2)==0){
				spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[14],0,scale);//多角有り
				spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			}else{
				spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[17],0,scale);//多角有り(暗)
				spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			}
		}
		// Choice texts are stored from slot 4 of Win_str/Win_len.
		int i=w+4;
		// Text of at most 15 with no '$' uses the single-line layout. Anything else is drawn from
		// a left-shifted origin with sz lines.
		if(Win_str[i].indexOf("$")==-1 && Win_len[i]<=15){
			Window_draw(i,256,x                     ,y+(int)(( 0+6 )*scale),15,1,30,scale);
		}else{
			Window_draw(i,  2,x+(int)((-72-18)*scale),y+(int)((-2-(sz-2)*6)*scale),15,sz,60,scale);
		}
	}
	private void SL_W_wrt_mn(){/**選択肢描写*/
		if(Screen_mode==2){
			SL_W_touch=-1;
			Window_draw(3,0,M_WIN_SW+128,M_WIN_SH+162,14,1,28);//多角形塗り
			WINDOW_Back_run(2,232,154,255);
			int SHIFT_X=20;
			// The selected choice is drawn first and then skipped in the loop, so each choice is
			// drawn once.
			if(SL_W_sel>=0){
				SL_W_prt2(SL_W_sel,SL_W_sel*80+40+SHIFT_X,204);
			}
			for(int i=0;i<SL_W_snm;i++){
				if(i!=SL_W_sel)SL_W_prt2(i,i*80+40+SHIFT_X,204);
			}
		}else{
			SL_W_touch=-1;
			Window_draw(3,0,M_WIN_SW+16,M_WIN_SH+182,14,1,28);//多角形塗り
			WINDOW_Back_run(2,120,174,255);
			if(SL_W_sel>=0){
				SL_W_prt2(SL_W_sel,SL_W_sel*60+30,224);
			}
			for(int i=0;i<SL_W_snm;i++){
				if(i!=SL_W_sel)SL_W_prt2(i,i*60+30,224);
			}
		}
	}
	private void SL_W_prt2(int w,int x,int y){
		if((SL_W_flag&2)!=0 && SL_W_sel!=w || (SL_W_flag&2)==0){
			if(Screen_mode==2){
				// Mode 2 stretches the vertical slide by 1.2.
				y=(int)(y+SL_W_y*1.2)  ;
			}else{
				y=    y+SL_W_y;
			}
		}
		// Hit box is 60x32 around the centre and needs no held low d_key_R bits.
		if(x-30<=Touch_GX && Touch_GX<x+30
			&& y-16<=Touch_GY && Touch_GY<y+16 && (d_key_R&0x0f)==0){SL_W_touch=w;}
		int sx;
		if(Screen_mode==2){sx=80;}else{sx=60;}
			int d;
		if(SL_W_sel==w){
		//点滅値:SR_W_PR1 0-31
			int c;
			if(SL_W_pr1%63<31){c=SL_W_pr1%63;}else{c=62-SL_W_pr1%63;}
			c=31-c;
			d=(0xff<<16)+((c%32*8+7)<<8)+c%32*8+7;//RGR値
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,sx-2,32-2,0xff8000,0);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		}else{
		//点滅値:SR_W_PR1 0-31
			int c;
			if(SL_W_pr1%63<31){c=SL_W_pr1%63;}else{c=62-SL_W_pr1%63;}
			d=((c%32*8+7)<<8)+0xff+((c%32*8+7)<<16);//RGR値
		}
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,sx+2,32+2,d,0);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,cSF_BOX_LR,-1,x ,y,7,sx  ,32  ,d,0);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,cSF_BOX_FR,-1,x ,y,7,sx  ,32  ,WINDOW_COLOR_TBL[12],0);//多角有り
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		Window_draw(w+4,256,x                     ,y+8-1,13,1,26);
	}

/**
 * Most state is static, so the static loading routines reach the live instance through SFV, which
 * must hold a View_FLAME or the casts throw.
 */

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
		for (int i = 0; i < MAX_OBJ; i++) {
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
				((View_FLAME) SFV).spr_get2(0, cSF_BOX_F, (-1),
						240 / 2, 80 + SHIFT_Y,	// 座標
						1,	// 奥行き
						360, 216 * 1,	// 座標ﾎﾞｶﾞｼ
						0, 0);

			} else if (Bk_no == 0x7e) {	// 白画面クリアのみ
				((View_FLAME) SFV).spr_get2(0, cSF_BOX_F, (-1),
						240 / 2, 80 + SHIFT_Y,	// 座標
						1,	// 奥行き
						360, 216 * 1,	// 座標ﾎﾞｶﾞｼ
						0xffffff, 0);
			} else {


				if ((Bk_f & 1) != 0)	// 背景実行
				{

					((View_FLAME) SFV).spr_get2(sc, cSF_IMG_N,
							(b_i_bank[Bk_no]),

							240 / 2, 80 + SHIFT_Y,	// 座標
							1,	// 奥行き
							Bk_x + 0, Bk_y + 0,	// 座標ﾎﾞｶﾞｼ
							sx, sy);
				}
			}

			if ((Bk_f & 0x20) != 0)	// 左ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, cSF_FLT, -1, 0, 0,
						3, 0, 0, 3, 0);
			}

			if ((Bk_f & 0x10) != 0)	// 上ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, cSF_FLT, -1, 0, 0, 5, 0, 0, 2, 3);
			}

			if ((Bk_f & 0x08) != 0)	// 下ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, cSF_FLT, -1, 0, 0, 5, 0, 0, 1, 3);
			}

			if ((Bk_f & 0x04) != 0)	// 右ウインドウ
			{
				((View_FLAME) SFV).spr_get2(0, cSF_FLT, -1, 0, 0, 3, 0, 0, 0,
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


			((View_FLAME) SFV).spr_get2(264, cSF_IMG_N, 1, SHIFT_X + 224, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 224;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;

			((View_FLAME) SFV).spr_get2(264, cSF_IMG_N, 1, SHIFT_X + 224 + 1, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 128;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 127;
		}
		else {// ロード状態
			// **********<<　D-RTMICRO　>>**********

			if (Screen_mode == 2) {	// D-RTMICRO
				((View_FLAME) SFV).spr_mode = 1;
			}

			((View_FLAME) SFV).spr_get2(0, cSF_BOX_F, (-1), 120, 120, 8, 360, 360, 0, 0);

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
			((View_FLAME) SFV).spr_get2(8, cSF_BOX_F, (-1),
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
			((View_FLAME) SFV).spr_get2(8, cSF_BOX_F, (-1),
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


			((View_FLAME) SFV).spr_get2(264, cSF_IMG_N, 1, SHIFT_X + 224, SHIFT_Y + 222,
					9, 16 * (SYS_timer % 8), 16, 16, 16);
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][4] = 224;
			((View_FLAME) SFV).spr_pr[((View_FLAME) SFV).spe][5] = 31;

			((View_FLAME) SFV).spr_get2(264, cSF_IMG_N, 1, SHIFT_X + 224 + 1, SHIFT_Y + 222,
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


	/**
	 * Runs one script command at scr.a_pt. It returns 1 when the text there does not start with
	 * "CMD" (case ignored). It returns -1 after WAIT, APP_EXT or APP_END, and 0 after GV_CLR or
	 * any other command. WAIT returns at once, so nothing after it is tried in the same call.
	 */
	public static int Script_run_cmd() {
		int ret = -1;
		int A, B, C, D, E, F, G;
		int flg;
		int i_pt;
		String[] Str_enum;

		// In SAFE_MODE, s_var[0..15] are refreshed from g_var[0..15] at the start of every call. A
		// value written to s_var only lasts past the next call if SAVE or B_CHG has copied it
		// back.
		if (SAFE_MODE == 1) {
			for (i_pt = 0; i_pt < 16; i_pt++) {
				scr.s_var[i_pt] = scr.g_var[i_pt];
			}
		}
		scr.g_script.length();

		// The prefix match ignores case. st keeps the address of "CMD" for a later CALL return.
		if (scr.g_script.regionMatches(true, scr.a_pt, "CMD", 0, 3)) {
			int st = scr.a_pt;
			scr.a_pt += 3;
			
			int j;
			
			if (scr.Script_A_ST("SCENE")) {
				if (scr.Script_A_ST("PLAY")) {
                    A = scr.Script_A_VRD();
                    if (scr.Script_A_ST(",")) {
                        B = scr.Script_A_VRD();
                        LOG_Print("SCENE PLAY:" + A + ":" + B);

                        // A row beyond g_enum[5] or a column beyond the field count is only
                        // logged; nothing is shown.
                        if(g_enum[5].length<=A){
                            LOG_Print("DATA ERROR:line");
                        }else{
                            Str_enum = MIDP2_Support.split_CSV(g_enum[5][A]+",");
                            if(Str_enum.length<=B){
                                LOG_Print("DATA ERROR:column");
                            }else{
                                LOG_Print(Str_enum[B]);
                                // LOG_fl is held at 0 only during Window_init and then restored,
                                // so its value outside is unchanged. An empty field shows nothing.
                                i_pt=LOG_fl;
                                LOG_fl=0;
                                if (Str_enum[B].length()>=1)Window_init(0,Str_enum[B]);
                                LOG_fl=i_pt;
                            }
                        }
                    }
				}else{
					j=0;
					//ジャンプシーン
	                if (scr.Script_A_ST("N_CALL")) {
	                	j=3;
	                    LOG_Print("CMD SCENE N_CALL:");
	                }else if (scr.Script_A_ST("CALL")) {
	                	j=1;
	                    LOG_Print("CMD SCENE CALL:");
	                }else if (scr.Script_A_ST("JMP")){
	                	j=2;
                        LOG_Print("CMD SCENE JMP:");
                    }
	                
	                if (j>0){
                        A = scr.Script_A_VRD();
                        if (scr.Script_A_ST(",")) {
                            B = scr.Script_A_VRD();
                             if (scr.Script_A_ST(",")) {
                                 C = scr.Script_A_VRD();
                                  if (scr.Script_A_ST(",")) {
                                      D = scr.Script_A_VRD();
                                      
									// Waits for MC_READ_thread to finish before scene_dat is
									// scanned. If the join is interrupted, the field keeps the
									// thread and the scan goes ahead anyway.
									if (MC_READ_thread != null) {
										try {
											MC_READ_thread.join();
											MC_READ_thread = null;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
                                      
                                      // set once a scene entry has been handled; ends the search
                                      int found = 0;
                                      // Row layout: [0]..[1] is an inclusive range for A and [3]
                                      // must equal B. [4] is compared with C, and [5] is -1 for
                                      // any D or must equal D. [2] is the jump target or text
                                      // index, and [6] is a g_var index to write, or -1 for none.
                                      // Types 0-3 jump; types 4 and 5 show text and end the search
                                      // without jumping. A data error in type 4 or 5 leaves found
                                      // at 0, so later rows are still tried.
                                      for(i_pt=0;i_pt<scene_dat.length;i_pt++){
                                    	if((scene_dat[i_pt][0]<=A)&&(scene_dat[i_pt][1]>=A)){
                                    		flg=0;
                                    		if(scene_dat[i_pt][3]==B){
                                    			switch(B){
                                    			case 0:
                                    				flg=-1;
                                    				break;
                                    			case 1:
                                    				if(scene_dat[i_pt][4]==C){
                                    					flg=-1;
                                    				}
                                    				break;
                                    			case 2:
                                    			case 3:
                                    				if(scene_dat[i_pt][4]==C){
                                    					if((scene_dat[i_pt][5]==-1)||(scene_dat[i_pt][5]==D)){
                                        					flg=-1;
                                    					} 
                                    				}
                                    				break;
                                    			case 4:
                                    				if(scene_dat[i_pt][4]==C){
                                    					LOG_Print("CMD SCENE ACTOR SCENE:"+A+" AREA:"+C+" T_NO:"+D);
                                                        if(g_enum[5].length<=scene_dat[i_pt][2]){
                                                            LOG_Print("DATA ERROR:line");
                                                            break;
                                                        }
                                    					Str_enum = MIDP2_Support.split_CSV(g_enum[5][scene_dat[i_pt][2]]+",");
                                                        if(Str_enum.length<=D){
                                                            LOG_Print("DATA ERROR:column");
                                                            break;
                                                        }
                                                        
                                                        // From here j holds the saved LOG_fl, not the
                                                        // CALL/JMP/N_CALL type. flg stays 0 in this case, so
                                                        // no push reads it.
                                                        j=LOG_fl;
                                                        LOG_fl=0;
                                                        if (Str_enum[D].length()>=1)Window_init(0,Str_enum[D]);
                                                        if(scene_dat[i_pt][6]!=-1){
                                                        	scr.g_var[scene_dat[i_pt][6]]=scene_dat[i_pt][2];
                                                        }
                                                        
                                                        LOG_fl=j;
                                                        LOG_Print( "MATCH: WRITE:"+Str_enum[D]);
                                                        found=-1;
                                    				}
                                    				break;
                                    			case 5:
                                    				if(scene_dat[i_pt][4]==C){
                                    					LOG_Print("CMD SCENE LOCAL SCENE:"+A+" AREA:"+C+" T_NO:"+D);
                                                        if(g_enum[4].length<=C){
                                                            LOG_Print("DATA ERROR:line");
                                                            break;
                                                        }
                                    					Str_enum = MIDP2_Support.split_CSV(g_enum[4][C]+",");
                                                        if(Str_enum.length<=scene_dat[i_pt][2]){
                                                            LOG_Print("DATA ERROR:column");
                                                            break;
                                                        }
                                                        j=LOG_fl;
                                                        LOG_fl=0;
                                                        if (Str_enum[scene_dat[i_pt][2]].length()>=1)Window_init(0,Str_enum[scene_dat[i_pt][2]]);
                                                        LOG_fl=j;
                                                        LOG_Print( "SCENE: WRITE:"+Str_enum[scene_dat[i_pt][2]]);
                                                        found=-1;
                                    				}
                                    				break;
                                    			}
	                                            if(flg==-1){
	                                                //ジャンプ実行
	                                                LOG_Print("MATCH SCENE:"+A+" TP:"+B+" AREA:"+C+" T_NO:"+D+" JMP(CALL):"+scene_dat[i_pt][2]);
	                                                // CALL pushes st, the address where this CMD began,
	                                                // so the return lands back on this command. N_CALL
	                                                // pushes the current read position instead. JMP
	                                                // pushes nothing.
	                                                if(j==1)scr.stc[scr.st_pt++] =st;
	                                                if(j==3)scr.stc[scr.st_pt++] =scr.a_pt;
	                                                scr.Script_JAMP_FUNC(scene_dat[i_pt][2]);
	                                                found=-1;
	                                            }
	                                            if(found!=0)break;
		                                     }
                                  		}
	                                }
	                            }
                            }
                        }
	                }
				}
			}

			// These keyword tests are separate ifs, not an else chain, so each is still tried
			// after an earlier one matched.
			if (scr.Script_A_ST("SE")) {
				if (scr.Script_A_ST("PLAY")) {
                    A = scr.Script_A_VRD();
                    snd_set(A);
                    LOG_Print("ADR:" + scr.a_pt + " CMD SE PLAY no:" + A);
				}
			}
			if (scr.Script_A_ST("VOICE")) {
				if (scr.Script_A_ST("PLAY")) {
                    A = scr.Script_A_VRD();
                    voice_set(A);
					// Bit 0 of voice_fl marks a voice as playing.
					voice_fl |= 1;
                    LOG_Print("ADR:" + scr.a_pt + " CMD VOICE PLAY no:" + A);
				}
			}
			
			if (scr.Script_A_ST("BGM")) {
				// j picks the channel: 0 for plain BGM, 1 after EX. Every per-channel BGM array
				// below is indexed by it.
				j=0;	//default BGM
				if (scr.Script_A_ST("EX")){	//BGM_EX
					j=1;
				}

                if (scr.Script_A_ST("PLAY")) {
                    String str;
                    A = scr.Script_A_VRD();
                    if (scr.Script_A_ST(",")) {
                        str = scr.Script_A_SRD();
                        if (str != null && bgm_lock[j] == 0) {
                            do {
                                // Bit 256 of the type locks the channel and is stripped before
                                // use, so 258 locks and plays with type 2. While locked, later
                                // PLAY commands are ignored. STOP, REP, a VOL with bit 256 set and
                                // a target of 0, a fade that ends at 0, CM and the resets release it.
                                if ((A & 256) != 0) {
                                    bgm_lock[j]=1;
                                    A &= (~256);
                                }
                                if (!(str.equalsIgnoreCase(bgm_now[j]))) {
                                    if (bgm_now[j] != null) bgm_old[j] = bgm_now[j];
                                    if ((s_f2[j] & 1) != 0) {
                                        bgm_stop(j);
                                        s_f2[j] &= (~1);
                                    }
                                    bgm_set(j, str);
                                    bgm_play(j, A);
                                    bgm_now[j] = str;
                                    // Only type 0 marks the channel as playing in bit 0 of s_f2.
                                    // That bit decides whether later PLAY and REP call bgm_stop
                                    // and whether VOL calls bgm_vol.
                                    if (A==0) s_f2[j] |= 1;

                                } else {
                                    // The same file name (case ignored) leaves playback as it is
                                    // and only refreshes bgm_name.
                                    bgm_name[j] = bgm_now[j];
                                }

                                LOG_Print("ADR:" + scr.a_pt + " CMD BGM PLAY tp:" + A + " FILE:" + str);
                                break;
                            } while (true);
                        }
                    }
				}
				
                if (scr.Script_A_ST("STOP")) {
					do {
						bgm_stop(j);
						bgm_now[j]="";
						bgm_name[j]="";
						s_f2[j] &= (~1);
						bgm_lock[j]=0;
						bgm_vol_e[j]=100;
						// Fade values are kept at 100 times the volume, so volume 100 gives a
						// target of 10000.
						bgm_vol_e_tgt[j]=bgm_vol_e[j]*100;
						bgm_vol_e_ct[j]=0;
						
						break;
					} while (true);
				}
                if (scr.Script_A_ST("REP")) {
                    String str;
                    // Swaps the current and previous track and restarts the previous one with type
                    // 0. The lock is released even when there is no previous track.
                    if (bgm_old[j] != null) {
                        str = bgm_old[j];
                        bgm_old[j] = bgm_now[j];

                        if ((s_f2[j] & 1) != 0) {
                            bgm_stop(j);
                            s_f2[j] &=(~1);
                        }
                        if (str != null) {
                            bgm_set(j, str);
                            bgm_play(j, 0);
                            bgm_now[j] = str;
                            s_f2[j] |= 1;
                        }
                    }
                    bgm_lock[j]=0;
				}
				
                if (scr.Script_A_ST("VOL")) {
                    A = scr.Script_A_VRD();
                    if (scr.Script_A_ST(",")) {
                        B = scr.Script_A_VRD();

                        int f1;
                        if ((A & 256) != 0) {
                            f1 = 1;
                            A &= ~256;
                        } else {
                            f1 = 0;
                        }
                        // Bit 256 in the volume forces the change even on a locked channel.
                        if ((f1 == 1) || ((f1 == 0) && (bgm_lock[j] == 0))) {
                            //ＥＦ割り込み中
                            if (B == 0) {
                                bgm_vol_e_ct[j] = 0;
                                bgm_vol_e[j] = A;
                                bgm_vol_e_tgt[j] = A * 100;
                                if ((s_f2[j] & 1) != 0) {
                                    bgm_vol(j);
                                }
                            } else {
                                // B above 0 starts a fade instead of an immediate change. Going
                                // from 100 to 50 with B=10 gives now 10000, target 5000 and
                                // counter 10.
                                bgm_vol_e_tgt[j] = A * 100;
                                bgm_vol_e_now[j] = bgm_vol_e[j] * 100;
                                bgm_vol_e_ct[j] = B;
                            }
                            // A target of 0 clears the name and the lock, so the next PLAY is
                            // accepted.
                            if (bgm_vol_e_tgt[j] == 0) {
                                bgm_name[j] = "";
                                bgm_lock[j] = 0;
                            }
                            
                        }
                    }
				}
			}

			// system cmd
			if (scr.Script_A_ST("RAND")) {
				A = scr.Script_A_VRD();
				// The result always goes to scr.var[0], whatever variable the script meant.
				scr.var[0] = MIDP2_Support.rand(A);
			}

			// LOG
			if (scr.Script_A_ST("LOG")) {
				if (scr.Script_A_ST("CLEAR")) {
					LOG_fl=0;
					// Gives a fresh M_Win_str of LOG_MAX entries and resets the pointer and
					// LOG_fl.
					M_Win_str = new String[LOG_MAX];
					M_Win_log = null;
					M_Win_pt = 0;
				}
			}
			
			//テキストクリア
			if (scr.Script_A_ST("CLS")) {
                G_S_var_clr();
			}
			
			if (scr.Script_A_ST("WAIT")) {
				A = scr.Script_A_VRD();
                if (scr.Script_A_ST(",")) {
                    B = scr.Script_A_VRD();
                    LOG_Print("ADR:" + scr.a_pt + " CMD WAIT md:" + A + "Wt:" + B);

                    // CLICK
                    Wait_md = A;
                    // Enters the wait state: bit 0 of scr.flag is set and SYS_mode becomes 5. For
                    // the second soft key, a set bit 2 (value 4) of s_var[0] takes precedence
                    // over bit 0 (value 1).
                    Wait_wt = 0;
                    Wait_wt_mx = B;

                    // FLAG ISWAIT
                    scr.flag |= 1;
                    SYS_mode = 5;
                    // SOFT KEY
                    if (scr.s_var[5] == 0) {
                        setSoftLabel(0, 4);
                    } else {
                        setSoftLabel(0, 13);
                    }
                    
                    if((scr.s_var[0] & 4) != 0) {
                    	setSoftLabel(1, 22);
                    } else {
                        if((scr.s_var[0] & 1) == 0) {
                            setSoftLabel(1, 5);
                        } else {
                            setSoftLabel(1, 14);
                        }
                    }
                    setSoftMenu(0);

                    return -1;
                }
			}
			
			if (scr.Script_A_ST("GV_CLR")) {
				A = scr.Script_A_VRD();
				if(A!=-1){
	                if (scr.Script_A_ST(",")) {
	                    B = scr.Script_A_VRD();
	                    if (((B != -1) || (B >= A)) && scr.Script_A_ST(",")) {
	                    	C = scr.Script_A_VRD();
	                    	if(C!=-1){
		                    	// Fills g_var[A..B] inclusive with C. For example, 10,12,0 clears
		                    	// three entries. A or C of -1 skips the fill, and B below A fills
		                    	// nothing.
		                    	for (i_pt = A; i_pt < B + 1; i_pt++) {
		                    		scr.g_var[i_pt] = C;
			                    }
	                    	}
	                    }
	                }
				}
				// A GV_CLR match makes the call return 0, and none of the commands in the else
				// branch are tried.
				ret=0;
			} else {
				if (scr.Script_A_ST("SAVE")) {
		            A = scr.Script_A_VRD();
		            // Only slots 1-3 set bit 0 of s_var[15] and copy data. Any other slot sets
		            // save_pa to 0x1f, yet save_data and the 200 timer still run.
		            if ((A >= 1) && (A <= 3)) {
		                scr.s_var[15] |= 1;
		                //ＳＡＦｅモード
		                if (SAFE_MODE == 1) {
		                    for (i_pt = 0; i_pt < 16; i_pt++) {
		                        scr.g_var[i_pt] = scr.s_var[i_pt];
		                    }
		                }
		                // Slot A (1-3) holds a copy of the working area g_var[16..4111] starting
		                // at g_var[A*4096+16]. Slot 2, for example, runs from 8208 to 12303.
		                for (i_pt = 0; i_pt < 4096; i_pt++) {
		                    scr.g_var[A * 4096 + 16 + i_pt] = scr.g_var[i_pt + 16];
		                }
		            } else {
		                save_pa = 0x1f;
		            }
		            save_data();
		            MIDP2_Support.startTimer(context_BK, 200);
				} 
				
				if (scr.Script_A_ST("S_CHG")) {
	                String str = scr.Script_A_SRD();
	                if (str != null) {
	                    if (scr.Script_A_ST(",")) {
	                        if (scr.Script_A_ST("l")) {
	                            A = scr.Script_A_VRD();
	                            LOG_Print("ADR:" + scr.a_pt + " CMD S_CHG FILE:" + str + "LABEL:" + A);
	                        	// Current data is saved before the new script replaces it, then
	                        	// data is reloaded. A nonzero label is shifted by one (5 becomes
	                        	// 6), while 0 stays 0.
	                        	save_data();
	                        	load_string(str);
	                            load_data();
	                            if (A != 0) A++;
	                            
	                            scr.Script_init(A);
	                            scr.rs = true;
	                            scr.g_script.length();
	                        }
	                    }
	                }

				}
				
	            if (scr.Script_A_ST("B_CHG")) {
	                LOG_Print("ADR:" + scr.a_pt);
	                A = scr.Script_A_VRD();
	                if (scr.Script_A_ST(",")) {
	                    B = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        String str = scr.Script_A_SRD();

	                        if(A==1){
	                            // For bank 1, VOICE_BANK is cleared first, so a missing name
	                            // leaves it empty. Other banks store B in s_var[12] and leave
	                            // VOICE_BANK alone.
	                            VOICE_BANK="";
	                        }
	                        if (str != null) {
	                            if(A==1){
		                            VOICE_BANK=str;
	                            }else{
		                            scr.s_var[12] = B;
	                            }

	                            // ＳＡＦｅモード
	                            if (SAFE_MODE == 1) {
	                                for (i_pt = 0; i_pt < 16; i_pt++) {
	                                    scr.g_var[i_pt] = (scr.s_var[i_pt]);
	                                }
	                            }
	                            LOG_Print("ADR:" + scr.a_pt + " CMD B_CHK BANK No:" + A+ "ID:"+B+" FILE:"+str);
	                        }

	                    }
	                }
	            }
				
				if (scr.Script_A_ST("BLOAD")) {
					A = scr.Script_A_VRD();
	                if (scr.Script_A_ST(",")) {
	                    B = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        String str = scr.Script_A_SRD();

	                        if (str != null) {
	                            LOG_Print("ADR:" + scr.a_pt + " CMD BLOAD No:" + A + " BNK" + B + " FILE:" + str);
	                            // Bit 256 of the bank skips LD_timer_ST and LD_timer_ED and is
	                            // cleared before b_img_load.
	                            if((B&256)==0)	LD_timer_ST();
	                            b_img_load(A, B & (~256), str);
	                            if((B&256)==0)	LD_timer_ED();
	                        }
	                    }
	                }

				}

				if (scr.Script_A_ST("STR_V")) {
	                    A = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        scr.s_mes[A] = scr.Script_A_SRD();
	                    }
				}

				if (scr.Script_A_ST("AT_OBJ")) {
	                do {
	                    A = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        B = scr.Script_A_VRD();
		                    if (scr.Script_A_ST(",")) {
		                        C = scr.Script_A_VRD();
		                    	if (scr.Script_A_ST(",")) {
	                                D = scr.Script_A_VRD();
	                            if (scr.Script_A_ST(",")) {
	                                E = scr.Script_A_VRD();
	                                if (scr.Script_A_ST(",")) {
	                                    F = scr.Script_A_VRD();
	                                    if (scr.Script_A_ST(",")) {
	                                    	G = scr.Script_A_VRD();
	                                        // Packs the flags. Bit 0 is always set, so an active
	                                        // entry is never 0, the value AT_CLR writes. B&3 goes
	                                        // in bits 1-2 and C&3 in bits 4-5, so B=2, C=1 gives
	                                        // 21.
	                                        atouch_f[A] = (B & 3) * 2 + 1 + ((C & 3) << 4);  //flg
	                                        atouch_s_tp[A] = D;
	                                        atouch_s_bk[A] = E;
	                                        atouch_d_tp[A] = F;
	                                        atouch_d_bk[A] = G;
	                                    }
	                                }
		                    		}
		                        }
	                        }
	                    }
	                    break;
	                } while (true);

				}

	            if (scr.Script_A_ST("AT_CLR")) {
	                A = scr.Script_A_VRD();
	                atouch_f[A] = 0;
				}
				
	            //キャラクター画像読み込み
	            if (scr.Script_A_ST("CLOAD")) {
	                do {
	                    A = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        B = scr.Script_A_VRD();

	                        if (scr.Script_A_ST(",")) {
	                            C = scr.Script_A_VRD();

	                            if (scr.Script_A_ST(",")) {
	                                String str = scr.Script_A_SRD();
	                                if (str != null) {
	                                    LOG_Print("ADR:" + scr.a_pt + " CMD CLOAD CHAR No:" + A + " Pt" + B + " FILE:" + str);
	                                    LD_timer_ST();
	                                    c_img_load(A, B, C, str);
	                                    LD_timer_ED();
	                                }
	                            }

	                            break;
	                        }
	                    }

	                    break;
	                } while (true);
				}
				
				//キャラクタ再配置
	            if (scr.Script_A_ST("A_PRM")) {
	                do {
	                    A = scr.Script_A_VRD();
	                    if (scr.Script_A_ST(",")) {
	                        B = scr.Script_A_VRD();
	                        if (scr.Script_A_ST(",")) {
	                            C = scr.Script_A_VRD();
	                            if (scr.Script_A_ST(",")) {
	                                D = scr.Script_A_VRD();
	                                if (scr.Script_A_ST(",")) {
	                                    E = scr.Script_A_VRD();
	                                    // Mode 0 moves c_i_pos[B][C] to (D,E). Mode 1 copies the
	                                    // c_i_bank entry at [B][C] to [D][E]. Mode 2 sets Bk_x and
	                                    // Bk_y from B and C and ignores D and E. Other modes read
	                                    // their operands and do nothing.
	                                    switch (A) {
	                                        case 0:
	                                            c_i_pos[B][C][0] = D;
	                                            c_i_pos[B][C][1] = E;
	                                            break;
	                                        case 1:
	                                            c_i_bank[D][E][0] = c_i_bank[B][C][0];
	                                            c_i_bank[D][E][1] = c_i_bank[B][C][1];
	                                            break;
											case 2:
												Bk_x = B;
												Bk_y = C;
												LOG_Print("ADR:" + scr.a_pt + " CMD A_PRM Bk_x:" + (Bk_x)
														+ " Bk_y:" + (Bk_y));
												break;
	                                    }
	                                }
	                            }
	                        }
	                    }
	                    break;
	                } while (true);
				}
				
				if (scr.Script_A_ST("LOAD")) {
	                A = scr.Script_A_VRD();
	                if ((A >= 1) && (A <= 3)) {
	                    for (i_pt = 0; i_pt < 4096; i_pt++) {
	                        scr.g_var[i_pt + 16] = scr.g_var[A * 4096 + 16 + i_pt];
	                    }
	                    // ＳＡＦｅモード
	                    if (SAFE_MODE == 1) {
	                        for (i_pt = 0; i_pt < 16; i_pt++) {
	                            scr.s_var[i_pt] = (scr.g_var[i_pt]);
	                        }
	                    }
	                }
				}
				
				if (scr.Script_A_ST("VIB")) {
	                A = scr.Script_A_VRD();
					MIDP2_Support.startTimer(context_BK, A);
					
				}

				if (scr.Script_A_ST("CHK_CM")) {
	                A = scr.Script_A_VRD();
	                // Writes 1 or 0 to scr.var[A] using the same interval test as CM 1, without
	                // resetting cm_stm.
	                if (((Screen_mode != 2) && ((System.currentTimeMillis() - cm_stm) > CM_TIME_H))
	                        || ((Screen_mode == 2) && ((System.currentTimeMillis() - cm_stm) > CM_TIME_W))) {
	                    scr.var[A] = 1;
	                } else {
	                    scr.var[A] = 0;
	                }
	            }

				
				if (scr.Script_A_ST("CM")) {
		            A = scr.Script_A_VRD();
					switch (A) {
					case 0:
						//コマーシャル
						Message msg = new Message();
						msg.what = 102;
						((ADV_SYSTEM) context_BK).handler.sendMessage(msg);
						
						// Restarting cm_stm begins a new interval for CHK_CM and CM 1.
						cm_stm=System.currentTimeMillis();
						for(i_pt=0;i_pt<2;i_pt++){
							// Any fade in progress ends by jumping straight to its target. A
							// channel whose target is 0 is marked stopped and unlocked. Cases 1
							// and 2 do the same.
							bgm_vol_e[i_pt]=bgm_vol_e_tgt[i_pt]/100;
							bgm_vol_e_ct[i_pt]=0;
							if(bgm_vol_e[i_pt]==0){
								bgm_now[i_pt]="";
								s_f2[i_pt] &= (~1);
								bgm_lock[i_pt]=0;
							}
						}
						
						break;
					// Acts only once CM_TIME_H ms have passed since cm_stm, or CM_TIME_W ms when
					// Screen_mode is 2. With 300000 that is five minutes.
					case 1:
						//コマーシャル
		                if (((Screen_mode != 2) && ((System.currentTimeMillis() - cm_stm) > CM_TIME_H))
		                        || ((Screen_mode == 2) && ((System.currentTimeMillis() - cm_stm) > CM_TIME_W))) {
			
							Message msg2 = new Message();
							msg2.what = 102;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg2);
							cm_stm=System.currentTimeMillis();
							for(i_pt=0;i_pt<2;i_pt++){
								bgm_vol_e[i_pt]=bgm_vol_e_tgt[i_pt]/100;
								bgm_vol_e_ct[i_pt]=0;
								if(bgm_vol_e[i_pt]==0){
									bgm_now[i_pt]="";
									s_f2[i_pt] &= (~1);
									bgm_lock[i_pt]=0;
								}
							}
						}
						break;
					case 2:
						Message msg3 = new Message();
						msg3.what = 103;
						((ADV_SYSTEM) context_BK).handler.sendMessage(msg3);
						cm_stm=System.currentTimeMillis();
						for(i_pt=0;i_pt<2;i_pt++){
							bgm_vol_e[i_pt]=bgm_vol_e_tgt[i_pt]/100;
							bgm_vol_e_ct[i_pt]=0;
							if(bgm_vol_e[i_pt]==0){
								bgm_now[i_pt]="";
								s_f2[i_pt] &= (~1);
								bgm_lock[i_pt]=0;
							}
						}
						break;
					}
				} 
				
	            if (scr.Script_A_ST("TIPS")) {
		            A = scr.Script_A_VRD();
		            if (scr.Script_A_ST(",")) {
		                CM_Tips = scr.Script_A_SRD();
		                for (i_pt = 0; i_pt < CM_Tips.length(); i_pt++) {
		                    // Turns each literal backslash followed by n into one newline. The
		                    // string then shrinks by one, so the loop resumes at the character
		                    // after the new newline.
		                    if ((CM_Tips.charAt(i_pt) == (char) 0x5c)
		                            && (CM_Tips.charAt(i_pt + 1) == 'n')) {
		                        StringBuffer sb = new StringBuffer(CM_Tips);
		                        sb.delete(i_pt, i_pt + 2);
		                        sb.insert(i_pt, "\n");
		                        CM_Tips = sb.toString();
		                    }
		                }
		                Log_e("CMD TIPS:" + A + ":" + CM_Tips);
		            }
				}
				
				if (scr.Script_A_ST(STR_IT + STR_CK)) {
	                j = 1;
	                String str = scr.Script_A_SRD();
	                
	                if (str != null) {
	                    // With bit 8 of dbg_opt set, the check is skipped and no jump happens.
	                    if ((dbg_opt & 8) == 0) {
	                        // This item jumps to -2 based on bits of s_var[38] and s_var[39]
	                        // alone, without asking isPremiumUser.
	                        if ((str.equals("ITEM_UL04")) &&
	                                (((scr.s_var[38] >> 9) & 1) == 0) &&
	                                (((scr.s_var[38] >> 11) & 1) != 0) &&
	                                (((scr.s_var[39] >> 8) & 1) != 0) &&
	                                (((scr.s_var[39] >> 10) & 1) == 0)){
	                        	scr.Script_JAMP_FUNC(-2);
	                        }else{
	                            // ＩＴＥＭ　ＣＨＥＣＫ
	                            boolean rt = ((ADV_SYSTEM) context_BK)
	                                    .isPremiumUser(str);
	                            if ("True".equals(((ADV_SYSTEM) context_BK).Item_List_IsPremium.get(str))) {
	                                j = 0;
	                            }
	                            // For other items, the jump to -2 needs isPremiumUser to be true
	                            // and the Item_List_IsPremium entry to be exactly "True". A
	                            // missing entry never jumps.
	                            if ((rt == true) && (j == 0)) {
	                            	scr.Script_JAMP_FUNC(-2);
	                            }
	                        }
	                    }
	                }
				}

	            if (scr.Script_A_ST(STR_BY + STR_IT2)) {
	                String str = scr.Script_A_SRD();
	                if (str != null) {
	                    ((ADV_SYSTEM) context_BK).requestBilling(str);
	                    // purchased_flag is set to -1 as soon as billing is requested, before any
	                    // result is known.
	                    purchased_flag = -1;
	                }

				}
				
				if (scr.Script_A_ST("APP_EXT")) {
					A = scr.Script_A_VRD();
					switch (A) {
					case 0: 
						// Any exception from startActivity, such as no activity able to open the
						// link, is dropped so the script keeps running.
						try { 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://adv-studio.example/howto/wg_" + CODE_NAME + "/index.html")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 

						break;
					case 1: 
						try { 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://publisher.example/index.html")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 
						break;

					case 2: 
						try { 
							Intent intent = new Intent( Intent.ACTION_VIEW, Uri .parse("http://twitter.com/ADV_STUDIO")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 
						break; 
					case 3: 
						try { 
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://adv-studio.example/special/s" + CODE_NAME + "_sp_s"+ CODE_NAME + ".html")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 
						break;

					case 4: 
						try {
	                        if (scr.Script_A_ST(",")) {
	                            B = scr.Script_A_VRD();
	                            if (scr.Script_A_ST(",")) {
	                                C = scr.Script_A_VRD();
	                                if (scr.Script_A_ST(",")) {
	                                	String Label_yn = scr.Script_A_SRD();
	                                	View_FLAME view = (View_FLAME) SFV;
	                                	// Screen_mode 2 takes a different object type at its own
	                                	// position and also sets o_pr[4..7].
	                                	if(Screen_mode==2){
			                                view.Get_OBJ((short) 0, (short) 1);
			                                view.o_x[view.o_nm] = 220;
											view.o_y[view.o_nm] = 184;
											view.o_z[view.o_nm] = 9;
			                                view.o_pr[view.o_nm][4] = 280;
			                                view.o_pr[view.o_nm][5] = 216;
			                                view.o_pr[view.o_nm][6] = 360;
			                                view.o_pr[view.o_nm][7] = 216;
	                                	}else{
			                                view.Get_OBJ((short) 0, (short) 2);
											view.o_x[view.o_nm] = 120;
											view.o_y[view.o_nm] = 210;
											view.o_z[view.o_nm] = 9;
	                                	}
		                                view.o_pr[view.o_nm][2] = B;
		                                view.o_pr[view.o_nm][1] = C;
		                                view.o_str[view.o_nm][0] = Label_yn;
		                            }
	                            }
	                        }
						} catch (Exception e) { 
						} 
						break;
					case 5: 
						try {
	                        if (scr.Script_A_ST(",")) {
	                            B = scr.Script_A_VRD();
	                            if (scr.Script_A_ST(",")) {
	                                C = scr.Script_A_VRD();
	                                if (scr.Script_A_ST(",")) {
	                                    D = scr.Script_A_VRD();
	                                    if (scr.Script_A_ST(",")) {
	                                    	E = scr.Script_A_VRD();
				                            if (scr.Script_A_ST(",")) {
				                            	String Label_in = scr.Script_A_SRD();
				                            	View_FLAME view = (View_FLAME) SFV;
			                                    view.Get_OBJ((short) 0, (short) 2);
				                                if(Screen_mode==2){
				                                    // B and C scale in thousandths. In Screen_mode 2,
				                                    // B=500 gives x=270 and C=-1000 gives y=0; otherwise
				                                    // B=500 gives x=180.
				                                    view.o_x[view.o_nm] = 180 + (B * 180 / 1000);
				                                    view.o_y[view.o_nm] = 120 + (C * 120 / 1000);
				                                    view.o_z[view.o_nm] = 9;
				                                }else{
				                                    view.o_x[view.o_nm] = 120 + (B * 120 / 1000);
				                                    view.o_y[view.o_nm] = 120 + (C * 120 / 1000);
				                                    view.o_z[view.o_nm] = 9;
				                                }
			                                    view.o_pr[view.o_nm][2] = D;
			                                    view.o_pr[view.o_nm][1] = E;
			                                    view.o_str[view.o_nm][0] = Label_in;
	                                    		
				                            }
	                                    }
	                                }
	                            }
	                        }
						} catch (Exception e) { 
						} 
						break;
					case 6: 
						try { 
							Message msg = new Message();
							msg.what = 500;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg);
							
						} catch (Exception e) { 
						} 
						break;			

					case 7: 
						try { 
							Message msg = new Message();
							msg.what = 501;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg);
							
						} catch (Exception e) { 
						} 
						break;

					case 8: 
						try { 
							Message msg = new Message();
							msg.what = 502;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg);
							
						} catch (Exception e) { 
						} 
						break;
					case 9: 
						try { 
							Message msg = new Message();
							msg.what = 503;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg);
							
						} catch (Exception e) { 
						} 
						break;
					}
				} else if (scr.Script_A_ST("APP_END")) {
					// 終了	
					loop_end=1;
					ret=-1;
				} else {
					ret=0;
				}
			}
		} else {
			ret=1;
		}
		return ret;
	}	


		//parse the macro command at scr.a_pt; returns 1 when no macro matches
		public static int Script_run_macro()
		{
			// Returns -1 after a display block (#txt, #sel, #dlog, #list, #grand, #menu, #info), 0
			// after #em, and 1 when nothing matches.
			int loopJ, loopX;
			
			// In SAFE_MODE 1 the first 16 g_var values are copied into s_var before every macro is
			// parsed.
			if(SAFE_MODE == 1){
				for(loopX = 0; loopX < 16; loopX++){
					scr.s_var[loopX] = scr.g_var[loopX];
				}
			}
			int len = scr.g_script.length();
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#txt\r\n", 0, 6)){
				LOG_Print("ADR:" + scr.a_pt + ":#TXT");
				
				for(loopJ = scr.a_pt + 6; loopJ < len; loopJ++){
					if(scr.g_script.regionMatches(true, loopJ, "#/txt\r\n", 0, 7)){
						
						c_script = scr.g_script.substring(scr.a_pt + 6, loopJ);
						
						//highlight the words of g_enum[2]
						if(g_enum[2] != null){
							for(int sub_c = 0; sub_c < c_script.length(); sub_c++){
								for(int e_no = 0; e_no < g_enum[2].length; e_no++){
									int e_len = g_enum[2][e_no].length();
									if(c_script.regionMatches(true, sub_c, g_enum[2][e_no], 0, e_len)){
										StringBuffer c_sb = new StringBuffer(c_script);
										c_sb.delete(sub_c, sub_c + e_len);
										c_sb.insert(sub_c, "%x" + "%cffff00" + g_enum[2][e_no] + "%v");
										c_script = c_sb.toString();
										c_sb.setLength(0);
										
										LOG_Print("ADR:" + sub_c + "置き換え" + ":" + g_enum[2][e_no]);
										
										// The inserted text is the word plus 12 marker characters
										// ("%x", "%cffff00", "%v"). Adding length + 11, plus the
										// loop's own +1, resumes the scan just past it, so a
										// highlighted word is never matched twice. For "key" the
										// jump is 3 + 11 + 1 = 15.
										sub_c = sub_c + g_enum[2][e_no].length() + 11;
										
										// Only the first word in g_enum[2] that matches at this
										// position is used, so an earlier entry wins over a later
										// one that shares its start.
										break;
									}
								}
							}
						}
						
						for(int sub_c = 0; sub_c < c_script.length(); sub_c++){
							//MESSAGE CODE_convert %t
							if(sub_c <= c_script.length() - 6 && c_script.charAt(sub_c) == '%' && c_script.charAt(sub_c + 1) == 't'){
								String str_cut = "0";
								
								int v_type = Integer.parseInt(c_script.substring(sub_c + 2, sub_c + 3) , 16);
								int v_no = Integer.parseInt(c_script.substring(sub_c + 3, sub_c + 6) , 16);
								
								//set value
								if(v_type == 0){
									str_cut = Integer.toString(scr.var[v_no], 10);
								} else if(v_type == 1){
									str_cut = Integer.toString(scr.s_var[v_no], 10);
								} else if(v_type == 2){
									str_cut = scr.s_mes[v_no];
								}
								StringBuffer g_scr_sb = new StringBuffer(c_script);
								g_scr_sb.delete(sub_c, sub_c + 6);
								g_scr_sb.insert(sub_c, str_cut);
								c_script = g_scr_sb.toString();
								g_scr_sb.setLength(0);
							}
							
							//replace %r with $
							if(sub_c <= c_script.length() - 2 && c_script.charAt(sub_c) == '%' && c_script.charAt(sub_c + 1) == 'r'){
								StringBuffer c_sb = new StringBuffer(c_script);
								c_sb.delete(sub_c, sub_c + 2);
								c_sb.insert(sub_c, "$");
								c_script = c_sb.toString();
								c_sb.setLength(0);
							}
						}
						
						g_mes = MIDP2_Support.split_lf_cr(c_script);
						
						scr.flag |= 1; LOG_fl = 1;
						Win_col[0] = 0x00ffffff;
						SYS_mode = 1; M_WD_pos = 0; M_WD_wt = 0; M_WD_nm = 0; M_WD_nm_R = 0; M_WD_mode = 0; M_WD_nm_RV = 0;
						
						Window_init(0, g_mes[M_WD_pos]);
						
						if(Win_kw[0] != 0){
							Soft_mode = 2;
							Soft_hide = 0;
						} else {
							Soft_hide = 1;
						}
						
						// Bit 0 of s_var[6] chooses between handler message 201 and 200 and picks
						// the soft label set.
						if((scr.s_var[6] & 0x01) == 0){
							Message mes= new Message();
							mes.what = 201;
							((ADV_SYSTEM) context_BK).handler.sendMessage(mes);
							
							if(scr.s_var[5] == 0){
								setSoftLabel(0, 4);
							} else {
								setSoftLabel(0, 13);
							}
							if((scr.s_var[0] & 0x04) != 0){
								setSoftLabel(1, 22);
							} else {
								if((scr.s_var[0] & 0x01) == 0){
									setSoftLabel(1, 5);
								} else {
									setSoftLabel(1, 14);
								}
							}
						} else {
							Message mes= new Message();
							mes.what = 200;
							((ADV_SYSTEM) context_BK).handler.sendMessage(mes);
							
							setSoftLabel(0, 13);
							setSoftLabel(1, 14);
							
							// With bits 0x40 and 0x01 both set, the labels are replaced again with
							// 24 and 7.
							if((scr.s_var[6] & 0x41) == 0x41){
								setSoftLabel(0, 24);
								setSoftLabel(1, 7);
							}
							// With bits 0x10 and 0x01 both set, soft mode 0 is forced and the
							// labels are shown.
							if((scr.s_var[6] & 0x11) == 0x11){
								Soft_mode = 0; Soft_hide = 0;
							}
						}
						setSoftMenu(0);
						
						LOG_Print("ADR:" + loopJ + ":#/TXT");
						
						System.gc();
						break;
					}
				}
				// a_pt moves past "#/txt\r\n" only when the closing tag was found; otherwise it
				// stays on this macro.
				if(loopJ != len){
					scr.a_pt = loopJ + 7;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#em", 0, 3)){
				LOG_Print("ADR:" + scr.a_pt + "#em");
				
				// The hex digit after "#em" picks g_enum slot 0 to 15. The body starts past
				// "#emN\r\n", six characters.
				loopX = Integer.parseInt(scr.g_script.substring(scr.a_pt + 3, scr.a_pt + 4) , 16);
				
				loopJ = scr.a_pt + 6;
				
				while(loopJ < len){
					if(scr.g_script.regionMatches(true, loopJ, "#hg\r\n", 0, 5)){
						g_enum[loopX] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt + 6, loopJ));
						// Loading slot 3 starts Script_macro_Read on a new thread. Each such load
						// replaces MC_READ_thread.
						if(loopX == 3){
							MC_READ_thread = (new Thread(new Runnable() {
								@Override
								public void run(){
								View_FLAME.Script_macro_Read();
							}}));
							MC_READ_thread.start();
						}
						break;
					}
					loopJ++;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 5;
				}
				// Unlike the display blocks, #em returns 0.
				return 0;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#sel", 0, 4)){
				LOG_Print("ADR:" + scr.a_pt + "#sel");
				
				loopJ = scr.a_pt + 6;
				//SELECT LOAD
				while(loopJ < len){
					if(scr.g_script.regionMatches(true, loopJ, "#/sel\r\n", 0, 7)){
						g_enum[7] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt + 6, loopJ));
						loopX = g_enum[7].length;
						if(loopX != 0){
							for(int item = 0; item < loopX; item++){
								for(int sub_c = 0; sub_c < g_enum[7][item].length(); sub_c++){
									//MESSAGE CODE_convert %t
									if(sub_c <= g_enum[7][item].length() - 6 && g_enum[7][item].charAt(sub_c) == '%' && g_enum[7][item].charAt(sub_c + 1) == 't'){
										String str_cut = "0";
										
										int v_type = Integer.parseInt(g_enum[7][item].substring(sub_c + 2, sub_c + 3) , 16);
										int v_no = Integer.parseInt(g_enum[7][item].substring(sub_c + 3, sub_c + 6) , 16);
										//set value
										if(v_type == 0){
											str_cut = Integer.toString(scr.var[v_no], 10);
										} else if(v_type == 1){
											str_cut = Integer.toString(scr.s_var[v_no], 10);
										} else if(v_type == 2){
											str_cut = scr.s_mes[v_no];
										}
										StringBuffer g_scr_sb = new StringBuffer(g_enum[7][item]);
										g_scr_sb.delete(sub_c, sub_c + 6);
										g_scr_sb.insert(sub_c, str_cut);
										g_enum[7][item] = g_scr_sb.toString();
										g_scr_sb.setLength(0);
									}
								}
								
								Window_reset(item + 3);
								
								Window_init(item + 3, g_enum[7][item]);
							}
							// SL_W_snm holds the last item index: 3 items give 2.
							SL_W_snm = loopX - 1;
						}
						
						Window_reset(32);
						
						// Window 32 must take s_mes[0] before s_mes[0] is overwritten with the
						// menu guide strings.
						Window_init(32, scr.s_mes[0]);
						scr.s_mes[0] = M_GUIDE_MES; scr.s_mes[1] = M_GUIDE_MES2;
						
						Stat_nm_bk =255; Stat_nm = 255; STATUS_PLT_init(1);
						Np_nm = 255; NAME_PLT_init(1);
						
						SL_W_flag = 1; SL_W_md = 0; SL_W_sel = -1; SYS_mode = 4; SL_W_trig = 0; SL_W_wt = 0; SL_W_pr0 = 0; SL_W_pr1 = 0;
						//soft label set
						scr.flag |= 1; LOG_fl = 0;
						
						if(scr.s_var[5] == 0){
							setSoftLabel(0, 4);
						} else {
							setSoftLabel(0, 13);
						}
						if((scr.s_var[0] & 0x04) != 0){
							setSoftLabel(1, 22);
						} else {
							if((scr.s_var[0] & 0x01) == 0){
								setSoftLabel(1, 5);
							} else {
								setSoftLabel(1, 14);
							}
						}
						setSoftMenu(0);
						
						break;
					}
					loopJ++;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 7;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#dlog", 0, 5)){
				LOG_Print("ADR:" + scr.a_pt + "#dlog");
				
				loopJ = scr.a_pt + 6;
				//SELECT LOAD
				while(loopJ < len){
					if(scr.g_script.regionMatches(true, loopJ, "#/dlog\r\n", 0, 8)){
						// The body starts past "#dlog\r\n", seven characters. Unlike #sel, no %t
						// codes are expanded here.
						g_enum[7] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt + 7, loopJ));
						loopX = g_enum[7].length;
						if(loopX != 0){
							Window_reset(32);
							Window_init(32, g_enum[7][0]);
							
							for(int item = 1; item < loopX; item++){
								Window_reset(item + 3 - 1);
								Window_init(item + 3 - 1, g_enum[7][item]);
							}
							// The first line is the prompt in window 32, and the rest fill windows
							// 3 onward. Four lines give three choices and SL_W_snm 2.
							SL_W_snm = loopX - 2;
						}
						
						Stat_nm_bk =255; Stat_nm = 255; STATUS_PLT_init(1);
						Np_nm = 255; NAME_PLT_init(1);
						
						SL_W_flag = 16; SL_W_md = 0; SL_W_sel = -1; SYS_mode = 4;
						// With exactly two choices the first is focused at once; otherwise nothing
						// is focused (-1).
						if(SL_W_snm == 1){
							SL_W_sel = 0;
						}
						SL_W_trig = 0; SL_W_wt = 0; SL_W_pr0 = 0; SL_W_pr1 = 0;
						//soft label set
						scr.flag |= 1; LOG_fl = 0;
						
						if(scr.s_var[5] == 0){
							setSoftLabel(0, 4);
						} else {
							setSoftLabel(0, 13);
						}
						if((scr.s_var[0] & 0x04) != 0){
							setSoftLabel(1, 22);
						} else {
							if((scr.s_var[0] & 0x01) == 0){
								setSoftLabel(1, 5);
							} else {
								setSoftLabel(1, 14);
							}
						}
						setSoftMenu(0);
						
						break;
					}
					loopJ++;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 8;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#list", 0, 5)){
				LOG_Print("ADR:" + scr.a_pt + "#list");
				
				scr.a_pt = scr.a_pt + 7;
				
				// On -1 no closing tag is searched for, and a_pt is not advanced past one.
				int v_base = scr.Script_A_VRD();	// GET NOW VAR A_PTER
				if(v_base != -1){
					scr.Script_A_ST("\r\n");
					
					//SELECT LOAD
					for(loopJ = scr.a_pt; loopJ < len; loopJ++){
						if(scr.g_script.regionMatches(true, loopJ, "#/list\r\n", 0, 8)){
							g_enum[7] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt, loopJ));
							loopX = g_enum[7].length;
							int item;
							if(loopX != 0){
								for(item = 0; item < loopX; item++){
									for(int sub_c = 0; sub_c < g_enum[7][item].length(); sub_c++){
										//MESSAGE CODE_convert %t
										if(sub_c <= g_enum[7][item].length() - 6 && g_enum[7][item].charAt(sub_c) == '%' && g_enum[7][item].charAt(sub_c + 1) == 't'){
											String str_cut = "0";
											
											int v_type = Integer.parseInt(g_enum[7][item].substring(sub_c + 2, sub_c + 3) , 16);
											int v_no = Integer.parseInt(g_enum[7][item].substring(sub_c + 3, sub_c + 6) , 16);
											
											//set value
											if(v_type == 0){
												str_cut = Integer.toString(scr.var[v_no], 10);
											} else if(v_type == 1){
												str_cut = Integer.toString(scr.s_var[v_no], 10);
											} else if(v_type == 2){
												str_cut = scr.s_mes[v_no];
											}
											StringBuffer g_scr_sb = new StringBuffer(g_enum[7][item]);
											g_scr_sb.delete(sub_c, sub_c + 6);
											g_scr_sb.insert(sub_c, str_cut);
											g_enum[7][item] = g_scr_sb.toString();
											g_scr_sb.setLength(0);
										}
									}
								}
								
								
								Window_reset(3);
								Window_init(3, g_enum[7][0]);
								
								int cnt = 0;
								
								// 29 lines give one header in window 3 and at most 28 entries in
								// windows 4 to 31, so window 32 stays free for the guide text.
								if(loopX > 29){
									loopX = 29;
								}
								
								//only the entries whose var is set
								for(item = 0; item < loopX - 1; item++){
									if(scr.var[v_base + item] != 0){
										Window_reset(cnt + 4);
										Window_init(cnt + 4, g_enum[7][item + 1]);
										
										SL_W_no[cnt] = item;
										cnt++;
									}
								}
								// Here SL_W_snm is the number of shown entries, unlike #sel and
								// #dlog, where it is the last index.
								SL_W_snm = cnt;
							}
							
							Window_reset(32);
							
							// More than 4 shown entries pick s_mes[1] as the guide. The guide
							// strings are then set back to the menu ones.
							if(SL_W_snm > 4){
								Window_init(32, scr.s_mes[1]);
							} else {
								Window_init(32, scr.s_mes[0]);
							}
							scr.s_mes[0] = M_GUIDE_MES; scr.s_mes[1] = M_GUIDE_MES2;
							
							Stat_nm_bk =255; Stat_nm = 255; STATUS_PLT_init(1);
							Np_nm = 255; NAME_PLT_init(1);
							
							// Preselect the shown entry whose original index equals var[0]. If
							// none is shown, var[0] is reset to the first shown entry.
							for(item = 0; item < SL_W_snm; item++){
								if(SL_W_no[item] == scr.var[0]){
									SL_W_sel = item;
									break;
								}
							}
							if(item == SL_W_snm){
								scr.var[0] = SL_W_no[0];
								SL_W_sel = 0;
							}
							
							SL_W_flag = 4; SL_W_md = 0; SYS_mode = 4; SL_W_trig = 0; SL_W_wt = 0; SL_W_pr0 = 0; SL_W_pr1 = 0;
							SL_W_bs = v_base;
							//soft label set
							scr.flag |= 1; LOG_fl = 0;
							
							if(scr.s_var[5] == 0){
								setSoftLabel(0, 4);
							} else {
								setSoftLabel(0, 13);
							}
							if((scr.s_var[0] & 0x04) != 0){
								setSoftLabel(1, 22);
							} else {
								if((scr.s_var[0] & 0x01) == 0){
									setSoftLabel(1, 5);
								} else {
									setSoftLabel(1, 14);
								}
							}
							setSoftMenu(0);
							
							break;
						}
					}
				} else {
					loopJ = len;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 8;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#grand", 0, 6)){
				LOG_Print("ADR:" + scr.a_pt + "#grand");
				
				scr.a_pt = scr.a_pt + 8;
				
				int v_base = scr.Script_A_VRD();	// GET NOW VAR A_PTER
				if(v_base != -1){
					scr.Script_A_ST("\r\n");
					
					//SELECT LOAD
					for(loopJ = scr.a_pt; loopJ < len; loopJ++){
						if(scr.g_script.regionMatches(true, loopJ, "#/grand\r\n", 0, 9)){
							g_enum[7] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt, loopJ));
							loopX = g_enum[7].length;
							int item;
							if(loopX != 0){
								for(item = 0; item < loopX; item++){
									for(int sub_c = 0; sub_c < g_enum[7][item].length(); sub_c++){
										//MESSAGE CODE_convert %t
										if(sub_c <= g_enum[7][item].length() - 6 && g_enum[7][item].charAt(sub_c) == '%' && g_enum[7][item].charAt(sub_c + 1) == 't'){
											String str_cut = "0";
											
											int v_type = Integer.parseInt(g_enum[7][item].substring(sub_c + 2, sub_c + 3) , 16);
											int v_no = Integer.parseInt(g_enum[7][item].substring(sub_c + 3, sub_c + 6) , 16);
											
											//set value
											if(v_type == 0){
												str_cut = Integer.toString(scr.var[v_no], 10);
											} else if(v_type == 1){
												str_cut = Integer.toString(scr.s_var[v_no], 10);
											} else if(v_type == 2){
												str_cut = scr.s_mes[v_no];
											}
											StringBuffer g_scr_sb = new StringBuffer(g_enum[7][item]);
											g_scr_sb.delete(sub_c, sub_c + 6);
											g_scr_sb.insert(sub_c, str_cut);
											g_enum[7][item] = g_scr_sb.toString();
											g_scr_sb.setLength(0);
										}
									}
								}
								
								
								Window_reset(3);
								Window_init(3, g_enum[7][0]);
								
								int cnt = 0;
								
								if(loopX > 29){
									loopX = 29;
								}
								
								//only the entries whose var is set
								for(item = 0; item < loopX - 1; item++){
									if(scr.var[v_base + item] != 0){
										Window_reset(cnt + 4);
										Window_init(cnt + 4, g_enum[7][item + 1]);
										
										SL_W_no[cnt] = item;
										cnt++;
									}
								}
								SL_W_snm = cnt;
							}
							
							Window_reset(32);
							
							if(SL_W_snm > 4){
								Window_init(32, scr.s_mes[1]);
							} else {
								Window_init(32, scr.s_mes[0]);
							}
							scr.s_mes[0] = M_GUIDE_MES; scr.s_mes[1] = M_GUIDE_MES2;
							
							Stat_nm_bk =255; Stat_nm = 255; STATUS_PLT_init(1);
							Np_nm = 255; NAME_PLT_init(1);
							
							for(item = 0; item < SL_W_snm; item++){
								if(SL_W_no[item] == scr.var[0]){
									SL_W_sel = item;
									break;
								}
							}
							if(item == SL_W_snm){
								scr.var[0] = SL_W_no[0];
								SL_W_sel = 0;
							}
							
							// Same as #list except SL_W_flag 32 and the "#/grand\r\n" closing tag.
							SL_W_flag = 32; SL_W_md = 0; SYS_mode = 4; SL_W_trig = 0; SL_W_wt = 0; SL_W_pr0 = 0; SL_W_pr1 = 0;
							SL_W_bs = v_base;
							//soft label set
							scr.flag |= 1; LOG_fl = 0;
							
							if(scr.s_var[5] == 0){
								setSoftLabel(0, 4);
							} else {
								setSoftLabel(0, 13);
							}
							if((scr.s_var[0] & 0x04) != 0){
								setSoftLabel(1, 22);
							} else {
								if((scr.s_var[0] & 0x01) == 0){
									setSoftLabel(1, 5);
								} else {
									setSoftLabel(1, 14);
								}
							}
							setSoftMenu(0);
							
							break;
						}
					}
				} else {
					loopJ = len;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 9;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#menu", 0, 5)){
				LOG_Print("ADR:" + scr.a_pt + "#menu");
				
				loopJ = scr.a_pt + 7;
				
				while(loopJ < len){
					if(scr.g_script.regionMatches(true, loopJ, "#/menu\r\n", 0, 8)){
						g_enum[7] = MIDP2_Support.split_lf_cr(scr.g_script.substring(scr.a_pt + 7, loopJ));
						loopX = g_enum[7].length;
						//MENU LOAD
						if(loopX != 0){
							Window_reset(3);
							Window_init(3, g_enum[7][0]);
							
							if(loopX > 29){
								loopX = 29;
							}
							for(int item = 0; item < loopX - 1; item++){
								Window_reset(item + 4);
								Window_init(item + 4, g_enum[7][item + 1]);
							}
							// Counts items without the header: a header and three items give 3.
							SL_W_snm = loopX - 1;
						}
						
						SL_W_flag = 8; SL_W_md = 0; SL_W_sel = -1; SYS_mode = 4; SL_W_trig = 0; SL_W_wt = 0; SL_W_pr0 = 0; SL_W_pr1 = 0;
						//soft label set
						scr.flag |= 1; LOG_fl = 0;
						
						if(scr.s_var[5] == 0){
							setSoftLabel(0, 4);
						} else {
							setSoftLabel(0, 13);
						}
						if((scr.s_var[0] & 0x04) != 0){
							setSoftLabel(1, 22);
						} else {
							if((scr.s_var[0] & 0x01) == 0){
								setSoftLabel(1, 5);
							} else {
								setSoftLabel(1, 14);
							}
						}
						setSoftMenu(0);
						
						break;
					}
					loopJ++;
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 8;
				}
				return -1;
			}
			
			if(scr.g_script.regionMatches(true, scr.a_pt, "#info\r\n", 0, 7)){
				LOG_Print("ADR:" + scr.a_pt + ":#INFO");
				
				for(loopJ = scr.a_pt + 7; loopJ < len; loopJ++){
					if(scr.g_script.regionMatches(true, loopJ, "#/info\r\n", 0, 8)){
						c_script = scr.g_script.substring(scr.a_pt + 7, loopJ);
						
						//replace_cr_$
						for(int sub_c = 0; sub_c < c_script.length(); sub_c++){
							if(c_script.regionMatches(true, sub_c, "\r\n", 0, 2)){
								StringBuffer c_sb = new StringBuffer(c_script);
								c_sb.delete(sub_c, sub_c + 2);
								c_sb.insert(sub_c, "$");
								c_script = c_sb.toString();
								c_sb.setLength(0);
							}
						}
						
						g_mes = MIDP2_Support.split_lf_cr(c_script);
						
						scr.flag |= 1; LOG_fl = 0;
						setSoftLabel(1, 8);
						setSoftMenu(0);
						
						Win_col[0] = 0x00ffffff;
						SYS_mode = 2; M_WD_pos = 0; M_WD_wt = 0; M_WD_nm = 0; M_WD_nm_R = 0; M_WD_mode = 0; M_WD_nm_RV = 0;
						
						Window_init(0, g_mes[M_WD_pos]);
						
						//count the lines of the window
						int line;
						// Win_kw[0] becomes the first line number for which Window_l_sc reports
						// false, that is, the line count of window 0 at width M_WIN_W.
						for(line = 1; Window_l_sc(0, M_WIN_W, line); line++){}
						Win_kw[0] = line;
						M_WD_w_sc = 0;
						M_WD_trig = 0;
						
						LOG_Print("ADR:" + loopJ + ":#/INFO");
						break;
					}
				}
				if(loopJ != len){
					scr.a_pt = loopJ + 8;
				}
				return -1;
			}
			
			return 1;
		}

  
  
// ****************************************************

    public static void Script_macro_Read()
    {//WORKにスクリプト読み込み
        // With no script row, the previous scene_dat is left as it is.
        if (g_enum[3] == null)
            return;

        int ii;

        // Rows whose source line is null stay null in scene_dat.
        scene_dat = new int[g_enum[3].length][];
        for (int i = 0; i < g_enum[3].length; i++)
        {
            if (g_enum[3][i] == null)
                continue;
            //マクロファイル1行をデータに成形
            Str_enum = MIDP2_Support.split_CSV((g_enum[3][i] + ","));
            //配列の生成
            scene_dat[i] = new int[Str_enum.length];


            //各スクリプト指令を配列の要素に

            for (int j = 0; j < Str_enum.length; j++)
            {
                ii = 0;
                int neg_flg = 0;
                int int_dat = 0;

                //スクリプトデータに含まれるラベルの除去
                char ch = Str_enum[j].charAt(ii);
                if (ch == 'l' || ch == 'L')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }

                //変数指定の除去  S G V は現時点捨てる
                if (ch == 'S' || ch == 'v')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                if (ch == 'G' || ch == 'g')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                if (ch == 'V' || ch == 'v')
                {
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }



                //マイナスデータ 正負の確認
                if (ch == '-')
                {
                    neg_flg = 1;
                    ii++;
                    ch = Str_enum[j].charAt(ii);
                }
                //数値（16進数を含む）
                if (ch >= '0' && ch <= '9')
                {
                    // "0x" after the prefixes reads hexadecimal, so "L-0x1F" gives -31. A value
                    // that fails to parse stays 0, and so does a field that does not start with a
                    // digit.
                    if (Str_enum[j].length() > ii + 1 && ch == '0' && Str_enum[j].charAt(ii + 1) == 'x')
                    {
                        ii += 2;
                        try
                        {
                            int_dat = Integer.parseInt(Str_enum[j].substring(ii, Str_enum[j].length()), 16);
                            if (neg_flg == 1)
                            {
                                int_dat *= -1;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                    else
                    {
                        try
                        {
                            int_dat = Integer.parseInt(Str_enum[j].substring(ii, Str_enum[j].length()));
                            if (neg_flg == 1)
                            {
                                int_dat *= -1;
                            }
                        }
                        catch (NumberFormatException e)
                        {
                        }
                    }
                }


                scene_dat[i][j] = int_dat;

            }

        }
        System.gc();


    }


    /**
     * ff is a character number, tp and bk pick a bank entry, chm holds the mode in its low byte,
     * and pw is the acceleration for mode 1 or the average for mode 12.
     */
    private static void CHAR_p_init(int ff, int tp, int bk, int chm, int xx, int yy, int pw)
    {

        // Four means no auxiliary slot was active. The later checks win, so slot 3 beats 1, which
        // beats 0, and dat keeps that slot's flags.
        int old_ff = 0 + 4;
        int dat;
        dat = 0;
        //キャラ番号からワーク位置へ
        ff <<= 2;
        //おま盤 移動限定
        if ((char_f[ff + 0] & 1) != 0)
        {
            old_ff = 0;
            dat = char_f[ff + 0];
        }
        if ((char_f[ff + 1] & 1) != 0)
        {
            old_ff = 1;
            dat = char_f[ff + 1];
        }
        if ((char_f[ff + 3] & 1) != 0)
        {
            old_ff = 3;
            dat = char_f[ff + 3];
        }
        // Auxiliary slots are always cleared, even when chm is 11.
        char_f[ff + 0] = 0;
        char_f[ff + 1] = 0;
        char_f[ff + 3] = 0;
        //主
        ff += 2;
        // Only the main flag is cleared; position and image data stay as they were.
        if ((chm & 0xff) == 11)
        {//おまかせを中止
            char_f[ff] = 0;
        }
        else
        {

            //到着位置記憶
            if ((chm & 0xff) == 8)
            {
                // Saves the outgoing image, flags and type before they are overwritten below, so
                // this must stay ahead of the flag and image setup.
                char_p[ff][3] = char_in[ff][0];
                if (char_in[ff].length > 1)
                    char_p[ff][4] = char_in[ff][1];
                char_p[ff][5] = char_f[ff];
                char_p[ff][6] = char_tp[ff];
            }


            //フラグ立て
            char_f[ff] = 1;
            if ((c_i_bank[tp][bk][1] & 0xf) == 1)
                char_f[ff] |= 16;
            if ((c_i_bank[tp][bk][1] & 0xf) == 3)
                char_f[ff] |= 64;
            if ((c_i_bank[tp][bk][1] & 0xf) == 4)
                char_f[ff] |= 128;
            // Type 2 shows two images and takes the second from the next bank entry, so bk+1 must
            // exist.
            if ((c_i_bank[tp][bk][1] & 0xf) == 2)
            {
                char_f[ff] |= 32;
                char_in[ff] = new int[2];
                char_in[ff][1] = c_i_bank[tp][bk + 1][0];
            }
            else
                char_in[ff] = new int[1];

            char_m[ff] = chm;							//作動周りのフラグ
            // Packs bank and entry into one id, e.g. tp 3 and bk 25 give 3025. bk must stay below
            // 1000 to keep ids distinct.
            char_tp[ff] = tp * 1000 + bk;

            //移動コントロール
            int vl2 = char_m[ff] & 255;
            if (vl2 != 0) char_f[ff] |= 2;

            char_in[ff][0] = c_i_bank[tp][bk][0];						//絵

            // Modes outside those listed set flags and image but leave the position untouched.
            switch (vl2)
            {
                case (0):
                    //位置セット
                    char_x[ff][0] = xx;
                    char_y[ff][0] = yy;
                    break;
                case (1):
                    //３連値は次の通り [0]現在値　[1]中央 [2]到着地点

                    pw += 1;
                    char_x[ff][2] = xx;
                    char_x[ff][1] = char_x[ff][0];
                    char_y[ff][0] = yy;
                    int vel = 0, sya = 0, pos_x = char_x[ff][0];
                    if (char_x[ff][2] > char_x[ff][0])
                    {
                        // Counts steps whose speed grows by pw until it passes the midpoint less
                        // half a step. Start 0, target 100 and pw 9 give pw 10 and a limit of 45;
                        // the positions run 10, 30, 60, so there are three steps.
                        while (((char_x[ff][0] + char_x[ff][2]) >> 1) - (pw >> 1) >= pos_x)
                        {
                            vel += pw;
                            pos_x += vel;
                            sya++;
                        }
                    }
                    else
                    {
                        while (((char_x[ff][0] + char_x[ff][2]) >> 1) + (pw >> 1) <= pos_x)
                        {
                            vel += pw;
                            pos_x -= vel;
                            sya++;
                        }
                    }

                    char_p[ff][1] = sya;
                    char_p[ff][5] = sya;
                    char_p[ff][6] = pw;
                    char_p[ff][0] = 0;
                    char_p[ff][2] = 0;		//アクセラレーション関連
                    break;
                case (9):
                case (2):
                case (3):
                case (4):
                    //座標合わせるお
                    if (vl2 == 9)
                        char_x[ff][0] = xx - 21;
                    else
                        char_x[ff][0] = xx - 45;
                    int org_x = xx;					//上手玉際
                    char_x[ff][2] = xx;
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    pos_x = char_x[ff][0];
                    // The step speed grows by one until the target is passed. A gap of 45 ends
                    // after ten steps at speed 10 (1+...+10 = 55); a gap of 21 ends after seven
                    // steps at speed 7.
                    while (char_x[ff][2] >= pos_x)
                    {
                        vel += 1;
                        pos_x += vel;
                        sya++;
                    }
                    char_p[ff][0] = vel;
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    pos_x = char_x[ff][2];
                    // Replays the same speeds from the target, so with a gap of 45, type 4 starts
                    // 55 to the right and type 2 starts 55 to the left. Types 3 and 9 discard this
                    // and start at the target.
                    for (sya = 0; sya < char_p[ff][1]; sya++)
                    {
                        if (vl2 == 4)
                            pos_x += vel;
                        else
                            pos_x -= vel;
                        vel--;
                    }
                    if (vl2 == 3 || vl2 == 9)
                        char_x[ff][0] = org_x;
                    else
                        char_x[ff][0] = pos_x;
                    char_p[ff][2] = 0;		//アクセラレーション関連

                    // The bits above the mode byte are carried in char_p[7].
                    char_p[ff][7] = char_m[ff] & ~0xff;
                    KICK_IMAGE(char_in[ff][0]);

                    break;
                case (5):
                case (6):
                case (7):
                case (10):
                    //座標合わせるお
                    char_x[ff][0] = xx;
                    if (vl2 == 10)
                    {
                        char_x[ff][2] = xx + 21;
                    }
                    else
                    {
                        char_x[ff][2] = xx + 45;
                    }
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    pos_x = char_x[ff][0];
                    while (char_x[ff][2] >= pos_x)
                    {
                        vel += 1;
                        pos_x += vel;
                        sya++;
                    }
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    // With a gap of 45 the loop ends at xx+55, so type 5 stops at xx+12, types 6
                    // and 10 stop at the overshoot point, and type 7 keeps xx+45.
                    if (vl2 == 5) char_x[ff][2] = pos_x - 43;
                    if (vl2 == 6 || vl2 == 10) char_x[ff][2] = pos_x;
                    char_p[ff][0] = 0;
                    char_p[ff][2] = 0;		//アクセラレーション関連
                    break;
                case (8):

                    //座標合わせるお
                    char_x[ff][0] = xx - 45;
                    org_x = xx;					//上手玉際
                    char_x[ff][2] = xx;
                    char_y[ff][0] = yy;
                    vel = 0;
                    sya = 0;
                    pos_x = char_x[ff][0];
                    while (char_x[ff][2] >= pos_x)
                    {
                        vel += 1;
                        pos_x += vel;
                        sya++;
                    }
                    char_x[ff][0] = org_x;
                    char_p[ff][0] = vel;
                    char_p[ff][1] = sya;			//２値だけを代入で初期化
                    char_p[ff][2] = 0;		//アクセラレーション関連

                    char_p[ff][7] = char_m[ff] & ~0xff;
                    KICK_IMAGE(char_in[ff][0]);
                    break;
                case (12):
                    char_x[ff][2] = xx; //テンポラリ
                    char_x[ff][0] = xx;
                    char_y[ff][2] = yy;
                    char_y[ff][0] = yy;
                    char_sy[ff][2] = char_sy[ff][0];
                    char_p[ff][0] = pw;	  //GV平均
                    char_p[ff][1] = 0;	   //GV加算回数		
                    char_p[ff][7] = char_m[ff] & ~0xff;
                    break;
            }//switch
            //おま盤 移動限定END

            //タッチイベントの実行中の場合は追従を行う************************************************
            for (int i = 0; i < 32; i++)
            {
                if ((atouch_f[i] & 1) == 0) continue;   //フラグバリデーション
                if ((atouch_f[i] & 6) != 0) continue;   //イージングの場合はきんし
                if (atouch_d_tp[i] != tp || atouch_d_bk[i] != bk) continue;

                // Each character owns four consecutive slots and ff is the main one, so m is the
                // slot picked by bits 4-5 of the touch flag. When those bits hold 2, m is the main
                // slot itself, and it takes the source image.
                int m = (ff & ~3) + ((atouch_f[i] & 0x30) >> 4 & 3);    //追従するキャラ
                for (int j = 0; j < 8; j++)
                {
                    // Copies eight movement parameters, so each char_p row needs at least eight
                    // entries.
                    char_p[m][j] = char_p[ff][j];
                }
                char_m[m] = char_m[ff];
                if ((char_m[ff] & 0xff) == 8)
                {
                    // With no auxiliary slot there is nothing to crossfade from, so the follower
                    // fades in (mode 3) instead.
                    if (old_ff == 4)
                    {
                        char_m[m] = char_m[m] & ~0xff | 3;
                    }
                    else
                    {
                        // char_in of the old auxiliary slot is still intact here, because only its
                        // flags were cleared above.
                        char_p[m][3] = char_in[(ff & ~3) + old_ff][0];
                        if (char_in[(ff & ~3) + old_ff].length > 1)
                            char_p[m][4] = char_in[(ff & ~3) + old_ff][1];
                        char_p[m][5] = dat;
                        char_p[m][6] = char_tp[(ff & ~3) + old_ff];
                    }
                }
                int s_tp = atouch_s_tp[i];
                int s_bk = atouch_s_bk[i];
                // The follower keeps only the active and moving bits; its image type comes from
                // the touch source entry.
                char_f[m] = char_f[ff] & 3;

                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 1)
                    char_f[m] |= 16;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 3)
                    char_f[m] |= 64;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 4)
                    char_f[m] |= 128;
                if ((c_i_bank[s_tp][s_bk][1] & 0xf) == 2)
                {
                    char_f[m] |= 32;
                    char_in[m] = new int[2];
                    char_in[m][1] = c_i_bank[s_tp][s_bk + 1][0];
                }
                else
                    char_in[m] = new int[1];

                char_tp[m] = s_tp * 1000 + s_bk;
                char_in[m][0] = c_i_bank[s_tp][s_bk][0];
                for (int j = 0; j < 3; j++)
                {
                    char_x[m][j] = char_x[ff][j];
                    char_y[m][j] = char_y[ff][j];
                    char_sy[m][j] = char_sy[ff][j];
                }
            }
        }
    }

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
					y2 = (int) (((((char_sy[i][0] + 1) / 2) * 2) + 144) * dm);
					y2 = ((y2 + 1) / 2) * 2;
				}	else	{
					y = char_sy[i][0];
					y2 = 144;
					y = (int) (y * dm);
					y2 = (int) (y2 * dm);
					y2 = ((y2 + 1) / 2) * 2;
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

					// Mode 8 crossfades from the outgoing picture: char_p[i][3] is its image and
					// char_p[i][6] its packed bank id, drawn with the opposite, falling weight.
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
							y2 = i_base_y[c_i_bank[k][0][0]] / 3;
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


	private void PLTS_run() {

		// NP BAR
		if (panel_hide == 0 && NP_fl != 0 && SYS_mode != 2 && SYS_mode != 3
				&& SYS_mode < 255) {
			// Np_x is kept at ten times its position step, and integer division truncates: Np_x =
			// 255 shifts the panel by 25, placing it at x 73 in mode 2 and 65 otherwise.
			if (Screen_mode == 2) {
				// voice_fl2 only swaps the first layer's colour, entry 16 instead of 3.
				if (voice_fl2 != 0) {
					spr_get2(16, cSF_BOX_FR, -1, Np_x / 10 + 48, 152, 6, 72, 20,
							WINDOW_COLOR_TBL[16], 0);
				} else {
					spr_get2(16, cSF_BOX_FR, -1, Np_x / 10 + 48, 152, 6, 72, 20,
							WINDOW_COLOR_TBL[3], 0);
				}
				// These writes use whatever spe holds right after the preceding spr_get2 call, so
				// each pair must stay directly after its call. The three layers take 192, 160,
				// then 128.
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, cSF_BOX_LR, -1, Np_x / 10 + 48, 152, 6, 74, 22,
						WINDOW_COLOR_TBL[4], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, cSF_BOX_LR, -1, Np_x / 10 + 48, 152, 6, 76, 24,
						WINDOW_COLOR_TBL[5], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				// With Win_len[2] = 5, the frame starts (5 - 1) * 6 + 1 = 25 left of the panel.
				Window_draw(2, 1, Np_x / 10 + 48
						- (Win_len[2] - 1) * 6 - 1, 157, 7, 1, 256);

			} else {
				// 1
				if (voice_fl2 != 0) {
					spr_get2(16, cSF_BOX_FR, -1, Np_x / 10 + 40, 150, 6, 72, 20,
							WINDOW_COLOR_TBL[16], 0);
				} else {
					spr_get2(16, cSF_BOX_FR, -1, Np_x / 10 + 40, 150, 6, 72, 20,
							WINDOW_COLOR_TBL[3], 0);
				}
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, cSF_BOX_LR, -1, Np_x / 10 + 40, 150, 6, 74, 22,
						WINDOW_COLOR_TBL[4], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, cSF_BOX_LR, -1, Np_x / 10 + 40, 150, 6, 76, 24,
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
				spr_get2(16, cSF_BOX_FR, -1, 312 - Stat_x / 10, 24, 6, 76, 28,
						WINDOW_COLOR_TBL[6], 0);
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, cSF_BOX_LR, -1, 312 - Stat_x / 10, 24, 6, 78, 30,
						WINDOW_COLOR_TBL[7], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, cSF_BOX_LR, -1, 312 - Stat_x / 10, 24, 6, 80, 32,
						WINDOW_COLOR_TBL[8], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				Window_draw(1, 1, 312 - Stat_x / 10 - 31, 22, 7, 2, 256);

			} else {
				spr_get2(16, cSF_BOX_FR, -1, 200 - Stat_x / 10, 20, 6, 76, 28,
						WINDOW_COLOR_TBL[6], 0);
				spr_pr[spe][4] = 192;
				spr_pr[spe][5] = 255;
				// 2
				spr_get2(16, cSF_BOX_LR, -1, 200 - Stat_x / 10, 20, 6, 78, 30,
						WINDOW_COLOR_TBL[7], 0);
				spr_pr[spe][4] = 160;
				spr_pr[spe][5] = 255;
				// 3
				spr_get2(16, cSF_BOX_LR, -1, 200 - Stat_x / 10, 20, 6, 80, 32,
						WINDOW_COLOR_TBL[8], 0);
				spr_pr[spe][4] = 128;
				spr_pr[spe][5] = 255;

				Window_draw(1, 1, 200 - Stat_x / 10 - 31, 18, 7, 2, 256);
			}
		}

		// outside screen mode 2, one more sprite is placed at (120, 120)
		if (Screen_mode != 2) {
			spr_get2(8, cSF_BOX_F, -1, 120, 120, 0, 360, 360, 0, 0);
			spr_pr[spe][4] = 64;
			spr_pr[spe][5] = 255;

		}
	}


	// Draws the current background (Bk_no) and, while a transition runs, the next one (Bk_n_no).
	// Numbers 127 and 126 draw a plain plate coloured 0 or 0xffffff instead of a bank image.
	private void BACK_run() {
		float dm = 1.0f;
		int sc = 256;
		// Screen_mode 2 scales offsets by HF_CON_SCL and centres a 360x216 area at
		// 180,120+SHIFT_Y. Other modes centre 240x144 at 120,80 and keep dm at 1, so Bk_x and Bk_y
		// stay unscaled.
		if( Screen_mode == 2 ){
			dm = HF_CON_SCL;
			// The cast truncates toward zero, so HF_CON_SCL 1.5 gives -6 and 1.0 gives -4.
			int SHIFT_Y = (int)(-4*dm);
			// Bit 0 of Bk_f enables the background. While it is clear, a plate coloured 0 is drawn
			// instead and Bk_a and Bk_p0 do not advance.
			if(( Bk_f & 1)!=0){
				switch (Bk_a) {
				case 0:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							// Offsets are scaled and then truncated, so Bk_x 10 with HF_CON_SCL
							// 1.5 gives 15.
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					// Bit 1 is cleared only in the steady states 0 and 2, never while a transition
					// runs.
					Bk_f &= ~(1<<1);	//1回描いた
					// The order is fixed: background first, then the bit 3 and bit 4 overlays,
					// then the bit 2 and bit 5 overlays last.
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 1:
				case 6:
				case 7:
					if(Bk_a == 7){
						// With Bk_a 7, a plate number (126 or 127) draws no incoming layer and
						// leaves spr_pr untouched, so only the outgoing image appears.
						if( Bk_n_no < 126 ){
							spr_get2(8,cSF_IMG_M,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
							// With Bk_a 7 the weight is Bk_p0*2 - 0xf8, so it starts negative and
							// only turns positive in the second half of the fade. Bk_p0 0 gives
							// -248, 120 gives -8 and 240 gives 232.
							spr_pr[spe][4] = Bk_p0*2 - 0xf8;
							spr_pr[spe][5] = 0xff - Bk_p0;
						}
					} else{
						if( Bk_n_no == 127 ){
							spr_get2(8,cSF_BOX_F,-1, 180, SHIFT_Y+120, 2,360,216,0,0);
						} else
							if( Bk_n_no == 126 ){
								spr_get2(8,cSF_BOX_F,-1, 180, SHIFT_Y+120, 2,360,216,0xffffff,0);
							} else{
								spr_get2(8,cSF_IMG_N,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
							}
						// These weights land in spr_pr row spe as it stands after the spr_get2
						// call above, and the two always add up to 0xff. For example, Bk_p0 64
						// gives 64 and 191.
						spr_pr[spe][4] = Bk_p0;
						spr_pr[spe][5] = 0xff - Bk_p0;
					}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}

					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}

					// The step is 32 per frame for Bk_a 1, 48 for 6 and 20 for 7, so the fade
					// lasts 8, 6 or 13 frames before the check below ends it.
					Bk_p0+=32;
					if(Bk_a == 7){
						Bk_p0-=12;
					}
					if(Bk_a == 6){
						Bk_p0+=16;
					}
					// This test runs after the weights were written, so no drawn frame uses 0xff
					// or more. Bk_p0 returns to 0 so the next transition starts from zero, and
					// Bk_no takes over the incoming number.
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0; //終了
					}

					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 2:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(sc,cSF_IMG_N,b_i_bank[Bk_no], 180, 120, 7);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 3:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 2,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 2,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					if( Bk_n_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_n_no], 180, 120, 7);
						}
					// Steps of 16 give 16 frames (0 to 240). This case and case 5 end in Bk_a 2,
					// while case 4 ends in Bk_a 0.
					spr_pr[spe][4] = Bk_p0;
					spr_pr[spe][5] = 0xff - Bk_p0;
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 2;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 4:
					if( Bk_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_no], 180, 120, 7);
						}
					// The weights are reversed here: the outgoing image starts at 0xff and falls
					// while the incoming one rises.
					spr_pr[spe][4] = 0xff - Bk_p0;
					spr_pr[spe][5] = Bk_p0;

					if( Bk_n_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 5:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(sc,cSF_IMG_N,b_i_bank[Bk_no], 180, 120, 7);
						}
					if( Bk_n_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 180, 120, 8,360,240,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 180, 120, 8,360,240,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_n_no], 180, 120, 8);
						}
					spr_pr[spe][4] = Bk_p0;
					spr_pr[spe][5] = 0xff - Bk_p0;
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 2;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				// Any other Bk_a draws nothing and leaves Bk_f and Bk_p0 unchanged.
				default:
					break;
				}
			}else{
				spr_get2(sc,cSF_BOX_F,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
			}
		}
/////////////////////////////////////////////////////////////////////////////////////////////////////
		else{
			// Same rule as the Screen_mode 2 branch: bit 0 clear draws only the plate coloured 0.
			if( ( Bk_f&(1<<0)) != 0 ){
				switch (Bk_a) {
				case 0:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 1:
				case 6:
				case 7:
					if(Bk_a == 7){
						if( Bk_n_no < 126 ){
							spr_get2(8,cSF_IMG_M,b_i_bank[Bk_n_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
							// This is the same delayed ramp as the Screen_mode 2 branch. Bk_p0 240
							// gives 232 and 0xff - 240 = 15.
							spr_pr[spe][4] = Bk_p0*2 - 0xf8;
							spr_pr[spe][5] = 0xff - Bk_p0;
						}
					} else{
						if( Bk_n_no == 127 ){
							spr_get2(8,cSF_BOX_F,-1, 120, 80, 2,360,216,0,0);
						} else
							if( Bk_n_no == 126 ){
								spr_get2(8,cSF_BOX_F,-1, 120, 80, 2,360,216,0xffffff,0);
							} else{
								spr_get2(8,cSF_IMG_N,b_i_bank[Bk_n_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
							}
						spr_pr[spe][4] = Bk_p0;
						spr_pr[spe][5] = 0xff - Bk_p0;
					}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}

					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}

					Bk_p0+=32;
					if(Bk_a == 7){
						Bk_p0-=12;
					}
					if(Bk_a == 6){
						Bk_p0+=16;
					}
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0; //終了
					}

					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 2:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(sc,cSF_IMG_N,b_i_bank[Bk_no], 120, 120, 7);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 3:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 80, 2,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 80, 2,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					if( Bk_n_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_n_no], 120, 120, 7);
						}
					spr_pr[spe][4] = Bk_p0;
					spr_pr[spe][5] = 0xff - Bk_p0;
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 2;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 4:
					if( Bk_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_no], 120, 120, 7);
						}
					spr_pr[spe][4] = 0xff - Bk_p0;
					spr_pr[spe][5] = Bk_p0;

					if( Bk_n_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,cSF_IMG_N,b_i_bank[Bk_n_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 5, 0,0 ,2,3 );
					}
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 5:
					if( Bk_no == 127 ){
						spr_get2(0,cSF_BOX_F,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,cSF_BOX_F,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(sc,cSF_IMG_N,b_i_bank[Bk_no], 120, 120, 7);
						}
					if( Bk_n_no == 127 ){
						spr_get2(8,cSF_BOX_F,-1, 120, 120, 8,360,360,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,cSF_BOX_F,-1, 120, 120, 8,360,360,0xffffff,0);
						} else{
							spr_get2(264,cSF_IMG_N,b_i_bank[Bk_n_no], 120, 120, 8);
						}
					spr_pr[spe][4] = Bk_p0;
					spr_pr[spe][5] = 0xff - Bk_p0;
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 2;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,cSF_FLT,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				default:
					break;
				}
			}else{
				spr_get2(sc,cSF_BOX_F,-1, 120, 80, 1,360,216,0,0);
			}
		}

	}

/*************************************************************************
					ビューワー表示処理クラス
																				**/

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
			spr_get2( 16,  cSF_BOX_FR, -1, x, y, 6, sx, 236, WINDOW_COLOR_TBL[0], 0);
			// Alpha and field 5 are written right after each spr_get2 to the entry spe names at
			// that moment; moving them past the next call would change which entry they land on.
			spr_pr[spe][4] = (int)(192 * c2);
			spr_pr[spe][5] = 255;
			// Each later layer is 2 wider and 2 taller, with lower alpha, stacking the window
			// edge.
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 2, 238, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 4, 240, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 2:
			/* 指定横 ｶﾞﾗｽ窓２ */
			spr_get2( 16,  cSF_BOX_FR, -1, x, y, 6, sx, 24, WINDOW_COLOR_TBL[0], 0);
			spr_pr[spe][4] = (int)(192 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 2, 26, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 4, 28, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 3:
			/* 全画面 ｶﾞﾗｽ窓３ */
			if (Screen_mode == 2) {
				spr_get2( 16, cSF_BOX_FNS, -1, 180, 120, 6, 360, 240,
							WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(144 * c2);
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16, cSF_BOX_FNS, -1, 120, 120, 6, 240, 240,
							WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(144 * c2);
				spr_pr[spe][5] = 255;
			}
			break;
		case 4:
			/* 指定横 ｶﾞﾗｽ窓４ */
			spr_get2( 16,  cSF_BOX_FR, -1, x, y, 6, sx, 96, WINDOW_COLOR_TBL[0], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 2, 98, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(128 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 4, 100, WINDOW_COLOR_TBL[2], 0);
			spr_pr[spe][4] = (int)(96 * c2);
			spr_pr[spe][5] = 255;
			break;
		case 5:
			/* 全画面 白窓 (c = 透明度) */
			if (Screen_mode == 2) {
				spr_get2( 16, cSF_BOX_FNS, -1, 180, 120, 9, 360, 240, 0x00ffffff, 0);
				// Unlike the glass windows, c goes in unscaled here as the alpha.
				spr_pr[spe][4] = c;
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16, cSF_BOX_FNS, -1, 120, 120, 9, 240, 240, 0x00ffffff, 0);
				spr_pr[spe][4] = c;
				spr_pr[spe][5] = 255;
			}
			break;
		default:
			/* ｶﾞﾗｽ窓 (Voice時は色替え) */
			if (voice_fl2 != 0) {
				spr_get2( 16,  cSF_BOX_FR, -1, x, y, 6, sx, 76, WINDOW_COLOR_TBL[16], 0);
				spr_pr[spe][4] = (int)(192 * c2);
				spr_pr[spe][5] = 255;
			} else {
				spr_get2( 16,  cSF_BOX_FR, -1, x, y, 6, sx, 76, WINDOW_COLOR_TBL[0], 0);
				spr_pr[spe][4] = (int)(192 * c2);
				spr_pr[spe][5] = 255;
			}
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 2, 78, WINDOW_COLOR_TBL[1], 0);
			spr_pr[spe][4] = (int)(160 * c2);
			spr_pr[spe][5] = 255;
			spr_get2( 16,  cSF_BOX_LR, -1, x, y, 6, sx + 4, 80, WINDOW_COLOR_TBL[2], 0);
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
			// While panel_hide is 5 or bit 0 of s_var[6] is set, the mark is hidden and its
			// fade-in restarts from 0.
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
				spr_get2(264, cSF_IMG_N, 139, 56, 186, 5);
				// Alpha runs from 21 at t_logo_prm 3 up to 210 at 12.
				spr_pr[spe][4] = (t_logo_prm - 2) * 21;
				spr_pr[spe][5] = 255;
			}

			/* 上下ライン */
			spr_get2( 16, cSF_BOX_FNS, -1, 180,   5, 4, 360, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 160;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 180, 223, 4, 360, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 160;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 180,   3, 4, 360, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 180, 225, 4, 360, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 180,   1, 4, 360, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 96;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 180, 227, 4, 360, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 96;
			spr_pr[spe][5] = 255;

			/* ｾｰﾌﾞｱｲｺﾝ出現*/
			if (save_pa != 0) {
				// save_pa counts down one per call; 7 and above draw from 256 and lower values
				// from 264.
				if (save_pa < 7) {
					spr_get2(264, cSF_IMG_N, 0x0001, 36, 36, 7, 48, 0, 32, 16);
				} else {
					spr_get2(256, cSF_IMG_N, 0x0001, 36, 36, 7, 48, 0, 32, 16);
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
			spr_get2( 16, cSF_BOX_FNS, -1, 120,   7, 4, 240, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 120, 153, 4, 240, 2, WINDOW_COLOR_TBL[9], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 120,   5, 4, 240, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 120, 155, 4, 240, 2, WINDOW_COLOR_TBL[10], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 120,   3, 4, 240, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;
			spr_get2( 16, cSF_BOX_FNS, -1, 120, 157, 4, 240, 2, WINDOW_COLOR_TBL[11], 0);
			spr_pr[spe][4] = 128;
			spr_pr[spe][5] = 255;

			/* ｾｰﾌﾞｱｲｺﾝ出現*/
			if (save_pa != 0) {
				if (save_pa < 7) {
					spr_get2(264, cSF_IMG_N, 0x0001, 24, 24, 7, 48, 0, 32, 16);
				} else {
					spr_get2(256, cSF_IMG_N, 0x0001, 24, 24, 7, 48, 0, 32, 16);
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

// 100ウェイト（デフォルト）
// 200　、。！？
// 250　・
// 300　…
// %wnn　ウェイトx10(0-0xff)+65536
	
	
	// メッセージ関数----------------------------------------
	private static int Window_init(final int s, final String str){
	
		int i,w_line=0;
		boolean st=false;
		int Win_pt=0;
		
		String S_temp="";
		boolean func_voice=false;
		String func0="";
		if(s==0 && LOG_fl!=0){
			voice_fl=0;voice_now=0;	// 音声コマンドリセット
		}
		// Only this call turns logging off in compatibility mode. lg is put back at the end, and
		// nested calls save and restore their own copy.
		int lg=LOG_fl;
		if((scr.s_var[0]&0x01)!=0)LOG_fl=0;		// 互換モードの時はログしない
		
		Win_flag[s]=1;
		Win_str[s]=str;
	
		// The slot must hold "" before the concat at the end of the method, which appends to it.
		if(s==0 && LOG_fl!=0)M_Win_str[M_Win_pt%LOG_MAX]="";	// メッセージログ-1.直近ﾛｸﾞの領域リセット

		// Each source character adds at most one wait entry, so Win_len never outgrows this array.
		// str must hold at least one character, because the do-while reads charAt(0) before any
		// length check.
		Win_wt[s]=new int[str.length()];
		Win_pt=0;
		Win_len[s]=0;Win_len2[s]=0;Win_kw[s]=0;
		Win_col_bk[s]=Win_col[s];	// 色退避
		Win_sst[s]=0;


		if(s==0 && LOG_fl!=0){
			String base="000000";
			StringBuffer sb=new StringBuffer(base);
			// Left-pads the colour to six hex digits. For example, 0xff gives "0000ff".
			String hexa; hexa=Integer.toString(Win_col[s],16); sb.delete(0,hexa.length()); sb.insert(6-hexa.length(),hexa); base=sb.toString();
			sb.setLength(0);
			if(s==0 && LOG_fl!=0)S_temp=S_temp.concat("%c"+base);// ログ-2.フォント色
		}
	
		do{
			Win_wt[s][Win_len[s]]=100;
			if(str.charAt(Win_pt) == '$'){		// $
				if(s==0 && LOG_fl!=0)S_temp=S_temp.concat(str.substring(Win_pt,Win_pt+1));	// ログ-3.退避
				i=1;	// 改行コード
				if(func_voice)S_temp=S_temp.concat(func0);	// ログ-4.モノフォニックボイス継続
				if(Win_len[s]!=0)	Win_wt[s][Win_len[s]-1]=300;	// 改行前の文字にウェイト300
				w_line+=i;
				Win_pt+=1;
			}
			else if(str.charAt(Win_pt) == '}'){		// }
				// A key wait with no character yet reserves slot 0. Win_kw records where input is
				// awaited.
				if(Win_len[s]==0)Win_len[s]++;
				Win_wt[s][Win_len[s]-1]=0x0ffff;
				Win_kw[s]=Win_len[s]-1;
				i=1;	// key
				w_line+=i;
				Win_pt+=1;
			}
			else if(str.charAt(Win_pt) == '}'){
				Win_pt+=1;
			}
			
			else if(Win_pt<=str.length()-4 && str.charAt(Win_pt) == '@'){		// @nni　名前
				Np_nm=Integer.parseInt(Win_str[s].substring(Win_pt+1,Win_pt+3),16);
				i=Integer.parseInt(Win_str[s].substring(Win_pt+3,Win_pt+4),16);
				if((i&0x01)!=0){
					// An entry offset by 65536 takes its own slot, as with %wnn in the header.
					Win_wt[s][Win_len[s]]=0x3c0+65536;
					Win_len[s]++;
					NAME_PLT_init(1);
				}
				else{
					// Values 254 and up clear name window 2. Only 254 writes an empty bracket to
					// the log.
					if(Np_nm<254){
						// This recursion uses s=2, so none of its steps log. It rebuilds window
						// 2's state.
						Window_init(2,g_enum[1][Np_nm]);
						NP_fl=1;
					}else{
						NAME_PLT_init(0);
						Window_reset(2);
					}
				}
				
				// When bit1 of the flag digit is set, the name stays out of the log.
				if((i&0x02)==0 && s==0 && LOG_fl!=0){
					if(func_voice){
						boolean cyan_note=false;
						// The voice number decides which of the two note colours is used.
						if(Integer.parseInt(func0.substring(2,6),16)<4096)cyan_note=true;
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01%cffff80≪≫%v$");
						if(!cyan_note){
							if(Np_nm<254)S_temp=S_temp.concat(" $%f01%cffff80≪"+g_enum[1][Np_nm]+"%cffffff ♪%cffff80≫%v$");
						}
						else{
							if(Np_nm<254)S_temp=S_temp.concat(" $%f01%cffff80≪"+g_enum[1][Np_nm]+"%c80ffff ♪%cffff80≫%v$");
						}
						S_temp=S_temp.concat(func0);
					}
					else{
						if(Np_nm<254)S_temp=S_temp.concat(" $%f01【"+g_enum[1][Np_nm]+"%cffffff】%v$");
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01【】%v$");//無名
					}
				}
				Win_pt+=4;
			}
			
			else if(Win_pt<=str.length()-2 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'd'){		// %d
				if(Win_len[s]==0)Win_len[s]++;
				Win_wt[s][Win_len[s]-1]=0x0ffff;
				Win_kw[s]=Win_len[s]-1;
				i=1;	// key
				w_line+=i;
				Win_pt+=2;
			}
			else if(Win_pt<=str.length()-4 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'w'){		// %wnn　ウェイトx10
				Win_wt[s][Win_len[s]]=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+4),16)*10+65536;
				Win_len[s]++;
				Win_pt+=4;
			}
			else if(Win_pt<=str.length()-4 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 's'){		// %s00 ステータス
				Stat_nm=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+4),16);
				Win_wt[s][Win_len[s]]=0x280+65536;
				Win_len[s]++;
				if(Stat_nm_bk!=Stat_nm){
					STATUS_PLT_init(1);
					Stat_nm_bk=Stat_nm;
				}
				Win_pt+=4;
			}
			
			else if(Win_pt<=str.length()-5 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'n'){		// %n_nn_n　名前
				Np_nm=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+4),16);
				i=Integer.parseInt(Win_str[s].substring(Win_pt+4,Win_pt+5),16);
				if((i&0x01)!=0){
					Win_wt[s][Win_len[s]]=0x3c0+65536;
					Win_len[s]++;
					NAME_PLT_init(1);
				}
				else{
					if(Np_nm<254){
						Window_init(2,g_enum[1][Np_nm]);
						NP_fl=1;
					}else{
						NAME_PLT_init(0);
						Window_reset(2);
					}
				}
				
				if((i&0x02)==0 && s==0 && LOG_fl!=0){
					if(func_voice){
						boolean cyan_note=false;
						if(Integer.parseInt(func0.substring(2,6),16)<4096)cyan_note=true;
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01%cffff80≪≫%v$");
						if(!cyan_note){
							if(Np_nm<254)S_temp=S_temp.concat(" $%f01%cffff80≪"+g_enum[1][Np_nm]+"%cffffff ♪%cffff80≫%v$");
						}
						else{
							if(Np_nm<254)S_temp=S_temp.concat(" $%f01%cffff80≪"+g_enum[1][Np_nm]+"%c80ffff ♪%cffff80≫%v$");
						}
						S_temp=S_temp.concat(func0);
					}
					else{
						if(Np_nm<254)S_temp=S_temp.concat(" $%f01【"+g_enum[1][Np_nm]+"%cffffff】%v$");
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01【】%v$");//無名
					}
				}
				
				Win_pt+=5;
			}
			
			else if(Win_pt<=str.length()-6 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'k'){		// %km..m..m..m.. モノフォニック音声
				i=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+6),16);
				// Voice starts only for window 0, when logging was on or compatibility mode is
				// set, and only while bit0 (playing) is clear. voice_now stores the number plus
				// one, so 0 means none.
				if(s == 0 && ((LOG_fl==0 && (scr.s_var[0]&0x01)!=0) || LOG_fl!=0 )&& ((voice_fl & 0x01)==0)){
					 voice_fl|=6;voice_now=i+1;
					 if(LOG_fl!=0){func_voice=true;func0=Win_str[s].substring(Win_pt,Win_pt+6);S_temp=S_temp.concat(func0);}
				}
				Win_pt+=6;
			}
			else if(Win_pt<=str.length()-6 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'l'){		// %lm..m..m..m..　音声
				i=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+6),16);
				if(s == 0 && ((LOG_fl==0 && (scr.s_var[0]&0x01)!=0) || LOG_fl!=0 ) && ((voice_fl & 0x01)==0)){
					 // Sets bit3 here where %k sets bit2. In the log, the 4 digits are stored
					 // behind "%k".
					 voice_fl|=0x0a;voice_now=i+1;
					 if(LOG_fl!=0){func_voice=true;func0="%k"+Win_str[s].substring(Win_pt+2,Win_pt+6);S_temp=S_temp.concat(func0);}
				}
				Win_pt+=6;
			}
			
			
			
			else if(Win_pt<=str.length()-8 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'b'){		// %b
				Bk_f=Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+4),16);
				Bk_a=Integer.parseInt(Win_str[s].substring(Win_pt+4,Win_pt+6),16);
				int z=Bk_a>>4;
				Bk_a=Bk_a&0xf;
				// Modes 1 and 3 to 7 read the last byte as the next number and set bit1. Other
				// modes read it as Bk_no. The high nibble is used only by mode 7.
				if(Bk_a==1 || (Bk_a>=3 && Bk_a<=7)){
					Bk_f|=0x02;
					Bk_n_no=Integer.parseInt(Win_str[s].substring(Win_pt+6,Win_pt+8),16);
					if(Bk_a==7)NDK_Filter_Mask_Init(z);
				}
				else{
					Bk_no=Integer.parseInt(Win_str[s].substring(Win_pt+6,Win_pt+8),16);
				}
				Bk_x=0;
				Bk_y=0;
				Bk_p0=0;
				Bk_p1=0;
			
				Win_pt+=8;
			}
			else if(Win_pt<=str.length()-8 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'p'){		// %p
				int x=0, y=80, z=0;
				int m = Integer.parseInt(Win_str[s].substring(Win_pt+6,Win_pt+7),16);
				// For m above 9, x stays 0 and y stays 80. Cases 7 and 9 add 256 or 512 to the
				// fourth value.
				switch(m){
				case 0: x = 70;y = +80;break;
				case 1: x = 120;y = +80;break;
				case 2: x = 170;y = +80;break;
				case 3: x = 20;y = +80;break;
				case 4: x = 220;y = +80;break;
				case 5: x = 45;y = +80;break;
				case 6: x = 195;y = +80;break;
				case 7: x = 120;y = +80;z=256;break;
				case 8: x = 120;y = +80;break;
				case 9: x = 120;y = +80;z=512;break;
				}
				CHAR_p_init(Integer.parseInt(Win_str[s].substring(Win_pt+2,Win_pt+3),16),
							Integer.parseInt(Win_str[s].substring(Win_pt+3,Win_pt+4),16),
							Integer.parseInt(Win_str[s].substring(Win_pt+4,Win_pt+5),16),
							Integer.parseInt(Win_str[s].substring(Win_pt+5,Win_pt+6),16)|z,
							x,
							y,
							Integer.parseInt(Win_str[s].substring(Win_pt+7,Win_pt+8),16)
						);
			
			// 文字列出力不要
				Win_pt+=8;
			}
			else if(Win_pt<=str.length()-2 && str.charAt(Win_pt) == '%' && (str.charAt(Win_pt+1) == 'x'||str.charAt(Win_pt+1) == 'v')){	// 描画用コマンド
				if(s==0 && LOG_fl!=0)S_temp=S_temp.concat(str.substring(Win_pt,Win_pt+2));	// ログ-6.退避
				Win_pt+=2;continue;
			}
			else if(Win_pt<=str.length()-4 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'f'){		// %f
				if(s==0 && LOG_fl!=0)S_temp=S_temp.concat(str.substring(Win_pt,Win_pt+4));	// ログ-7.退避
				Win_pt+=4;
			}
		
		
				else if(Win_pt<=str.length()-8 && str.charAt(Win_pt) == '%' && str.charAt(Win_pt+1) == 'c'){	// %c　フォント色
					if(s==0 && LOG_fl!=0)S_temp=S_temp.concat(str.substring(Win_pt,Win_pt+8));	// ログ-5.退避
					Win_pt+=8;
				}
		
		
			else {
				if(s==0 && LOG_fl!=0)S_temp=S_temp.concat(str.substring(Win_pt,Win_pt+1));	// ログ-7.退避
				
				// With s_var[6] bit0 set, a full-width space gets no wait.
				if(str.charAt(Win_pt)=='　' && (scr.s_var[6]&0x01)!=0){ Win_wt[s][Win_len[s]]=0;}

				if(str.charAt(Win_pt)=='。' || str.charAt(Win_pt)=='、' || str.charAt(Win_pt)=='！' || str.charAt(Win_pt)=='？'  ){ Win_wt[s][Win_len[s]]=200;}
				else if(str.charAt(Win_pt)=='・'){ Win_wt[s][Win_len[s]]=250;}
				else if(str.charAt(Win_pt)=='…'){ Win_wt[s][Win_len[s]]=300;}
	
				Win_pt+=1;
				Win_len[s]++;
				// Without at least one printable character, no log line is written.
				st=true;
			}
		}while(str.length()>Win_pt);
			
	// オートログ-7.一行分、ちゃんとした文末追加
	if(st==true && s==0 && LOG_fl!=0){
		S_temp=S_temp.concat("{");
		int r;
		// The previous log text is replayed into window 33 before slot 34 is overwritten.
		if(Win_str[34]!=null && Win_str[34].length()>1)Window_init(33,Win_str[34]);	// ログ-表示保存用窓に復帰
		Win_str[34]=S_temp;										// ログ-8.退避
		for(r=0;r <Win_str[34].length() ;r++){						// ログ-9./$去勢
			// Only the first " $" is removed. The next loop turns each "$$" into "$".
			if(Win_str[34].regionMatches(true,r," $",0,2)){
				StringBuffer sb=new StringBuffer(Win_str[34]);
				sb.delete(r,r+2);
				Win_str[34]= sb.toString();
				break;
			}
		}
		for(r=0;r <Win_str[34].length() ;r++){						// ログ-10.$$去勢
			if(Win_str[34].regionMatches(true,r,"$$",0,2)){
				StringBuffer sb=new StringBuffer(Win_str[34]);
				sb.delete(r,r+1);
				Win_str[34]= sb.toString();
			}
		}
		
		// The ring slot receives S_temp, not the edited copy in slot 34.
		M_Win_str[M_Win_pt%LOG_MAX]=M_Win_str[M_Win_pt%LOG_MAX].concat(S_temp);	// ログ-10.直近ﾛｸﾞに格納
		M_Win_pt++;
	}


		
		LOG_fl=lg;
		
		// On a line with no characters, a pending voice is started at once. This clears bit2 and
		// sets bit0.
		if(s==0 && Win_len[s] == 0 && (voice_fl&0x04)!=0){voice_fl&=~0x04;voice_set(voice_now-1);voice_fl|=0x01;}	// 空文字の時も直接voice発令
		// Win_len2 counts source characters consumed. Win_len counts wait entries.
		Win_len2[s]=Win_pt;
		return w_line;
	}
	
		private static void Window_reset(final int s){Win_flag[s]=0;Win_str[s]=null;Win_wt[s]=null;Win_col[s]=0x0ffffff;Win_len[s]=0;Win_len2[s]=0;}
	
	
		/**
		 * Slot Win_MAX-1 is the single backup. The wait array is copied element by element, so a
		 * later parse into s leaves it intact. Win_str[s] must be non-null.
		 */
		private void Window_backup(final int s){
			Win_flag[Win_MAX-1]=Win_flag[s];
			Win_str[Win_MAX-1]=Win_str[s];
			Win_wt[Win_MAX-1]=new int[Win_str[s].length()];
			for(int i=0;i<Win_str[s].length();i++)Win_wt[Win_MAX-1][i]=Win_wt[s][i];
			Win_col[Win_MAX-1]=Win_col[s];
			Win_col_bk[Win_MAX-1]=Win_col_bk[s];
			Win_len[Win_MAX-1]=Win_len[s];
			Win_len2[Win_MAX-1]=Win_len2[s];
			Win_sst[Win_MAX-1]=Win_sst[s];
			Win_kw[Win_MAX-1]=Win_kw[s];
			Win_bk[Win_MAX-1][0]=Win_bk[s][0];
		}
	
	
		private void Window_restore(final int s){
			Win_flag[s]=Win_flag[Win_MAX-1];
			Win_str[s]=Win_str[Win_MAX-1];
			Win_wt[s]=new int[Win_str[Win_MAX-1].length()];
			for(int i=0;i<Win_str[Win_MAX-1].length();i++)Win_wt[s][i]=Win_wt[Win_MAX-1][i];
			Win_col[s]=Win_col[Win_MAX-1];
			Win_col_bk[s]=Win_col_bk[Win_MAX-1];
			Win_len[s]=Win_len[Win_MAX-1];
			Win_len2[s]=Win_len2[Win_MAX-1];
			Win_sst[s]=Win_sst[Win_MAX-1];
			Win_kw[s]=Win_kw[Win_MAX-1];
			Win_bk[s][0]=Win_bk[Win_MAX-1][0];
		}
		private void Window_draw(final int s,final  int tp,final  int x,final  int y,final  int sx,final  int sy,final  int nm){
			// Passes 1.0f as the final argument.
			Window_draw(s,tp,x,y,sx,sy,nm,1.0f);
		}


    private void Window_draw(int s, int tp, int x, int y, int sx, int sy, int nm, float scale) {
        if (Win_flag[s] != 0) {
            // Bit 0x100 centres the text on x, using half the widest row width.
            if ((tp & 0x100) != 0) x -= Window_size(s, tp, x, y, sx, sy, nm, scale) >> 1;

            int fst_f = 0;
            int Win_ct = 0, Win_ct2 = 0, Win_pt = 0, Win_stab = 0;
            int f_sz = 14;
            int f_pitch_x = F_PITCH_X;
            int f_pitch_y = F_PITCH_Y;
            // The low byte of tp picks the layout. Type 1 is a fixed 6 by 14 pixel grid. Types 0
            // and 2 use the pitch fields, and type 2 uses size 12 with a tighter pitch.
            if ((tp & 0xff) == 2) {
                f_sz = 25 >> 1;
                f_pitch_x = F_PITCH_X - 1;
                f_pitch_y = F_PITCH_Y - 3;
            }
            if (scale != 1 && (tp & 0xff) == 2) f_pitch_x++;
            // Scaling happens after the type adjustments and truncates toward zero; e.g. size 12
            // at scale 1.5 gives 18.
            f_sz = (int) (f_sz * scale);
            f_pitch_x = (int) (f_pitch_x * scale);
            f_pitch_y = (int) (f_pitch_y * scale);

            // Reallocated on every draw with one entry per row, so marks never outlive a frame.
            // Writes are guarded by Win_ct < ST_ROW * sy.
            Win_func[s] = new int[sy];
            Win_func0[s] = new int[sy];
            int Win_func_T = 0, Win_func_T0 = 0;

            // Value 4 marks the voice that %k queued. It is cleared and the voice started here,
            // and value 1 then marks it playing, so later frames do not start it again.
            if ((voice_fl & 4) != 0) {
                voice_fl &= ~4;
                voice_set(voice_now - 1);
                voice_fl |= 1;
            }

            // Win_ct counts half-width cells, and a row holds ST_ROW cells. For example, sx = 9
            // gives 20 cells: 18 for text plus a two-cell margin that only closing punctuation may
            // use.
            int ST_ROW = (sx + 1) * 2;
            // The colour restarts from the base colour every frame, so the colour commands replay
            // the same sequence on each draw.
            Win_col[s] = Win_col_bk[s];
            while (true) {
                // Win_str[s] must be non-empty while the window is active, because the character
                // is read before the length test.
                if (Win_str[s].charAt(Win_pt) == '$') {        //改行
                    // This only breaks when the row already has content, so consecutive '$' never
                    // produce a blank row.
                    if (Win_sst[s] <= Win_pt && Win_ct != (Win_ct / ST_ROW) * ST_ROW)
                        Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '{') {
                    // An opening brace ends the current highlight run.
                    Win_func_T = 0;
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '}') {
                    Win_pt++;
                } else if (Win_str[s].charAt(Win_pt) == '@') {
                    if ((Integer.parseInt(Win_str[s].substring(Win_pt + 3, Win_pt + 4), 16) & 1) != 0) Win_ct2++;        //隠し改行設定
                    Win_pt += 4;
                } else if (Win_str[s].charAt(Win_pt) == '%') {    //コマンド命令
                    // Each command is only recognised when its full length fits in the string.
                    if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'd')) {        //数ポイント類
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 8) && ((Win_str[s].charAt(Win_pt + 1) == 'p') || (Win_str[s].charAt(Win_pt + 1) == 'b'))) {    //音ポイント類
                        Win_pt += 8;
                    } else if ((Win_pt <= Win_str[s].length() - 6) && (Win_str[s].charAt(Win_pt + 1) == 'k')) {    //音声連動ハイライト
                            // Highlight marks are only kept for windows of at least 10 rows. The
                            // four hex digits are the voice number that drawing compares against
                            // voice_fl2 - 1.
                            if (sy >= 10) {
                                Win_func_T = 1;
                                Win_func_T0 = Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 6), 16);
                            }
                            Win_pt += 6;
                    } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 's')) {    //改ページ
                        Win_ct2++;
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {    //隠し改ページ
                        if ((Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 5), 16) & 1) != 0)
                                Win_ct2++;
                        Win_pt += 5;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'f')) {    //カラー
                    int col_mode = Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 4), 16);
                    // Only the next line depends on this test; the switch always runs. Mode 4
                    // keeps the saved colour, so a later %v returns to the colour in use before
                    // it. An unlisted mode changes nothing but the saved colour.
                    if (col_mode != 4)
                        Win_bk[s][0] = Win_col[s];        //カラーバック(通常色バック変更)
                        switch (col_mode) {
                            case 0:
                                Win_col[s] = 0x00b0ff;
                                break;
                                case 1:
                                Win_col[s] = 0xffffff;
                                break;
                                case 2:
                                Win_col[s] = 0xff0000;
                                break;
                                case 3:
                                Win_col[s] = 0xD0FFE8;
                                break;
                                case 4:
                                Win_col[s] = 0xffffff;
                                break;
                                case 5:
                                Win_col[s] = 0xC0F0FF;
                                break;
                            case 6:
                                Win_col[s] = 0xD0FFF0;
                            break;
                        }
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'w')) {    //待機
                        Win_ct2++;
                        Win_pt += 4;
                    } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'x')) {    //カラーバック(基準色変更)
                        Win_bk[s][0] = Win_col[s];        //カラーバック(通常色バック変更)
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'v')) {    //カラーバック戻し(基準色戻し)
                        Win_col[s] = Win_bk[s][0];
                        Win_pt += 2;
                    } else if ((Win_pt <= Win_str[s].length() - 8) && (Win_str[s].charAt(Win_pt + 1) == 'c')) {    //カラーコード設定(16進数６桁)
                        Win_col[s] = 0;
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 2, Win_pt + 4), 16) << 16);
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 6), 16) << 8);
                        Win_col[s] += (Integer.parseInt(Win_str[s].substring(Win_pt + 6, Win_pt + 8), 16));
                        Win_pt += 8;
                    } else if ((Win_pt <= Win_str[s].length() - 6) && (Win_str[s].charAt(Win_pt + 1) == 'l')) {    //音声
                        // Plays only for window 0, once this point is revealed, when bit 8 is
                        // armed, a voice is chosen and none is marked playing. Clearing bit 8
                        // makes this one-shot.
                        if ((Win_ct2 < nm + 1) && ((voice_fl & 8) != 0) && (voice_now != 0) && (s == 0) && ((voice_fl & 1) == 0)) {
                            voice_fl &= ~8;
                            voice_set(voice_now - 1);
                            voice_fl |= 1;
                        }
                        Win_pt += 6;
                    }
                } else {    //文字表示
                    // Characters before Win_sst[s] are neither drawn nor counted, but commands
                    // there still run, so colours set earlier stay in effect.
                    if (Win_sst[s] <= Win_pt) {
                        int sf = 1;
                        char ch_disp = Win_str[s].charAt(Win_pt);
                        // sf 1 is printable ASCII or space, sf 2 is half-width katakana, and sf 0
                        // is everything else. Types 1 and 2 take one cell; type 0 takes two.
                        if ((ch_disp == ' ') || ((ch_disp >= 0x21) && (ch_disp <= 0x7e))) sf = 1;
                        else sf = 0;
                        if ((ch_disp >= 0xff61) && (ch_disp <= 0xff9f)) sf = 2;        //半角カナは半角文字
                        // Text wraps before the last two cells of a row. Only 、 。 ！ ？ 』 may land
                        // exactly at ST_ROW - 2 and stay on the row; any other character moves to
                        // the start of the next row.
                        if (Win_ct % ST_ROW >= ST_ROW - 2) {                        //句読点を上のマージンへ
                            if ((Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)))
                                Win_stab++;
                            else Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                        }
                        if (Win_func_T == 1) {
                            if (Win_ct < ST_ROW * sy) {
                                Win_func[s][Win_ct / ST_ROW] |= 1;
                                Win_func0[s][Win_ct / ST_ROW] = Win_func_T0;
                            }
                        }
                        // Win_ct2 counts drawn characters plus wait, page and hidden-break steps,
                        // so nm is the reveal position. nm = 0 shows only the first step, and rows
                        // past sy are counted but not drawn.
                        if ((Win_ct2 < nm + 1) && (Win_ct < ST_ROW * sy)) {        //ctのwsとnmによる判定
                            int st_x, st_y, color;
                            switch (tp & 0xff) {
                                case 1:
                                    if (((tp & 0x100) != 0) && fst_f == 0) {
                                        if (sf != 0) x += 12;
                                        else x += 6;
                                        fst_f = 1;
                                    }
                                    st_x = (Win_ct % ST_ROW) * 6;
                                    st_y = (Win_ct / ST_ROW) * 14;
                                    if (sf != 0) st_x -= 3;        //全角1/周り2、半角1/周り3なので、文字修正
                                    if (sf == 1) spr_get2(0, cSF_STR, -1, st_x + x, st_y + y - 1, 8,
                                            Win_str[s].charAt(Win_pt), 9, Win_col[s], 1);
                                    else if (sf == 2) spr_get2(0, cSF_STR, -1, st_x + x, st_y + y, 8,
                                            Win_str[s].charAt(Win_pt), 9, Win_col[s], 1);
                                    else spr_get2(0, cSF_STR, -1, st_x + x, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), 11, Win_col[s], 1);
                                    break;
                                case 0:
                                case 2:
                                    if (((tp & 0x100) != 0) && fst_f == 0) {
                                        if (sf != 0) x += f_pitch_x << 1;
                                        else x += f_pitch_x;
                                        fst_f = 1;
                                    }
                                    st_x = (Win_ct % ST_ROW) * f_pitch_x;
                                    st_y = (Win_ct / ST_ROW) * f_pitch_y;
                                    if (sf != 0) st_x -= f_pitch_x >> 1;        //全角1/周り2、半角1/周り3なので、文字修正
                                    // Marked rows whose voice matches voice_fl2 - 1 flash red,
                                    // with a green part cycling with systimer. For example,
                                    // systimer 16 gives 0xff8000.
                                    if (sy > 10 && ((Win_func[s][Win_ct / ST_ROW] & 1) != 0) && (Win_func0[s][Win_ct / ST_ROW] == voice_fl2 - 1))
                                        color = 0xff0000 + ((systimer * 8 & 0xff) << 8);
                                    else color = Win_col[s];
                                    if (sf == 1)
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1, st_y + y - 1, 8,
                                                Win_str[s].charAt(Win_pt), f_sz * 9 / 10, color, 1);
                                    else if (sf == 2)
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), f_sz * 9 / 10, color, 1);
                                    else if (((MES_MODE & 1) != 0) && (Win_str[s].charAt(Win_pt) == 0x2026)) {        //…を・3つで表示（MES_MODEフラグ）
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1 - f_pitch_x * 2 / 3, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1 + f_pitch_x * 2 / 3, st_y + y, 8, 0x30fb, f_sz, color, 1);
                                    } else
                                        spr_get2(0, cSF_STR, -1, st_x + x - 1, st_y + y, 8,
                                                Win_str[s].charAt(Win_pt), f_sz, color, 1);
                                    break;
                            }
                        }
                        if (sf == 0) {
                            // A full-width character needs two cells. If only the row's last cell
                            // is free, it starts the next row instead of straddling.
                            if (Win_ct == (Win_ct / ST_ROW + 1) * ST_ROW - 1) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW; else Win_ct += 2;
                        } else Win_ct += 1;
                        Win_ct2++;
                    }
                    Win_pt++;
                }
                if (Win_str[s].length() <= Win_pt) break;
            }
        }
    }

    /**
     * Returns the pixel width of the widest revealed row, or 0 for an inactive window. It mirrors
     * the cell rules of Window_draw, so the two must change together or centred text drifts.
     */
    private int Window_size(int s, int tp, int x, int y, int sx, int sy, int nm, float scale) {
        if (Win_flag[s] == 0) return 0;
        int Win_ct = 0, Win_ct2 = 0, Win_pt = 0, Win_stab = 0, ST_X_MAX = 0, ST_X_M_T = 0;
        int f_pitch_x = F_PITCH_X;
        if ((tp & 0xff) == 2) f_pitch_x = F_PITCH_X - 1;
        if (scale != 1 && (tp & 0xff) == 2) f_pitch_x++;
        f_pitch_x = (int) (f_pitch_x * scale);
        int ST_ROW = (sx + 1) * 2;
        while (true) {
            if (Win_str[s].charAt(Win_pt) == '$') {
                if (Win_sst[s] <= Win_pt && Win_ct != (Win_ct / ST_ROW) * ST_ROW)
                    Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '{') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '}') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '@') {
                if (Integer.parseInt(Win_str[s].substring(Win_pt + 3, Win_pt + 4), 16) == 1) Win_ct2++;        //隠し改行設定
                Win_pt += 4;
            } else if (Win_str[s].charAt(Win_pt) == '%') {
                if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'd')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 8) && ((Win_str[s].charAt(Win_pt + 1) == 'p') || (Win_str[s].charAt(Win_pt + 1) == 'b'))) {
                    Win_pt += 8;
                } else if ((Win_pt <= Win_str[s].length() - 6) && ((Win_str[s].charAt(Win_pt + 1) == 'k') || (Win_str[s].charAt(Win_pt + 1) == 'l'))) {
                        Win_pt += 6;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 's')) {
                    Win_ct2++;
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {
                    if (Integer.parseInt(Win_str[s].substring(Win_pt + 4, Win_pt + 5), 16) == 1) Win_ct2++;
                    Win_pt += 5;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'f')) {
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 4) && (Win_str[s].charAt(Win_pt + 1) == 'w')) {
                    Win_ct2++;
                    Win_pt += 4;
                } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'x')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 2) && (Win_str[s].charAt(Win_pt + 1) == 'v')) {
                    Win_pt += 2;
                } else if ((Win_pt <= Win_str[s].length() - 8) && (Win_str[s].charAt(Win_pt + 1) == 'c')) {
                    Win_pt += 8;
                }
            } else {
                if (Win_sst[s] <= Win_pt) {
                    int sf = 1;
                    char ch_disp = Win_str[s].charAt(Win_pt);
                    // Half-width katakana is folded into sf 1 here, since only width matters.
                    if ((ch_disp != ' ') && ((ch_disp < 0x21) || (ch_disp > 0x7e)) && ((ch_disp < 0xff61) || (ch_disp > 0xff9f))) sf = 0;

                    if (Win_ct % ST_ROW >= ST_ROW - 2) {
                        if ((Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)))
                                Win_stab++;
                        else Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                    }
                    if ((Win_ct2 < nm + 1) && (Win_ct < ST_ROW * sy)) {
                        switch (tp & 0xff) {
                            case 1:
                                // Row width restarts whenever a character begins at a row's first
                                // cell.
                                if (Win_ct % ST_ROW == 0) ST_X_M_T = 0;
                                if (sf == 1) {
                                    ST_X_M_T += 6;
                                } else ST_X_M_T += 12;        //全角2個分
                                if (ST_X_MAX <= ST_X_M_T) ST_X_MAX = ST_X_M_T;
                                break;
                            case 0:
                            case 2:
                                if (Win_ct % ST_ROW == 0) ST_X_M_T = 0;
                                if (sf == 1) ST_X_M_T += f_pitch_x; else ST_X_M_T += f_pitch_x << 1;        //全角2個分
                                if (ST_X_MAX <= ST_X_M_T) ST_X_MAX = ST_X_M_T;
                                break;
                        }
                    }
                    if (sf == 0) {
                        if (Win_ct == (Win_ct / ST_ROW + 1) * ST_ROW - 1) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW; else Win_ct += 2;
                    } else Win_ct += 1;
                    Win_ct2++;
                }
                Win_pt++;
            }
            if (Win_str[s].length() <= Win_pt) break;
        }
        return ST_X_MAX;
    }

    /**
     * Finds the string offset where display row nl begins and stores it in Win_sst[s]. Returns
     * false when the text ends before reaching that row.
     */
    private static boolean Window_l_sc(int s, int sx, int nl) {
        boolean result = true;
        // Reset first so that an early return leaves the whole text visible.
        Win_sst[s] = 0;
        if (nl == 0 || Win_flag[s] == 0) return result;
        
        int Win_ct = 0, Win_pt = 0;
        int z_len, ST_ROW = (sx + 1) * 2;
        z_len = Win_str[s].length();
        while (true) {
            if (Win_str[s].charAt(Win_pt) == '$') {
                if (Win_ct != (Win_ct / ST_ROW) * ST_ROW) Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                Win_pt++;
                if (Win_ct / ST_ROW == nl) break;
            } else if (Win_str[s].charAt(Win_pt) == '{') {
                Win_pt++;
            } else if (Win_str[s].charAt(Win_pt) == '%') {
                // The command letters that Window_size skips are skipped here. Any other character,
                // including '@' and '}', is measured as text.
                if ((Win_pt <= z_len - 2) && ((Win_str[s].charAt(Win_pt + 1) == 'x') || (Win_str[s].charAt(Win_pt + 1) == 'v') || (Win_str[s].charAt(Win_pt + 1) == 'd'))) {
                    Win_pt += 2;
                } else if ((Win_pt <= z_len - 8) && ((Win_str[s].charAt(Win_pt + 1) == 'c') || (Win_str[s].charAt(Win_pt + 1) == 'p') || (Win_str[s].charAt(Win_pt + 1) == 'b'))) {
                    Win_pt += 8;
                } else if ((Win_pt <= z_len - 4) && ((Win_str[s].charAt(Win_pt + 1) == 'f') || (Win_str[s].charAt(Win_pt + 1) == 's') || (Win_str[s].charAt(Win_pt + 1) == 'w'))) {
                    Win_pt += 4;
                } else if ((Win_pt <= z_len - 5) && (Win_str[s].charAt(Win_pt + 1) == 'n')) {
                    Win_pt += 5;
                } else if ((Win_pt <= z_len - 6) && ((Win_str[s].charAt(Win_pt + 1) == 'k') || (Win_str[s].charAt(Win_pt + 1) == 'l'))) {
                    Win_pt += 6;
                }
            } else {
                char ch_disp = Win_str[s].charAt(Win_pt);
                if (Win_ct % ST_ROW >= ST_ROW - 2) {
                    if (Win_ct % ST_ROW == ST_ROW - 2 && (ch_disp == 0x3001 || ch_disp == 0x3002 || ch_disp == 0xff01 || ch_disp == 0xff1f || ch_disp == 0x300f)) {
                        Win_ct += 2;
                    } else {
                        Win_ct = (Win_ct / ST_ROW + 1) * ST_ROW;
                        // The increment below undoes this, so the same character is measured again
                        // at the new row start. If that row is nl, Win_sst points at this
                        // character.
                        Win_pt--;
                    }
                } else {
                    if ((ch_disp == ' ') || ((ch_disp >= 0x21) && (ch_disp <= 0x7e))) Win_ct += 1;
                    else if ((ch_disp >= 0xff61) && (ch_disp <= 0xff9f)) Win_ct += 1;
                    else Win_ct += 2;
                }
                Win_pt++;
                if (Win_ct / ST_ROW == nl) break;
            }
            if (z_len <= Win_pt) break;
        }
        Win_sst[s] = Win_pt;
        if (z_len <= Win_pt) result = false;
        return result;
    }
    
    /**
     * Returns false if window 0 has any displayable character at or after adr. Returns true if
     * only these commands remain or window 0 is inactive.
     */
    private boolean Window_l_chk(int adr) {
        boolean result = true;
        if (Win_flag[0] != 0) {
            int Win_pt = adr, len, flag = 0;
            len = Win_str[0].length();
            
            while (len > Win_pt) {
                if (Win_str[0].charAt(Win_pt) == '$') {
                    Win_pt++;
                } else if (Win_str[0].charAt(Win_pt) == '{') {
                    Win_pt++;
                } else if (Win_str[0].charAt(Win_pt) == '%') {
                    if ((Win_pt <= len - 2) && ((Win_str[0].charAt(Win_pt + 1) == 'x') || (Win_str[0].charAt(Win_pt + 1) == 'v') || (Win_str[0].charAt(Win_pt + 1) == 'd'))) {
                        Win_pt += 2;
                    } else if ((Win_pt <= len - 8) && ((Win_str[0].charAt(Win_pt + 1) == 'c') || (Win_str[0].charAt(Win_pt + 1) == 'p') || (Win_str[0].charAt(Win_pt + 1) == 'b'))) {
                        Win_pt += 8;
                    } else if ((Win_pt <= len - 4) && ((Win_str[0].charAt(Win_pt + 1) == 'f') || (Win_str[0].charAt(Win_pt + 1) == 's') || (Win_str[0].charAt(Win_pt + 1) == 'w'))) {
                        Win_pt += 4;
                    } else if ((Win_pt <= len - 5) && (Win_str[0].charAt(Win_pt + 1) == 'n')) {
                        Win_pt += 5;
                    } else if ((Win_pt <= len - 6) && ((Win_str[0].charAt(Win_pt + 1) == 'k') || (Win_str[0].charAt(Win_pt + 1) == 'l'))) {
                        Win_pt += 6;
                    }
                } else {
                    flag = 1;
                    break;
                }
            }
            if (flag == 1) result = false;
        }
        return result;
    }



    // 画像バンク登録(スロット8～71)
    public static int c_img_load(int no, int bk, int tp, String str) {
        // An entry already in use is released first so its slot is not left marked.
        if (c_i_bank[no][bk][0] != 0) {
            c_img_clr(no, bk);
        }
        int i;
        for (i = 0; i < 64; i++) {
            if ((c_img_f[i] & 1) == 0) {
                c_img_f[i] |= 1;
                break;
            }
        }
        if (i != 64) {
            // Bank entries store the absolute slot 8..71, with 0 meaning empty. The return value
            // is the flag index 0..63, or 0xFFFF when all 64 are taken.
            c_i_bank[no][bk][0] = i + 8;
            c_i_bank[no][bk][1] = tp & 0xF;
            // Drops any name and bitmap still left in the slot; the new bitmap is loaded by
            // spr_get when first drawn.
            if (i_str[c_i_bank[no][bk][0]] != null) {
                i_str[c_i_bank[no][bk][0]] = null;
                if (image[c_i_bank[no][bk][0]] != null) {
                    image[c_i_bank[no][bk][0]].recycle();
                    image[c_i_bank[no][bk][0]] = null;
                }
            }
            i_str[i + 8] = str;
            i_Func[i + 8] = 0x10000;
        } else {
            i = 65535;
        }
        return i;//FULL=0xFFFF
    }

    // 画像バンク解放
    public static void c_img_clr(int no, int bk) {
        if (i_str[c_i_bank[no][bk][0]] != null) {
            i_str[c_i_bank[no][bk][0]] = null;
            if (image[c_i_bank[no][bk][0]] != null) {
                image[c_i_bank[no][bk][0]].recycle();
                image[c_i_bank[no][bk][0]] = null;
            }
        }
        // Precondition: the entry must be loaded. An empty entry holds 0, so this would index
        // c_img_f at -8 and throw.
        c_img_f[c_i_bank[no][bk][0] - 8] &= ~1;
        c_i_bank[no][bk][0] = 0;
        c_i_bank[no][bk][1] = 0;
        c_i_pos[no][bk][0] = 0;
        c_i_pos[no][bk][1] = 0;
    }

    // 画像バンク登録(スロット72～79)
    public static int b_img_load(int no, int tp, String str) {
        if (b_i_bank[no] != 0) {
            b_img_clr(no);
        }
        int i;
        for (i = 0; i < 8; i++) {
            if ((b_img_f[i] & 1) == 0) {
                b_img_f[i] |= 1;
                break;
            }
        }
        if (i != 8) {
            // Same scheme as c_img_load with slots 72..79; returns 0..7, or 0xFFFF when full.
            b_i_bank[no] = i + 72;
            if (i_str[b_i_bank[no]] != null) {
                i_str[b_i_bank[no]] = null;
                if (image[b_i_bank[no]] != null) {
                    image[b_i_bank[no]].recycle();
                    image[b_i_bank[no]] = null;
                }
            }
            i_str[i + 72] = str;
            // With bit 0x40 tp is stored as is; otherwise 0x10000 is added, the same value
            // c_img_load gives its slots.
            if ((tp & 0x40) != 0) {
                i_Func[i + 72] = tp;
            } else {
                i_Func[i + 72] = 0x10000 | tp;
            }
            // 0x80:即時読込
            if ((tp & 0x80) != 0) {
                LOAD_IMAGE(i + 72, i_str[i + 72]);
                IMAGE_Filter(image[i + 72], i_Func[i + 72], i + 72);
                // i_tm is a time in ms (spr_clr compares it with the clock); adding 160000 delays
                // spr_clr's expiry of this image by that much.
                i_tm[i + 72] += 160000L;
            }
        } else {
            i = 65535;
        }
        return i;//FULL=0xFFFF
    }

    // 画像バンク解放
    public static void b_img_clr(int no) {
        if (i_str[b_i_bank[no]] != null) {
            i_str[b_i_bank[no]] = null;
            if (image[b_i_bank[no]] != null) {
                image[b_i_bank[no]].recycle();
                image[b_i_bank[no]] = null;
            }
        }
        // As in c_img_clr, an empty entry would index b_img_f at -72.
        b_img_f[b_i_bank[no] - 72] &= ~1;
        b_i_bank[no] = 0;
    }


    //　初期変数リセット
    public static void G_S_var_clr() {

        c_img_f = new int[64];
        c_i_bank = new int[16][24][2];
        c_i_pos = new int[16][24][2];

        char_f = new int[32];
        char_m = new int[32];
        char_tp = new int[32];
        char_in = new int[32][];
        char_x = new int[32][3];
        char_y = new int[32][3];
        char_sy = new int[32][3];
        char_p = new int[32][8];

        b_img_f = new int[16 - 8];
        b_i_bank = new int[16 - 8];

        Bk_f = 0;
        Bk_a = 0;
        Bk_no = 127;
        Bk_n_no = 0;
        Bk_x = 0;
        Bk_y = 0;
        Bk_p0 = 0;
        Bk_p1 = 0;

        Sheet_no = 0;
        Sheet_x = 0;
        Sheet_y = 0;

        for (int i = 0; i < 8; i++) {
            Window_reset(i);
        }

        Np_md = 0;
        Np_nm = 0;
        NAME_PLT_init(0);
        Stat_nm = 0;
        Stat_nm_bk = 0xFFFF;
        STATUS_PLT_init(0);

        SYS_mode = 0;
        SL_W_flag = 0;

    }


    private static void setSoftLabel(int n, int m) {
        // A command is removed and added only when the label changes; -1 means no command is
        // registered for that key.
        if (soft_k[n] != m) {
            if (soft_k[n] != -1) {
                removeCommand(soft_k[n]);
            }
            addCommand(m);
            soft_k[n] = m;
        }
    }

    private static void setSoftMenu(int t) {
        // Labels 13 and 14 together are replaced by 6 and 7 before the menus are built.
        if (soft_k[0] == 13 && soft_k[1] == 14) {
            if (soft_k[0] != -1) {
                removeCommand(soft_k[0]);
            }
            addCommand(6);
            soft_k[0] = 6;
            if (soft_k[1] != -1) {
                removeCommand(soft_k[1]);
            }
            addCommand(7);
            soft_k[1] = 7;
        }
        // Menu 0 lists soft key 0 then key 1, and menu 2 lists key 1 then key 0. Labels 0, 6 and 7
        // are left out, plus 14 for key 1 in menu 0 and 13 for key 0 in menu 2. Each toggle shows
        // the label for the other state.
        int i = 0;
        if (soft_k[0] != 6 && soft_k[0] != 0) {
            Soft_key_menu[0][i] = soft_k[0];
            i++;
        }
        if (soft_k[1] != 7 && soft_k[1] != 14 && soft_k[1] != 0) {
            Soft_key_menu[0][i] = soft_k[1];
            i++;
        }
        // Soft_key_menu[0][0] is the first item written above; when neither soft key was copied,
        // it still holds what an earlier call left there.
        if ((scr.s_var[0] & 0x0004) == 0 && Soft_key_menu[0][0] != 23) {
            Soft_key_menu[0][i] = 22;
            i++;
        }
        if (Auto_f == 0) {
            Soft_key_menu[0][i] = 11;
            i++;
        } else {
            Soft_key_menu[0][i] = 12;
            i++;
        }
        if (MA_F == 0) {
            Soft_key_menu[0][i] = 15;
            i++;
        } else {
            Soft_key_menu[0][i] = 16;
            i++;
        }
        // Debug bit 1 adds three toggles, for dbg_opt bits 1, 2 and 8.
        if ((Debug & 1) != 0) {
            if ((dbg_opt & 1) == 0) {
                Soft_key_menu[0][i] = 18;
                i++;
            } else {
                Soft_key_menu[0][i] = 19;
                i++;
            }
            if ((dbg_opt & 2) == 0) {
                Soft_key_menu[0][i] = 20;
                i++;
            } else {
                Soft_key_menu[0][i] = 21;
                i++;
            }
            if ((dbg_opt & 8) == 0) {
                Soft_key_menu[0][i] = 25;
                i++;
            } else {
                Soft_key_menu[0][i] = 26;
                i++;
            }
        }
        if (SYS_mode < 0xFF) {
            Soft_key_menu[0][i] = 17;
            i++;
        }
        Soft_key_menu_nm[0] = i;

        i = 0;
        if (soft_k[1] != 7 && soft_k[1] != 0) {
            Soft_key_menu[2][i] = soft_k[1];
            i++;
        }
        if (soft_k[0] != 6 && soft_k[0] != 13 && soft_k[0] != 0) {
            Soft_key_menu[2][i] = soft_k[0];
            i++;
        }
        if ((scr.s_var[0] & 0x0004) == 0 && Soft_key_menu[0][0] != 23) {
            Soft_key_menu[2][i] = 22;
            i++;
        }
        if (Auto_f == 0) {
            Soft_key_menu[2][i] = 11;
            i++;
        } else {
            Soft_key_menu[2][i] = 12;
            i++;
        }
        if (MA_F == 0) {
            Soft_key_menu[2][i] = 15;
            i++;
        } else {
            Soft_key_menu[2][i] = 16;
            i++;
        }
        if (SYS_mode < 0xFF) {
            Soft_key_menu[2][i] = 17;
            i++;
        }
        Soft_key_menu_nm[2] = i;
    }


    private void Set_para(int n, short a, short b) {// OBJレコード:登録
        o_f[n] = a;
        o_a[n][0] = b;
        o_mi[n] = nw_nm;
        o_i[n] = id_num;
        o_hn[n] = 0;
        for (int i = 0; i < 8; i++) {
            o_pr[n][i] = 0;
        }
        o_x[n] = 0;
        o_y[n] = 0;
        o_nw[n] = 0;
        o_cx[n] = 16;
        o_cy[n] = 16;
    }

    private int Get_OBJ(short a, short b) {// OBJレコード:新規獲得
        int n;
        for (n = 0; n < MAX_OBJ; n++) {
            if (o_f[n] == 0) {
                break;
            }
        }
        if (n == MAX_OBJ) {
            n = 65535;
        } else {
            // The stored flag is a+1 so that a==0 still marks the slot used; a==-1 would store 0
            // and leave the slot looking free.
            a++;
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    private int Get_OBJ2(short a, short b) {// OBJレコード:新規獲得2(後方サーチ)
        int n;
        for (n = 127; 0 <= n; n--) {
            if (o_f[n] == 0) {
                break;
            }
        }
        if (n < 0) {
            n = 65535;
        } else {
            a++;
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    /**
     * Searches only above the running object (nw_nm), so the new record sits later in Run_OBJ's
     * ascending pass and runs in the same pass. If nothing is free above, it falls back to
     * Get_OBJ's search from 0, where the record may first run on the next pass.
     */
    private int Get_OBJ3(short a, short b) {// OBJレコード:新規獲得3(追従サーチ)
        int n, sv;
        a++;
        sv = nw_nm + 1;
        if (sv != MAX_OBJ) {
            for (n = sv; n < MAX_OBJ; n++) {
                if (o_f[n] == 0) {
                    break;
                }
            }
        } else {
            n = MAX_OBJ;
        }
        if (n == MAX_OBJ) {
            // a was already incremented above, so a-1 is passed to keep Get_OBJ's own increment
            // from adding 2.
            n = Get_OBJ((short) (a - 1), b);
        } else {
            Set_para(n, a, b);
            o_nm = n;
            id_num++;
        }
        return n;//FULL=0xFFFF
    }

    private void Clear_OBJ() {// OBJレコード:全レコード初期化
        nw_nm = 0;
        // id_num is zeroed so every cleared record gets o_i 0, then restored and advanced so
        // records made after the clear get a new id.
        int sv = id_num;
        id_num = 0;
        for (int i = 0; i < MAX_OBJ; i++) {
            Set_para(i, (short) 0, (short) 0);
        }
        id_num = sv;
        id_num++;
    }

    private void Run_OBJ() {// OBJレコード:全レコード動作
        for (int i = 0; i < MAX_OBJ; i++) {
            if (o_f[i] != 0) {
                // Set before OBJ_ALG so that records created during it take this index as parent
                // in Set_para, and Get_OBJ3 searches above it.
                nw_nm = i;
                OBJ_ALG(i);
            }
        }
    }


    private void spr_clr() {
        // -1 so the next spr_get fills entry 0.
        spe = -1;
        for (int z = 0; z < 10; z++) {
            spr_s_t_n[z] = 0;
        }
        back_bg.eraseColor(Color.argb(0, 0, 0, 0));

        int n=0;
        // Images with a nonzero last-use time older than 20000 ms are recycled and get reloaded by
        // spr_get on next use; a time of 0 exempts the image. gc is requested only when at least 3
        // were freed.
        long stm = System.currentTimeMillis()-20000L;
        for(int i=0;i<MAX_IMAGE;i++){
            if(image[i]!=null && i_tm[i]!=0 && stm>i_tm[i]){
                image[i].recycle();
                image[i]=null;
                n++;
                Log_e("Kill IMAGE:"+i);
            }
        }
        if(n>=3) System.gc();
    }

    //画像割り当て
    //x:X座標,y:Y座標,p:image番号,a:描画方法,f:表示フラグ,z:表示プライオリティ
    private int spr_get2(int f, int a, int p, int x, int y, int z) {
        // Coordinates are scaled by 2.5 with shifts: x=10 gives 25, x=7 gives 17; for negatives
        // the shift rounds down, so x=-7 gives -18.
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z);
    }

    /**
     * Which params get the 2.5 scale depends on the draw mode. Modes 0,5,7,8 scale all four, modes
     * 1,2,6,11,12 only pr0 and pr1, mode 4 only pr1 (the font size from Spr_str), and any other
     * mode none.
     */
    private int spr_get2(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3) {
        if (a == cSF_IMG_N || a == cSF_IMG_A || a == cSF_IMG_S || a == cSF_IMG_M) {
            pr0 = pr0 + pr0 + (pr0 >> 1);
            pr1 = pr1 + pr1 + (pr1 >> 1);
            pr2 = pr2 + pr2 + (pr2 >> 1);
            pr3 = pr3 + pr3 + (pr3 >> 1);
        }
        if (a == cSF_BOX_FR || a == cSF_BOX_F || a == cSF_BOX_LR || a == cSF_BOX_FNS || a == cSF_LINE) {
            pr0 = pr0 + pr0 + (pr0 >> 1);
            pr1 = pr1 + pr1 + (pr1 >> 1);
        }
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z, pr0, a == cSF_STR ? pr1 + pr1 + (pr1 >> 1) : pr1, pr2, pr3);
    }
    /**
     * Same as above, then multiplied by scale and truncated toward zero; pr0=10 with scale 1.5
     * gives 37.
     */
    private int spr_get2(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3, float scale) {
        if (a == cSF_IMG_N || a == cSF_IMG_A || a == cSF_IMG_S || a == cSF_IMG_M) {
            pr0 = (int)((pr0 + pr0 + (pr0 >> 1)) * scale);
            pr1 = (int)((pr1 + pr1 + (pr1 >> 1)) * scale);
            pr2 = (int)((pr2 + pr2 + (pr2 >> 1)) * scale);
            pr3 = (int)((pr3 + pr3 + (pr3 >> 1)) * scale);
        }
        if (a == cSF_BOX_FR || a == cSF_BOX_F || a == cSF_BOX_LR || a == cSF_BOX_FNS || a == cSF_LINE) {
            pr0 = (int)((pr0 + pr0 + (pr0 >> 1)) * scale);
            pr1 = (int)((pr1 + pr1 + (pr1 >> 1)) * scale);
        }
        return spr_get(f, a, p, x + x + (x >> 1), y + y + (y >> 1), z, pr0, a == cSF_STR ? (int)((pr1 + pr1 + (pr1 >> 1)) * scale) : pr1, pr2, pr3);
    }

    /**
     * Holds up to 0x140 (320) entries, indices 0..0x13F; when full it returns -1 and adds nothing.
     * spr_clr resets only lists 0..9, so z stays in that range.
     */
    private int spr_get(int f, int a, int p, int x, int y, int z) {
        long stm = System.currentTimeMillis();
        if (spe < 0x13F) {
            spe++;
            spr_f[spe] = (short) (f | 0x1);
            spr_a[spe] = (byte) a;
            spr_pt[spe] = p;
            if (spr_mode == 1) {
                // In spr_mode 1 positions are scaled again by HF_CON_SCL after the 2.5 scale,
                // truncated toward zero.
                spr_x[spe] = (int) (x * HF_CON_SCL);
                spr_y[spe] = (int) (y * HF_CON_SCL);
            } else {
                spr_x[spe] = x;
                spr_y[spe] = y;
            }
            spr_s_t[z][spr_s_t_n[z]++] = spe;
            // Modes 0,5,7,8 draw from image[p]. An unloaded image with a registered name is loaded
            // now; otherwise a nonzero last-use time is refreshed so spr_clr does not expire it. A
            // time of 0 is left as it is.
            if(spr_a[spe]==cSF_IMG_N || spr_a[spe]==cSF_IMG_A || spr_a[spe]==cSF_IMG_S || spr_a[spe]==cSF_IMG_M){
                if(image[spr_pt[spe]]==null && i_str[spr_pt[spe]]!=null){
                    LOAD_IMAGE(spr_pt[spe],i_str[spr_pt[spe]]);
                    IMAGE_Filter(image[spr_pt[spe]],i_Func[spr_pt[spe]],spr_pt[spe]);
                }else if(i_tm[spr_pt[spe]]!=0){
                    i_tm[spr_pt[spe]]=stm;
                }
            }
            return spe;
        } else {
            return -1;
        }
    }

    private int spr_get(int f, int a, int p, int x, int y, int z, int pr0, int pr1, int pr2, int pr3) {
        long stm = System.currentTimeMillis();
        if (spe < 0x13F) {
            spe++;
            // Only this variant sets 0x4, together with spr_pr[0..3].
            spr_f[spe] = (short) (f | 0x5);
            spr_a[spe] = (byte) a;
            spr_pt[spe] = p;
            if (spr_mode == 1) {
                spr_x[spe] = (int) (x * HF_CON_SCL);
                spr_y[spe] = (int) (y * HF_CON_SCL);
            } else {
                spr_x[spe] = x;
                spr_y[spe] = y;
            }
            spr_pr[spe][0] = pr0;
            spr_pr[spe][1] = pr1;
            spr_pr[spe][2] = pr2;
            spr_pr[spe][3] = pr3;
            spr_s_t[z][spr_s_t_n[z]++] = spe;
            if(spr_a[spe]==cSF_IMG_N || spr_a[spe]==cSF_IMG_A || spr_a[spe]==cSF_IMG_S || spr_a[spe]==cSF_IMG_M){
                if(image[spr_pt[spe]]==null && i_str[spr_pt[spe]]!=null){
                    LOAD_IMAGE(spr_pt[spe],i_str[spr_pt[spe]]);
                    IMAGE_Filter(image[spr_pt[spe]],i_Func[spr_pt[spe]],spr_pt[spe]);
                }else if(i_tm[spr_pt[spe]]!=0){
                    i_tm[spr_pt[spe]]=stm;
                }
            }
            return spe;
        } else {
            return -1;
        }
    }


    private void Spr_str(int x, int y, int z, String str, int f, int cl) {
        int w = 0, l;
        char c;
        l = f;
        // str must not be empty, since charAt(0) throws on "". The first offset is a quarter of
        // the size for a half-width character and half for others; f=16 gives 4 or 8.
        c = str.charAt(0);
        if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {
            w += l >> 2;
        } else {
            w += l >> 1;
        }
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            spr_get2(0x0, cSF_STR, -1, x + w, y + l, z, c, f, cl, 1);
            // Space, printable ASCII and half-width katakana advance l/2, other characters advance
            // l; f=16 gives 8 or 16.
            if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {//半角
                w += l >> 1;
            } else {//全角
                w += l;
            }

        }
    }

    private void Spr_str(int x, int y, int z, String str, int f, int cl, int al) {
        int w = 0, l;
        char c;
        l = f;
        c = str.charAt(0);
        if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {
            w += l >> 2;
        } else {
            w += l >> 1;
        }
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            spr_get2(0x8, cSF_STR, -1, x + w, y + l, z, c, f, cl, 1);
            // Uses the entry just added: alpha goes in [4] and 255-al in [5].
            spr_pr[spe][4]=al;
            spr_pr[spe][5]=255-al;
            if (c == ' ' || (c >= 0x21 && c <= 0x7E) || (c >= 0xFF61 && c <= 0xFF9F)) {//半角
                w += l >> 1;
            } else {//全角
                w += l;
            }

        }
    }

    public int Spr_str_C(int x, int y, int z, String str, int f, int cl, int al) {
        int w = 0, l;
        char c;
        l = f;
        //左端ｻｲｽﾞｹﾞｯﾄ
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                w += l;
            } else if (c == ' ') {//空白
                w += l >> 2;
            } else {//半角
                w += (l >> 1) + 1;
            }
        }
        w >>= 1;
        int o = 0;
        for (int i = 0; i < str.length(); i++) {//<-strLEN
            c = str.charAt(i);

            // Each advance is split half before drawing and half after, so a character is drawn at
            // its centre, shifted left by w. For f=16 and "AB": w=9, A is drawn at x-4 and B at
            // x+5. An empty string draws nothing and returns 0.
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                o += l >> 1;
            } else if (c == ' ') {//空白
                o += l >> 3;
            } else {//半角
                o += (l >> 2) + 1;
            }
            spr_get2(0x8, cSF_STR, -1, x + o - w, y + l, z, c, f, cl, 1);
            spr_pr[spe][4]=al;
            spr_pr[spe][5]=255-al;
            if (c != ' ' && (c < 0x21 || c > 0x7E) && (c < 0xFF61 || c > 0xFF9F)) {//全角
                o += l >> 1;
            } else if (c == ' ') {//空白
                o += l >> 3;
            } else {//半角
                o += l >> 2;
            }
        }

        return w;
    }

		// デバッグ表示
		static int Debug=0;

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
							case cSF_IMG_N:                        //イメージ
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
							case cSF_BOX_FR:                        //角付き四角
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
							case cSF_BOX_F:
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
							case cSF_FLT:                        //FILTER
								switch (spr_pr[j][2]) {
									case 1:             //モノクロモード
										// The filter strength is always odd, from 1 to 15. For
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
							case cSF_STR://文字表示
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
							case cSF_IMG_A:                        //イメージ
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
							case cSF_BOX_LR:                        //角付き四角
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
							case cSF_IMG_S:                        //イメージ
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
							case cSF_IMG_M:                        //イメージ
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
							case cSF_BOX_FNS:                        //四角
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

							case cSF_LINE:                        //線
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
	 	for(i=0;i<16400;i++)	MIDP2_Support.add_save_dat(scr.g_var[i]);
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


    private static void load_string(String fname) {
        g_s_name = fname;
        // Names containing "ssc" are passed through the filter before decoding. All other names
        // are decoded as plain Shift_JIS.
        if (fname.indexOf("ssc") != -1)
            load_string_c(fname);
        else {
            Log_e("RES_name:" + fname);
            byte[] buffer = null;
            Resources r = context_BK.getResources();
            try {
                InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
                buffer = new byte[st.available()];
                st.read(buffer);
                st.close();
            } catch (Exception e) {
            }

            // The old script is dropped before System.gc(), so it can be reclaimed before the new
            // string is built.
            scr.g_script = "";
            System.gc();
            try {
                scr.g_script = new String(buffer, "SJIS");
            } catch (Exception e) {
            }
        }
    }

    private static byte[] load_byte(String fname) {
        Log_e("RES_name:" + fname);
        byte[] buffer = null;
        Resources r = context_BK.getResources();
        try {
            InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
            buffer = new byte[st.available()];
            st.read(buffer);
            st.close();
        } catch (Exception e) {
        }
        return buffer;
    }

    private static void load_string_c(String fname) {
        Log_e("RES_name(C):" + fname);
        g_s_name = fname;
        byte[] buffer = null;
        Resources r = context_BK.getResources();
        try {
            InputStream st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(fname));
            buffer = new byte[st.available()];
            st.read(buffer);
            st.close();
        } catch (Exception e) {
        }
        // filter seed: low byte of the data length
        int k = buffer.length & 0xFF;
        int len = buffer.length;
        // The whole script is filtered in one call, so the seed comes from the total length: a
        // 1000-byte file gives 1000 & 0xFF = 232.
        DecodeFilter(buffer, len, k);
        scr.g_script = "";
        System.gc();
        try {
            scr.g_script = new String(buffer, "SJIS");
        } catch (Exception e) {
        }
    }


    private void RES_LOAD() {
        return;
    }

    //------------ZIP関連

    /**
     * 存在チェック
     *
     * @return true, if successful
     */
    private static boolean Chk_ZIP_data(String res_name, String file_name, int file_loc) {
        boolean result = false;
        // An archive is listed only once: its name is recorded in ZIP_F_LIST after the first scan.
        // Both lists must be non-null before the first call.
        if (ZIP_F_LIST.indexOf(res_name) == -1) {
            Get_ZIP_List(res_name, file_loc);
        }
        // ZIP_LIST holds the names from every archive scanned so far, and the check is a substring
        // match. A name that appears in any listed archive, or is part of a longer name there,
        // counts as found.
        if (ZIP_LIST.indexOf(file_name) != -1) {
            Log_e("ZIP file found at LIST:" + file_name);
            result = true;
        }
        return result;
    }

    /**
     * @param file_name the file_name
     * @param prefs_no  the prefs_no
     */
    private static boolean Get_ZIP_List(String file_name, int prefs_no) {
        Log_e("RES_file:" + file_name);
        boolean result = false;

        Resources r = context_BK.getResources();
        ZipInputStream zipIn = null;
        InputStream st = null;
        ZipEntry entry = null;
        try {
            st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(file_name));
            zipIn = new ZipInputStream(st);
        } catch (Exception e) {
            Log_e("解凍エラー");
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            result = false;
        }
        if (zipIn != null) {
            ZIP_F_LIST = ZIP_F_LIST.concat(" :[File]: " + file_name);
            try {
                // Only the entry names are gathered, not their data. Directory entries are skipped;
                // files inside folders are still listed under their full path.
                while ((entry = zipIn.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        Log_e("Chk_ZIP_data: " + entry.getName() + ": DIR found :Do not SUPPORT the non-root");
                        zipIn.closeEntry();
                        continue;
                    }
                    // Each name is appended with a " : " separator, and earlier names are never
                    // removed.
                    ZIP_LIST = ZIP_LIST.concat(" : " + entry.getName());
                    zipIn.closeEntry();
                }
                zipIn.close();
            } catch (IOException e) {
                Log_e("解凍エラー");
                if (zipIn != null) {
                    try {
                        zipIn.close();
                    } catch (IOException e0) {
                    }
                }
                result = false;
            }
        }
        ZIP_F_LIST = ZIP_F_LIST.concat(" :[File]: " + file_name);
        Log_e("ZIP_LIST: " + ZIP_LIST);
        return result;
    }

    /**
     * ZIP    byte[] 扱い
     *
     * @param res_name  the res_name
     * @param file_name the file_name
     * @return the byte[]
     */
    private static byte[] Load_ZIP_data(String res_name, String file_name, int loc) {
        byte[] buffer;
        InputStream st;

        Log_e("RES_file:" + res_name + " name:" + file_name);
        // If no entry matches, the caller gets this 1-byte array. It gets null only after an I/O
        // error.
        buffer = new byte[1];

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));
        Log_e("ZIP open:" + file_name);
        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // The array is sized from the size stored in the entry header (-1, unknown,
                    // counts as 0), doubles when the data runs past it and is cut to the data's
                    // length at the end. Chunks are copied in at offset p, one after another.
                    buffer = new byte[(int) Math.max(entry.getSize(), 0)];
                    int len = 0;
                    int p = 0;
                    while (true) {
                        // ZIP_buffer is static scratch shared by every ZIP reader. It must be
                        // allocated before these calls, and they must not run at the same time.
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        if (p + len > buffer.length) buffer = java.util.Arrays.copyOf(buffer, Math.max(p + len, buffer.length * 2));
                        System.arraycopy(ZIP_buffer, 0, buffer, p, len);
                        p += len;
                    }
                    if (p < buffer.length) buffer = java.util.Arrays.copyOf(buffer, p);
                    zipIn.closeEntry();
                    break;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
        } catch (IOException e) {
            Log_e("解凍エラー");
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            buffer = null;
        }
        return buffer;
    }

    /**
     * @param res_name      the res_name
     * @param file_name     the file_name
     * @param out_name the output file name
     * @return true, unless an I/O error occurred
     */
    private static boolean Load_ZIP_data_LF(String res_name, String file_name, String out_name, int loc) {
        InputStream st;
        Log_e("RES_file:" + res_name + " name:" + file_name);

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));

        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // 展開ファイル出力ストリーム
                    FileOutputStream fs = context_BK.openFileOutput(out_name, Context.MODE_PRIVATE);
                    // バッファストリームに変換
                    BufferedOutputStream out = new BufferedOutputStream(fs);
                    int len = 0;
                    while (true) {
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        out.write(ZIP_buffer, 0, len);
                    }
                    zipIn.closeEntry();
                    out.close();
                    zipIn.close();
                    // The method stops at the first matching entry, so later duplicate names are
                    // never extracted.
                    return true;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
            // The result is true even when no entry matched. Only an IOException gives false.
            return true;
        } catch (IOException e) {
            Log_e("解凍エラー:" + e);
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            return false;
        }
    }

    private static boolean Load_ZIP_data_c_LF(String res_name, String file_name, String out_name, int loc) {
        InputStream st;
        Log_e("RES_file:" + res_name + " name:" + file_name);

        Resources r = context_BK.getResources();
        st = r.openRawResource(RESOURCE_ID.CHG_RES_ID(res_name));

        ZipInputStream zipIn = new ZipInputStream(st);
        ZipEntry entry = null;
        try {
            while ((entry = zipIn.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    Log_e("DIR:" + entry.getName());
                    zipIn.closeEntry();
                    continue;
                }
                if (entry.getName().equals(file_name)) {
                    Log_e("FILE_HIT:" + entry.getName() + " SIZE:" + entry.getSize());
                    // 展開ファイル出力ストリーム
                    FileOutputStream fs = context_BK.openFileOutput(out_name, Context.MODE_PRIVATE);
                    // バッファストリームに変換
                    BufferedOutputStream out = new BufferedOutputStream(fs);
                    int len = 0;

                    // filter seed: low byte of the entry size, carried across chunks
                    int k = (int) (entry.getSize()) & 0xFF;
                    while (true) {
                        len = zipIn.read(ZIP_buffer);
                        if (len == -1)
                            break;
                        // 展開ファイルの出力
                        k = DecodeFilter(ZIP_buffer, len, k);
                        out.write(ZIP_buffer, 0, len);
                    }
                    zipIn.closeEntry();
                    out.close();
                    zipIn.close();
                    return true;
                }
                zipIn.closeEntry();
            }
            zipIn.close();
            return true;
        } catch (IOException e) {
            Log_e("解凍エラー:" + e);
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e0) {
                }
            }
            return false;
        }
    }

    /**
     * @return the version code
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        // If the package lookup fails, the result is 0.
        int  versionCode = 0;
        try {
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void Clear_Status() {
        Log_e("Clear_Status");
        // Each CODE_NAME has its own preferences file, so only that title's system state is wiped.
        SharedPreferences pref = context_BK.getSharedPreferences("ADV_SYSTEM_" + CODE_NAME, Context.MODE_PRIVATE);
        // ADV_SYSTEM初期化
        pref.edit().clear().commit();
        return;
    }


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
 for(i=0;i<MAX_IMAGE;i++)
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
  // an empty one, and Load_Status keeps the row it already has for both.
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

	public static String[] g_mes=null;

	/**
	 * Used by Load_Status for the preferences file and the version code; it must be non-null
	 * before a load.
	 */
	/**
	 * Must hold an ADV_SYSTEM, since #txt casts it to reach its handler.
	 */
	private static Context context_BK=null;
	//ソフトボタン
	//soft key
	public static int Soft_mode=0;
	public static int Soft_hide=0;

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
			for(int ik=0;ik<MAX_IMAGE;ik++){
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


	/**
	 * Bit flags that may be OR-ed. SAT wins over MONOTON when both are set.
	 */
	static final int param_N=                  0 ;		//0：空	
    static final int filter_SEPIA=		       1 ;		//1：セピア
	static final int filter_SOFT =             2 ;		//2：ふわふわ
	static final int filter_SAT  =             4 ;		//4：彩度変更
	static final int filter_MONOTON = 		   8 ;		//8：モノトーン
	static byte[] addPixels=null;
	public Bitmap add_bg=null ;
	public Canvas ag=null;
	public static native int DecodeFilter(byte data[],int offset,int length) ;
	public static native int DecodeFilter2(byte data[],int offset,int length,byte extra[],int extraLength) ;
	public native int Ent_Alpha_Filter(byte dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int strength) ;
	public native int SepiaFilter(int dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int strength) ;
	public native int SoftFilter(int dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int strength) ;
	public native int SaturationFilter(int dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int strength) ;
	public native int MonotoneFilter(int dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int strength) ;
	public native int AddTRNFilter(int dstPixels[],int[] srcPixels,int srcX,int srcY,int hight,int width,int opt) ;
	public native int AddTRNCopy(int[] dstPixels,int[] srcPixels,int dstX,int dstY,int hight,int width,int opt,int dsthight,int dstwidth) ;
	public native int SubTRNCopy(int[] dstPixels,int[] srcPixels,int dstX,int dstY,int hight,int width,int opt,int dsthight,int dstwidth) ;
	public native int MaskTRNCopy(int[] dstPixels,int[] srcPixels,byte m_addPixels[],int dstX,int dstY,int hight,int width,int opt,int dsthight,int dstwidth) ;
	public native String stringFromJNI() ;

	private void NDK_Filter_Init(int Width,int Height) {
		work_SZ_X = Width ;
		work_SZ_Y = Height ;		
	    // Must be set before the mask init, which reads work_SZ_X/Y.
	    workPixels=new int[work_SZ_X * work_SZ_Y];
	    NDK_Filter_Mask_Init(param_N) ;
	    // workPixels2 and add_bg exist only when ADD_BG_FLAG is nonzero.
	    if (ADD_BG_FLAG!=0){
	    	add_bg=Bitmap.createBitmap(work_SZ_X, work_SZ_Y, Bitmap.Config.ARGB_8888);
	    	ag=new MIDP2_Canvas(add_bg);
	    	workPixels2=new int[work_SZ_X * work_SZ_Y];
	    }
	    System.gc();
	}
	private void NDK_Filter_Release(int Width,int Height) {
		temp_bg_bk=null ;
		ag=null ;
		add_bg=null ;
	    workPixels=null;
	    workPixels2=null;
	    addPixels=null;
	    System.gc();
	} 
    private static void NDK_Filter_Mask_Init(int ft)
    {
    	int SZ_X = work_SZ_X;
    	int SZ_Y = work_SZ_Y;
		// Mask is quarter size, one byte per 4 pixels: a 480x800 work area gives 96000 bytes.
		// Needs work_SZ_X/Y set first.
		addPixels=new byte[(SZ_X * SZ_Y) >> 2 ] ;
		byte tempPixels[];
		int i,j ;
		switch(ft){
		case 1:{
			// reversed horizontal gradient
			for (i=0;i< ((SZ_X * SZ_Y) >> 2 );i++){
				// Mirror of the default ramp: column 0 gets the highest value and the last column
				// gets 0.
				addPixels[i]=(byte)(int)((((SZ_X>>2)-1) - i % (SZ_X>>2)) * (((SZ_X>>2)-1) / 255.0F));
			}
		}break;	
		// Cases 8..11 load fade file 0..3, with a different file set when Screen_mode is 2.
		case 8:
	    case 9:
	    case 10:
	    case 11:{
	    	if (Screen_mode!=2){
	    		tempPixels=load_byte("fade_t"+(ft-8)+".dat") ;
	    	}else{
	    		tempPixels=load_byte("fade"+(ft-8)+".dat") ;
	    	}
			SZ_X = ((work_SZ_X >> 2) + 1) >> 2 ;
			// pixel data starts after the 1078-byte bitmap header
			if (tempPixels.length>=1078) {
				j=0 ;
				if (Screen_mode!=2){
					// Bounded by both the area and addPixels.length, so a taller work area never
					// writes past the mask.
					for (i=0;( (i< ((work_SZ_X * work_SZ_Y) >> 2)) && (( addPixels.length>i) ));i++){
						addPixels[i]=tempPixels[1078+j] ;
						j++ ;
						// Rows are 150 bytes padded to 152: at a row's end j skips the padding to
						// the next row.
						if ((j% 152) == 150){
							j=(j / 152 + 1)*152;
						}
					}
				}else{
					for (i=0;( (i< ((work_SZ_X * work_SZ_Y) >> 2)) && (( addPixels.length>i) ));i++){
						addPixels[i]=tempPixels[1078+j] ;
						j++ ;
						// Rows are 225 bytes padded to 228: at a row's end j skips the padding to
						// the next row.
						if ((j% 228) == 225){
							j= (j / 228 + 1)*228;
						}
					}					
				}
			}
		}break;	
		default:{
			// horizontal gradient
			for (i=0;i< ((SZ_X * SZ_Y) >> 2 );i++){
				// Ramp across SZ_X/4 columns: at width 480 there are 120 columns, the factor is
				// 119/255≈0.467 and the values run 0..55.
				addPixels[i]=(byte)(int)(i % (SZ_X>>2) * (((SZ_X>>2)-1) / 255.0F));					
			}			
		}
		}

	}

	private void NDK_Filter_Pre(){
		IntBuffer workBuff = IntBuffer.wrap(workPixels);
		// copyPixelsToBuffer writes from the buffer position and throws if the buffer is smaller
		// than the bitmap.
		workBuff.position(0);
		back_bg.copyPixelsToBuffer(workBuff);
	}
	private void NDK_Filter_Post(){
		IntBuffer workBuff = IntBuffer.wrap(workPixels);
		workBuff.position(0);
		back_bg.copyPixelsFromBuffer(workBuff);
	}
	private void NDK_AddTRNCopy2(Bitmap src_bmm,int sX,int sY,int dstX,int dstY,int hight,int width,int opt){
		// Cache keyed on the bitmap reference and the region: a repeat call with both the same
		// reuses workPixels2.
		Rect rc=new Rect(sX,sY,sX+hight,sY+width);
		if (src_bmm != temp_bg_bk || !rc.equals(temp_bg_rc)){
			Bitmap temp_bg=Bitmap.createBitmap(src_bmm, sX,sY,hight,width);
			// ARGB_8888 gives one int per pixel to match workPixels2.
			temp_bg=temp_bg.copy(Bitmap.Config.ARGB_8888, true);
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			temp_bg.copyPixelsToBuffer(workBuff2);
			
			
			// Recycles only the intermediate copy, never the caller's bitmap.
			if (src_bmm != temp_bg){
				temp_bg.recycle();
			}
		}
		AddTRNCopy(workPixels2, workPixels, dstX, dstY, hight, width, opt,back_bg.getWidth(),back_bg.getHeight());
			
		temp_bg_bk=src_bmm;		
		temp_bg_rc=rc;
	}
	private void NDK_AddTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk || temp_bg_rc != null){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}	
		AddTRNCopy(workPixels2, workPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
		temp_bg_bk=src_bmm;		
		temp_bg_rc=null;
	}
	private void NDK_SubTRNCopy2(Bitmap src_bmm,int sX,int sY,int dstX,int dstY,int hight,int width,int opt){
		Rect rc=new Rect(sX,sY,sX+hight,sY+width);
		if (src_bmm != temp_bg_bk || !rc.equals(temp_bg_rc)){
			Bitmap temp_bg=Bitmap.createBitmap(src_bmm, sX,sY,hight,width);
			temp_bg=temp_bg.copy(Bitmap.Config.ARGB_8888, true);
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			temp_bg.copyPixelsToBuffer(workBuff2);
			
			
			if (src_bmm != temp_bg){
				temp_bg.recycle();
			}
		}
		SubTRNCopy(workPixels2, workPixels, dstX, dstY, hight, width, opt,back_bg.getWidth(),back_bg.getHeight());
			
		temp_bg_bk=src_bmm;		
		temp_bg_rc=rc;
	}
	private void NDK_SubTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk || temp_bg_rc != null){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}	
		SubTRNCopy(workPixels2, workPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
		
			
		temp_bg_bk=src_bmm;		
		temp_bg_rc=null;
	}
	private void NDK_MaskTRNCopy2(Bitmap src_bmm,int sX,int sY,int dstX,int dstY,int hight,int width,int opt){
		Rect rc=new Rect(sX,sY,sX+hight,sY+width);
		if (src_bmm != temp_bg_bk || !rc.equals(temp_bg_rc)){
			Bitmap temp_bg=Bitmap.createBitmap(src_bmm, sX,sY,hight,width);
			temp_bg=temp_bg.copy(Bitmap.Config.ARGB_8888, true);
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			temp_bg.copyPixelsToBuffer(workBuff2);
			if (src_bmm != temp_bg){
				temp_bg.recycle();
			}
		}
		MaskTRNCopy(workPixels2, workPixels,addPixels, dstX, dstY, hight, width, opt,back_bg.getWidth(),back_bg.getHeight());
			
		temp_bg_bk=src_bmm;		
		temp_bg_rc=rc;
	}
	private void NDK_MaskTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk || temp_bg_rc != null){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}			
		MaskTRNCopy(workPixels2, workPixels,addPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
			
		temp_bg_bk=src_bmm;		
		temp_bg_rc=null;
	}	
	private void NDK_Filter(int ft,int para0,int para1,int para2) {
    	long temp_time=System.currentTimeMillis() ;
		NDK_Filter_Pre();
		if ((ft & filter_SOFT) !=0){
			// Dimensions passed as length x 1, so the whole buffer is processed as one row.
			SoftFilter(workPixels2, workPixels,0,0,workPixels.length,1,para1) ;
		}		
		if ((ft & filter_SEPIA) !=0){
			SepiaFilter(workPixels2, workPixels,0,0,workPixels.length,1,para2) ;
		}
		if ((ft & filter_SAT) !=0){
			SaturationFilter(workPixels2, workPixels,0,0,workPixels.length,1,para2) ;
		}else if ((ft & filter_MONOTON) !=0){
			MonotoneFilter(workPixels2, workPixels,0,0,workPixels.length,1,para2) ;
		}
		
		NDK_Filter_Post() ;
	}
	/**
	 * Static, so it reaches the native filters through SFV. SFV must hold a View_FLAME and
	 * workPixels must fit src_bm.
	 */
	private static void NDK_Filter_Bitmap(Bitmap src_bm,int ft,int para0,int para1,int para2) {
		long temp_time=System.currentTimeMillis() ;
		IntBuffer workBuff = IntBuffer.wrap(workPixels);
		workBuff.position(0);
		src_bm.copyPixelsToBuffer(workBuff);
		
		if ((ft & filter_SOFT) !=0){
			((View_FLAME)SFV).SoftFilter(workPixels2, workPixels,0,0,src_bm.getWidth(),src_bm.getHeight(),para1) ;
		}
		if ((ft & filter_SEPIA) !=0){
			((View_FLAME)SFV).SepiaFilter(workPixels2, workPixels,0,0,src_bm.getWidth(),src_bm.getHeight(),para2) ;
		}
		if ((ft & filter_SAT) !=0){
			((View_FLAME)SFV).SaturationFilter(workPixels2, workPixels,0,0,src_bm.getWidth(),src_bm.getHeight(),para2) ;
		}else if ((ft & filter_MONOTON) !=0){
			((View_FLAME)SFV).MonotoneFilter(workPixels2, workPixels,0,0,workPixels.length,1,para2) ;
		}
		
		// Reset to 0 so the filtered pixels are read back from the start.
		workBuff.position(0);
		src_bm.copyPixelsFromBuffer(workBuff);
		
		View_FLAME.Log_e("NDK_Filter_Bitmap:"+(System.currentTimeMillis()-temp_time)) ;		
	}			

}
/* End of File: View_FLAME.java */
