package com.allevel.ADV_DR_05;
import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private static int Auto_f;
    private static int Bf_View_f;
    private static int Bk_a;
    private static int Bk_f;
    static int Debug;
    private static int M_WD_b_nm;
    private static int M_WD_mode;
    private static int M_WD_nm;
    private static int M_WD_nm_R;
    private static int M_WD_pos;
    private static int M_WD_trig;
    private static int M_WD_w_sc;
    private static int M_WD_wt;
    private static int M_WIN_W;
    private static String M_Win_log;
    private static int Np_wk;
    private static int OPT_flag;
    private static int OPT_pr0;
    private static int OPT_sel;
    private static int OPT_wt;
    private static int SL_W_bs;
    private static int SL_W_cy;
    private static int SL_W_flag;
    private static int SL_W_md;
    private static int SL_W_pr0;
    private static int SL_W_pr1;
    private static int SL_W_sel;
    private static int SL_W_wt;
    private static int SL_W_x;
    private static int SL_W_y;
    private static int SYS_mode;
    private static int SYS_mode_bk;
    private static int SYS_timer;
    public static int Screen_mode;
    public static int Soft_hide;
    public static int Soft_mode;
    private static int Sp_wk;
    private static int Wait_md;
    private static int Wait_wt;
    private static int Wait_wt_mx;
    private static Context context_BK;
    public static int d_key_R;
    static int dbg_opt;
    public static String[] g_mes;
    public static int key_ct0;
    private static int purchased_flag;
    public static SCR_ENGINE scr;
    private static int voice_fl;
    private static int voice_fl2;
    private static int voice_now;
    private static int SAFE_MODE = 0;
    private static int SINGLE_TAP_MODE = 1;
    /**
     * Master volumes cap the output. At level 0 the formula gives exactly these values.
     */
    private static int master_bgm_vol = 84;
    private static int master_se_vol = 90;
    public static int loop_end = 0;
    public static int key = 0;
    public static int trig = 0;
    public static int d_key = 0;
    private static int [] Soft_key = new int[4];
    private static int[] s_fl;
    static int[] soft_k;
    private static int bgm_vol;
    private static int se_vol;
    private static int voice_vol;
    private static int OPT_Chg_f;
    private static int M_WD_nm_RV;
    private static int M_WD_RV_U;
    private static int M_WD_RV_D;
    private static int SL_W_snm;
    private static int[] SL_W_no;
    private static int[] char_f;
    private static int[] bgm_vol_e;
    private static int[] bgm_vol_e_tgt;
    private static int[] bgm_vol_e_ct;
    private static String[] Win_str;
    private static int [][] Win_wt;
    private static int [] Win_flag;
    private static int [] Win_col;
    private static int [] Win_len;
    private static int [] Win_sst;
    private static int [] Win_kw;
    private static int [][] Win_func;
    private static int [][] Win_func0;
    private static int LOG_MAX;
    private static int LOG_fl;
    private static String [] M_Win_str;
    private static int M_Win_pt;
    private int SL_W_touch;
    private int SYSTEM_TIMER;
    private int bt_s_nm;
    private int bt_sc_no;
    private int bt_sel_no;
    private int bt_wt;
    public int key_R;
    private int menu_nm;
    private int panel_hide;
    private int spe;
    int systimer;
    private int t_logo_prm;
    private int Touch_X_dm;
    private int Touch_Y_dm;
    private int Touch_MT;
    private int Touch_GX;
    private int Touch_GY;
    private int Touch_UV;
    private long Touch_DT;
    private int Touch_Y_DM;
    private String Touch_MES;
    public int sys_pause;
    private int bt_sc_ty;
    private int bt_sc_y;
    private int menu_temp;
    private int CURSOR_MENU;
    private int CURSOR_M_CT;
    private int spr_pr[][];
    public int Back_key_flag;
    private int M_WIN_H;
    private int L_WIN_H;
    private int M_WIN_SW;
    private int M_WIN_SH;
    private int REAL_S_SIDE;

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
	        // Under SAFE_MODE, s_var is copied back only after a successful run, so a failed run
	        // leaves s_var as it was before the run.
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
			    				spr_get2( 264, 0,1,  224+SHIFT_X,  222+SHIFT_Y+((SYS_timer>>1)&7),  9,   0,0,  16,16 );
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
				spr_get2( 16,1,-1, 120+SHIFT_X,2,7, 236+stb,2, 14159952, 0 );
				spr_pr[spe][4]=128-( ((SYS_timer>>2)+0)&7 )*12;	spr_pr[spe][5]=255;
				for( i=0; i<4; i++ ) {
					spr_get2( 16,11,-1, 120+SHIFT_X,(4+i*2),7, 236+stb,2, 14159952, 0 );
					spr_pr[spe][4]=120-i*8-(((SYS_timer>>2)+i+1)&7 )*12;	spr_pr[spe][5]=255;
				}
			}
			if( M_WD_nm < Win_kw[0]-L_WIN_H ) {	// 下にスクロールできる時の矢印
				spr_get2( 16,1,-1,  120+SHIFT_X,238,7,  236+stb,2, 14159952, 0  );
				spr_pr[spe][4]= 128-( ((SYS_timer>>2)+0)&7 )*12;  spr_pr[spe][5]=255;
				for( i=0; i<4; i++ ) {
					spr_get2( 16,11,-1,  120+SHIFT_X,236-i*2,7,   236+stb,2,  14159952, 0  );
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
							spr_get2( 16,1,-1, 120+SHIFT_X,120+SHIFT_Y-110+i+16,7, 160+i*3+stb,4, 14159952, 0 );
							spr_pr[spe][4]=(160+i*10)-((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					if( SL_W_cy/46 < SL_W_snm-4 ) {	// 下にスクロールできる時の矢印
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X= 60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,1,-1, 120+SHIFT_X,120+SHIFT_Y+110-i-8,7,  160+i*3+stb,4,  14159952, 0  );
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
							boolean f= ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0;
							if ( f ) scr.s_var[6] &= ~2;
							break;
						}
						SL_W_sel= SL_W_touch;
						snd_set(3); SL_W_wt=5;
					}
					if ( (key_R & 32) == 0 && (trig & 32) != 0 ) { trig &= ~32; }
					if ( ( (key_R & 32) != 0 ) && ( (trig & 32) == 0 ) && SL_W_wt == 0 && SL_W_sel != -1
							&& (((scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x02) == 0) ) {
						snd_set(0);trig |= 32;SL_W_md++; SL_W_pr1=0; SL_W_flag |= 2;
						boolean f= ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0;
						if ( f ) scr.s_var[6] &= ~2;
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
							spr_get2( 16,1,-1, wx+SHIFT_X,SHIFT_Y+120+(int)(((i-110+16))*scale),7, 160+i*3+stb,4, 14159952, 0, scale );
							spr_pr[spe][4]=(160+i*10)-((((SYS_timer>>2)+i))&7)*12;	spr_pr[spe][5]= 255;
						}
					}
					if( SL_W_cy/46 < SL_W_snm-4 ) {
						stb=0;	if ( Screen_mode == 2 ) { stb=4; SHIFT_X= 60; SHIFT_Y=0; }
						for ( i=0; i<8; i++ ) {
							spr_get2( 16,1,-1, wx+SHIFT_X,SHIFT_Y+120+(int)((110-i-8)*scale),7,  160+i*3+stb,4,  14159952, 0, scale );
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
							boolean f= ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0;
							if ( f ) scr.s_var[6] &= ~2;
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
						boolean f= ( (scr.var[SL_W_bs + SL_W_no[SL_W_sel]] ) & 0x08) != 0;
						if ( f ) scr.s_var[6] &= ~2;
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
					spr_get2( 264, 0,1,  224+SHIFT_X,  222+SHIFT_Y+((SYS_timer>>1)&7),  7,   0,0,  16,16 );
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
	    					if( s_fl[i] >= 1 && scr.s_var[3]!=7 ) bgm_vol(i);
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

				int ahj=0;
				int j;
				for ( j= M_Win_log.length()-1; j>=0 && M_Win_log.charAt(j) == '$'; j-- ) {
					ahj++;
				}
				if ( ahj != 0 ) {
					StringBuffer sb = new StringBuffer( M_Win_log );
					sb.delete( j, M_Win_log.length() );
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
}
