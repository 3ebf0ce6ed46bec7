package com.allevel.ADV_DR_05;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.nio.IntBuffer;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback,Runnable{
	/**
	 * Bit flags that may be OR-ed. SAT wins over MONOTON when both are set.
	 */
	static final int param_N=                  0 ;		//0：空	
    static final int filter_SEPIA=		       1 ;		//1：セピア
	static final int filter_SOFT =             2 ;		//2：ふわふわ
	static final int filter_SAT  =             4 ;		//4：彩度変更
	static final int filter_MONOTON = 		   8 ;		//8：モノトーン

	static SurfaceView SFV;
	static byte[] addPixels=null;
	static int[] workPixels;
	static int[] workPixels2;
	static int work_SZ_X;
	static int work_SZ_Y;
	public Bitmap add_bg=null ;
	static int ADD_BG_FLAG=0 ;
	private Bitmap temp_bg_bk;
	public Bitmap back_bg;
	public Canvas ag=null;
	public static int Screen_mode=0 ;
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
						// At j=150, 150/152 is 0, so j restarts at 0 and only bytes 1078..1227 are
						// read.
						if ((j% 152) == 150){
							j=(j / 152)*150;
						}
					}
				}else{
					for (i=0;( (i< ((work_SZ_X * work_SZ_Y) >> 2)) && (( addPixels.length>i) ));i++){
						addPixels[i]=tempPixels[1078+j] ;
						j++ ;
						// At j=225, 225/228 is 0, so j restarts at 0 and only bytes 1078..1302 are
						// read.
						if ((j% 228) == 225){
							j= (j / 228)*228;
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
		// Cache keyed only on the bitmap reference. A repeat call with the same bitmap reuses
		// workPixels2 even if sX/sY differ.
		if (src_bmm != temp_bg_bk){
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
	}
	private void NDK_AddTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}	
		AddTRNCopy(workPixels2, workPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
		temp_bg_bk=src_bmm;		
	}
	private void NDK_SubTRNCopy2(Bitmap src_bmm,int sX,int sY,int dstX,int dstY,int hight,int width,int opt){
		if (src_bmm != temp_bg_bk){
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
	}
	private void NDK_SubTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}	
		SubTRNCopy(workPixels2, workPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
		
			
		temp_bg_bk=src_bmm;		
	}
	private void NDK_MaskTRNCopy2(Bitmap src_bmm,int sX,int sY,int dstX,int dstY,int hight,int width,int opt){
		if (src_bmm != temp_bg_bk){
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
	}
	private void NDK_MaskTRNCopy2(Bitmap src_bmm,int dstX,int dstY,int opt){
		if (src_bmm != temp_bg_bk){
			IntBuffer workBuff2 = IntBuffer.wrap(workPixels2);
			workBuff2.position(0);
			src_bmm.copyPixelsToBuffer(workBuff2);
		}			
		MaskTRNCopy(workPixels2, workPixels,addPixels, dstX, dstY, src_bmm.getWidth(), src_bmm.getHeight(), opt,back_bg.getWidth(),back_bg.getHeight());
			
		temp_bg_bk=src_bmm;		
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
