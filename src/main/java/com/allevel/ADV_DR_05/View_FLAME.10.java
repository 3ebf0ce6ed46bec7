package com.allevel.ADV_DR_05;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	private static Context context_BK;
	public static SCR_ENGINE scr;
	public static int Screen_mode=0;/**画面モード*/
	public static int d_key_R;//dキー状態
	private static int Auto_f;//オートモード

	private static int Bf_View_f;
	private static int SL_W_bs,SL_W_sel,SL_W_x,SL_W_y,SL_W_flag,SL_W_snm,SL_W_pr1;
	private static int[] SL_W_no;
	private static String[] Win_str;//選択肢内容
	private static int[] Win_len;//選択肢長さ
	public static int DISPLAY_HEIGHT,DISPLAY_WIDTH;
	private static int DEFAULT_WIDTH=900;
	private static int SINGLE_TAP_MODE=1;
	private static float HF_CON_SCL=1.0f,IMG_CON_SCL=1.0f;

	private int spe;
	private int VIRTUAL_WIDTH=600,VIRTUAL_HEIGHT=600;/**特殊画面サイズの設定*/
	private int Touch_GX,Touch_GY;
	private int[][] spr_pr;
	private int[] WINDOW_COLOR_TBL;

	private int M_WIN_SW,M_WIN_SH,REAL_S_SIDE,DEFAULT_SIZE;
	private float CONV_SIZE;
	private int DISPLAY_WIDTH2,DISPLAY_HEIGHT2;
	public Bitmap back_bg;
	public MIDP2_Canvas g;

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

//書き込み&&クリック処理
	private int SL_W_touch;
	/**
	 * Reset to -1 on every draw. SL_W_prt sets it to the index of any choice under the touch
	 * point, and the last hit drawn wins.
	 */
	private void SL_W_wrt(int x,int y,float scale){/**選択肢描写*/
		int SHIFT_X=0;//ズレ補正値
		if(Screen_mode==2){
			SHIFT_X=60;
		}
		SL_W_touch=-1;
		//枠
		Window_draw(3,256,x+SHIFT_X,y+(int)(-99*scale),14,1,28,scale);//多角形塗り
		spr_get2(8,1,-1,x+SHIFT_X,y+(int)((-99-7)*scale),8,236,24,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		//枠
		Window_draw(32,258,x+SHIFT_X,y+(int)((99+15)*scale),14,1,28,scale);//多角有り
		spr_get2(8,1,-1,x+SHIFT_X,y+(int)((99+9)*scale),8,236,20,WINDOW_COLOR_TBL[14],0,scale);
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
		spr_get2(8,1,-1,x+SHIFT_X,y+(int)((-99-7)*scale),8,236,24,WINDOW_COLOR_TBL[14],0,scale);
		spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		//枠
		Window_draw(32,258,x+SHIFT_X,y+(int)((99+15)*scale),14,1,28,scale);//多角有り
		spr_get2(8,1,-1,x+SHIFT_X,y+(int)((99+9)*scale),8,236,20,WINDOW_COLOR_TBL[14],0,scale);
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
	 * Bit 2 of t selects the darker unselected look. Bit 4, or bit 1 in single-tap mode, selects
	 * the white blink.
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
			spr_get2( 8,1,-1,x ,y,7,194,sz*14,WINDOW_COLOR_TBL[12],0,scale);//多角形塗り
			spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
		}else{//その他時
			spr_get2( 8,1,-1,x ,y,7,194,sz*14,WINDOW_COLOR_TBL[15],0,scale);//多角形塗り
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
			spr_get2( 8,6,-1,x ,y,7,218,sz*19,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
			spr_get2( 8,6,-1,x ,y,7,216,sz*18,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,6,-1,x ,y,7,214,sz*18-2,0xff8000,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,1,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[13],0,scale);//多角有り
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
			spr_get2( 8,6,-1,x ,y,7,218,sz*19,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%(枠線)
			spr_get2( 8,6,-1,x ,y,7,216,sz*18,d,0,scale);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			if((t&2)==0){
				spr_get2( 8,1,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[14],0,scale);//多角有り
				spr_pr[spe][4]=160;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			}else{
				spr_get2( 8,1,-1,x ,y,7,216,sz*18,WINDOW_COLOR_TBL[17],0,scale);//多角有り(暗)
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
			spr_get2( 8,6,-1,x ,y,7,sx-2,32-2,0xff8000,0);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		}else{
		//点滅値:SR_W_PR1 0-31
			int c;
			if(SL_W_pr1%63<31){c=SL_W_pr1%63;}else{c=62-SL_W_pr1%63;}
			d=((c%32*8+7)<<8)+0xff+((c%32*8+7)<<16);//RGR値
		}
			spr_get2( 8,6,-1,x ,y,7,sx+2,32+2,d,0);//加算合成,高度枠線
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,6,-1,x ,y,7,sx  ,32  ,d,0);//加算合成,高度枠線
			spr_pr[spe][4]=240;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
			spr_get2( 8,1,-1,x ,y,7,sx  ,32  ,WINDOW_COLOR_TBL[12],0);//多角有り
			spr_pr[spe][4]=192;spr_pr[spe][5]=63;//DEST-COL:ALPHA100%
		Window_draw(w+4,256,x                     ,y+8-1,13,1,26);
	}
}
