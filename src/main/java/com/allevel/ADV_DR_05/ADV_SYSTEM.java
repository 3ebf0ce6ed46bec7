/*
 * Runs a game's main Android activity. It hosts a View_FLAME inside a FrameLayout, passes
 * lifecycle and back-key events to it, and serves numbered requests from it through handleMessage:
 * banner and interstitial ads, keep-screen-on, and notice requests. Before the view is built,
 * onCreate restores persisted counters from SharedPreferences and may show MODAL_DIALOG, either to
 * resume an interrupted game or to import save slots from another installed app; onActivityResult
 * finishes those flows and then creates the view. Each start sets up in-app billing with a key and
 * SKU table decoded from raw resources by a native routine, and a licensing-service check runs on
 * a boot-count and clock schedule, exiting the process when it fails. Boot_seq collects short step
 * tags that are reported with notice requests when save slots look out of range.
 */
package com.allevel.ADV_DR_05;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.vending.licensing.ILicenseResultListener;
import com.android.vending.licensing.ILicensingService;
import com.android.vending.licensing.ResponseData;
import com.android.vending.licensing.util.Base64;
import com.android.vending.licensing.util.Base64DecoderException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.allevel.ADVSYSTEM.util.IabHelper;
import com.allevel.ADVSYSTEM.util.IabResult;
import com.allevel.ADVSYSTEM.util.Inventory;
import com.allevel.ADVSYSTEM.util.Purchase;
import com.allevel.ADV_DR_HG_G1.R;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implements Handler.Callback so that handler, created in onCreate, routes its messages to
 * handleMessage below.
 */
public class ADV_SYSTEM extends Activity implements	Handler.Callback {

	static {
		// Loads the native library that provides DecodeFilter3, which load_byte_c needs before
		// billing setup or license verification can read their keys.
		System.loadLibrary("NDK-SUPPORT");
	}

	/**
	 * Request code given to launchPurchaseFlow; IabHelper.handleActivityResult recognises the
	 * purchase result by it, and onActivityResult asks the helper before its own 256 and 128
	 * cases.
	 */
	private static final int REQUEST_CODE_PURCHASE_PREMIUM = 0xFFFF;
	
	/**
	 * Set in onCreate to 1 when the OPT_Param1 string resource contains Debug, otherwise 0; Log_e
	 * writes only while it is non-zero.
	 */
	public static int Debug = 0;
	
	public static void Log_e(String a){
		if( Debug != 0)Log.e("ADV_SYSTEM",a);
	}
	
	
	public int BUG_REP = 0;
	private void BUG_report_INIT() {
	}
	private void BUG_report_get() {
	}
	
	/**
	 * 0 when onCreate ran without saved state, 1 when the activity was recreated; the launch
	 * notice and LVL_kicker are skipped after recreation.
	 */
	public int New_act;
	
	/**
	 * 1 in landscape, 0 otherwise.
	 */
	public int Screen_vec;
	/**
	 * Average of the horizontal and vertical dpi, truncated: 320.5 and 319.5 give 320.
	 */
	public int Disp_dpi;
	public int Width_pix;
	
	/**
	 * Trail of step tags appended during startup, dialog results and data checks;
	 * Information_Check keeps its last 160 characters and adds it to the request when slot values
	 * look out of range.
	 */
	public String Boot_seq;
	
	private View_FLAME view = null;
	
	/**
	 * Lets the anonymous handlers and inner classes pass the activity as a Context.
	 */
	private final ADV_SYSTEM self = this;
	
	//メッセージキュー用
	protected Handler handler;
	
	
	
	public static int LVL = 0;
	/**
	 * Ad mode; onCreate sets it to 1, which enables the banner and interstitial branches, while 0
	 * makes the ad methods skip creating or showing anything.
	 */
	public static int ADS_B = 3;
    /**
     * When non-zero, onCreate skips the launch notice.
     */
    public static int INF  = 0;
   
    /**
     * Root container set as the content view; the game view and the bottom banner are both added
     * to it, and the ad methods reach it through this static field.
     */
    static FrameLayout frameLayout = null;
	
	/**
	 * Billing public key text decoded from the system raw resource in setupBilling and handed to
	 * IabHelper.
	 */
	private static String BILLING_PUBLIC_KEY = null;
	
	/**
	 * Decides, for each unrecognised handler message on a fresh launch, whether to start a license
	 * check. Nothing happens once a license reply has been handled (cheak above 0). Otherwise a
	 * check starts when (booted - 1) is a multiple of BOOT_NUM, so booted 1, 5, 9 and so on, or
	 * when the clock test below fires; else one more boot is counted and saved. A booted of 0
	 * gives -1 % 4 = -1 in Java, so that case falls through to the clock test.
	 */
	private void LVL_kicker(){
		if( cheak == 0){
			if( (booted - 1) % BOOT_NUM == 0){
				Boot_seq = Boot_seq + "L0(BNT):";
				Log_e("BOOT_NUM Trap");
				LicenseChecker LC = new LicenseChecker();
				LC.doCheck();
			}else{
				// BOOT_CLOCK*60*60*1000 is 6*3,600,000 = 21,600,000 ms after the last verified
				// check; the second test also fires when b_stm lies in the future, as after the
				// clock is set back.
				if(b_stm + BOOT_CLOCK*60*60*1000 < System.currentTimeMillis() || b_stm > System.currentTimeMillis()){
					Boot_seq = Boot_seq + "L1(BCT):";
					Log_e("BOOT_CLOCK Trap");
					LicenseChecker LC = new LicenseChecker();
					LC.doCheck();
				}else{
					// booted advances here only while no check is due; a verified license also
					// increments it and resets b_stm.
					booted = booted + 1;
					Save_SYSTEM_Status();
				}
			}
		}
	}
	
    
    public ADV_SYSTEM(){
	}
    
    /**
     * Number of interstitials shown; persisted as data6 and reported in notice requests.
     */
    public int CM_nm;    

    /**
     * Launch counter, incremented on each onCreate without saved state and persisted as data4.
     */
    public int boot_nm;
    /**
     * Flag persisted as data1; when 1 at launch, onCreate asks through MODAL_DIALOG (request 256)
     * whether to resume, and the view is only built after that answer.
     */
    public int save_data0;
    /**
     * Persisted as data2; counts launches that offered a resume, and at 2 or more a launch on the
     * non-resume path clears both flags.
     */
    public int save_data1;
	/**
	 * Random id taken from data5, or generated when data5 is absent; onCreate always saves, so it
	 * stays fixed afterwards and is sent as 8 hex digits in notice requests.
	 */
	public int unique_id;
	
	/**
	 * Incremented when a license reply arrives and its key decodes; any non-zero value stops
	 * LVL_kicker from starting further checks in this process.
	 */
	public int cheak = 0;
	
	Toast SYS_toast;
	
	/**
	 * A license check is due whenever (booted - 1) is a multiple of this.
	 */
	private final int BOOT_NUM = 4;
	/**
	 * Hours after the last verified license before LVL_kicker forces a new check.
	 */
	private final int BOOT_CLOCK	= 6;
	
	
	/** Main Program start */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        BUG_report_INIT();
        
        
        
        
        // Enables the AdMob banner and interstitial paths in createAd, create_I_Ad and show_I_Ad.
        ADS_B = 1;
        Resources r = getResources();
        
        // Debug logging is switched by a resource string, so it follows the build's resources
        // rather than code.
        if(r.getString(R.string.OPT_Param1).indexOf("Debug") != -1 ) Debug = 1;
         else                            Debug = 0;
        
        Log_e("onCreate: "+icicle);
        
        
        //メッセージハンドラの生成
        handler = new Handler(this);
        

        
        
        // Must run before the checks below, which read save_data0, save_data1, boot_nm, booted and
        // the stored timestamps.
        Load_SYSTEM_Status();
        
        // With saved state the trail is only trimmed to its last 160 characters; a fresh launch
        // counts one boot and starts an empty trail.
        if(icicle != null){
        	if (Boot_seq != null && ( (Boot_seq.length() - 160) > 0 )){
            	Boot_seq = Boot_seq.substring(Boot_seq.length() - 160);
            }
        }else{
        	
        	boot_nm++;
        	Boot_seq = "";
        	
        }
        
        
        // A set resume flag is kept only if Chaek_SYSTEM_DATA finds the per-code f_boot value for
        // this version; otherwise both flags are cleared and saved, so no resume dialog follows.
        if( save_data0 == 1 ){
        	
        	
        	if(Chaek_SYSTEM_DATA()){
        		
        	}
        	else{
        		Boot_seq = Boot_seq + "S9:";
        		save_data0 = 0;
        		save_data1 = 0;
        		Save_SYSTEM_Status();
        	}
        	
        	
        	
        }
        
        
        // Only a fresh launch offers to resume. save_data1 is incremented and saved before the
        // dialog opens, so a launch that ends during the dialog is still counted; if the dialog
        // cannot start, both flags are cleared.
        if( save_data0 == 1 && icicle == null ){
        	Boot_seq = Boot_seq + "S8(RSM_DG):";//リセット（ゲーム中）
        	save_data1 = save_data1 + 1;
        	Save_SYSTEM_Status();
        	
        	try{
        		//モーダルダイアログ
        		Intent VS = new Intent(this,MODAL_DIALOG.class);
        		startActivityForResult(VS,256);
        	}catch (Exception e) {
        		save_data0 = 0;
        		save_data1 = 0;
        		Save_SYSTEM_Status();
        	}
        }        
        else{
        	
        	Boot_seq = Boot_seq + "S10:";
        	
        	// Two or more counted offers clear the resume flags on this path.
        	if( save_data1 >= 2 ){
        		save_data0 = 0;
        		save_data1 = 0;
        	}
        	
        	Save_SYSTEM_Status();
        	
        	// Looks for save data in one configured linked app; Other_READ stays non-null only if
        	// its record passed chkRecord.
        	Check_OA_data();
        	
        	if( Other_READ != null ){
        		
        		Boot_seq = Boot_seq + "S1(OA_RD):";
        		
        		// Offset 64 is the first save slot; the auto import and Information_Check read the
        		// same offset.
        		MIDP2_Support.Rs_pointer = 64;
        		// A 0 from loadRecord for this app's own record is taken as having no local data
        		// yet, so the linked app's data is loaded and saved under this app's record name
        		// without asking, and a toast reports it.
        		if ( MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name)) == 0 ){
        			
        			Boot_seq = Boot_seq + "S2(FB_INH):";
        			
        			Log_e("初回起動:自動引継ぎ");
        			Load_OA_data();
        			if( Other_READ != null){
        				Boot_seq = Boot_seq + "S3(INH_SV):";
        				Save_SYSTEM_Status();
        				MIDP2_Support.saveRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
        				SYS_toast = Toast.makeText(self, "初回起動\nセーブデータを引き継ぎました", Toast.LENGTH_LONG);
    					SYS_toast.show();
        		    }
        			
        		}else{
        			// Local data exists, so the player chooses through MODAL_DIALOG with data
        			// select (request 128); onActivityResult handles the answer.
        			Boot_seq = Boot_seq + "S4(INH_DG):";
        			try{
        	    		//モーダルダイアログ
        	    		Intent VS = new Intent(this,MODAL_DIALOG.class);
        	    		
        	    		VS.putExtra("data", "select");
        				
        	    		
        	    		
        	    		
        	    		startActivityForResult(VS,128);
        	    		
        	    	}catch (Exception e) {
        	    		
        	    	}
        		}
            }
        	
        	
        }
        
        //ウィンドウ枠非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //ウィンドウを透過モードにする
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //音量の調整をメディアに
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        
        
        if( icicle == null ){
        	New_act = 0;
        }
        else{
        	New_act = 1;
        }
        
        Configuration Conf = getResources().getConfiguration();
        Screen_vec = 0;
        // Screen_vec is 1 only for landscape; every other orientation leaves it 0.
        if(Conf.orientation == Configuration.ORIENTATION_LANDSCAPE)Screen_vec = 1;
        if(Conf.orientation == Configuration.ORIENTATION_PORTRAIT)Screen_vec = 0;
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: xdpi 320.5 and ydpi 319.5 average to 320.0, stored as 320.
        Disp_dpi = (int)((metrics.xdpi + metrics.ydpi)/2.0f);
        
        Width_pix = metrics.widthPixels;
        
        // A new container is made on every onCreate and replaces the static one used by the ad
        // methods.
        frameLayout = new FrameLayout(this);
        
        setContentView(frameLayout);
        
        
        BUG_report_get();
        
        // Mode 0 may use the cached notice; any returned text is shown as a long toast.
        if(New_act == 0 && INF == 0 ){
    		
    		String Info = Information_Check(this,0);
    		
    		if(Info != null){
    			SYS_toast = Toast.makeText(this, Info, Toast.LENGTH_LONG);
		    	SYS_toast.show();
    			
    		}
    		
    	}
        
        // When a resume dialog is pending the view is not created here; onActivityResult adds it
        // once the dialog returns.
        if( save_data0 == 0 ){
           	view = new View_FLAME(this);
           	frameLayout.addView(view);
           	
        }
 
    }
    
    /**
     * These handlers are created with the activity on the main thread, so license and billing
     * callbacks arriving on other threads post to them to show toasts and touch the view. This one
     * reports a verified license, using L_ok for a Japan locale and L_ok_e otherwise.
     */
    Handler mToastHandler2 = new Handler() {
        public void handleMessage(Message msg) {
        	Resources r = getResources();
            if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	            	Toast.makeText(self, r.getString(R.string.L_ok), Toast.LENGTH_LONG).show();
            }else{
            		Toast.makeText(self, r.getString(R.string.L_ok_e), Toast.LENGTH_LONG).show();
            }
        }
    };
    
/**
 * Generic purchase failure: shows B_error and lets the view refresh through PURCHASED.
 */
Handler mToastHandler_BL0 = new Handler() {
        
        public void handleMessage(Message msg) {
	        Resources r = getResources();
            if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
		            Toast.makeText(self, r.getString(R.string.B_error), Toast.LENGTH_LONG).show();
	            }else{
	            	Toast.makeText(self, r.getString(R.string.B_error_e), Toast.LENGTH_LONG).show();
	            }
        	if(view != null)view.PURCHASED();
        	
        }
    };
    
    /**
     * Successful purchase; posted after mPurchaseFinishedListener has marked the item in
     * Item_List_IsPremium.
     */
    Handler mToastHandler_BL1 = new Handler() {
        
        public void handleMessage(Message msg) {
        	Resources r = getResources();
        	if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	        		Toast.makeText(self, r.getString(R.string.B_ok), Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(self, r.getString(R.string.B_ok_e), Toast.LENGTH_LONG).show();
            }
        	if(view != null)view.PURCHASED();
        }
    };
    
    /**
     * Posted for billing response 7, the billing API's already-owned code; the inventory is
     * queried again so mGotInventoryListener marks the item as owned.
     */
    Handler mToastHandler_BL2 = new Handler() {
        
        public void handleMessage(Message msg) {
        	Resources r = getResources();
        	if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	        		Toast.makeText(self, r.getString(R.string.B_already), Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(self, r.getString(R.string.B_already_e), Toast.LENGTH_LONG).show();
            }
        	if (mBillingHelper != null) {
        		try {
        			mBillingHelper.queryInventoryAsync(mGotInventoryListener);
        		} catch (IabHelper.IabAsyncInProgressException e) {
        			e.printStackTrace();
        		}
        	}
        	if(view != null)view.PURCHASED();
        }
        
        
    };
    
    //-1005
    Handler mToastHandler_BL3 = new Handler() {
        
        // Posted for IabHelper result -1005, which IabHelper uses when the user cancels the
        // purchase flow.
        public void handleMessage(Message msg) {
        	Resources r = getResources();
        	if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	        		Toast.makeText(self, r.getString(R.string.B_cancel), Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(self, r.getString(R.string.B_cancel_e), Toast.LENGTH_LONG).show();
            }
        	if(view != null)view.PURCHASED();
        }
    };
    
    
    /**
     * Posted when requestBilling throws before the purchase flow starts.
     */
    Handler mToastHandler_BL4 = new Handler() {
        
        public void handleMessage(Message msg) {
        	Resources r = getResources();
        	if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	        		Toast.makeText(self, r.getString(R.string.B_S_error), Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(self, r.getString(R.string.B_S_error_e), Toast.LENGTH_LONG).show();
            }
        	if(view != null)view.PURCHASED();
        }
    };
    
    /**
     * License or key failure; when the view exists it also queues an exit two seconds later,
     * alongside the three-second exit that callers queue.
     */
    Handler mToastHandler = new Handler() {
        
        public void handleMessage(Message msg) {
        	Resources r = getResources();
            if ( Locale.JAPAN.equals(Locale.getDefault()) ) {
	        		Toast.makeText(self, r.getString(R.string.L_error), Toast.LENGTH_LONG).show();
            }else{
            	Toast.makeText(self, r.getString(R.string.L_error_e), Toast.LENGTH_LONG).show();
            }
        	
        	if(view != null)mExitHandler.sendEmptyMessageDelayed(0, 2000);
        	
        }
    };
    
    /**
     * Ends the whole process with status -1; queued after license or key failures.
     */
    Handler mExitHandler = new Handler() {
        
        public void handleMessage(Message msg) {
        	System.exit(-1);
        }
    };
    
    
    
    
    
    /** Called when the activity is starting. */
    protected void onStart() {
    	// setupBilling runs on every start, so each start builds a new IabHelper and queries the
    	// inventory again.
    	super.onStart();
		setupBilling(); //課金
		Log_e("onStart");
    }

    /** Called when the activity is restarting. */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log_e("onRestart");
    }

    /** Called when the activity is resuming. */
    @Override
    protected void onResume() {
        super.onResume();
        Log_e("onResume");
        
        // The view resumes first; resumeAd then restores the banner if one was removed on pause
        // and preloads an interstitial.
        if(view != null)view.RESUME();
        
        resumeAd();
    }

    /** Called when the activity is pausing. */
    @Override
    public void onPause() {
        super.onPause();
        Log_e("onPause");
        
        // The banner is removed on every pause; removeAd leaves AD_now at 1 when one was showing
        // so that resumeAd can rebuild it.
        if(view != null)view.PAUSE();
        
        pauseAd();
    }

    /** Called when the activity is stoping. */
    @Override
    public void onStop() {
        super.onStop();
        Log_e("onStop");
    }

    /** Called when the activity is destoroying. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log_e("onDestroy");
        
        if( ADS_B != 0 ){
        	killAd();
        }

        // Drops the keep-screen-on flag that message 200 may have set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getChangingConfigurations is non-zero when this destroy is part of a configuration
        // change; the view receives that mask.
        int change = getChangingConfigurations();
        
        if(view != null)view.DESTROYED(change);
        
    }
    
    /**
     * Package name and nonce sent with the license request in onServiceConnected; verify requires
     * the signed reply to repeat both.
     */
    private String mPackageName;
    private int mNonce;

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // IabHelper consumes the purchase result for its own request code; all other results fall
        // through to the 256 resume dialog and the 128 import dialog below.
        if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            Log_e("onActivityResult");            
        
        // Answer to the resume dialog. A return value of true keeps save_data0, resets the offer
        // counter and builds the view. Any other value drops the resume state and continues as a
        // fresh launch would: the import dialog opens if a linked app has data, otherwise the view
        // is built.
        if (requestCode == 256) {
           if (resultCode == Activity.RESULT_OK) {
            	
            	Boot_seq = Boot_seq + "R9(R_RST):";
            	String data_str = data.getStringExtra("return");
            		if(data_str != null && data_str.contentEquals("true")){
            			
            			save_data1 = 0;
            			Save_SYSTEM_Status();
            			view = new View_FLAME(this);
            			frameLayout.addView(view);
            		}else{
            			save_data0 = 0;
            			save_data1 = 0;
            			Save_SYSTEM_Status();
            			Check_OA_data();
            	        if( Other_READ != null ){
            	        	try{
            	        		//モーダルダイアログ
            	        		Intent VS = new Intent(this,MODAL_DIALOG.class);
            	        		
            	        		VS.putExtra("data", "select");
            	        		
            	        		
            	        		startActivityForResult(VS,128);
            	        		
            	        	}catch (Exception e) {
            	        		
            	        	}
            	        }else{
            	        	view = new View_FLAME(this);
                			frameLayout.addView(view);
            	        	
            	        }
            		}
           }
            	
        }
        // Answer to the import dialog. felse only logs; cansel loads the linked app's data and
        // saves the timestamps; auto, book1 and book2 each copy one slot; books and b_cansel
        // reopen the dialog with data select2 or select and return early, so the view is not built
        // yet.
        if (requestCode == 128) {
            if (resultCode == Activity.RESULT_OK) {
             	String data_str = data.getStringExtra("return");
             	if(data_str != null){
                	if(data_str.contentEquals("felse")){
                		Boot_seq = Boot_seq + "R12:";
                		Log_e("felse:");
                	}else if(data_str.contentEquals("cansel")){
                		Boot_seq = Boot_seq + "R13:";
                		Load_OA_data();
                		if( Other_READ != null){
                			Boot_seq = Boot_seq + "R14:";
                			Save_SYSTEM_Status();
        				}
                		Log_e("cansel:" + TGT_DATA);
                	}else if(data_str.contentEquals("auto")){
                		Boot_seq = Boot_seq + "R15:";
                		Load_OA_data();
                		if( Other_READ != null){
                			Boot_seq = Boot_seq + "R16:";
                			Save_SYSTEM_Status();
                			Resources r = getResources();
                			
                			// Slot copy. After Load_OA_data the linked app's record is the loaded
                			// one, so its 4096 values at this slot offset are buffered in
                			// DATA_TEMP. This app's own record is then loaded, the same slot is
                			// rewritten from DATA_TEMP, and the record is saved.
                			MIDP2_Support.Rs_pointer = 64;//RMS
                			for(int b = 0;b < 4096;b++){
    	            			DATA_TEMP[b] = MIDP2_Support.read_save_dat();
    	            		}
                			
                			MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
                			
                			MIDP2_Support.Rs_pointer = 64;
                			
                			for(int b = 0;b < 4096;b++){
                				MIDP2_Support.add_save_dat(DATA_TEMP[b]);
                			}

                			
    	                	MIDP2_Support.saveRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
    	                	
    	                	// load_data is static but is only called when a view exists to show
    	                	// the imported data.
    	                	if(view != null)View_FLAME.load_data();
    	                	
                		}
    	                
                		Log_e("auto:" + TGT_DATA);
                	}else if(data_str.contentEquals("book1")){
                		Boot_seq = Boot_seq + "R17:";
                		Load_OA_data();
                		if( Other_READ != null){
                			Boot_seq = Boot_seq + "R18:";
                			Save_SYSTEM_Status();
                			Resources r = getResources();
                			
                			
                			// Second slot: 16448 = 64 + 16384, one slot stride after the first.
                			MIDP2_Support.Rs_pointer = 16448;//RMS
                			for(int b = 0;b < 4096;b++){
    	            			DATA_TEMP[b] = MIDP2_Support.read_save_dat();
    	            		}
                			
                			MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
                			
                			MIDP2_Support.Rs_pointer = 16448;
                			
                			for(int b = 0;b < 4096;b++){
                				MIDP2_Support.add_save_dat(DATA_TEMP[b]);
                			}
                			
                			
    	                	MIDP2_Support.saveRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));		                	
    	                	
    	                	if(view != null)View_FLAME.load_data();
    	                 		                	
                		}
    	                
                		Log_e("book1:" + TGT_DATA);
                	}else if(data_str.contentEquals("book2")){
                		Boot_seq = Boot_seq + "R19:";
                		Load_OA_data();
                		if( Other_READ != null){
                			Boot_seq = Boot_seq + "R20:";
                			Save_SYSTEM_Status();
                			Resources r = getResources();
                			
                			// Third slot: 32832 = 64 + 2*16384.
                			MIDP2_Support.Rs_pointer = 32832;//RMS
                			for(int b = 0;b < 4096;b++){
    	            			DATA_TEMP[b] = MIDP2_Support.read_save_dat();
    	            		}
                			
                			MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
                			
                			MIDP2_Support.Rs_pointer = 32832;
                			
                			for(int b = 0;b < 4096;b++){
                				MIDP2_Support.add_save_dat(DATA_TEMP[b]);
                			}
                			
                			
    	                	MIDP2_Support.saveRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
    	                	
    	                	if(view != null)View_FLAME.load_data();
    	                		                	
                		}
    	                
                		Log_e("book2:" + TGT_DATA);
                	}else if(data_str.contentEquals("books")){
            			
                		try{
                			//モーダルダイアログ
                			Intent VS = new Intent(this,MODAL_DIALOG.class);
                    		
                			VS.putExtra("data", "select2");

                    		startActivityForResult(VS,128);
                    		// Returning here keeps the view uncreated while the dialog is open
                    		// again.
                    		return;
                    	}catch (Exception e) {
                    		return;
                    	}
                        
            		}else if(data_str.contentEquals("b_cansel")){
                        try{
                    		//モーダルダイアログ
                    		Intent VS = new Intent(this,MODAL_DIALOG.class);
                    		
                			VS.putExtra("data", "select");
                			
                    		
                    		
                    		
                    		startActivityForResult(VS,128);
                    		return;
                    	}catch (Exception e) {
                    		return;
                    	}
                        
            		}
                }
             	// Every other OK answer ends the import flow, so the view is built here if it does
             	// not exist yet.
             	if(view == null){
             		view = new View_FLAME(this);
             		frameLayout.addView(view);
             	}

            }
                
         }
        }

    }

    /**
     * Dispatches messages posted to handler by their what code: 100 and 101 show and remove the
     * banner, 102 and 103 handle interstitials, 200 and 201 set and clear keep-screen-on, 500 to
     * 503 send notice requests, and 600 toasts the view's tips. Any other code runs LVL_kicker on
     * a fresh launch, so the license schedule advances each time such a message arrives.
     */
    @Override
    public boolean handleMessage(Message msg) {
    	
		switch (msg.what)
		{
		case 100:
			Boot_seq = Boot_seq + "H0(Ad_C):";
			createAd();
			Log_e("KICK createAd");
			break;
		case 101:
			Boot_seq = Boot_seq + "H1(Ad_D)):";
			removeAd();
			// Zeroing AD_now after removeAd keeps resumeAd from bringing the banner back.
			AD_now = 0; 
			Log_e("KICK removeAd");
			break;
			
		case 102://インタラクティブ
			
			// When no interstitial is loaded, the in-app SS_AT screen is shown instead, with a
			// plate value from MIDP2_Support.rand(4); the view's sys_pause is set to 4 before that
			// activity starts.
			if(!show_I_Ad()){
			
				
				view.sys_pause = 4;
				try{
					Intent i = new Intent(this,SS_AT.class);
					
					i.putExtra("plate",String.valueOf(MIDP2_Support.rand(4)));
					startActivity(i);
				}catch(Exception e){
				
				}
				
				Log_e("KICK INTERSTITIAL_Ad:INNER:"+ad_Imobile_IF);
			}
			
			break;
			
		// Always shows SS_AT and skips the network interstitial.
		case 103://インタラクティブ(Update早送り)
			
			view.sys_pause = 4;
			try{
				Intent i = new Intent(this,SS_AT.class);
				
				i.putExtra("plate",String.valueOf(MIDP2_Support.rand(4)));
				startActivity(i);
			}catch(Exception e){
			
			}
			
			Log_e("KICK INTERSTITIAL_Ad:INNER");
			
			
			break;
			
			
		case 200:
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
			
			break;
			
		case 201:
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			break;
			
			
		case 400:
			
			
			break;
			
		// Modes 1, 2, 3 and 5 always fetch from the network and append the scenario name, and mode
		// 3 also appends sku_name; the returned notice is ignored here.
		case 500:
			
			Information_Check(this,1);
			
			break;
			
			
		case 501:
			
			Information_Check(this,2);
			break;
			
		case 502:
			
			Information_Check(this,3);
			break;
		case 503:
			
			Information_Check(this,5);
			break;
		case 600:
			
			SYS_toast = Toast.makeText(this, View_FLAME.CM_Tips, Toast.LENGTH_LONG);
	    	SYS_toast.show();
			
			break;
			
			
		default:	
			if(New_act == 0)LVL_kicker();
			break;
		}
		
		return true;
		
		
	}
    
    /**
     * The view sees the back key first, but super still runs, so the platform's default back
     * handling follows.
     */
    public boolean onKeyDown(int keyCode,KeyEvent keyEvent) {
		
    	if(keyCode == KeyEvent.KEYCODE_BACK){
		    Log_e("PRESSED:BACK KEY:");
			if(view != null)view.PUT_BACK_KEY();
		}
    	
    	
		return super.onKeyDown(keyCode, keyEvent);
	}
	
    
    
    /**
     * Which linked app supplied data: 0 for none, 1 to 4 for LINK_Param0 to LINK_Param3; set by
     * Check_OA_data and read by Load_OA_data.
     */
    public int TGT_DATA = 0;
    
    /**
     * Record timestamps of each linked app as returned by chkRecord; persisted masked in param4 to
     * param7.
     */
    public long OA_0_stm;
    public long OA_1_stm;
    public long OA_2_stm;
    public long OA_3_stm;
    
    /**
     * Context of the linked app whose record passed chkRecord, or null.
     */
    public Context Other_READ;
    /**
     * Picks the first of the four LINK_Param resources that does not contain NONE, opens that
     * package's context and checks its record (the matching LINK_ParamNB name) against the stored
     * timestamp. A -1 from chkRecord discards the context and tags the trail. Only that one
     * candidate is tried; later entries are not consulted when it fails. Status is saved at the
     * end.
     */
    private void Check_OA_data(){
    	TGT_DATA = 0;
    	Resources r = getResources();
    	
    	if(r.getString(R.string.LINK_Param0).indexOf("NONE") == -1 && (r.getString(R.string.LINK_Param0).length() != 0)){
    		
			Other_READ = MIDP2_Support.createOtherContext(this,r.getString(R.string.LINK_Param0));
			if( Other_READ != null){
				if(MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param0B),OA_0_stm) == -1){
					Other_READ = null;
					Boot_seq = Boot_seq + "C24:";
				}else TGT_DATA = 1;
			}
    	}
    	else if (r.getString(R.string.LINK_Param1).indexOf("NONE") == -1 && (r.getString(R.string.LINK_Param0).length() != 0)){
    		
			Other_READ = MIDP2_Support.createOtherContext(this,r.getString(R.string.LINK_Param1));
			if( Other_READ != null){
				if(MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param1B),OA_1_stm) == -1){
					Other_READ = null;
					Boot_seq = Boot_seq + "C25:";
				}else TGT_DATA = 2;
			}
    	}
    	else if (r.getString(R.string.LINK_Param2).indexOf("NONE") == -1 && (r.getString(R.string.LINK_Param0).length() != 0)){
    		
			Other_READ = MIDP2_Support.createOtherContext(this,r.getString(R.string.LINK_Param2));
			if( Other_READ != null){
				if(MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param2B),OA_2_stm) == -1){
					Other_READ = null;
					Boot_seq = Boot_seq + "C26:";
				}else TGT_DATA = 3;
			}
    	}
    	else if (r.getString(R.string.LINK_Param3).indexOf("NONE") == -1 && (r.getString(R.string.LINK_Param0).length() != 0)){
    		
			Other_READ = MIDP2_Support.createOtherContext(this,r.getString(R.string.LINK_Param3));
			if( Other_READ != null){
				if(MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param3B),OA_3_stm) == -1){
					Other_READ = null;
					Boot_seq = Boot_seq + "C27:";
				}else TGT_DATA = 4;
			}
    	}
    	
    	Save_SYSTEM_Status();
    	
    	
    }
    
    /**
     * Runs Check_OA_data again, then, for the chosen app, stores the timestamp chkRecord returns
     * (a -1 keeps the old value) and loads that app's record. A 0 from loadRecord is tagged in the
     * trail.
     */
    private void Load_OA_data(){
    	
    	Check_OA_data();
    	
    	Resources r = getResources();
    	
    	switch(TGT_DATA){
    	case 1:
    		if( Other_READ != null){
    			long rst = MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param0B),OA_0_stm);
				if(rst != -1){
					OA_0_stm = rst;
            	}
				if(MIDP2_Support.loadRecord(Other_READ,r.getString(R.string.LINK_Param0B)) == 0){
					Boot_seq = Boot_seq + "L32:";
            	}
			}
    		break;
    	case 2:
    		if( Other_READ != null){
    			long rst = MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param1B),OA_1_stm);
				if(rst != -1){
					OA_1_stm = rst;
            	}
				if(MIDP2_Support.loadRecord(Other_READ,r.getString(R.string.LINK_Param1B)) == 0){
					Boot_seq = Boot_seq + "L33:";
            	}
			}
    		break;
    	case 3:
    		if( Other_READ != null){
    			long rst = MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param2B),OA_2_stm);
				if(rst != -1){
					OA_2_stm = rst;
            	}
				if(MIDP2_Support.loadRecord(Other_READ,r.getString(R.string.LINK_Param2B)) == 0){
					Boot_seq = Boot_seq + "L34:";
            	}
			}
    		break;
    	case 4:
    		if( Other_READ != null){
    			long rst = MIDP2_Support.chkRecord(Other_READ,r.getString(R.string.LINK_Param3B),OA_3_stm);
				if(rst != -1){
					OA_3_stm = rst;
            	}
				if(MIDP2_Support.loadRecord(Other_READ,r.getString(R.string.LINK_Param3B)) == 0){
					Boot_seq = Boot_seq + "L35:";
            	}
			}
    		break;
    	}
    	
    }
    
    private static final String ADMOB_ID_BN  = "ca-app-pub-0000000000000000/0000000000";
        
    /**
     * Banner currently attached to frameLayout, or null.
     */
    private AdView  adView 	= null;
    
    private int ad_Imobile_IF = 0;
    private View adView2 	= null;
    
    private AdRequest request;
    
    
    
    /**
     * Next interstitial; create_I_Ad replaces it on each resume and after each show attempt.
     */
    private InterstitialAd mInterstitial;
    
    public int  at;
    
    String i_url;
    
    /**
     * Holds one slot of 4096 values while this app's own record is loaded over the linked app's.
     */
    public static int[] DATA_TEMP = new int[4096];
    
/**
 * Set to -1 when an inventory query fails while no network is active.
 */
public int sku_CHEAK_ERROR;
/**
 * Last item key passed to requestBilling; sent with mode 3 notice requests.
 */
private String sku_name;
    
    /**
     * 1 when a banner should be present after the next resume.
     */
    private int AD_now = 0;
    
    /**
     * Adds one full-width AdMob banner at the bottom of frameLayout only when none exists, so a
     * repeated 100 message while a banner shows does nothing.
     */
    private void createAd(){
    	
    	switch(ADS_B){
    	case 0:
    	break;
    	
    	case 1:
    		
			if(adView  == null && !"".equals(ADMOB_ID_BN) ){	
				//AdMob
				adView = new AdView(this);
				adView.setAdUnitId(ADMOB_ID_BN);
				adView.setAdSize(AdSize.BANNER);
				request = new AdRequest.Builder().build();
				adView.loadAd(request);
				
				FrameLayout.LayoutParams frame2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
				frameLayout.addView(adView,frame2);
				AD_now = 1;
				
			}
			Log_e("createAd :ADMob");
		break;	
	  }
    }
    
    /**
     * Clears AD_now, then sets it back to 1 only if a banner was actually removed; that is how
     * pauseAd tells resumeAd to rebuild it.
     */
    private void removeAd(){
    	AD_now = 0;
    	switch(ADS_B){
    	case 0:
    	break;
    	
    	case 1:
			if(adView  != null){
				frameLayout.removeView(adView);
				adView.destroy();
				adView = null;
				AD_now = 1;
			}
			
		break;	
	    }
    }
    
    /**
     * Rebuilds the banner only when AD_now says one was showing, and preloads a fresh interstitial
     * on every resume.
     */
    private void resumeAd() {
    	if(ADS_B != 0 ){
    		if(AD_now == 1)createAd();
    	}
    	ad_Imobile_IF = 0;
    	create_I_Ad();
    }
    private void pauseAd() {
    	removeAd();
    }
   
    private void killAd() {
    	switch(ADS_B){
    	case 0:
    	break;
    	
    	case 1:
			
		break;	
	    }
    }
    
    /**
     * Starts loading a new interstitial with the same ad unit as the banner, replacing the earlier
     * instance.
     */
    private void create_I_Ad(){
    	switch(ADS_B){
    	case 0:
    	break;
    	
    	case 1:
    		 if(!"".equals(ADMOB_ID_BN) ){
    		   mInterstitial = new InterstitialAd(this);
    		   mInterstitial.setAdUnitId(ADMOB_ID_BN);
    		   AdRequest adRequest = new AdRequest.Builder().build();
    		   mInterstitial.loadAd(adRequest);
			}
			Log_e("create_I_Ad()");
		break;	
	    }
    }
    
    /**
     * Returns true when an interstitial was shown or ads are off (ADS_B 0), and false when none
     * was loaded yet, in which case handleMessage falls back to SS_AT. With ADS_B 1, a fresh
     * interstitial is requested after every attempt, whether shown or not.
     */
    private boolean show_I_Ad(){
    	boolean ret = true;
    	switch(ADS_B){
    	case 0:
    	break;
    	
    	case 1:
    		if(mInterstitial.isLoaded()){
			       mInterstitial.show();
			       CM_nm++;
			}else{
				ret = false;
			}
    		
    		create_I_Ad();
    		
		break;	
	    }	
    	return ret;
    }
    
    //ライセンスチェック
    public static final String SIGNATURE_ALGORITHM = "SHA1withRSA"; 
    public static String BASE64_PUBLIC_KEY = null;
    public static final String KEY_FACTORY_ALGORITHM = "RSA";
    
    /**
     * Checks a licensing reply. Only response code 0 passes. The signed data must verify with
     * SHA1withRSA under the base64 X.509 RSA key given, and its parsed fields must repeat the
     * code, nonce and package, carry the installed package's version code and name a non-empty
     * user. Each failing step returns false. The key is also stored in the static
     * BASE64_PUBLIC_KEY.
     */
    public static boolean verify(int     responseCode
    					  ,String  signedData
    					  ,String  signature
    					  ,Context Ctx
    					  ,String  verifyPackageName
    					  ,int     verifyNonce
    					  ,String  publicKey) {
    	
    	BASE64_PUBLIC_KEY = publicKey;
    	
    	if( responseCode != 0 ) {
    		Log_e("not valid licensing status!");
    		return false;
    	}else {
    		try {
    			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
    			byte[] decodedKey = Base64.decode(BASE64_PUBLIC_KEY);
    			KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
    			PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
    			sig.initVerify(key);
    			
    			sig.update(signedData.getBytes());
    			if (!sig.verify(Base64.decode(signature))) {
    				Log_e("Signature verification failed.");
    				return false;
    			}
    		}
    		catch( NoSuchAlgorithmException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}
    		catch( Base64DecoderException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}
    		catch ( InvalidKeyException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}
    		catch( InvalidKeySpecException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}
    		catch( SignatureException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}

    		ResponseData data;
    		try {
    			data = ResponseData.parse(signedData);
    		} catch( IllegalArgumentException e ) {
    			Log_e("Could not parse response.");
    			return false;
    		}
    		
    		// The signed copy of the response code must agree with the unsigned code the service
    		// passed.
    		if (data.responseCode != responseCode) {
    			Log_e("Response codes don't match.");
    			return false;
    		}
        
    		// The nonce ties the reply to the request sent from onServiceConnected.
    		if (data.nonce != verifyNonce) {
    			Log_e("Nonce doesn't match.");
    			return false;
    		}
        
    		if (!data.packageName.equals(verifyPackageName)) {
    			Log_e("Package name doesn't match.");
    			return false;
    		}
        
    		try {
    			// Compared as text because ResponseData keeps the version code as a String.
    			String VC = String.valueOf(Ctx.getPackageManager().getPackageInfo(verifyPackageName, 0).versionCode);
    			if( !(data.versionCode.equals(VC))) {
    				Log_e("Version codes don't match.");
    				return false;
    			}
    		}
    		catch( android.content.pm.PackageManager.NameNotFoundException e ) {
    			Log_e(e.getMessage() + ":" + e);
    			return false;
    		}
    		String userId = data.userId;
    		if(TextUtils.isEmpty(userId)) {
    			Log_e("User identifier is empty.");
    			return false;
    		}
    		else {
    			Log_e("This user is valid user!!");
    			return true;
    		}
    	}
    }
    
    //ライセンス用定数定義
    public static final int LICENSED = 0;
    /**
     * Response codes as reported by the licensing service; verify itself tests against the literal
     * 0, which matches LICENSED.
     */
    public static final int NOT_LICENSED = 1;
    public static final int LICENSED_OLD_KEY = 2;
    public static final int ERROR_NOT_MARKET_MANAGED = 3;
    public static final int ERROR_SERVER_FAILURE = 4;
    public static final int ERROR_OVER_QUOTA = 5;
    public static final int ERROR_CONTACTING_SERVER = 0x101;
    public static final int ERROR_INVALID_PACKAGE_NAME = 0x102;
    public static final int ERROR_NON_MATCHING_UID = 0x103;
    
    //課金実装開始---------------------------
   
    private IabHelper mBillingHelper;
    
    /**
     * Maps item keys to store SKUs, filled from the data01 raw resource.
     */
    public HashMap<String, String> Item_List;
    /**
     * Maps the same item keys to the text True or False; only the exact string True counts as
     * owned.
     */
    public HashMap<String, String> Item_List_IsPremium;
    
    /**
     * Decodes the billing key from R.raw.system (filter key 11) and the SKU table from
     * R.raw.data01 (filter key 14); if either is missing, the error toast shows and the process
     * exits three seconds later. Once both are loaded it creates the IabHelper, and after setup
     * succeeds it queries the inventory asynchronously so that mGotInventoryListener can fill
     * Item_List_IsPremium.
     */
    private void setupBilling() {
		Log_e("setupBilling");
		byte[] buf = new byte[0];
		
		buf = load_byte_c(R.raw.system,11);
    	if(buf != null ){ 
    		System.gc();
    		
    		try {
    			// Text is read as SJIS; if decoding throws, BILLING_PUBLIC_KEY keeps its previous
    			// value.
    			BILLING_PUBLIC_KEY = new String(buf,"SJIS");
    		} catch (Exception e) { 
    		}
    		
    		
			buf = null;
    	
    		
    	}else{
    		mToastHandler.sendEmptyMessage(0);
			mExitHandler.sendEmptyMessageDelayed(0, 3000);
    		return;
    	}
		
		Item_List         = new HashMap<String, String>();
		Item_List_IsPremium = new HashMap<String, String>();
		
		String data_str = "";
		buf = null;
		buf = load_byte_c(R.raw.data01,14);
		if(buf != null ){ 
    		System.gc();
    		
    		try {
    			data_str = new String(buf,"SJIS");
    		} catch (Exception e) { 
    		}
    		
    		// Each CRLF-separated line is key,sku: a line ITEM1,sku_item1 maps ITEM1 to sku_item1,
    		// and a repeated key keeps the last SKU.
    		String[] temp =  data_str.split("\r\n");
    		for (int i = 0;i < temp.length;i++){
    			String[] temp2 = temp[i].split(",");
    			Log_e("[" + temp2[0] + ":" + temp2[1] +"]");
    			Item_List.put(temp2[0], temp2[1]);
    		}
    		
    		
			
			mBillingHelper = new IabHelper(this, BILLING_PUBLIC_KEY);
			
			
			
			mBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
		
					if (!result.isFailure()) {
						// success
						try {
							mBillingHelper.queryInventoryAsync(mGotInventoryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}
				}
			});
    	}
    	else{
    		Log_e("error");
    		mToastHandler.sendEmptyMessage(0);
    		mExitHandler.sendEmptyMessageDelayed(0, 3000);
    		return;
    	}
    	
    	
    }
    
    
    /**
     * Disposes the helper and clears the field; any exception from dispose is swallowed.
     */
    private void tearDownBilling() {
    	try{
	    	if (mBillingHelper != null) mBillingHelper.dispose();
	    	mBillingHelper = null;
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Rebuilds Item_List_IsPremium after each inventory query and then notifies the view through
     * PURCHASED; it is started from setupBilling and again after an already-owned purchase error.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	    @Override
	    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	    	// On failure the view is notified only when no network is active, with sku_CHEAK_ERROR
	    	// set to -1; other failures are only logged.
	    	if (result.isFailure()) {
	    		if(!Network_CHEAK()){
	    			//ネットワーク不調
	    			sku_CHEAK_ERROR = -1;
	    			if(view != null)view.PURCHASED();
	    		}
	    		Log.d("billing", "result false");
	    	}
	    	else {
	    		
	    		Log.d("billing", "Query inventory was successful.");
	    		
	    		Iterator entries = Item_List.entrySet().iterator();
	    		while(entries.hasNext()){
	    			
	    			
	    			
	    			HashMap.Entry entry = (HashMap.Entry)entries.next();
	    			
	    			String key = (String)entry.getKey();
	    			String value = (String)entry.getValue();
	    			
	    			Log_e("Query:"+value+":"+ key + ":" +inventory.hasPurchase(value));
	    			
	    			
	    			// Every listed item gets an explicit True or False, replacing values set
	    			// earlier by purchases or setPremiumUser.
	    			if(inventory.hasPurchase(value)){
	    				Item_List_IsPremium.put(key,"True");
	    			}else{
	    				Item_List_IsPremium.put(key,"False");
	    			}
	    			
	    		}
	    		
	    		if(view != null)view.PURCHASED();
	    	}
    	}
    };
    
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
    	@Override
    	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    		
    		// Failures choose a toast by response code and return; success marks the bought item
    		// and then shows B_ok.
    		if (result.isFailure()) {
    		
    			if(result.getResponse() == 7){
    				mToastHandler_BL2.sendEmptyMessage(0);
    			}
    			else if (result.getResponse() == -1005) {
    				mToastHandler_BL3.sendEmptyMessage(0);
    			}
    			else{
    				mToastHandler_BL0.sendEmptyMessage(0);
    			}
    			
    			return;
    		}
    		else {
    			
  
    			Iterator entries = Item_List.entrySet().iterator();
	    		while(entries.hasNext()){
	    			
	    			HashMap.Entry entry = (HashMap.Entry)entries.next();
	    			
	    			String key = (String)entry.getKey();
	    			String value = (String)entry.getValue();
	    			
	    			// Only the first entry, in HashMap order, whose SKU matches the purchase is
	    			// marked; if two keys share a SKU, the other stays unchanged until the next
	    			// inventory query.
	    			if(purchase.getSku().equals(value)){
	    				Item_List_IsPremium.put(key,"True");
	    				break;
	    			}
	    			
	    		}
	    		
	    		mToastHandler_BL1.sendEmptyMessage(0);
    			
    		}
    		
    		
    		
    	}
    	
    };
    
    
    /**
     * Returns false when there is no active network, otherwise whether that network is connected.
     */
    public boolean Network_CHEAK() {
	        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo ni = cm.getActiveNetworkInfo();
	        
	        return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}
    
    /**
     * sku is an item key that Item_List turns into the store SKU; any exception, including a
     * helper that is still null before setup, leads to the BL4 toast.
     */
    protected void requestBilling(String sku) {
    	sku_name = sku;
		try{
			Log_e(Item_List.get(sku_name));
			mBillingHelper.launchPurchaseFlow(this, Item_List.get(sku_name), REQUEST_CODE_PURCHASE_PREMIUM,mPurchaseFinishedListener);
		}catch (Exception e){
		 	    	Log_e("requestBilling_BL4_ERROR:" + e);
				mToastHandler_BL4.sendEmptyMessage(0);
		}
	}
	
	protected boolean isPremiumUser(String key) {
    	boolean  is_premium = false;
    	
    	// A key the inventory never reported is absent and reads as not owned.
    	if("True".equals(Item_List_IsPremium.get(key))){
    		is_premium = true;
    	}else{
    		is_premium = false;
    	}
	    return is_premium;
	}
	
	/**
	 * Overrides the owned state locally and returns f; the next inventory query overwrites it.
	 */
	protected boolean setPremiumUser(String key,boolean f) {
	    	boolean  is_premium = f;
    	
    	if(f){
    		Item_List_IsPremium.put(key,"True");
    	}else{
    		Item_List_IsPremium.put(key,"False");
    	}
	    return is_premium;
	}
	
	/**
	 * Reads a raw resource whole and decodes it with the native DecodeFilter3 into a buffer of len
	 * - len/(key+1) bytes: with key 11, a 120-byte resource gives 120 - 10 = 110. It returns null
	 * when the filter reports a non-zero result. A failed read leaves buf empty, so the output
	 * buffer has length 0.
	 */
	private byte[] load_byte_c(int res,int key){
		
		
		byte[] buf = new byte[0];
		Resources resources = getResources();
	
		try{
			InputStream st = resources.openRawResource(res);
			buf = new byte[st.available()];
			st.read(buf);
			st.close(); 
		}
		catch(Exception e){
		
		}
		
		int len = buf.length;
		byte[] d_buf = new byte[buf.length-(buf.length/(key+1))];
		
		if(DecodeFilter3(buf,buf.length,len,d_buf,d_buf.length,key) == 0){}
		else{
			d_buf = null;
		}
		
		return d_buf;
	}
	
	/**
	 * Implemented in the NDK-SUPPORT library; load_byte_c treats a return of 0 as success.
	 */
	public static native int DecodeFilter3(byte[] data, int data_length, int com_length,byte[] DecodedData,int d_data_length ,int addkey);
    
    /**
     * Boots counted between license checks; persisted masked in param0.
     */
    private int booted;
    /**
     * Time in ms of the last verified license; persisted masked in param1.
     */
    long b_stm;
    
    /**
     * True only if the prefs file ADV_SYSTEM_ plus code_name holds an f_boot equal to the current
     * version code plus 1 (version 12 requires 13); a missing value reads as 0.
     */
    public boolean Chaek_SYSTEM_DATA()
    {
    	Log_e("Chaek_SYSTEM_DATA");
    	
    	boolean z = false;
    	Resources r = getResources();
    	SharedPreferences pref = getSharedPreferences("ADV_SYSTEM_" + r.getString(R.string.code_name),MODE_PRIVATE);
    	int f = pref.getInt("f_boot",0);
    	if(f == ( getVersionCode(this) + 1 )){
    		Log_e("C_S:true");
    		z = true;
    	}else{
    		Log_e("C_S:false");
    	}
    	return z;
    }
    
    /**
     * Writes the persisted counters to the ADV_SYSTEM prefs file. f_boot stores the version code
     * plus 1, and Load_SYSTEM_Status compares it, so the resume flags are restored only within the
     * same build. sf_boot 2 marks the param layout written below.
     */
    private void Save_SYSTEM_Status(){
    	
    	Log_e("Save_SYSTEM_Status");
    	
    	SharedPreferences pref = getSharedPreferences("ADV_SYSTEM",MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	
    	editor.putInt("f_boot", getVersionCode(this) + 1);
    	
    	editor.putInt("data1", save_data0);
    	editor.putInt("data2", save_data1);
    	editor.putLong("data3",info_stm);
    	editor.putInt("data4", boot_nm);
    	editor.putInt("data5", unique_id);
    	editor.putInt("data6", CM_nm);
    	editor.putInt("sf_boot", 2);
    	
    	// A new non-zero seed y on each save; every value is stored as value ^ y ^ (y >>> 3). With
    	// y = 8 the mask is 8 ^ 1 = 9, so booted 5 is stored as 12 and read back as 12 ^ 9 = 5.
    	// For longs, y is sign-extended before the XOR, the same way on load.
    	int y = (new SecureRandom().nextInt());//生成
   	 	if(y == 0) y++;
    	int x = 0;
    	
    	// param0 to param23 first receive random values; the real entries then overwrite param0,
    	// param1 and param3 to param7, leaving param2 random.
    	for(int j = 0;j < 24;j++){//ダミー投入
    		editor.putInt("param" + x, (new SecureRandom().nextInt())^y^(y >>> 3));x++;
    	}
    	x = 0;
    	editor.putInt("param" + x, (booted)^y^(y >>> 3));x++;
    	editor.putLong("param" + x, (b_stm)^y^(y >>> 3));x++;
    	x++;
    	// param3 holds y itself, which Load_SYSTEM_Status reads before anything else.
    	editor.putInt("param" + x, y);x++;
    	
    	
    	editor.putLong("param" + x, (OA_0_stm)^y^(y >>> 3));x++;
    	editor.putLong("param" + x, (OA_1_stm)^y^(y >>> 3));x++;
    	editor.putLong("param" + x, (OA_2_stm)^y^(y >>> 3));x++;
    	editor.putLong("param" + x, (OA_3_stm)^y^(y >>> 3));x++;
    	
    	
    	
    	// commit writes synchronously, so the values are stored before any later System.exit.
    	editor.commit();
    	
    	
    }
    
    /**
     * Reads the values written by Save_SYSTEM_Status. The resume flags are taken only when f_boot
     * matches this version; the other counters are read regardless, and a missing data5 yields a
     * new random unique_id.
     */
    public void Load_SYSTEM_Status(){
    	
    	Log_e("Load_SYSTEM_Status");
    	
    	SharedPreferences pref = getSharedPreferences("ADV_SYSTEM",MODE_PRIVATE);
    	
    	int f = pref.getInt("f_boot", 0);
    	
    	Log_e("f_boot:" + f);
    	if(f == ( getVersionCode(this) + 1 )){
    		save_data0 	= pref.getInt("data1", 0);
        	save_data1 	= pref.getInt("data2", 0);
    	}
    	
    	info_stm	= pref.getLong("data3",0);
    	
    	boot_nm 	= pref.getInt("data4", 0);
    	unique_id 	= pref.getInt("data5", (new SecureRandom()).nextInt() );
    	
    	CM_nm 		= pref.getInt("data6", 0);
    	
    	
    	// Without sf_boot 2 the masked values keep their field defaults: booted 0 and timestamps
    	// 0.
    	if(pref.getInt("sf_boot", 0) == 2){
    		int x = 0;x++;x++;x++;
    		
    		// x is 3 here, so this reads the seed stored in param3.
    		int yy = pref.getInt("param" + x, 0);
    		
    		// A stored seed of 1 resets booted to 1 and leaves the timestamps unread.
    		if( yy == 1 ){
        		booted = 1;
    		}else{
    			
    			x = 0;
    			// A missing param0 reads as 1 before the mask is removed.
    			booted = (pref.getInt("param" + x, 1)^yy^(yy >>> 3));x++;
            	b_stm  = (pref.getLong("param" + x, 0)^yy^(yy >>> 3));
            	
            	
            	// Skips the random param2; the timestamps start at param4.
            	x++;x++;x++;
        		
            	OA_0_stm = (pref.getLong("param" + x, 0)^yy^(yy >>> 3));x++;
        		OA_1_stm = (pref.getLong("param" + x, 0)^yy^(yy >>> 3));x++;
        		OA_2_stm = (pref.getLong("param" + x, 0)^yy^(yy >>> 3));x++;
        		OA_3_stm = (pref.getLong("param" + x, 0)^yy^(yy >>> 3));x++;
        		
    		}
    		
    	}
    	
    	
    }
    
    
    
    /**
     * Returns 0 when the package info cannot be read.
     */
    public static int getVersionCode(Context context) { 
        PackageManager pm = context.getPackageManager(); 
        int versionCode = 0; 
        try { 
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0); 
                versionCode = packageInfo.versionCode; 
        } catch (Exception e) { 
                e.printStackTrace(); 
        } 
        return versionCode; 
    } 
    
    byte[] info_buf;
    /**
     * Time the notice text was last fetched; persisted as data3 and used for the cache age.
     */
    long   info_stm;
    
    /**
     * Base of the notice request; Information_Check appends info/info.cgi and the query string.
     */
    String  Info_URL    	="http://adv-info.example/";
    /**
     * Cache file holding the last fetched notice text, written and read through MIDP2_Support.
     */
    String Info_Chash_file 		="info.txt";
    String DECODE			="UTF-8";
    
    /**
     * Hours a cached notice stays fresh for a mode 0 request.
     */
    int INFO_CLOCK = 2;
    
    /**
     * Sends a comma-separated status line as the query of a notice request and returns the first
     * due notice, or null. Mode 0 reuses the cached text while it is under INFO_CLOCK hours old.
     * Other modes, or a stale cache, fetch on a background thread for up to 3.9 s and fall back to
     * the cache on timeout or error. A successful fetch replaces the cache and resets info_stm.
     */
    public String Information_Check(Context c,int mode){
    	
    //統計的情報を送る    	
    	String R_str = null;    	
    	String TEMP_str = "info";
    	Resources r = getResources();
    	
		// vals[0] stays -100 unless the _SYS record loads; vals[1] to vals[3] take the first value
		// of each of the three slots, or stay 0 when the main record does not load.
		int vals[] =new int[5];
		vals[0] = -100;
		
    	if( MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_SYS") != 0){
    		MIDP2_Support.Rs_pointer = 56;
    		vals[0] = MIDP2_Support.read_save_dat();
    	}
    	int rs = MIDP2_Support.loadRecord(this,"advd" + r.getString(R.string.code_name) + "_" + r.getString(R.string.scr_name));
    	if(rs != 0){
    		
    		MIDP2_Support.Rs_pointer = 64;
    		vals[1] = MIDP2_Support.read_save_dat();
    		MIDP2_Support.Rs_pointer = 16448;
    		vals[2] = MIDP2_Support.read_save_dat();
    		MIDP2_Support.Rs_pointer = 32832;
    		vals[3] = MIDP2_Support.read_save_dat();
    		
    	}
    	
    	if (Boot_seq != null && ( (Boot_seq.length() - 160) > 0 )){
        	Boot_seq = Boot_seq.substring(Boot_seq.length() - 160);
        }
    	
    	String S_str = "";
    	
    	if(mode >= 1){
        	String temp = View_FLAME.g_s_name;
        	// Keeps the text between dr_ and the first dot, uppercased: s_dr_intro.bin gives
        	// INTRO, so S_str becomes :INTRO.
        	temp = temp.substring(temp.indexOf("dr_")+3,temp.indexOf(".")).toUpperCase();
        	S_str = ":" + temp;
        	
        }
    	
    	
    	// Fields in order: code name with scenario, version code, Ver string, boot_nm, unique_id
    	// as 8 hex digits, booted, vals[0] to vals[3], mode, CM_nm.
    	String OPT = (r.getString(R.string.code_name) + S_str + "," + getVersionCode(this) + "," + r.getString(R.string.Ver)+ "," +
    				   boot_nm + "," +
    				   String.format("%08x",unique_id)+ "," + booted + "," + vals[0] +","+vals[1]+","+vals[2]+","+vals[3]+","+ mode +
    				   "," +CM_nm);
    	
    	// A slot value outside 0 to 1023 appends the Boot_seq trail; setting mode to 4 also forces
    	// a network fetch, because the cache is only used below mode 1.
    	if(vals[1] < 0 || vals[1] >= 1024 ||
    	   vals[2] < 0 || vals[2] >= 1024 ||
    	   vals[3] < 0 || vals[3] >= 1024){
    		
    		mode = 4;
    		vals[0] = rs;
    		
    		OPT = OPT + "," + Boot_seq;
    		
    	}
    	
    	if(mode == 3)OPT = OPT + "," + sku_name;
    	
    	i_url = Info_URL + TEMP_str + "/" + TEMP_str + ".cgi"+ "?"+ OPT;
    	Log_e(""+i_url);
    	
    	String text = null;
		// 24*60*60*1000/24*INFO_CLOCK is 3,600,000 * 2 = 7,200,000 ms; an info_stm in the future
		// also bypasses the cache.
		if(mode < 1 && (info_stm + 24*60*60*1000/24*INFO_CLOCK >= System.currentTimeMillis() ) && (info_stm <= System.currentTimeMillis()) ){
			//キャッシュから取得
			try{
				byte[] buf = MIDP2_Support.file2byte(c, Info_Chash_file);
				text = new String(buf,DECODE);
			}catch(Exception e){
				Log_e(e + "");
				return null;
			}
		}else{
			info_buf = null;
			Thread st = new Thread(new Runnable() {
	    		public void run() {
	    	    	try{
	    	    		info_buf = null;
	    	            info_buf = MIDP2_Support.http2byte(i_url);//失敗した場合キャッシュを使う
	    	            
	    	    	}catch(Exception e){
	    	    	}
	    		}	
	    	});
	    	st.start();//通信開始
	    	try{
		      // Waits at most 3.9 s; if the thread has not set info_buf by then, the cached text
		      // is used.
		      st.join(3900);//4秒以内にお願いします
		    }catch(Exception e){}
	    	if(info_buf == null){//接続失敗
				//キャッシュから取得
				try{
					byte[] buf = MIDP2_Support.file2byte(c, Info_Chash_file);
					text = new String(buf,DECODE);
				}catch(Exception e){
					Log_e(e + "");
					return null;
				}
	    	}else{
	    		
	            try{
                	text = new String(info_buf,DECODE);
                	MIDP2_Support.byte2file(c, text.getBytes(),Info_Chash_file);
                	info_stm = System.currentTimeMillis();Save_SYSTEM_Status();
                	
                	Log_e("INFO_Data_Load");
                }catch(Exception e){
                    Log_e(e + "");
					//キャッシュから取得
    				try{
    					byte[] buf = MIDP2_Support.file2byte(c, Info_Chash_file);
    					text = new String(buf,DECODE);
    				}catch(Exception ee){
    					Log_e(ee + "");
    					return null;
    				}
                }
	            
	    	}
			
		}
		
		Calendar calendar = Calendar.getInstance();
		// Expected layout: DATE, year, month from 1 to 12, day, hour, message, EOL, repeated, and
		// stopping at EOF. The n+6 bound makes sure the five values and the EOL marker exist
		// before they are read.
		String[] sp = MIDP2_Support.split_CSV(text);
		int n = 0;
		for(;n < sp.length;n++){
			if(sp[n].indexOf("EOF") != -1 ){
				Log_e("EOF");
					break;
			}

				if(sp[n].indexOf("DATE") != -1 && (n+6 < sp.length)){
					Log_e("FOUND ID:DATE");
					
					n = n + 1;
				
					int year     = Integer.parseInt(sp[n]);n++;
					int month    = Integer.parseInt(sp[n]);n++;
					int day      = Integer.parseInt(sp[n]);n++;
					int oclock   = Integer.parseInt(sp[n]);n++;
					Log_e("DATE:"+year+":"+month+":"+day+":"+oclock);
					String s_data = sp[n];n++;
			
					if(sp[n].indexOf("EOL") != -1 ){ 
						Log_e("FOUND ID:EOL");
						// Both sides count hours as year*9216 + month*768 + (day-1)*24 + hour,
						// with 9216 = 12*32*24 and 768 = 32*24. Calendar.MONTH counts from 0, so
						// the file's month is reduced by 1: month 3, day 5, hour 10 adds 2*768 +
						// 4*24 + 10 = 1642 to the year base.
						long da = ( calendar.get(Calendar.YEAR)*12*32*24 + 
								    calendar.get(Calendar.MONTH)*32*24+(calendar.get(Calendar.DAY_OF_MONTH)-1)*24+  
						                 calendar.get(Calendar.HOUR_OF_DAY) );
					
						long db = ( year*12*32*24 + 
							                 ( month -1 )*32*24+(day - 1)*24+oclock );
						Log_e("now:"+ da +"src:" + db);
					
						if(da >= db){
							// Turns each backslash-n pair into a real newline; after a replacement
							// the string is one character shorter and the scan continues from the
							// inserted newline.
							for(int c_c = 0;c_c < s_data.length();c_c++){
								if( s_data.charAt(c_c) == '\\' ){
									if( s_data.charAt(c_c+1) == 'n' ){
										StringBuffer sb = new StringBuffer(s_data); //StringBuilderでも良い
										sb.delete(c_c,c_c+2);
										sb.insert(c_c, "\n");
										s_data = sb.toString();
									}
								}
							
							}
							// The first due notice is returned and later entries are ignored.
							R_str = s_data;break;
						}
					}
				}
			}
		Log_e("" + R_str );
		return R_str;
    }
    
    /**
     * Binds to the licensing service in the com.android.vending package; once connected, it sends
     * a license request with a fresh random nonce and this package name, stored in mNonce and
     * mPackageName for verify, and the reply reaches a ResultListener.
     */
    private class LicenseChecker implements ServiceConnection{
    	
    	private ILicensingService mService;
    	public void doCheck(){
    		boolean bindResult = bindService( new Intent( ILicensingService.class.getName() ).setPackage( "com.android.vending" ), 
    										this /* ServiceConnection.*/,
    										Context.BIND_AUTO_CREATE );
    		if( bindResult ) {
    			Log_e("success!");
    			
    		}else {
    			Log_e("could not bind to service.");
    			
    		}
    	}
    	
    	public void onServiceConnected( ComponentName name, IBinder service ) {
    		Log_e("licensing service connected!");
    		
    		mService = ILicensingService.Stub.asInterface( service );
    		try {
    			mPackageName = self.getPackageName();
    			mNonce = new SecureRandom().nextInt();
    			mService.checkLicense( mNonce, mPackageName, new ResultListener() );
    		}
    		catch( RemoteException e ) {
    			Log_e("check license failed! remote exception!" + e);
    		}
    	}
    	
    	public void onServiceDisconnected( ComponentName name ) {
    		mService = null;
    	}
    }
    
    /**
     * Receives the service's reply on a binder thread, which is why results go through the
     * main-thread handlers. It decodes the public key from R.raw.system with the same filter key
     * 11 as billing and runs verify. Failure shows the error toast and exits three seconds later;
     * success shows L_ok, counts one boot and records the time, which restarts both LVL_kicker
     * triggers.
     */
    private class ResultListener extends ILicenseResultListener.Stub {    	
    	public ResultListener() {
    		Log_e("ResultListener constructor");
    	}
    	
    	public IBinder asBinder() {
    		return this;
    	}
    	
    	public void verifyLicense(int responseCode, String signedData, String signature ) throws RemoteException {
    		Log_e("responseCode=" + String.valueOf( responseCode ) );
    		
    		String s_char = null;
    		byte[] buf = load_byte_c(R.raw.system,11);
    		if(buf != null ){ 
    			// Incremented before verification, so LVL_kicker stops starting new checks even
    			// when this reply fails to verify.
    			cheak++;
        		System.gc();
        		
        		try {
        			s_char = new String(buf,"SJIS");
        		} catch (Exception e) { 
        		}
    		}else{
        		mToastHandler.sendEmptyMessage(0);
        		mExitHandler.sendEmptyMessageDelayed(0, 3000);
        		return;
    		}
    		
    		boolean result = verify( responseCode, signedData, signature, self, mPackageName, mNonce, s_char );
    		
    		Log_e("verify=" + String.valueOf( result ) );
    		
    		if (!result) {
    			mToastHandler.sendEmptyMessage(0);
    			mExitHandler.sendEmptyMessageDelayed(0, 3000);
    			
    		}
    		else {
    			mToastHandler2.sendEmptyMessage(0);
    			//booted
    			booted = booted + 1;
    			b_stm = System.currentTimeMillis();Save_SYSTEM_Status();
    			
    		}
    	}
    }

}
