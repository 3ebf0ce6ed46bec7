package com.allevel.ADV_DR_05;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable {

	private static Context context_BK;
	private int fade_ct;
	private int fade_f;
	
	
	private static Bitmap image[] = new Bitmap[144];
	public Canvas t_canvas;
	public SurfaceHolder holder;
	public int resume_flag,thread_run;
	public Bitmap back_bg;
	private float BASE_CONV_WIDTH,BASE_CONV_HEIGHT,CONV_SIZE;
	private int DISPLAY_WIDTH2,DISPLAY_HEIGHT2;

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
	
}// end class
