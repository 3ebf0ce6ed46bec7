package com.allevel.ADV_DR_05;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// 100ウェイト（デフォルト）
// 200　、。！？
// 250　・
// 300　…
// %wnn　ウェイトx10(0-0xff)+65536

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private static int 	Bk_a;
	private static int 	Bk_f;	// bit1=next_number
	private static int 	Bk_n_no;
	private static int 	Bk_no;
	private static int 	Bk_p0;
	private static int 	Bk_p1;
	private static int 	Bk_x;
	private static int 	Bk_y;
	private static int 	NP_fl;
	private static int 	Np_nm;
	private static int 	Stat_nm;
	private static int 	Stat_nm_bk;
	public static SCR_ENGINE scr;

	private static int 	voice_fl;		// bit0=再生中 bit2=再生待ち
	private static int 	voice_now;

	public static String[][] g_enum;
	
	private static int Win_MAX;
	private static String Win_str[];
	private static int Win_wt[][];
	private static int Win_flag[];
	private static int Win_col[];
	private static int Win_col_bk[];
	private static int Win_len[];
	private static int Win_len2[];
	private static int Win_sst[];
	private static int Win_kw[];

	private static int Win_bk[][];

	
	// オートログ
	private static int LOG_MAX;		// ログ_登録可能件数
	private static int LOG_fl;		// オートログ　0以外=有効
	private static String[] M_Win_str;
	private static int  M_Win_pt;
	
	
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
						boolean suffix=false;
						// The voice number decides which of the two note colours is used.
						if(Integer.parseInt(func0.substring(2,6),16)<4096)suffix=true;
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01%cffff80≪≫%v$");
						if(!suffix){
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
						boolean suffix=false;
						if(Integer.parseInt(func0.substring(2,6),16)<4096)suffix=true;
						if(Np_nm==254)S_temp=S_temp.concat(" $%f01%cffff80≪≫%v$");
						if(!suffix){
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
					 if(LOG_fl!=0){func_voice=true;func0=Win_str[s].substring(Win_pt+2,Win_pt+6);S_temp=S_temp.concat("%k");S_temp=S_temp.concat(func0);}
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

}
