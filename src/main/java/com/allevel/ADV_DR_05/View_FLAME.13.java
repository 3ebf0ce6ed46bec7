package com.allevel.ADV_DR_05;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

	/**
	 * All fields are static, so every instance shares one script position, window set and
	 * selection state.
	 */
	public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback , Runnable {


		//
		private static int SYS_mode;  //SYSTEM MODE. 1:text_disp 2:message_disp 4:icon_wlt 

		/**
		 * Must hold an ADV_SYSTEM, since #txt casts it to reach its handler.
		 */
		private static Context context_BK;   //context save
		
		
		
	//

		private	static int SL_W_flag;  	//icon_disp button check
		private	static int SL_W_sel;		//icon focus
		private	static int SL_W_trig;	//icon_disp button check (trigger)
		private	static int SL_W_md;		//icon_select_window mode
		private	static int SL_W_wt;		//icon_wlt wait count
		private	static int SL_W_pr0, SL_W_pr1;	//key pressure
		private	static int SL_W_bs;		//SL_W_sel base_count
		
		//MACRO base windows
		private	static int M_WIN_W;		//WINDOW MAX WIDTH
		private	static int M_WD_pos;		//display message position
		private	static int M_WD_nm;		//drawing message page number
		private	static int M_WD_nm_R;
		private	static int M_WD_mode;
		private	static int M_WD_nm_RV;	//WD_view_pa mode
		private	static int M_WD_wt;		//w_m_wait_Count
		
		private	static int M_WD_w_sc;		//window scroll_mode
		private	static int M_WD_trig;		//scroll trigger

		//icon_select_window
		private	static int SL_W_snm;		//max data number
		/**
		 * Maps a shown position in #list or #grand to the entry's original index.
		 */
		private	static int[] SL_W_no;
		
		//status
		private	static int Stat_nm_bk;	//image status_ buck
		private	static int Stat_nm;		//image status num
		
		private	static int Np_nm;		//name plate num
		
		
		public static Thread MC_READ_thread;
		
		
		//soft key
		public	static int Soft_mode;		// soft label mode
		public	static int Soft_hide;		// soft label 1:hide
		
		private	static String M_GUIDE_MES, M_GUIDE_MES2;	//menu select guide

		public	static String[] g_mes;
		public	static String c_script;

		
		private static int SAFE_MODE=0;
		
		private static int LOG_fl;
		
		public static SCR_ENGINE scr;
		
		public static String[][] g_enum;
		
		private static int[] Win_col;	//window color
		private static int[] Win_kw;	//windows keta_limit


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
		
		
	}
