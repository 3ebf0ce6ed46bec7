package com.allevel.ADV_DR_05;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class View_FLAME extends SurfaceView
   implements SurfaceHolder.Callback, Runnable {
   static public int loop_end=0;
   public Thread thread = null;
   public static int key=0,key_kb=0,key_bk=0,d_key=0,key_tp;
   public static int d_key_R,key_ct0;
   private int CODE_WIDTH=240;
   private int CODE_HEIGHT=240;
   //オリジナル画像サイズ設定(横)
   private int VIRTUAL_WIDTH=600;
   //オリジナル画像サイズ設定(縦)
   private int VIRTUAL_HEIGHT=600;
   //実画面サイズ(横)
   public static int DISPLAY_WIDTH;
   //実画面サイズ(縦)
   public static int DISPLAY_HEIGHT;
   private int Touch_X,Touch_Y,Touch_DX,Touch_DY,Touch_X_DM,Touch_Y_DM,Touch_X_dm,Touch_Y_dm;
   private int Touch_Action;
   private int[] Touch_XB;
   private int[] Touch_YB;
   private static Bitmap[] image = new Bitmap[144];
   static MediaPlayer[] player = new MediaPlayer[4];
   private static int se_pt=0;
   private static int se_no[] = new int[2];
   private int Track_X,Track_Y,Track_Action;
   private static String STR_CK,STR_CG,STR_IT2;
   private int Touch_ActionR,Touch_XR,Touch_YR,Touch_UV;
   public int key_R;
   private int Touch_GX,Touch_GY;
   private int Touch_DRX,Touch_DRY;
   private String Touch_MES;
   private long Touch_DT;
   private int keyCode;
   private static Context context_BK;
   private int menu_temp;
   public static int Screen_mode;
   private static int[] Soft_key = new int[4];
   private static int[] Soft_key_focus;
   private static int[] Soft_key_mode = new int[3];
   private static int[][] Soft_key_menu;
   private static int[] Soft_key_menu_nm;
   public static String g_s_name;
   private int rep_f,Touch_MT;
   private int DISPLAY_WIDTH2;
   private int DISPLAY_HEIGHT2;
   private int REAL_S_SIDE;
   private int panel_hide;
   private int SYSTEM_TIMER;
   public int Bk_boot_f;
   private int Touch_UP;
   private long stm;
   int systimer;
   public int thread_flag;
   public int Back_key_flag;
   //TOUCH_RESET用に取得時のタッチ状態を保持
   int TX,TY,TA;
   public int resume_flag,sys_pause;
   public int thread_run;
   public static Thread MC_READ_thread;
   private static int purchased_flag;

 @Override
 public void surfaceChanged(SurfaceHolder holder,int format,
         int width,int height){
     Log_e("surfaceChanged");
 }
 @Override
 public void surfaceCreated(SurfaceHolder holder){
     Log_e("sCreated");
     NDK_Filter_Init(VIRTUAL_WIDTH,VIRTUAL_HEIGHT);
     thread_run=1;
  }

 @Override
 public void surfaceDestroyed(SurfaceHolder holder){
     Log_e("sDestroy");
     NDK_Filter_Release(0, 0);
   // Bitmaps are recycled here because the surface that drew them is gone. thread_run is then
   // cleared so a later run() waits for the next surface.
   for (int i = 0; i < 144; i++) {
          if (image[i] != null) {
             image[i].recycle();
             image[i]=null;
          }
   }
   System.gc();

   thread_run=0;
  }


 public void PUT_BACK_KEY(){
     // Records the back key and saves the system status only while a loop is running or a surface
     // exists.
     if (thread_run!=0 || thread!=null){
     Back_key_flag=1;
     Save_SYSTEM_Status();
     }
 }

 private void TOUCH_RESET(){
     Touch_ActionR=-1;
     //取得後にタッチ状態が変わっていなければクリア
     if(Touch_Action==TA && Touch_X==TX && Touch_Y==TY){
         Touch_Action=-1;
         Touch_X=-1;Touch_Y=-1;
     }
 }

 @Override
 public void run(){
     // Waits until surfaceCreated sets thread_run, so SYS_RESUME only runs once the surface and
     // filter exist. If PAUSE clears thread first, the loop ends and the wait stops.
     while (thread != null && thread_run==0) {
         try {
             Thread.sleep(1);
         } catch (Exception e) {
         }
     }
   SYS_RESUME();

   Message msg=new Message();
   msg.what=300;
   ((ADV_SYSTEM)context_BK).handler.sendMessage(msg);
   stm = System.currentTimeMillis();//処理開始時間を取得
     Touch_ActionR=-1;

     while (thread != null) {
         // The touch state is copied into TA/TX/TY as well as the *R fields, so TOUCH_RESET can
         // tell whether a new touch event arrived during this frame and, if so, leave it in place.
         TA=Touch_ActionR=Touch_Action;
         TX=Touch_XR=Touch_X;
         TY=Touch_YR=Touch_Y;
         if(rep_f==1){
             EX_REPAINT();
         }

         //キーコードをキービットに変換
         key_bk=key;
           key=0;
           // These are Android key codes: the D-pad and the digits 2, 8, 4 and 6 give direction
           // bits 1, 2, 4 and 8.
           if(keyCode==19 || keyCode==9)key|=1;
           if(keyCode==20 || keyCode==15)key|=2;
           if(keyCode==21 || keyCode==11)key|=4;
           if(keyCode==22 || keyCode==13)key|=8;

         if(keyCode==29 || keyCode==8)key|=128;
         if(keyCode==47)key|=256;
         if(keyCode==32 || keyCode==10)key|=512;

         if(keyCode==23 | keyCode==66)key|=32;
         if(keyCode==62)key|=32;

         if(keyCode==59 || keyCode==60 || keyCode==7 || keyCode==41)key|=16;
         // key_tp records the input source: 2 for keys, 1 for the trackball and 0 for touch.
         if(key!=0) key_tp=2;

         key_kb=key;

         if(Touch_ActionR==MotionEvent.ACTION_DOWN
                 || Touch_ActionR==MotionEvent.ACTION_MOVE){
             // Maps the raw touch to the 240x240 code space. For example, with DISPLAY_WIDTH2=120,
             // REAL_S_SIDE=480 and Touch_X_DM=360, the result is (240*240)/480=120. Integer
             // division truncates toward zero.
             Touch_DRX=((Touch_X_DM-DISPLAY_WIDTH2)*CODE_WIDTH)/REAL_S_SIDE;
             if(((ADV_SYSTEM)context_BK).Screen_vec==0) Touch_DRY=((Touch_Y_DM-(DISPLAY_HEIGHT2-DISPLAY_HEIGHT2/4))*CODE_HEIGHT)/REAL_S_SIDE;
             else Touch_DRY=((Touch_Y_DM-DISPLAY_HEIGHT2)*CODE_HEIGHT)/REAL_S_SIDE;
         } else {
             Touch_X_dm=-1; Touch_Y_dm=-1; Touch_MT=-1;
         }

           if(Touch_MT!=-1){
               // A touch stamped at Touch_MT releases d_key after 20 SYSTEM_TIMER ticks, but only
               // if the key has not locked.
               if(SYSTEM_TIMER-Touch_MT>=20 && key_ct0<13){
                   d_key=0; Touch_MT=-1; Touch_UP=1; key_ct0=0;
               }
           }

           //長押しでキーロック
           if(Touch_X_dm!=-1 && Touch_Y_dm!=-1 && (d_key==0 || key_ct0>=13)){
               key_ct0++;
               if(key_ct0==13){snd_set(5); MIDP2_Support.startTimer(context_BK, 50); Log_e("KEY_LOCK");}
           } else {
               if(Touch_ActionR==MotionEvent.ACTION_UP && key_ct0>=13)
               {d_key=0; TOUCH_RESET();}
               key_ct0=0;
           }
           if(key_ct0>=13){d_key=0;	key|=16; key_tp=0;}

           for(int i=0;i<3;i++) Soft_key_focus[i]=0;

           if((Soft_key_mode[0] & 1)!=0){
               int i=0;
               Touch_MES="MENU MODE";
               for(i=0;i<Soft_key_menu_nm[0];i++){
                   // Menu rows are stacked upward from the bottom edge. In landscape mode 2 each
                   // row is DISPLAY_HEIGHT/11 tall, so with a height of 1100, row 0 covers 1000 to
                   // 1099 and row 1 covers 900 to 999.
                   if((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1
                   && Screen_mode==2
                   && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/5*2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*i))
                           || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/3*2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*i))){
                       Soft_key_focus[0]=i+1; break;
                   }
               }
               // The menu acts when bit 16 drops, meaning the lock is released. If no row was hit,
               // i ends equal to the entry count and the menu just closes with nothing chosen.
               if((key & 16)==0){
                   Log_e("MENU_FOCUS_UNLOCK:"+i);
                   if(i!=Soft_key_menu_nm[0]){
                           // The entry is stored plus one. Entries 4, 5 and 8 become soft key bits
                           // instead of going through FAKE_Soft_key(3).
                           Soft_key[3]=Soft_key_menu[0][i]+1;
                           if(Soft_key[3]-1==4){
                               key |= 128;
                           } else if(Soft_key[3]-1==5){
                               key |= 512;
                           } else if(Soft_key[3]-1==8){
                               key |= 512;
                           } else {
                               FAKE_Soft_key(3);
                               key=0;
                           }
                   }
                   Soft_key_mode[0] &= ~1;
                   d_key=0;
                   TOUCH_RESET();
               } else {
                   key=0;
                   d_key=0;
               }
               key_tp=0;
           } else if((Soft_key_mode[2] & 1)!=0){
               int i=0;
               Touch_MES="MENU MODE";
               for(i=0;i<Soft_key_menu_nm[2];i++){
                   if((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1
                   && Screen_mode==2
                   && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/5)*2) && Touch_XR<DISPLAY_WIDTH && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)*i) )
                           || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/3)*2) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*(i+1)) && Touch_YR<(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2)*i) )){
                       Soft_key_focus[2]=i+1; break;
                   }
               }
               if((key & 16)==0){
                   if(i!=Soft_key_menu_nm[2]){
                           Soft_key[3]=Soft_key_menu[2][i]+1;
                           if(Soft_key[3]-1==4){
                               key |= 128;
                           } else if(Soft_key[3]-1==5){
                               key |= 512;
                           } else if(Soft_key[3]-1==8){
                               key |= 512;
                           } else {
                               FAKE_Soft_key(3);
                               key=0;
                           }
                   }
                   Soft_key_mode[2] &= ~1;
                   d_key=0;
                   TOUCH_RESET();
               } else {
                   key=0;
                   d_key=0;
               }
               key_tp=0;
           } else if((Touch_ActionR==MotionEvent.ACTION_UP || (key & 16)!=0) && d_key==0 &&
                   ((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==0 && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH2 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/8)))
                   || (DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==2
                           && Touch_XR>=0 && Touch_XR<DISPLAY_WIDTH/5 && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)))
                   || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0
                        && Touch_XR>=0 && Touch_XR<(DISPLAY_WIDTH/3)
                        && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))))){
             //左下ソフトキー
             Log_e("SOFT_KEY0");
             if((key & 16)!=0 && Soft_key[0]!=-1){
                 Soft_key_mode[0] |= 1;
                 key=0;
                 d_key=0;
                 key_tp=0;
             } else {
                 key |= 128;
                 MIDP2_Support.startTimer(context_BK, 50);
                 TOUCH_RESET();
                 key_tp=0;
                 Soft_key_focus[0]=1;
             }
         } else if(Touch_ActionR==MotionEvent.ACTION_UP && d_key==0 && DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0 && Touch_XR>=(DISPLAY_WIDTH/3) && Touch_XR<(DISPLAY_WIDTH-(DISPLAY_WIDTH/3)) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))){
                 key |= 256;
                 MIDP2_Support.startTimer(context_BK, 50);
                 TOUCH_RESET();
                 key_tp=0;
             } else if((Touch_ActionR==MotionEvent.ACTION_UP || (key & 16)!=0) && d_key==0 &&
                     ((DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==0 && Touch_XR>=(DISPLAY_WIDTH-DISPLAY_WIDTH2) && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/8)))
                     || (DISPLAY_WIDTH2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==1 && Screen_mode==2
                             && Touch_XR>=(DISPLAY_WIDTH-DISPLAY_WIDTH/5) && Touch_XR<DISPLAY_WIDTH && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT/11)))
                     || (DISPLAY_HEIGHT2!=0 && ((ADV_SYSTEM)context_BK).Screen_vec==0
                             && Touch_XR>=(DISPLAY_WIDTH-(DISPLAY_WIDTH/3))
                             && Touch_YR>=(DISPLAY_HEIGHT-(DISPLAY_HEIGHT2/2))))){
                 //右下ソフトキー
                 if((key & 16)!=0 && Soft_key[2]!=-1){
                     Soft_key_mode[2] |= 1;
                     key=0;
                     d_key=0;
                     key_tp=0;
                 } else {
                     key |= 512;
                     MIDP2_Support.startTimer(context_BK, 50);
                     TOUCH_RESET();
                     key_tp=0;
                     Soft_key_focus[2]=1;
                 }
             } else if(Touch_ActionR==MotionEvent.ACTION_UP){
                 key |= 8192;
                 if((d_key & 15)!=0){
                     Touch_UV=d_key;
                     // -32767 marks that no game coordinate exists for this release. Touch_UV
                     // carries the direction instead.
                     Touch_GX=-32767;
                     Touch_GY=-32767;
                 } else {
                 Touch_GX=((Touch_XR-DISPLAY_WIDTH2)*CODE_WIDTH)/REAL_S_SIDE;
                 if(((ADV_SYSTEM)context_BK).Screen_vec==0) Touch_GY=((Touch_YR-(DISPLAY_HEIGHT2-DISPLAY_HEIGHT2/4))*CODE_HEIGHT)/REAL_S_SIDE;
                 else Touch_GY=((Touch_YR-DISPLAY_HEIGHT2)*CODE_HEIGHT)/REAL_S_SIDE;
                 }
                 d_key=0;
                 TOUCH_RESET();
                 key_tp=0;
             } else if(Track_Action==2){
                 if(Track_X >0) key |= 8;
                 if(Track_X <0) key |= 4;
                 if(Track_Y >0) key |= 2;
                 if(Track_Y <0) key |= 1;
                 Track_Action=-1;
                 key_tp=1;
             } else if(Track_Action ==0){
                 key |= 32;
                 Track_Action =-1;
                 key_tp=1;
             }

           // The timer is started only when a touch newly changes the low six key bits. Key and
           // trackball input do not start it.
           if(key_tp==0 && key!=key_bk && (key & 63)!=0)MIDP2_Support.startTimer(context_BK, 50);
           d_key_R=d_key;
           key_R=key;
           SYS_RUN();
           // Touch results are one-shot: they are cleared after SYS_RUN has consumed them.
           Touch_GX=-32767; Touch_GY=-32767; Touch_UV=0;
           Touch_MES="";
           // Soft key actions run after SYS_RUN, so the game sees the key bits for one frame
           // first.
           if((key & 128)!=0) FAKE_Soft_key(0);
           if((key & 256)!=0) FAKE_Soft_key(1);
           if((key & 512)!=0) FAKE_Soft_key(2);
           if(loop_end!=0) break;
       }
     // Clearing thread_flag releases the wait loop in PAUSE. If thread is still set, the loop
     // exited through loop_end and the app shuts itself down.
     thread_flag=0;
     if (thread!=null) {
          PAUSE();
          System.exit(0);
     }
 }

 public void RESUME(){
     // There are three cases: a first start, a restore after a new activity or the back key, and a
     // plain resume after PAUSE, which only repaints.
     if(resume_flag==0 && ((ADV_SYSTEM)context_BK).New_act==0 && Back_key_flag !=1){
     SYS_INIT();
     systimer=0;
     } else if(resume_flag==0 && (((ADV_SYSTEM)context_BK).New_act!=0 || Back_key_flag ==1)){
         load_string(g_s_name);
         Script_macro_Read();
         load_data();
         Clear_OBJ();
         Get_OBJ((short)0 , (short)0 );

         stm = System.currentTimeMillis();//処理開始時間を取得

         if(menu_temp!=-1) CREATE_MENU(menu_temp);
     } else rep_f=1;
     // The low two bits of Bk_boot_f record whether this start came from the back key.
     if(Back_key_flag ==1){
         Bk_boot_f|=  3;
     } else {
         Bk_boot_f&=(~  3) ;
     }

     if(resume_flag==0){
         Back_key_flag =0;
         Save_SYSTEM_Status();
     }

   STR_CK="CHK";STR_CG="CEG";STR_IT2="_ITEM";
   Touch_X=-1;Touch_Y=-1;
   // Requires Touch_XB and Touch_YB to hold at least 8 entries.
   for(int i=0;i<8;i++){
       Touch_XB[i]=Touch_X;
       Touch_YB[i]=Touch_Y;
   }
   Touch_DX=-1;Touch_DY=-1;
   Touch_GX=-32767;Touch_GY=-32767; Touch_UV=0;
   Touch_DT=0;
   Touch_X_dm=-1;Touch_Y_dm=-1;
   panel_hide=0;
     thread = new Thread(this);
     thread_flag=1;
     thread.start();
     resume_flag=0;
 }

 public void PURCHASED(){
     purchased_flag=0;
 }

 public void PAUSE(){
     // Clearing thread stops the game loop at the next check.
     thread = null;
     if (MC_READ_thread!=null) {
         try {
             MC_READ_thread.join();
         }
         catch (InterruptedException e) {
             e.printStackTrace();
         };
         MC_READ_thread=null;
     }
     int c=0;
     // Spins in 33 ms steps until run() clears thread_flag, giving up after about 100 steps,
     // roughly 3.3 seconds.
     while (thread_flag==1) {
         long stm = System.currentTimeMillis();//処理開始時間を取得
         while (System.currentTimeMillis() < stm+33); //回避策(スレッドから戻るの待ち)
         if(++c>100) break;
     }
     Log_e("onPause:c:"+c);

   // Players are released only after the loop has stopped, so the loop cannot use a released
   // player.
   for(int i = 0; i < 4; i++) if(player[i]!=null){
           player[i].stop();
           player[i].release();
           player[i]=null;
           }
   for(int i = 0; i < 2; i++) se_no[i]=0;
   se_pt=0;
       context_BK.deleteFile("temp.ogg");
     SYS_PAUSE();
     resume_flag=1;
     sys_pause=1;
 }

 public void DESTROYED(int change){
     // Bit 128 of change, or a pending back key, keeps the state. Otherwise it is cleared.
     if((change & 128)!=0 || Back_key_flag == 1)Save_Status(); else Clear_Status();
 }
}
