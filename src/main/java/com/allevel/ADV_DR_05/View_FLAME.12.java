package com.allevel.ADV_DR_05;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private static Context context_BK;
	static SurfaceView SFV;
	public static SCR_ENGINE scr;
	private static int SAFE_MODE = 0;
    static int dbg_opt;
	
	private static int Wait_md;
	private static int Wait_wt;
	private static int Wait_wt_mx;
	private static int Bk_x;
	private static int Bk_y;
	private static int save_pa;
	
	public static int Screen_mode;
	private static int SYS_mode;
	private static long cm_stm;
	private static int CM_TIME_H = 300000;
	private static int CM_TIME_W = 300000;
	public static String CM_Tips = "";
	
	private static String[] bgm_name;
	private static int[] s_f2;
    private static String CODE_NAME;
    public static Thread MC_READ_thread;
    
	public static int loop_end=0;
	private static int voice_fl;    //ボイス再生状況  0:停止中　　１：再生中
    private static String VOICE_BANK;
    
	private static int[][][] c_i_bank;
	private static int[][][] c_i_pos;
	private static int[] atouch_f;
	private static int[] atouch_s_tp;
	private static int[] atouch_s_bk;
	private static int[] atouch_d_tp;
	private static int[] atouch_d_bk;

    //BGM制御
    private static int bgm_vol;
    private static String[] bgm_now;
    private static String[] bgm_old;
    private static int[] bgm_lock;
    private static int[] bgm_vol_e;
    private static int[] bgm_vol_e_tgt;
    private static int[] bgm_vol_e_now;
    private static int[] bgm_vol_e_ct;
    
    public static String[][] g_enum;
    static int[][] scene_dat;
    
	private int o_nm;
	private int[] o_x;
	private int[] o_y;
	private int[] o_z;
	private int[][] o_pr;
	private String[][] o_str;
	private static String STR_CK;
	private static String STR_IT;
	private static String STR_IT2;
	private static String STR_BY;
	private static int purchased_flag;

	private static int LOG_MAX;
	private static int LOG_fl;
	private static String[] M_Win_str;
	private static String M_Win_log;
	private static int M_Win_pt;
	static String[] Str_enum;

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
                                                        LOG_Print( "MATCH: WRITE:"+Str_enum[scene_dat[i_pt][5]]);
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
                                                        if(Str_enum.length<=D){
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
                                // PLAY commands are ignored. Only STOP, REP, or a VOL with bit 256
                                // set and a target of 0 releases the lock.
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
                    // the second soft key, a set bit 4 of s_var[0] takes precedence over bit 1.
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
	                        String str = scr.Script_A_SRD();
	                        scr.s_mes[A] = str;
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
							Intent intent = null; 
							intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://adv-studio.example/howto/wg_" + CODE_NAME + "/index.html")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 

						break;
					case 1: 
						try { 
							Intent intent = null; 
							intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://publisher.example/index.html")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 
						break;

					case 2: 
						try { 
							Intent intent = null; 
							intent = new Intent( Intent.ACTION_VIEW, Uri .parse("http://twitter.com/ADV_STUDIO")); 
							context_BK.startActivity(intent); 
						} catch (Exception e) { 
						} 
						break; 
					case 3: 
						try { 
							Intent intent = null; 
							intent = new Intent(Intent.ACTION_VIEW, Uri .parse("http://adv-studio.example/special/s" + CODE_NAME + "_sp_s"+ CODE_NAME + ".html")); 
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
							Message msg4 = new Message();
							msg4.what = 500;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg4);
							
						} catch (Exception e) { 
						} 
						break;			

					case 7: 
						try { 
							Message msg4 = new Message();
							msg4.what = 501;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg4);
							
						} catch (Exception e) { 
						} 
						break;

					case 8: 
						try { 
							Message msg4 = new Message();
							msg4.what = 502;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg4);
							
						} catch (Exception e) { 
						} 
						break;
					case 9: 
						try { 
							Message msg4 = new Message();
							msg4.what = 503;
							((ADV_SYSTEM) context_BK).handler.sendMessage(msg4);
							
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
}
