package com.allevel.ADV_DR_05;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.allevel.ADV_DR_HG_G1.R;

/**
 * Main game surface. It reads app options from string resources, resets static engine state shared
 * by every instance, and maps a fixed virtual screen onto the device display.
 */
public class View_FLAME extends SurfaceView implements SurfaceHolder.Callback , Runnable{
	static SurfaceView SFV;

	private static Context context_BK;

	static int Debug;
	private static int DEFAULT_WIDTH  = 900; //D-Rama Engine Default Width
	private static int DEFAULT_HEIGHT = 600; //D-Rama Engine Default Height
	private static int D_R_SIZE_F;

	private static int SAFE_MODE = 0;

	private static int CM_MODE = 0;

	private static int IMAGE_STORAGE = 0; //0:org 1:zip

	private static int M_WIN_W;   //Default message window width
	private int M_WIN_H;    //Default message window height of line
	private int L_WIN_H;

	private int M_WIN_SW;  //Default message window extend width
	private int M_WIN_SH;  //Default message window extend height

	private int F_PITCH_X;  //Default font size of width
	private int F_PITCH_Y; //Default font size of height

	private String APP_NAME; //App name
	private String VER_NAME; //Version name
	private String OPT_PARAM0; //Optional parameter 0
	private static String CODE_NAME;
	private String SCR_NAME;
	private String SYS_FACE;
	private int[]  COLOR_TBL; //Color Table
	private int[]  WINDOW_COLOR_TBL; //Message window Color Table

	public static String LOCAL_PATH; //Store data directory
	public static SCR_ENGINE scr; //Script engine

	public static String[] g_mes;
	public static String[][] g_enum;

	private static String[] i_str;
	private static int[] i_Func;
	private static int MA_F;
	public static int loop_end=0;  //Loop stop flag

	public static int DISPLAY_WIDTH;  //The screen size of Android active
	public static int DISPLAY_HEIGHT;

	private int VIRTUAL_WIDTH = 600;  //The screen size of D-RAMA effective
	private int VIRTUAL_HEIGHT = 600;

	private static String STR_IT;
	private static String STR_DT;
	private static String STR_BY;

	private final int SP_B_W	 = 0;
	private final int SP_B_H	 = 0;
	private final int IP_MODE_DRAG =0;  //Input mode label and macro
	private final int IP_MODE_SOFT =1;
	private final int IP_MODE_TRACK =2;
	private final int IP_MODE_TRACK2 =3;

	private int Touch_X	 = -1;	//X coordinate of screen touching
	private int Touch_Y	 = -1;	//Y coordinate of screen touching
	private int Touch_DX  = -1;
	private int Touch_DY  = -1;
	private int Touch_X_dm = -1;
	private int Touch_Y_dm = -1;
	private int Touch_Action = -1; //Action of screen touching
	private int Track_X = 0;
	private int Track_Y = 0;
	private int Track_Action = -1;
	private int Touch_MT = 0;
	private int Touch_GX = -32767;
	private int Touch_GY = -32767;
	private int Touch_UV = 0;
	private long Touch_DT = 0;
	private int Touch_X_DM = -1;
	private int Touch_Y_DM = -1;
	private int Touch_ActionR = -1;
	private int Touch_XR = -1;
	private int Touch_YR = -1;
	private int Touch_DRX = -1;
	private int Touch_DRY = -1;
	private String Touch_MES="";
	private int[] Touch_XB=new int[8];
	private int[] Touch_YB=new int[8];

	private float BASE_CONV_WIDTH;     //Basic conversion ratio
	private float BASE_CONV_HEIGHT;
	private int REAL_S_SIDE;
	private int DEFAULT_SIZE;
	private float CONV_SIZE; //Size conversion ratio
	private int DISPLAY_WIDTH2; //Adjusting the system of coordinates
	private int DISPLAY_HEIGHT2;
	private float ANGLE_SIZE;
	private float ANGLE_SIZE_R;

	public int thread_run=0;
	public  int resume_flag=0;
	public  int sys_pause=0;

	static int[] soft_k; //Soft keys
	private int keyCode= -999;
	private static  int []Soft_key=new int[4];
	private int SKIP_OFF = 0;
	private int Skip_f=0;

	private int Re_boot_f=0; //1 when the activity was rebooted

	public		static String g_s_name;

	private static int purchased_flag;

	public int Back_key_flag;

	private int[] bt_f=new int[32];
	private int[] bt_c_x=new int[32]; //X Coordinates
	private int[] bt_c_y=new int[32]; //Y Coordinates
	private int[] bt_c_w=new int[32]; //Width
	private int[] bt_c_h=new int[32]; //Height
	private String[] bt_c_str=new String[32];
	private int[] bt_r_no=new int[32];
	private int bt_sc_ty=0;
	private int bt_sc_y=0;
	private int[] bt_f_b=new int[32]; //Data save(back up)
	private int[] bt_c_x_b=new int[32];
	private int[] bt_c_y_b=new int[32];
	private int[] bt_c_w_b=new int[32];
	private int[] bt_c_h_b=new int[32];
	private String[] bt_c_str_b=new String[32];
	private int[] bt_r_no_b=new int[32];
	private int bt_sc_ty_b=0;
	private int bt_sc_y_b=0;

	private int menu_temp =-1;
	private int CURSOR_MENU=0;
	private int CURSOR_M_CT=0;

	private int rep_f=0;

	int back_frame_mode=0;

	private final int SPR_MAX = 320;

	private int[][] spr_s_t=new int[10][SPR_MAX];
	private int[] spr_s_t_n=new int[10];
	private short[] spr_f=new short[SPR_MAX];
	private byte[] spr_a=new byte[SPR_MAX];
	private int[] spr_pt=new int[SPR_MAX]; //Sprite pattern
	private int[] spr_x=new int[SPR_MAX]; //Sprite X coordinate
	private int[] spr_y=new int[SPR_MAX]; //Sprite Y coordinate
	private int[][] spr_pr=new int[SPR_MAX][8]; //Sprite property

	private String[] SND_Name=new String[16];

	private short[] o_f = new short[128];
	private short[][] o_a = new short[128][1];

	private int[] o_mi= new int[128];
	private int[] o_i=new int[128];
	private int[] o_h= new int[128];
	private int[] o_x= new int[128]; //X coordinates
	private int[] o_y= new int[128]; //Y coordinates
	private int[] o_z= new int[128];
	private short[] o_cx= new short[128];
	private short[] o_cy= new short[128];
	private int[] o_nw= new int[128];
	private short[] o_hn= new short[128];
	private int[][] o_pr=new int[128][8]; //Property
	private String[][] o_str=new String[128][1]; //Property (Strings)

	private Bitmap temp_bg_bk=null;

	static private String[] bgm_name;
	static private int[] s_f2;
	private static int[] bgm_lock;

	private static int Load_flag;

	static private String[] bgm_now; //Data of BGM playing now
	static private int[] bgm_vol_e; //Effective volume of BGM
	static private int[] bgm_vol_e_tgt; //The target effective volume of BGM
	
	public	 static int Screen_mode; //Screen layout mode (0, 1 or 2)

	private static float HF_CON_SCL=1.0f;
	private static float IMG_CON_SCL=1.0f;

	private static long cm_stm;



    public View_FLAME(Context context) {

		super(context);
		// Static, so the context stays reachable after this view is gone, until the next
		// construction replaces it.
		context_BK=(context);
		Resources r = getResources();
		APP_NAME    = r.getString(R.string.app_name);   //Get a application name executing now 
		VER_NAME    = r.getString(R.string.Ver);        //Get a version information
		OPT_PARAM0  = r.getString(R.string.OPT_Param0);
		CODE_NAME   = r.getString(R.string.code_name);  //Get a Code-name
		SCR_NAME    = r.getString(R.string.scr_name);	//Get a Scripts file-name
		SYS_FACE    = r.getString(R.string.sys_face);   //Get a System-window style

		String opt1 = r.getString(R.string.OPT_Param1);
		// Debug is on whenever OPT_Param1 contains "Debug" anywhere.
		if(opt1.indexOf("Debug")!=-1)
			Debug = 1;
		else
			Debug = 0;
		opt1 = r.getString(R.string.OPT_Param2);
		// CM_MODE is 0 only when OPT_Param2 contains "CM_NONES"; otherwise the 65-pixel landscape
		// reserve below applies.
		if(opt1.indexOf("CM_NONES")!=-1)
			CM_MODE = 0;
		else
			CM_MODE = 1;

		SFV = (SurfaceView)this;

		Load_flag=0;

		// Every cast here requires the context to be an ADV_SYSTEM; any other Context throws
		// ClassCastException.
		if(((ADV_SYSTEM) context_BK).New_act==0)
		{
			Re_boot_f=0;
			Log_e("New_Activity");
			Load_SYSTEM_Status();
			if(Back_key_flag==1)
				Log_e("Back_key_flag");

			// Back_key_flag is 0 in a new instance, so only a value left by Load_SYSTEM_Status can
			// skip Clear_Status here.
			if (Back_key_flag !=1)
			{
				Clear_Status();
			}
		}
		else
		{
			Re_boot_f=1;
			Log_e("Reboot_Activity");
		}

		if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
			Log_e("PORTRAIT");
		else
			Log_e("LANDSCAPE");

	    Message msg = new Message();
	    msg.what = 100;
	    ((ADV_SYSTEM) context_BK).handler.sendMessage(msg);

	    cm_stm=System.currentTimeMillis();

	    Log_e("DPI:" + (((ADV_SYSTEM) context_BK).Disp_dpi));

	    this.setFocusable(true);
	    
        LOCAL_PATH=context_BK.getFilesDir().getPath()+"/";
        
		Soft_key[0] = -1;
		Soft_key[1] = -1;
		Soft_key[2] = -1;
		Soft_key[3] = -1;
		// The static arrays used below are not allocated here. They must already exist with at
		// least 2 entries in soft_k, s_f2 and the bgm arrays, 8 in g_enum and 144 in i_str and
		// i_Func.
		soft_k[0] = -1;
		soft_k[1] = -1;

		g_mes = null;		//Clear message window
		for(int t=0;t<8;t++) g_enum[t] = null;
		
		// Clears the first 144 entries only; any entries past 144 keep their old values.
		for(int t=0;t<144;t++) //Clear
		{
			i_str[t]=null;
			i_Func[t]=0;
		}

		s_f2[0]=0;
		s_f2[1]=0;
		
		MA_F = 0;
		loop_end=0;		//Clear flag for loop break
	    temp_bg_bk=null;

		for(int b=0;b<2;b++){
			bgm_vol_e[b]=100;	//BGM Effective value
			// The target is kept at 100 times the effective volume, so 100 becomes 10000.
			bgm_vol_e_tgt[b]=bgm_vol_e[b]*100; //BGM Effective value-Target
			bgm_now[b]="";		//BGM now
			bgm_lock[b]=0;
		}
		scr = new SCR_ENGINE (2048,256,256,16400,96);

	    if(((ADV_SYSTEM) context_BK).New_act!=0 || Back_key_flag==1)
	    {
			// If loading fails or leaves no g_s_name, system status is reloaded, and New_act and
			// Back_key_flag are reset and saved. The next construction then takes the new-activity
			// path. Clear_Status runs either way.
			if(Load_Status()==0 || g_s_name ==null)
			{   //Load Failed 
				Load_SYSTEM_Status();
			    ((ADV_SYSTEM) context_BK).New_act=0;
			    Back_key_flag=0;
			    Save_SYSTEM_Status();
			}
	    	Clear_Status();
	    }
	    //Screen mode follows the screen orientation
	    if(((ADV_SYSTEM) context_BK).Screen_vec==1 && Screen_mode==1)
	    	Screen_mode=0;
		if(((ADV_SYSTEM) context_BK).Screen_vec == 0 && Screen_mode==2)
	    	Screen_mode=0;
		// When Screen_vec is 0 or 1 these two checks decide Screen_mode, overriding the two above.
		if(((ADV_SYSTEM) context_BK).Screen_vec == 1)
	    	Screen_mode=2;
		if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
	    	Screen_mode=0;
	    // On a rebuilt activity in landscape, each BGM slot with a name is flagged to play again,
	    // and a zero volume is raised back to 100.
	    if (((ADV_SYSTEM)context_BK).New_act != 0 && ((ADV_SYSTEM)context_BK).Screen_vec != 0)
	    	for (int n = 0; n < 2; n++)
	    		if (bgm_name[n] != null && !bgm_name[n].equals(""))
	    		{
	    			s_f2[n] |= 1;			//Play flag ON
	    			if (bgm_vol_e[n] == 0) bgm_vol_e[n] = 100;
	    		}
		STR_DT="DATA_";
		STR_BY="BUY";
		//System-window style
		switch(Integer.parseInt(SYS_FACE,16))
		{
		// SYS_FACE is parsed as hexadecimal, so "10", "20" and "40" pick these cases and any other
		// number takes the default. A string that is not hex throws NumberFormatException.
		case 16:
			COLOR_TBL = new int[]{
				0x52,   0x08, 0x00,
				0x52,   0x52, 0x00,
				0x40,   0x06, 0x00,

				0x20,   0x02, 0x00,
				0xA5,	0x39, 0x08,
				0xA5,	0xA5, 0x00,

				0x80,	0x2C, 0x06,
				0x40,	0x16, 0x03,
				0xFF,	0x00, 0x00,

				0x18,   0x02, 0x00,
				0x30,   0x10, 0x02,
				0x30,   0x18, 0x00,

				0x60,   0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = -1;
			F_PITCH_X =7;
			F_PITCH_Y = 17;
			SAFE_MODE = 0;
			SKIP_OFF=1;
			break;
		case 32:
			COLOR_TBL = new int[]{
				0x52,   0x08, 0x00,
				0x52,   0x52, 0x00,
				0x40,   0x06, 0x00,

				0x20,   0x02, 0x00,
				0xA5,	0x39, 0x08,
				0xA5,	0xA5, 0x00,

				0x80,	0x2C, 0x06,
				0x40,	0x16, 0x03,
				0xFF,	0x00, 0x00,

				0x18,   0x02, 0x00,
				0x30,   0x10, 0x02,
				0x30,   0x18, 0x00,

				0x60,   0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=0;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = 0;
			F_PITCH_X = 7;
			F_PITCH_Y = 17;
			DEFAULT_WIDTH  = 480;  //Default Width
			DEFAULT_HEIGHT = 320;  //Default Height
			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		case 64:
			COLOR_TBL = new int[]{
				0x08,   0x52, 0x00,
				0x52,   0x52, 0x00,
				0x06,   0x40, 0x00,

				0x02,   0x20, 0x00,
				0x39,	0xA5, 0x08,
				0xA5,	0xA5, 0x00,

				0x2C,	0x80, 0x06,
				0x16,	0x40, 0x03,
				0x00,	0xFF, 0x00,

				0x02,	0x18, 0x00,
				0x02,	0x30, 0x08,
				0x00,	0x30, 0x18,

				0x06,   0x60, 0x30};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018, 0x303038, 0x606060, 0x0B1018, 0x303038, 0x606060,
					0x1B2030, 0x404050, 0x707070, 0x8080A0, 0x707078, 0x505050,
					0x1B2030, 0x303030,
					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 16;
			M_WIN_H = 4;
			L_WIN_H = 13;
			M_WIN_SW = -4;
			M_WIN_SH = -1;
			F_PITCH_X = 7;
			F_PITCH_Y = 17;
			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		default:
			COLOR_TBL = new int[]{
					0x52,	0x08, 0x00,
					0x52,	0x52, 0x00,
					0x40,	0x06, 0x00,

					0x20,	0x02, 0x00,
					0xA5,	0x39, 0x08,
					0xA5,	0xA5, 0x00,

					0x80,	0x2C, 0x06,
					0x40,	0x16, 0x03,
					0xFF,	0x00, 0x00,

					0x18,	0x02, 0x00,
					0x30,	0x10, 0x02,
					0x30,	0x18, 0x00,

					0x60,	0x30, 0x06};
			WINDOW_COLOR_TBL = new int[]{
					0x0B1018,	0x303038, 0x606060,
					0x0B1018,	0x303038, 0x606060,
					0x1B2030,	0x404050, 0x707070,

					0x8080A0,	0x707078, 0x505050,
					0x1B2030,	0x303030,

					0x0B1018, 0x000080,
					0x141848, 0x201848
			};
			D_R_SIZE_F=1;
			M_WIN_W = 14;
			M_WIN_H = 3;
			L_WIN_H = 11;
			M_WIN_SW = -2;
			M_WIN_SH = 2;

			F_PITCH_X = 8;
			F_PITCH_Y = 20;

			SAFE_MODE = 1;
			SKIP_OFF=0;
			break;
		}


		// Virtual screen size by screen mode
	    switch (Screen_mode) {
	    case 0 :
	    	VIRTUAL_WIDTH = 600;
	    	VIRTUAL_HEIGHT = 600;
	    	break;
	    case 1 :	    	
	    	VIRTUAL_WIDTH = 600;
	    	VIRTUAL_HEIGHT = 600;
	    case 2 :
	    	VIRTUAL_WIDTH = 900;
	    	VIRTUAL_HEIGHT = 600;
	    	break;
	    }
	    HF_CON_SCL = 1.5f;
	    // Must run after the SYS_FACE switch, because case 32 lowers DEFAULT_WIDTH to 480: mode 2
	    // then gives 900/480 = 1.875 instead of 900/900 = 1.0.
	    IMG_CON_SCL = VIRTUAL_WIDTH / (DEFAULT_WIDTH * 1.0f);
	    Log_e("HF_CON_SCL:"+HF_CON_SCL);
	    Log_e("IMG_CON_SCL:"+IMG_CON_SCL);

		STR_IT="ITEM_";

	    // Screen Size Settings
	    Display disp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    disp.getMetrics(displayMetrics);
		DISPLAY_WIDTH = displayMetrics.widthPixels;
		DISPLAY_HEIGHT = displayMetrics.heightPixels;
		
	    int stab=0;
	    if(((ADV_SYSTEM) context_BK).Screen_vec == 0)
	    {
	    	// Portrait swaps the axes, so display width is divided by the default height:
	    	// 1080x1920 against 900x600 gives 1.8 and about 2.13.
	    	BASE_CONV_WIDTH = (1.0f*DISPLAY_WIDTH)/DEFAULT_HEIGHT;
	    	BASE_CONV_HEIGHT = (1.0f*DISPLAY_HEIGHT)/DEFAULT_WIDTH;
	    }else
	    {
	    	BASE_CONV_WIDTH = (1.0f*DISPLAY_WIDTH)/DEFAULT_WIDTH;
	    	BASE_CONV_HEIGHT = (1.0f*DISPLAY_HEIGHT)/DEFAULT_HEIGHT;
	    	// In landscape with CM_MODE 1, 65 pixels come off the shorter side and the picture
	    	// moves up by half of that (32).
	    	if(CM_MODE==1) stab = 65;
	    } 
	    if(DISPLAY_WIDTH <= DISPLAY_HEIGHT)
	    	REAL_S_SIDE = DISPLAY_WIDTH-stab;
	    else
	    	REAL_S_SIDE = DISPLAY_HEIGHT-stab;
	    // The shorter virtual side is the reference for CONV_SIZE; it is 600 in every mode set
	    // below.
	    if(VIRTUAL_WIDTH <= VIRTUAL_HEIGHT)
	    	DEFAULT_SIZE = VIRTUAL_WIDTH; 
	    else 
	    	DEFAULT_SIZE = VIRTUAL_HEIGHT;
	    CONV_SIZE = (1.0f*REAL_S_SIDE) / DEFAULT_SIZE;
	
	    // Offsets that center the scaled virtual screen, with integer halving dropping odd pixels.
	    // Landscape 1920x1080 with stab 65 and a 900x600 virtual screen gives REAL_S_SIDE 1015,
	    // CONV_SIZE about 1.69, an X offset of about 199 and a Y offset of about 1.
	    DISPLAY_WIDTH2 = 
	    		  (int)((DISPLAY_WIDTH/2)
	    				   - (int)(VIRTUAL_WIDTH*CONV_SIZE)/2);
	    DISPLAY_HEIGHT2 =
	    		  (int)((DISPLAY_HEIGHT/2)
	    				   - (int)(VIRTUAL_HEIGHT*CONV_SIZE)/2)
	    		  			- stab/2;

	    // One hundredth of the shorter real side, so 1015 pixels gives 10.15; ANGLE_SIZE_R scales
	    // that again by CONV_SIZE.
	    ANGLE_SIZE =REAL_S_SIDE/100f;
	    ANGLE_SIZE_R=ANGLE_SIZE*CONV_SIZE;

	    Log_e("REAL_S_SIDE:" + REAL_S_SIDE + " DEFAULT_SIZE:"+ DEFAULT_SIZE +
	    		" CONV_SIZE:" +   CONV_SIZE);
	    
	    // All drawing goes to this buffer at virtual size; CONV_SIZE and the offsets above map it
	    // onto the display.
	    back_bg = Bitmap.createBitmap(VIRTUAL_WIDTH, VIRTUAL_HEIGHT,
	    		Bitmap.Config.ARGB_8888);

		g = new MIDP2_Canvas(back_bg);
	    ms = new MIDP2_Support(context_BK);

	    // add callback
	    holder = getHolder();
	    holder.addCallback(this);
	    
	    // The surface buffer is pinned to the full display pixel size read above.
	    holder.setFixedSize(DISPLAY_WIDTH,DISPLAY_HEIGHT);
	    SENSITIVITY=1;

	    purchased_flag = 0; 

	    // Images are read from zip storage whenever OPT_Param0 contains "zip".
	    if(OPT_PARAM0.indexOf("zip")!=-1)
	    	IMAGE_STORAGE = 1;
	    else
	    	IMAGE_STORAGE = 0;

    }

}
