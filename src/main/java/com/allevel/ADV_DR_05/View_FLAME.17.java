package com.allevel.ADV_DR_05;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Background state lives in static fields, so every instance shares one background and one
 * transition.
 */
public class View_FLAME extends SurfaceView implements
		SurfaceHolder.Callback,Runnable{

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
	private static int Bk_x;
	private static int Bk_y;
	public static int Screen_mode;
	private static float HF_CON_SCL = 1;
	private static int[] b_i_bank;
	private int spe;
	private int[][] spr_pr;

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
						int sc1 = 0;
						spr_get2(sc1,2,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							int sc1 = 0;
							spr_get2(sc1,2,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							// Offsets are scaled and then truncated, so Bk_x 10 with HF_CON_SCL
							// 1.5 gives 15.
							spr_get2(0,0,b_i_bank[Bk_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					// Bit 1 is cleared only in the steady states 0 and 2, never while a transition
					// runs.
					Bk_f &= ~(1<<1);	//1回描いた
					// The order is fixed: background first, then the bit 3 and bit 4 overlays,
					// then the bit 2 and bit 5 overlays last.
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,2,0 );
					}
					break;
				case 1:
				case 6:
				case 7:
					if(Bk_a == 7){
						// With Bk_a 7, a plate number (126 or 127) draws no incoming layer and
						// leaves spr_pr untouched, so only the outgoing image appears.
						if( Bk_n_no < 126 ){
							spr_get2(8,8,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
							// With Bk_a 7 the weight is Bk_p0*2 - 0xf8, so it starts negative and
							// only turns positive in the second half of the fade. Bk_p0 0 gives
							// -248, 120 gives -8 and 240 gives 232.
							spr_pr[spe][4] = Bk_p0*2 - 0xf8;
							spr_pr[spe][5] = 0xff - Bk_p0;
						}
					} else{
						if( Bk_n_no == 127 ){
							int sc1 = 8;
							spr_get2(sc1,2,-1, 180, SHIFT_Y+120, 2,360,216,0,0);
						} else
							if( Bk_n_no == 126 ){
								int sc1 = 8;
								spr_get2(sc1,2,-1, 180, SHIFT_Y+120, 2,360,216,0xffffff,0);
							} else{
								spr_get2(8,0,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
							}
						// These weights land in spr_pr row spe as it stands after the spr_get2
						// call above, and the two always add up to 0xff. For example, Bk_p0 64
						// gives 64 and 191.
						spr_pr[spe][4] = Bk_p0;
						spr_pr[spe][5] = 0xff - Bk_p0;
					}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}

					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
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
						spr_get2(0,3,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 2:
					if( Bk_no == 127 ){
						int sc1 = 0;
						spr_get2(sc1,2,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							sc = 0;
							spr_get2(sc,2,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(sc,0,b_i_bank[Bk_no], 180, 120, 7);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 3:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 180, SHIFT_Y+120, 2,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 180, SHIFT_Y+120, 2,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_no], 180, SHIFT_Y+120, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					if( Bk_n_no == 127 ){
						spr_get2(8,2,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,2,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_n_no], 180, 120, 7);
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
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 4:
					if( Bk_no == 127 ){
						spr_get2(8,2,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(8,2,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_no], 180, 120, 7);
						}
					// The weights are reversed here: the outgoing image starts at 0xff and falls
					// while the incoming one rises.
					spr_pr[spe][4] = 0xff - Bk_p0;
					spr_pr[spe][5] = Bk_p0;

					if( Bk_n_no == 127 ){
						spr_get2(0,2,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(0,2,-1, 180, SHIFT_Y+120, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_n_no], 180, SHIFT_Y+120, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,360,216);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 5:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 180, 120, 7,360,240,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 180, 120, 7,360,240,0xffffff,0);
						} else{
							spr_get2(sc,0,b_i_bank[Bk_no], 180, 120, 7);
						}
					if( Bk_n_no == 127 ){
						spr_get2(8,2,-1, 180, 120, 8,360,240,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,2,-1, 180, 120, 8,360,240,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_n_no], 180, 120, 8);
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
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				// Any other Bk_a draws nothing and leaves Bk_f and Bk_p0 unchanged.
				default:
					break;
				}
			}else{
				spr_get2(sc,2,-1, 180, SHIFT_Y+120, 1,360,216,0,0);
			}
		}
/////////////////////////////////////////////////////////////////////////////////////////////////////
		else{
			// Same rule as the Screen_mode 2 branch: bit 0 clear draws only the plate coloured 0.
			if( ( Bk_f&(1<<0)) != 0 ){
				switch (Bk_a) {
				case 0:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 1:
				case 6:
				case 7:
					if(Bk_a == 7){
						if( Bk_n_no < 126 ){
							spr_get2(8,8,b_i_bank[Bk_n_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
							// This is the same delayed ramp as the Screen_mode 2 branch. Bk_p0 240
							// gives 232 and 0xff - 240 = 15.
							spr_pr[spe][4] = Bk_p0*2 - 0xf8;
							spr_pr[spe][5] = 0xff - Bk_p0;
						}
					} else{
						if( Bk_n_no == 127 ){
							spr_get2(8,2,-1, 120, 80, 2,360,216,0,0);
						} else
							if( Bk_n_no == 126 ){
								spr_get2(8,2,-1, 120, 80, 2,360,216,0xffffff,0);
							} else{
								spr_get2(8,0,b_i_bank[Bk_n_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
							}
						spr_pr[spe][4] = Bk_p0;
						spr_pr[spe][5] = 0xff - Bk_p0;
					}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}

					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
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
						spr_get2(0,3,-1,0,0, 3, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 3, 0,0 ,3,0 );
					}
					break;
				case 2:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(sc,0,b_i_bank[Bk_no], 120, 120, 7);
						}
					Bk_f &= ~(1<<1);	//1回描いた
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 3:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 120, 80, 2,360,216,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 120, 80, 2,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_no], 120, 80, 2,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					if( Bk_n_no == 127 ){
						spr_get2(8,2,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,2,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_n_no], 120, 120, 7);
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
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 4:
					if( Bk_no == 127 ){
						spr_get2(8,2,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(8,2,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_no], 120, 120, 7);
						}
					spr_pr[spe][4] = 0xff - Bk_p0;
					spr_pr[spe][5] = Bk_p0;

					if( Bk_n_no == 127 ){
						spr_get2(0,2,-1, 120, 80, 1,360,216,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(0,2,-1, 120, 80, 1,360,216,0xffffff,0);
						} else{
							spr_get2(0,0,b_i_bank[Bk_n_no], 120, 80, 1,(int)(Bk_x*dm)+0,(int)(Bk_y*dm)+0,240,144);
						}
					if(( Bk_f & (1<<3))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,1,3 );
					}
					if(( Bk_f & (1<<4))!=0){
						spr_get2(0,3,-1,0,0, 5, 0,0 ,2,3 );
					}
					Bk_p0+=16;
					if(Bk_p0 >= 0xff){
						Bk_p0 = 0;
						Bk_no = Bk_n_no;
						Bk_a = 0;
					}
					if(( Bk_f & (1<<2))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				case 5:
					if( Bk_no == 127 ){
						spr_get2(0,2,-1, 120, 120, 7,360,360,0,0);
					} else
						if( Bk_no == 126 ){
							spr_get2(0,2,-1, 120, 120, 7,360,360,0xffffff,0);
						} else{
							spr_get2(sc,0,b_i_bank[Bk_no], 120, 120, 7);
						}
					if( Bk_n_no == 127 ){
						spr_get2(8,2,-1, 120, 120, 8,360,360,0,0);
					} else
						if( Bk_n_no == 126 ){
							spr_get2(8,2,-1, 120, 120, 8,360,360,0xffffff,0);
						} else{
							spr_get2(264,0,b_i_bank[Bk_n_no], 120, 120, 8);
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
						spr_get2(0,3,-1,0,0, 9, 0,0 ,0,0 );
					}
					if(( Bk_f & (1<<5))!=0){
						spr_get2(0,3,-1,0,0, 9, 0,0 ,3,0 );
					}
					break;
				default:
					break;
				}
			}else{
				spr_get2(sc,2,-1, 120, 80, 1,360,216,0,0);
			}
		}

	}
}
