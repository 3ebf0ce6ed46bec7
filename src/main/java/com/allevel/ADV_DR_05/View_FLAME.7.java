package com.allevel.ADV_DR_05;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.allevel.ADV_DR_HG_G1.R;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
	private static Context context_BK;

	static int Debug;
	static int dbg_opt;
	private static Bitmap[] image     = new Bitmap[144];           //画像(配列)

	private KeyguardManager KManager;

	private static int IMAGE_STORAGE = 0;	//0:resource  1:assets


	public static int Screen_mode;


	private static int MA_F;

	public MIDP2_Canvas g;
	private String SCR_NAME;

	private void EX_REPAINT(){
		FAKE_paint();
		rep_f=0;
	}

//文字列描画(センタリング)
	private void STR_PRINT_C(Canvas canvas, String mes, int pt, int x, int y, int r, int gr, int b) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(pt);

		// Draws a shadow at 70% brightness one pixel to the right, then the full colour on top,
		// e.g. r = 200 gives a shadow red of 140.
		paint.setColor(Color.argb(255, r*70/100, gr*70/100, b*70/100));
		canvas.drawText(mes, x-(int)paint.measureText(mes)/2+1, y, paint);

		paint.setColor(Color.argb(255, r, gr, b));
		canvas.drawText(mes, x-(int)paint.measureText(mes)/2, y, paint);
	}


//IMG処理
	private static float IMG_CON_SCL = 1.0f;//画像サイズ変換倍率

	private static int[] i_base_x = new int[144];
	private static int[] i_base_y = new int[144];

	private static long[] i_tm       = new long[144];       //画像のタイムスタンプ
	public static Bitmap LOAD_IMAGE(int i, String name){
		int ZIP_IMG_mode = 23;
		Resources r = context_BK.getResources();
		long sub_stm = System.currentTimeMillis();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if(i_Func[i]!=0){
			options.inPreferredConfig=Bitmap.Config.ARGB_8888;
		}

		if((i_Func[i]&0x40)!=0){
			if(Screen_mode==2){
				name=name+"_w";
			}
		}

		String file ="image.zip";
		int indexOf=name.indexOf("cr_");
		try {
			// Names containing "cr_" are read from c_image.zip instead of image.zip.
			if(indexOf!=-1){
				file="c_image.zip";
			}
			if(IMAGE_STORAGE==0){
				Log_e("RES_name:"+name);
				image[i]  = BitmapFactory.decodeResource(r, RESOURCE_ID.CHG_RES_ID(name+".png"), options);
			}else{
				image[i]  = BitmapFactory.decodeResource(r, RESOURCE_ID.CHG_RES_ID(name+".png"), options);
				// Only when no packaged resource exists is the archive tried; an entry that is
				// absent in both gives the dummy drawable.
				if (image[i] == null) {
					byte[] buf;

					if (Chk_ZIP_data(file, name + ".ebin", 0)) {
						buf = Load_ZIP_data(file, name + ".ebin", 0);
						// The key is the low 8 bits of the stored length, e.g. 1000 bytes (0x3E8)
						// gives 0xE8.
						int key = buf.length;
						key &= 0xff;
						byte[] d_buf;
						if (ZIP_IMG_mode != 0) {
							// The output buffer is 1/24 smaller than the input, e.g. 2400 bytes in
							// gives 2300 out.
							d_buf = new byte[buf.length - buf.length / 24];
							DecodeFilter2(buf, buf.length, key, d_buf, ZIP_IMG_mode);
						} else {
							DecodeFilter(buf, buf.length, key);
							d_buf = buf;
						}
						buf = d_buf;
					} else {
						buf = Load_ZIP_data(file, name + ".png", 0);
					}

					if (buf != null) {
						image[i] = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
					} else {
						image[i] = BitmapFactory.decodeResource(r, R.drawable.dummy, options);
					}
				}
				else{
					Log_e("RES_name(R):"+name);
				}
			}

			// A failed decode leaves image[i] null, so this throws and the catch returns null for
			// the slot.
			Bitmap.Config BC=image[i].getConfig();
			Log_e("LOAD_IMAGE:"+BC);

			i_base_x[i] = image[i].getWidth();
			i_base_y[i] = image[i].getHeight();

			i_tm[i]=System.currentTimeMillis();

			Log_e("LOAD_IMAGE:" + i + " time:" + (System.currentTimeMillis() - sub_stm));
		} catch (Exception e1) {
			Log_e("LOAD_IMAGE:"+e1);
			System.gc();
			image[i] = null;
		}
		return image[i];
	}
	public static void LOAD_IMAGE_E(int i, String str){
		LOAD_IMAGE(i, str);
		// Same load, but the slot's timestamp is left at 0 rather than the load time.
		i_tm[i]=0L;
	}

	private static void IMAGE_Filter(Bitmap bm, int f, int i){
		if(bm!=null){
			if(((f&0x10000)!=0)&&(Screen_mode!=2)) { //画像サイズを変換する場合
				Matrix matrix = new Matrix();
				matrix.postScale(IMG_CON_SCL, IMG_CON_SCL);
				image[i] = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

				// The scaled bitmap is replaced by a mutable ARGB_8888 copy, and the base sizes
				// follow the scaled size.
				image[i] = image[i].copy(Bitmap.Config.ARGB_8888, true);

				i_base_x[i] = image[i].getWidth();
				i_base_y[i] = image[i].getHeight();

				if ((bm != image[i]) && (bm != null)) {
					bm.recycle();        //拡大をしたのであれば以前の画像は廃棄する
				}
				bm = image[i];
			}
			// Bit 0 enables filtering and bits 1-5 pick the mode, e.g. f = 0x05 selects mode 2
			// (sepia); the filter runs on the scaled bitmap when scaling happened.
			if((f&0x01)!=0) {
				switch ((f>>1)&0x1f) {
					case 0x01:  //gray scale
						NDK_Filter_Bitmap(bm, 2, 0, 3, 0);
						break;

					case 0x02:  //sepia
						NDK_Filter_Bitmap(bm, 2, 0, 7, 0);
						break;
					case 0x03://blue
						NDK_Filter_Bitmap(bm, 2, 0, 15, 0);
						break;

					case 0x04://cyber
						NDK_Filter_Bitmap(bm, 4, 0, 0, 0);
						break;

					case 0x05://neg
						NDK_Filter_Bitmap(bm, 2, 0, 11, 0);
						// Two passes, applied in this order.
						NDK_Filter_Bitmap(bm, 4, 0, 0, 0);
						break;

					case 0x06://ol
						NDK_Filter_Bitmap(bm, 8, 0, 0, 0);
						break;

					default://dummy
						NDK_Filter_Bitmap(bm, 1, 0, 0, 0);
						break;
				}
			}
		}
	}

	public static void KICK_IMAGE(int i){
		// Loads only an empty slot whose name is known, then applies that slot's filter.
		if((image[i] == null)&&(i_str[i]!=null)) {
			LOAD_IMAGE(i, i_str[i]);
			IMAGE_Filter(image[i],i_Func[i],i);
		}
	}
/*******************************************************************************
* サウンド処理;使用外部
*******************************************************************************/

	private static String[] i_str;          //画像情報(名前)
	private static int[] i_Func;       //画像のフィルター(使用しない時を0にする)

	private static int[] bgm_lap;           //bgm


	private static String[] bgm_name;
	private static int[]  s_fl;
	private static int[]  s_f2;

	private static String VOICE_BANK;

	static MediaPlayer[] player = new MediaPlayer[4];

	private static SoundPool   mSoundPool;           //SEへ移行
	private static int[]       player_se;
	private static int[]       player_se_ID;

	static int SE_play_nm;

	private static void snd_load() {

		Log_e("snd_load:");
		// At most 4 effects play at once; se0 to se11 are loaded into player_se[0..11].
		mSoundPool     = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		for(int n=0;n<12;n++){
			player_se[n]=mSoundPool.load(context_BK, RESOURCE_ID.CHG_RES_ID("se" + n), 1);
		}

	}

	private static void snd_unload() {
		if(mSoundPool !=null) {
			mSoundPool.release();
			mSoundPool=null;
		}
	}


	private static void snd_set(int n) {
		if(MA_F<2) {
			float temp_volume = ((float)se_vol / 100);

			if (n < 16) {
				try {
					// Stops the previous stream of the same effect so it does not overlap itself.
					if (player_se_ID[n] != 0) {
						mSoundPool.stop(player_se_ID[n]);
					}
					if (temp_volume != 0) {

						player_se_ID[n] = mSoundPool.play(player_se[n], temp_volume, temp_volume, 0, 0, 1f);
						// SoundPool.play returns 0 on failure; the pool is then rebuilt for the
						// next call.
						if(player_se_ID[n]==0){
							Log_e("snd_unload");
							snd_unload();
							snd_load();
						}
					}
					SE_play_nm++;
				} catch (Exception e) {
					Log_e(e + "snd_play");
				}
			}

			//16番以降のSEはMediaPlayerで再生する
			else {
				if (temp_volume != 0) {
					int s;
					for (s = 0; s < 2; s++) {
						// se_no holds n + 1 so 0 means empty; only slot 0 (player[2]) is rewound
						// in place.
						if (((s + 2) != 3) && (se_no[s] != 0) && (se_no[s]-1 == n)) {
							player[s + 2].setLooping(false);
							player[s + 2].seekTo(0);
							player[s + 2].setVolume(temp_volume, temp_volume);
							player[s + 2].start();
							return;
						}
					}


					if (player[3] != null) {
						if (!player[3].isPlaying()) {
							voice_fl2 = 0;
						}
					}

					// While the voice is playing, slot index 1 (player[3]) is never taken for an
					// effect.
					if ((voice_fl2 != 0) && ((se_pt + 2) == 3)) {
						se_pt = 0;
					} else {
						for (s = 0; s < 2; s++) {
							if (player[s + 2] != null) {
								if (player[s + 2].isPlaying() == false) {
									se_pt = s;
									break;
								}
							} else {
								se_pt = s;
								break;
							}
						}
						// Both slots busy: rotate to the other slot and cut it off.
						if (2 == s) {
							se_pt++;
							se_pt %= 2;
						}
					}

					se_no[se_pt] = n + 1;
					try {
						if (player[se_pt + 2] != null) {
							if (player[se_pt + 2].isPlaying()) {
								Log_e("playing[" + se_pt + "]:" + n + ":" + player[se_pt + 2].isPlaying());
								player[se_pt + 2].stop();
							}
							player[se_pt + 2].release();
							player[se_pt + 2] = null;
						}
						player[se_pt + 2] = MediaPlayer.create(context_BK, RESOURCE_ID.CHG_RES_ID("se" + n));
						player[se_pt + 2].setLooping(false);
						player[se_pt + 2].seekTo(0);
						player[se_pt + 2].setVolume(temp_volume, temp_volume);
						player[se_pt + 2].start();
					} catch (Exception e) {
					}
				}
			}
		}
	}


	private static void voice_set(int n) {    //ボイスを再生する

		String file ="voice.zip";
		// Bits 12-15 select the archive, e.g. n = 0x3005 reads "voice_3" + VOICE_BANK + ".zip" and
		// entry "vc3005.ebin".
		if(((n>>12)&0x0f)!=0){
			file="voice_"+Integer.toHexString((n>>12)&0x0f)+VOICE_BANK+".zip";
		}

		if(MA_F<2) {
			float temp_volume = ((float)voice_vol / 100);

		//ボイスリピート
			if ((voice_no != 0) && ((voice_no-1) == n)) {
				try {
					player[3].setLooping(false);
					player[3].seekTo(0);
					player[3].setVolume(temp_volume, temp_volume);
					player[3].start();
					voice_fl2=n+1;
					return;
				} catch (Exception e) {
					Log_e(""+e);
				}
			}

			voice_no=n+1;
			try {
				// The old player and its temp file are released before the new voice is extracted
				// to the same file name.
				if (player[3] != null) {
					if (player[3].isPlaying()) {
						player[3].stop();
					}
					player[3].release();
					player[3] = null;

					context_BK.deleteFile("temp.ogg");
				}

				String name="vc"+Integer.toHexString(n);
				Load_ZIP_data_c_LF(file, name+".ebin", "temp.ogg", 0);

				player[3] = new MediaPlayer();
				FileInputStream fis = new FileInputStream(LOCAL_PATH + "temp.ogg");
				if (fis != null) {
					player[3].setDataSource(fis.getFD());
					fis.close();
				}
				player[3].prepare();
				player[3].setLooping(false);
				player[3].seekTo(0);
				player[3].setVolume(temp_volume, temp_volume);
				player[3].start();
				voice_fl2=n+1;
			} catch (Exception e) {
				Log_e(""+e);
			}
		}
	}

	private void voice_stop() {
		if(MA_F<2) {
			try {
				if (player[3] == null) {
					return;
				}
				player[3].stop();
				player[3].prepare();
				player[3] = null;
			} catch (Exception e) {
			}
		}

		voice_no=0;
		voice_fl2 = 0;
		context_BK.deleteFile("temp.ogg");

	}

	private static void bgm_set(int bank, String name) {
		Log_e("RES_name:"+name);
		if(bank<=1) {
			bgm_name[bank]=name;
			try {
				if (player[bank] != null) {
					player[bank].release();
					player[bank] = null;
				}
				player[bank] = MediaPlayer.create(context_BK, RESOURCE_ID.CHG_RES_ID(name));
			} catch (Exception e) {
				Log_e("e:"+e);
			}
		}
	}
	private static void bgm_play(int bank, int i) {

		if(bank<=1) {
			if (player[bank] == null) {
				Log_e("player:null");
				return;
			} else {
				Log_e("player:bank:"+bank+"bgm_name[bank]:"+bgm_name[bank]);
			}

			if(MA_F<2) {

				// Integer math truncates before the float divide: bgm_vol 55 and bgm_vol_e 33 give
				// 1815 / 100 = 18, so 0.18.
				float temp_volume = bgm_vol*bgm_vol_e[bank]/100/100.0f;
				s_fl[bank]=1;
				bgm_lap[bank]=i;
				try {


					// i == 0 loops forever (s_fl 1); any other value plays once (s_fl 2), and
					// bgm_vol only retunes looping tracks.
					if (i == 0) {
						player[bank].setLooping(true);
					}     //無限
					else {
						player[bank].setLooping(false);
						s_fl[bank]=2;
					}

					player[bank].seekTo(0);
					player[bank].setVolume(temp_volume, temp_volume);
					player[bank].start();

				} catch (Exception e) {
					Log_e("bgm_play:"+e);
				}
			}
		}
	}
	public static void bgm_stop(int bank) {
		if(bank<=1) {
			if (s_fl[bank] >= 1) {
				s_fl[bank] = 0;
				try {
					if (player[bank] != null) {
						player[bank].stop();
						// After stop() a MediaPlayer must be prepared again before start() will
						// work.
						player[bank].prepare();
					}
				} catch (Exception e) {
					Log_e("bgm_stop:"+e);
				}
			}
		}
	}
	private static void bgm_vol(int bank) {
		if(bank<=1) {
			if (MA_F < 2) {
				if (s_fl[bank]==1) {
					float temp_volume = bgm_vol * bgm_vol_e[bank] / 100 / 100.0f;
					try {
						if(player[bank] != null) {
							player[bank].setVolume(temp_volume, temp_volume);
						}
					} catch (Exception e) {
						Log_e(e + "bgm_vol" + temp_volume);
					}
				}
			}
		}
	}


//bgm処理変数
    private static int   se_vol;
	private static int   voice_vol;
    private static int   bgm_vol;

    private static String [] bgm_now;
	private static int [] bgm_lock;

	private static int [] bgm_vol_e;		//ボリュームフェード用 100%区切り
	private static int [] bgm_vol_e_tgt;		//ボリュームフェード用 目標値

	private static int [] bgm_vol_e_now;		//ボリュームフェード用 現在値


	private static int [] bgm_vol_e_ct;		//ボリュームフェード用 カウンタ

	public  static String LOCAL_PATH;
	private static    int Bf_View_f;			//本文モード

    private long stm;
	private int SKIP_OFF=0;  		//0:skip on 1:skip off
	private int Skip_f;
	private static int Auto_f;    	//0:mauel  1:auto
	private int rep_f;


	private static int voice_fl;
	private static int voice_no;
	private static int voice_fl2;

	private static int se_pt = 0;
	private static int[] se_no=new int[2];

	int systimer;
	Timer SYNC_Timer;

	public int Bk_boot_f;

	public int sys_pause;

	private void SYS_INIT(){
		spr_clr();
		LOG_Print("DEBUG:"+dbg_opt+":"+Debug);
		LOG_Print("MEM:"+Runtime.getRuntime().freeMemory());

		g.setFont(14);


		ADV_Init(SCR_NAME);

		Clear_OBJ();
		Get_OBJ((short)0, (short)0);
		stm = System.currentTimeMillis();
	}

	private void SYS_RESUME(){
		snd_load();

		bgm_vol_e_ct[0]=0;		//フェードタイマー初期化
		bgm_vol_e_ct[1]=0;

	// 定期的にSYNC_SYSTEMを呼び出す

        SYNC_Timer = new Timer();
        SYNC_Timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
				SYNC_SYSTEM();
            }
        }, 0, 50);

		// An empty slot 138 is taken as a sign that the images were dropped, so all of them are
		// reloaded.
		if(image[138]==null){
			Auto_f=0;
			Bf_View_f=0;
			setSoftMenu(0);
			IMAGE_RELOAD();
		}


	}

	private void IMAGE_RELOAD(){

	//画像のリロード
		for(int i=0;i<144;i++){
			if(image[i]!=null){
				image[i].recycle();
				image[i]=null;
			}
		}
		System.gc();

		LOAD_IMAGE_E(0,"dummy");

		LOAD_IMAGE_E(1, "system");
		// Slot 138 gets the base image that matches the screen orientation.
		if(((ADV_SYSTEM)context_BK).Screen_vec==0){
			LOAD_IMAGE_E(138, "base_p");
		}
		else{
			LOAD_IMAGE_E(138, "base_l");
		}

		LOAD_IMAGE_E(139, "title_logo");

		LOAD_IMAGE_E(136, "up");
		LOAD_IMAGE_E(137, "down");
	}

	private void SYS_PAUSE(){

		snd_unload();
		voice_fl &= ~0xd;                                    //VOICEをクリア;再読み込み対応
		voice_fl2 = 0;                                    //VOICEをクリア;再読み込み対応

		if(SYNC_Timer!=null) {
			// A cancelled Timer cannot be scheduled again, so SYS_RESUME creates a new one.
			SYNC_Timer.cancel();      //フリーズ状態は重要!!
		}

		for(int n=0;n<2;n++){
			// Snaps any fade in progress to its target; the target is in hundredths, so 10000
			// gives 100.
			bgm_vol_e[n]        =bgm_vol_e_tgt[n]/100;
			bgm_vol_e_ct[n]     =0;

			// A track faded to 0 is forgotten here, so SYS_RUN will not restart it.
			if(bgm_vol_e[n]==0){//止めた場合
				bgm_now[n]="";
				s_f2[n]&=~1;
				bgm_lock[n]=0;

			}
		}
	}


	private void SYS_RUN(){
		if(sys_pause!=0){
			KManager = (KeyguardManager)((ADV_SYSTEM)context_BK).getSystemService(Context.KEYGUARD_SERVICE);
			// While the keyguard is up, the whole frame is skipped.
			if(KManager.inKeyguardRestrictedInputMode()){
				return;
			}else{
				// Codes 4 and 0xff skip the restart and leave sys_pause nonzero.
				if((sys_pause!=4)&&(sys_pause!=0xff)){//HOMEキー以外それか休止パターン
					for(int n=0;n<2;n++){
						Log_e("n"+n+"s_f2[n]"+s_f2[n]+"bgm_name[n]:"+bgm_name[n]+"bgm_vol_e[n]:"+bgm_vol_e[n]);
						if((s_f2[n]&0x01)!=0) {
							// Restarts a track that was playing: the target keeps the old level in
							// hundredths, the current level drops to 0 and the counter is set to
							// 60, so the track fades back in.
							bgm_vol_e_tgt[n] =(bgm_vol_e[n])*100;
							bgm_vol_e_now[n] =bgm_vol_e_now[n] = (bgm_vol_e[n] = 0);
							bgm_vol_e_ct[n] = 60;

							bgm_set(n,bgm_name[n]);
							bgm_play(n, bgm_lap[n]);
						}
					}

					sys_pause=0;
				}
			}
			// Bit 0 plays voice 179 once and is then cleared so it is not played again.
			if((Bk_boot_f&0x0001)!=0){
				voice_set(179);
				Bk_boot_f&=~1;
			}

		}

		// A frame is skipped only when SKIP_OFF is nonzero and this frame started more than 56 ms
		// after the last one; Skip_f < 1 limits this to one skipped frame in a row.
		if((SKIP_OFF!=0)&&(Skip_f<1)&&(System.currentTimeMillis() >= stm+(41+15))){
			Skip_f++;
		}else{
			Skip_f=0;
		}

		// Busy-waits until 41 ms have passed since the last frame, which caps the loop at about 24
		// fps (1000 / 41 ≈ 24.4); stm is then reset so the next frame is measured from here.
		while(System.currentTimeMillis() < stm+41) {//約24fps
			try{
				Thread.sleep(1);
			}catch(Exception e){}
		}
		stm = System.currentTimeMillis();

		if((sys_pause==0)&&(Skip_f==0)){
			spr_clr();
		}

		if(player[3]!=null){
			if(!player[3].isPlaying()){
				voice_fl2 = 0;
			}
		}


		if(sys_pause==0) {
			Run_OBJ();
		}


		systimer++;
		if(Skip_f==0){
			EX_REPAINT();
		}
	}



}
