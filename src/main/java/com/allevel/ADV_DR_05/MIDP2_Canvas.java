/*
 * Wraps an Android Canvas so game code can draw with MIDP-style calls: integer coordinates are
 * multiplied by ADJ_S, text is placed by anchor flags, and region draws can be mirrored
 * horizontally. Color, style and font live in one shared Paint that every text and shape call
 * reuses. setRenderMode stores a mode and two clamped values; in mode 1, bitmap draws use a fresh
 * Paint carrying Trans_PARA0 as alpha, while text and shape draws save the shared paint's alpha,
 * apply Trans_PARA0, draw, then put the saved alpha back. setFont fills FONT_SIZE, which
 * drawString needs for TOP anchoring, so it should run before anchored text is drawn.
 */
package com.allevel.ADV_DR_05;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

//******************************************************************************//
//																			   //
//**** MIDP2 Canvas ************************************************************//
//																			   //
//******************************************************************************//
public class MIDP2_Canvas extends Canvas{
	
	/**
	 * Anchor bits work out to TOP=1, RIGHT=2 and HCENTER=4; BOTTOM and LEFT are 0, so they are
	 * what you get when no bit is set.
	 */
	public final byte 	TOP				= 16>>4;
	public final byte 	RIGHT			= 32>>4;
	public final byte 	BOTTOM 			= 0;
	public final byte 	LEFT		 	= 0;
	public final byte 	HCENTER 	= 64>>4;
	
	public final byte	TRANS_NONE = 0;
	public final byte	TRANS_MIRROR = 1;
	
	/**
	 * Font sizes evaluate to 11, 14, 20 and 24; the A_ variants evaluate to 16, 20, 26 and 30.
	 */
	public final byte	TINY	= 6 + 5;
	public final byte	SMALL 	= 8 + 6;
	public final byte	MEDIUM 	= 12 + 8;
	public final byte	LARGE 	= 16 + 8;
	
	public final byte	A_TINY	= TINY+5;
	public final byte	A_SMALL 	= SMALL+6;
	public final byte	A_MEDIUM 	= MEDIUM+6;
	public final byte	A_LARGE 	= LARGE+6;
	
	public Paint	paint;
	public int 	CANVAS_WIDTH;
	public int 	CANVAS_HEIGHT;
	public int		FONT_SIZE;
	
	/**
	 * Scale applied to every coordinate and to the text size; 1 leaves positions unchanged.
	 */
	public int		ADJ_S = 1;
	
	/**
	 * Unscaled size from the last setFont call, whereas FONT_SIZE holds that size times ADJ_S.
	 */
	public int 	NOW_F_H;
	
	public int		Trans_Flag = 0;
	public int 	Trans_PARA0 = 0;
	public int		Trans_PARA1 = 0;
	
	/**
	 * No bitmap, so CANVAS_WIDTH and CANVAS_HEIGHT stay 0.
	 */
	public MIDP2_Canvas(){
		paint = new Paint();
	}
	
	public MIDP2_Canvas(Bitmap bitmap){
		super(bitmap);
		paint = new Paint();
		CANVAS_WIDTH 	= bitmap.getWidth();
		CANVAS_HEIGHT 	= bitmap.getHeight();
	}
	
	public void setColor(int R,int G,int B){
		paint.setColor(Color.argb(255, R, G, B));
	}
	
	/**
	 * Reads 0xRRGGBB and ignores the top byte, so 0x123456 gives R=0x12, G=0x34, B=0x56 with alpha
	 * fixed at 255.
	 */
	public void setColor(int col){
		paint.setColor(Color.argb(255, col>>16&0xFF, col>>8&0xFF, col&0xFF));
	}
	
	public void setColor(int R,int G,int B,int A){
		paint.setColor(Color.argb(A, R, G, B));
	}

	
	public void setAlpha(int alpha){
		paint.setAlpha(alpha);
	}
	
	/**
	 * relo is ignored and the bitmap's top-left corner lands at (sx, sy); a null paint draws with
	 * default settings.
	 */
	public void drawImage(Bitmap img,int sx,int sy,int relo){
		Paint paint = null;
		if(Trans_Flag==1){paint = new Paint();paint.setAlpha(Trans_PARA0);}
		drawBitmap(img,sx*ADJ_S,sy*ADJ_S,paint);
	}
	
	/**
	 * Copies the swx by swy block at (sox, soy) to (sx, sy) unscaled; the offset order is the
	 * reverse of drawRegion's.
	 */
	public void drawImage(Bitmap img,int sx,int sy,int sox,int soy,int swx,int swy){
		Paint paint = null;
		if(Trans_Flag==1){paint = new Paint();paint.setAlpha(Trans_PARA0);}
		this.drawBitmap(img,new Rect(sox*ADJ_S,soy*ADJ_S,(sox+swx)*ADJ_S,(soy+swy)*ADJ_S),new Rect(sx*ADJ_S,sy*ADJ_S,(sx+swx)*ADJ_S,(sy+swy)*ADJ_S),paint);
	}
	
	/**
	 * Bit 0 of tr selects mirroring. The canvas is flipped around x = 0 for the draw, so the
	 * destination is given negated to land at sox, and the second scale(-1, 1) restores the
	 * matrix, so later draws are not mirrored.
	 */
	public void drawRegion(Bitmap img,int sx,int sy,int swx,int swy,int tr,int sox,int soy,int relo){
		Paint paint = null;
		if(Trans_Flag==1){paint = new Paint();paint.setAlpha(Trans_PARA0);}
		if((tr&TRANS_MIRROR)==0){
			this.drawBitmap(img,new Rect(sx*ADJ_S,sy*ADJ_S,(sx+swx)*ADJ_S,(sy+swy)*ADJ_S),new Rect(sox*ADJ_S,soy*ADJ_S,(sox+swx)*ADJ_S,(soy+swy)*ADJ_S),paint);
		}
		else{
			this.scale(-1.f, 1.f);
			// Example with ADJ_S=1, sox=10, swx=20: the destination is x -30..-10, which the flip
			// maps to 10..30 with the image reversed.
			this.drawBitmap(img,new Rect(sx*ADJ_S,sy*ADJ_S,(sx+swx)*ADJ_S,(sy+swy)*ADJ_S),new Rect(-(sox+swx)*ADJ_S,soy*ADJ_S,-sox*ADJ_S,(soy+swy)*ADJ_S),paint);
			this.scale(-1.f, 1.f);
		}
	}
	
	/**
	 * The whole image is stretched by size, so a 40x20 bitmap at size 1.5 fills a 60x30 area,
	 * times ADJ_S.
	 */
	public void drawImage2(Bitmap img,int sx,int sy,int relo,float size){
		Paint paint = null;
		if(Trans_Flag==1){paint = new Paint();paint.setAlpha(Trans_PARA0);}
		this.drawBitmap(img,new Rect(0*ADJ_S,0*ADJ_S,img.getWidth()*ADJ_S,img.getHeight()*ADJ_S),new Rect(sx*ADJ_S,sy*ADJ_S,(sx+(int)(img.getWidth()*size))*ADJ_S,(sy+(int)(img.getHeight()*size))*ADJ_S),paint);
	}
	
	/**
	 * Like drawRegion, but the destination width and height are swx*size and swy*size, truncated
	 * to int before scaling.
	 */
	public void drawRegion2(Bitmap img,int sx,int sy,int swx,int swy,int tr,int sox,int soy,int relo,float size){
		Paint paint = null;
		if(Trans_Flag==1){paint = new Paint();paint.setAlpha(Trans_PARA0);}
		if((tr&TRANS_MIRROR)==0){
			this.drawBitmap(img,new Rect(sx*ADJ_S,sy*ADJ_S,(sx+swx)*ADJ_S,(sy+swy)*ADJ_S),new Rect(sox*ADJ_S,soy*ADJ_S,(sox+(int)(swx*size))*ADJ_S,(soy+(int)(swy*size))*ADJ_S),paint);
		}
		else{
			this.scale(-1.f, 1.f);
			this.drawBitmap(img,new Rect(sx*ADJ_S,sy*ADJ_S,(sx+swx)*ADJ_S,(sy+swy)*ADJ_S),new Rect(-(sox+(int)(swx*size))*ADJ_S,soy*ADJ_S,-sox*ADJ_S,(soy+(int)(swy*size))*ADJ_S),paint);
			this.scale(-1.f, 1.f);
		}
	}
	
	/**
	 * drawText takes a baseline y, so TOP adds FONT_SIZE to drop the text below Y; HCENTER is
	 * checked before RIGHT, so setting both centers. Example: a 50-pixel-wide string with HCENTER
	 * at X=100 starts at 75.
	 */
	public void drawString(String mes,int X,int Y,int mode){
		int ALPHA_TMP = 255;
		
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		
		if((mode&TOP)!=0){
			if((mode&(RIGHT|HCENTER))==0){
				this.drawText(mes, X*ADJ_S, Y*ADJ_S+FONT_SIZE, paint);
			}
			else if((mode&HCENTER)!=0){
				this.drawText(mes, X*ADJ_S-((int)paint.measureText(mes)>>1), Y*ADJ_S+FONT_SIZE, paint);
			}
			else{
				this.drawText(mes, X*ADJ_S-((int)paint.measureText(mes)), Y*ADJ_S+FONT_SIZE, paint);
			}
		}
		else{
			if((mode&(RIGHT|HCENTER))==0){
				this.drawText(mes, X*ADJ_S, Y*ADJ_S, paint);
			}
			else if((mode&HCENTER)!=0){
				this.drawText(mes, X*ADJ_S-((int)paint.measureText(mes)>>1), Y*ADJ_S, paint);
			}
			else{
				this.drawText(mes, X*ADJ_S-((int)paint.measureText(mes)), Y*ADJ_S, paint);
			}
		}
		
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	public void drawLine(int sx,int sy,int ex,int ey){
		int ALPHA_TMP = 255;
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		this.drawLine(sx*ADJ_S, sy*ADJ_S, ex*ADJ_S, ey*ADJ_S,paint);
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	/**
	 * ex and ey are the width and height, not end points; the FILL style stays set on the shared
	 * paint afterwards.
	 */
	public void fillRect(int sx,int sy,int ex,int ey){
		int ALPHA_TMP = 255;
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		paint.setStyle(Paint.Style.FILL);
		this.drawRect(new Rect(sx*ADJ_S,sy*ADJ_S,(sx+ex)*ADJ_S,(sy+ey)*ADJ_S),paint);
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	/**
	 * The corner radii rx and ry are passed through without ADJ_S.
	 */
	public void fillRoundRect(int x,int y,int wx,int wy,int rx,int ry){
		int ALPHA_TMP = 255;
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		paint.setStyle(Paint.Style.FILL);
		this.drawRoundRect(new RectF(x*ADJ_S,y*ADJ_S,(x+wx)*ADJ_S,(y+wy)*ADJ_S),rx,ry,paint);
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	/**
	 * Leaves the shared paint in STROKE style, which later calls that don't set a style, such as
	 * drawString, will use.
	 */
	public void drawRoundRect(int x,int y,int wx,int wy,int rx,int ry){
		int ALPHA_TMP = 255;
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		paint.setStyle(Paint.Style.STROKE);
		this.drawRoundRect(new RectF(x*ADJ_S,y*ADJ_S,(x+wx)*ADJ_S,(y+wy)*ADJ_S),rx,ry,paint);
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	public void drawRect(int sx,int sy,int ex,int ey){
		int ALPHA_TMP = 255;
		if(Trans_Flag==1){ALPHA_TMP = paint.getAlpha();paint.setAlpha(Trans_PARA0);}
		paint.setStyle(Paint.Style.STROKE);
		// The extra 1 makes the outline span sx..sx+ex inclusive; the style then goes back to
		// FILL.
		this.drawRect(new Rect(sx*ADJ_S,sy*ADJ_S,(sx+1+ex)*ADJ_S,(sy+1+ey)*ADJ_S),paint);
		paint.setStyle(Paint.Style.FILL);
		if(Trans_Flag!=0)paint.setAlpha(ALPHA_TMP);
	}
	
	/**
	 * Sets both the text size and FILL style on the shared paint, so the next draw of any kind
	 * uses them.
	 */
	public void setFont(int size){
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextSize(ADJ_S*size);
		paint.setTypeface(Typeface.SERIF);
		FONT_SIZE = ADJ_S*size;
		NOW_F_H = size;
	}
	
	/**
	 * Measured with the scaled text size, so the result is in canvas pixels, not divided by ADJ_S.
	 */
	public int stringWidth(String mes){
		return (int)paint.measureText(mes);
	}
	
	/**
	 * Both values are clamped to 0..255, so 300 becomes 255 and -5 becomes 0; PARA1 is stored but
	 * no draw here reads it.
	 */
	public void setRenderMode(int MODE,int PARA0,int PARA1){
		Trans_Flag = MODE;
		Trans_PARA0 = PARA0;
		Trans_PARA1 = PARA1;
		if(Trans_PARA0>255){Trans_PARA0=255;}
		if(Trans_PARA1>255){Trans_PARA1=255;}
		if(Trans_PARA0<0){Trans_PARA0=0;}
		if(Trans_PARA1<0){Trans_PARA1=0;}
	}
	
}
