package com.allevel.ADV_DR_05;
import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/*
 *  エンジン管理クラス
 */
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable{

	// リスタート処理フラグ
	private int Re_boot_f;

	// SYSTEM SOFT KEY
	private static int[] Soft_key = new int[4];
	private static int[][] Soft_key_menu;
	private static int[] Soft_key_pri;
	public static int Soft_mode;
	private static String[] Soft_key_name;
	private int bt_sel_no;
	private int bt_s_nm;
	// TIMER
	private static int SYS_timer;
	// GUIDE MESSAGE
	private static String M_GUIDE_MES;
	private static String M_GUIDE_MES2;
	
	// 画面情報
	public static SCR_ENGINE scr;
	// 音関係
	private static int[] s_fl;
	private static int[] s_f2;
	private static int[] bgm_lock;
	private static int master_bgm_vol = 84;
	private static int master_se_vol = 90;
	private static int bgm_vol;
	private static int se_vol;
	private static int voice_vol;
	private static int[] bgm_vol_e;
	private static int[] bgm_vol_e_tgt;
	private static int[] bgm_vol_e_now;
	private static int[] bgm_vol_e_ct;
	
	private static int voice_fl;
	private static String[] bgm_now;
	
	public static int loop_end=0;
	public int key_R;
	
	/*	構造体	*/
	private short[] o_f;		// OBJECT 存在FLAG
	private int spe;		// 現在のSPRITE INDEX
	private static int MA_F;		// モード管理FLAG
	private static int Bf_View_f;	// VIEW FLAG BACK

	// オブジェクト属性
	private short[][] o_a;
	// Sprite属性
	private  int[][] spr_pr;
	// Option 変数設定用
	private static int OPT_Chg_f;	// オプションの状態保持
	private static int OPT_sel;		// オプション保持
	private static int OPT_flag;	// FLAG保持(をへんこうしないように)
	private static int OPT_wt;		// オプション数値保持
	private static int OPT_pr0;		// オプションパラメータ
	private static int Auto_f;		// auto読み自動進行
	private int snd_pa;

	// OBJ関連(送り用)
	private String[][] o_str;
	private int[] o_x;
	private int[] o_y;
	private int[] o_z;
	private int[][] o_pr;
	private static int SYS_mode;

	// システム時間取得用
	private int SYSTEM_TIMER;

	private static Context context_BK;
	
	// 描画キャンバス
	public MIDP2_Canvas g;

	// デバッグ表示
	static int Debug;
	static int dbg_opt;
	static int ds;
	static String[] dbg_str;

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
				spr_get2(8,12,-1,o_pr[i][4],o_pr[i][5],9,o_x[i],o_y[i]+7,o_pr[i][2],0);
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
				spr_get2(8,12,-1,o_pr[i][4],o_pr[i][5],9,x,y,o_pr[i][2],0);
				spr_pr[spe][4]=o_pr[i][3];
				spr_get2(8,12,-1,o_pr[i][4],o_pr[i][5]+2,9,x,y+2,o_pr[i][2],0);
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
}
