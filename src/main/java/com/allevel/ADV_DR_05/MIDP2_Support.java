/*
 * Static helpers for an Android app: table-based angle lookup, an integer square root, random
 * numbers, vibration, text splitting, view building and raw-resource loading. The save helpers
 * share one static buffer, Record_store, and its cursor, Rs_pointer. The add_save_dat* methods
 * pack values into the buffer and the matching read_save_dat* methods unpack them in the same
 * order. saveRecord, loadRecord and chkRecord move the whole buffer to and from app-private files,
 * along with a header that holds a timestamp. Other methods fetch bytes over HTTP with retries and
 * store byte arrays in files under a random XOR mask.
 */
package com.allevel.ADV_DR_05;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MIDP2_Support {
	/**
	 * Set only by the constructor; every static method takes its own Context instead.
	 */
	Context	context_BK;
	public MIDP2_Support(Context context) {
		context_BK = context;
	}
	
	public final static int Rs_size = 65792;
	/**
	 * Shared buffer that the add/read helpers and saveRecord/loadRecord work on; system_save and
	 * system_load swap in a caller's array for a while.
	 */
	public static byte[] Record_store = new byte[Rs_size];
	/**
	 * Cursor into Record_store that each add/read call advances; set it to the same start offset
	 * before a write sequence and before the matching read sequence.
	 */
	public static int Rs_pointer;
	
	
	public static int[] sin = {
		0,49,97,146,195,242,290,336,382,427,471,514,555,595,634,671,707,740,772,803,831,857,881,904,923,941,957,969,980,989,995,998,1000,998,995,989,980,969,957,941,923,904,881,857,831,803,772,740,707,671,634,595,555,514,471,427,382,336,290,242,195,146,97,49,0,-50,-98,-147,-196,-243,-291,-337,-383,-428,-472,-515,-556,-596,-635,-672,-708,-741,-773,-804,-832,-858,-882,-905,-924,-942,-958,-970,-981,-990,-996,-999,-1000,-999,-996,-990,-981,-970,-958,-942,-924,-905,-882,-858,-832,-804,-773,-741,-708,-672,-635,-596,-556,-515,-472,-428,-383,-337,-291,-243,-196,-147,-98,-50,0
	};
	public static byte[] atan =	{
		0,0,0,0,0,0,0,0,0,0,0,0,0,0,
		16,8,4,2,2,2,2,2,
		2,1,1,1,1,1,16,12,
		8,4,4,4,3,2,2,2,
		2,2,1,1,16,14,12,8,
		6,6,4,4,4,3,2,2,
		2,2,16,14,12,10,8,7,
		6,6,4,4,4,3,3,3,
		16,14,12,10,9,8,6,6,
		6,6,5,4,4,3,16,14,
		13,12,10,10,8,8,7,6,
		6,5,5,4,16,14,14,12,
		10,10,8,8,8,7,6,6,
		6,5,16,14,14,12,12,10,
		9,8,8,8,7,6,6,6,
		16,15,14,13,12,10,10,9,
		8,8,7,7,7,6,16,15,
		14,14,12,11,10,10,9,8,
		8,8,7,7,16,15,14,14,
		13,12,11,10,9,9,8,8,
		8,8,16,15,15,14,13,12,
		11,10,10,9,9,8,8,8,
		16,15,15,14,13,13,12,11,
		10,10,9,8,8,8
	};
	
	/**
	 * The gap between the points picks the cell size d: 5000 if both axis gaps are under 70000,
	 * 40000 if either is 280000 or more, 20000 if either is 140000 or more, otherwise 10000. Each
	 * gap is divided by d, and the results give a row and a column in atan, which has 14 columns
	 * per row. The quadrant then chooses offset 16 or 48 and whether the entry is added or
	 * subtracted. Example: x=30000, x2=0, y=0, y2=20000 gives d=5000, index 4*14+6=62 and
	 * ang=48-atan[62]; the method returns ang*2.
	 */
	public static int Eb_s(int x,int y,int x2,int y2){
		int d=10000;
		if( Math.abs(y-y2)<70000&&Math.abs(x-x2)<70000 ){
			d=5000;
		}
		if( Math.abs(y-y2)>=140000||Math.abs(x-x2)>=140000 ){
			d=20000;
		}
		if( Math.abs(y-y2)>=280000||Math.abs(x-x2)>=280000 ){
			d=40000;
		}
		int ang=0;
		if( x>x2 & y>y2 ){
			ang= atan[(y-y2)/d*14+((x-x2)/d)]+48;
		}
		if( x>x2 & y<=y2 ){
			ang= 48-atan[(y2-y)/d*14+((x-x2)/d)];
		}
		if( x<=x2 & y>y2 ){
			ang= 16-atan[(y-y2)/d*14+((x2-x)/d)];
		}
		if( x<=x2 & y<=y2 ){
			ang= atan[(y2-y)/d*14+((x2-x)/d)]+16;
		}
		return( ang*2 );
	}
	/**
	 * Floor integer square root. The first loop doubles s and halves t until s reaches t, which
	 * gives a starting guess. Newton steps then run until the guess stops falling. Example x=10:
	 * the first loop ends at s=4, then s=3, then s=3 again, so the result is 3. Zero or negative
	 * input returns 0.
	 */
	public static int myISqrt(int x)
    {
		int 
		s,t;
		if ( x > 0 )
		{
			s = 1; 
			t = x; 
			while ( s < t ){ 
				s <<= 1;
				t >>= 1;
			} 
			do{
				t = s; 
				s = ( x/s + s )>>1;
			}while( s < t ); 

			return t;
		}
		else
		{
			return 0; 
		}
    }
	private static Random rand = new Random();
	public static int vib_flag;
	/**
	 * Vibrates only while vib_flag is 0, so any nonzero value turns vibration off.
	 */
	public static void	startTimer(Context context_BK,int milsec){
		if( vib_flag==0 ){
			Vibrator vibrator =(Vibrator)context_BK.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milsec);
		}
	}
	public static  int rand(int max_rand){
		// Bounds under 2 are raised to 2.
		if( max_rand<2 )	max_rand=2;
		return( Math.abs( rand.nextInt() )%max_rand);
	}
	/**
	 * Expects each '\r' to be followed by exactly one more character, because both passes skip two
	 * past it. If neither of the last two characters is '\r', one is appended so the last line is
	 * kept. Example: "a\r\nb" becomes "a\r\nb\r" and splits into "a" and "b". The input needs at
	 * least two characters for the first check.
	 */
	public static  String[] split_lf_cr(String myStr){
		if( myStr.charAt(myStr.length()-2)!='\r'&&myStr.charAt(myStr.length()-1)!='\r' ){
			myStr+='\r';
		}
		int count=0;
		for( int i,sta=0;(i=myStr.indexOf('\r',sta))!=-1; ){
			count++;
			sta=i+2;
		}
		String[] ansStr = new String [count];
		int	startp=0,p,ansp=0;
		for( ;(p=myStr.indexOf('\r',startp))!=-1;ansp++ ){
			ansStr[ansp]= myStr.substring(startp,p);
			startp=p+2;
		}
		System.gc();
		return ansStr;
	}
	
	
	
	/**
	 * Returns s with the characters from a up to, but not including, b removed.
	 */
	public static String Script_S_sp( String s, int a, int b ){
		StringBuffer sb = new StringBuffer(s);
		sb.delete( a, b );
		String myStr=sb.toString();
		sb.setLength(0);
		return myStr;
	}
	/**
	 * Points Record_store at w, so the whole of w is written to "MIDP". A fresh buffer is put back
	 * afterwards, and Rs_pointer is left unchanged.
	 */
	public static void system_save(Context context_BK,byte[] w){
		Record_store=w;
		saveRecord(context_BK,  "MIDP");
		Record_store = new byte[Rs_size];
	}
	/**
	 * loadRecord reads straight into w while Record_store points to it, so the caller's array is
	 * filled in place.
	 */
	public static void system_load(Context context_BK,byte[] w){
		Record_store=w;
		loadRecord(context_BK,  "MIDP");
		w=Record_store;
		Record_store = new byte[Rs_size];
	}
	/**
	 * Byte order is bits 24 (inverted), 8, 16 (inverted), 0. Example: 0x01020304 is stored as FE
	 * 03 FD 04, and read_save_dat undoes the inversion.
	 */
	public static void	add_save_dat( int i ){
		Record_store[Rs_pointer++]=(byte)( ((i>>24)&255)^255 );
		Record_store[Rs_pointer++]=(byte)( (i>>8)&255 );
		Record_store[Rs_pointer++]=(byte)( ((i>>16)&255)^255 );
		Record_store[Rs_pointer++]=(byte)( i&255 );
	}
	/**
	 * Stores only the low 16 bits, high byte first.
	 */
	public static  void	add_save_dat_s( int j ){
		short i=(short)j;
		Record_store[Rs_pointer++]=(byte)( (i>>8)&255 );
		Record_store[Rs_pointer++]=(byte)( i&255 );
	}
	/**
	 * Here + binds tighter than >>, so i>>24+32 shifts by 56. Within each 32-bit half the bytes go
	 * in the order 24, 8, 16, 0, and read_save_dat_l follows the same order.
	 */
	public static  void	add_save_dat_l( long i ){		
		Record_store[Rs_pointer++]=(byte)( (i>>24+32)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>8+32)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>16+32)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>32)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>24)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>8)&255 );
		Record_store[Rs_pointer++]=(byte)( (i>>16)&255 );
		Record_store[Rs_pointer++]=(byte)( i&255 );
	}
	public static int	read_save_dat(){
		
		int i=( (Record_store[Rs_pointer++]&255)^255 )<<24; 
		i+=( Record_store[Rs_pointer++]&255 )<<8;
		i+=( (Record_store[Rs_pointer++]&255)^255 )<<16;
		i+=Record_store[Rs_pointer++]&255;
		return i;
	}
	/**
	 * Returns the 16 bits as unsigned, so a value written as -1 reads back as 65535.
	 */
	public static  int	read_save_dat_s(){
		int i=( Record_store[Rs_pointer++]&255 )<<8; 
		i+=Record_store[Rs_pointer++]&255;
		return i;
	}
	public static  long read_save_dat_l(){
		long	i1= ( ((long)Record_store[Rs_pointer++]&255)<<(24+32) );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<(8 +32) );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<(16+32) );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<32 );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<24 );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<8 );
		i1+= ( ((long)Record_store[Rs_pointer++]&255)<<16 );
		i1+= ( ((long)Record_store[Rs_pointer++]&255) );
		return i1;
	}
	/**
	 * Same byte order as add_save_dat_l, but written into w from offset p; the static cursor is
	 * not touched.
	 */
	public static  void	add_byte_dat_l( byte[] w,int p,long i ){
		w[p++]=(byte)( (i>>24+32)&255 );
		w[p++]=(byte)( (i>>8+32)&255 );
		w[p++]=(byte)( (i>>16+32)&255 );
		w[p++]=(byte)( (i>>32)&255 );
		w[p++]=(byte)( (i>>24)&255 );
		w[p++]=(byte)( (i>>8)&255 );
		w[p++]=(byte)( (i>>16)&255 );
		w[p++]=(byte)( i&255 );
	}
	public static  long read_byte_dat_l( byte[] w,int p ){
		long	i1= ( ((long)w[p++]&255)<<(24+32) );
		i1+= ( ((long)w[p++]&255)<<(8 +32) );
		i1+= ( ((long)w[p++]&255)<<(16+32) );
		i1+= ( ((long)w[p++]&255)<<(32) );
		i1+= ( ((long)w[p++]&255)<<(24) );
		i1+= ( ((long)w[p++]&255)<<(8) );
		i1+= ( ((long)w[p++]&255)<<(16) );
		i1+= ( ((long)w[p++]&255) );
		return i1;
	}
	/**
	 * Writes a 16-byte header to file_name+"_HEAD", with the current time in its first 8 bytes,
	 * then the full Record_store to file_name. Returns the buffer length, or 0 if any step throws.
	 */
	public static int	saveRecord(Context c,String file_name){
		int	result=0;
		int	p=0;
		byte[] head_byte=new byte[2+14];
		add_byte_dat_l( head_byte,p, System.currentTimeMillis() );
		p+=8;
		FileOutputStream outputStream;
		try{
			outputStream = c.openFileOutput(file_name+"_HEAD", Context.MODE_PRIVATE);
			outputStream.write(head_byte, 0, head_byte.length);
			outputStream.close();

			outputStream = c.openFileOutput(file_name, Context.MODE_PRIVATE);
			outputStream.write(Record_store, 0, Record_store.length);
			outputStream.close();
			
			result=Record_store.length;
		}catch( Exception e ){
			
		}
		return( result );
	}
	/**
	 * A single read fills Record_store, and the method then reports the full buffer length instead
	 * of the byte count read. A missing file leaves the buffer unchanged and returns 0.
	 */
	public static int	loadRecord(Context c,String file_name){
		int	result=0;
		FileInputStream inputStream;
		try{
			inputStream = c.openFileInput(file_name);
			result=inputStream.read(Record_store, 0, Record_store.length);
			inputStream.close();
			result=Record_store.length;
		}catch( Exception e ){
			
		}
		return( result );
	}
	
	/**
	 * Returns -1 when the timestamp in the header equals ver, otherwise the stored timestamp. If
	 * the header cannot be read, the zeroed array is decoded instead.
	 */
	public static long	chkRecord(Context c,String file_name,long ver){
		FileInputStream inputStream;
		long	result=0;
		byte[] head_byte=new byte[2+14];
		
		try{
			inputStream = c.openFileInput(file_name+"_HEAD");
			inputStream.read(head_byte, 0, head_byte.length);
			inputStream.close();
		}catch( Exception e ){
		}
		Log.e("",read_byte_dat_l( head_byte, 0 )+":"+ver);
		result=read_byte_dat_l( head_byte, 0 );
		if( result==ver){
			result=-1;
		}
		return( result );
	}
	/**
	 * Returns null when no package has that name.
	 */
	public static Context createOtherContext(Context context_BK,String PackegeName) {
		Context context = null;
		try {
			context = context_BK.createPackageContext(
					PackegeName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			context=null;
		}
		return context;
	}
	/**
	 * Makes up to three attempts. After a failure it closes what was opened and busy-waits 1500
	 * ms, blocking the calling thread; the third failure is rethrown to the caller.
	 */
	public static byte[] http2byte(String geturl) throws Exception {
		byte[] w = new byte[1024];
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		for (int luptime=0; luptime < 3; luptime++) {
			try {
		        URL url = new URL(geturl);
		        conn = (HttpURLConnection)url.openConnection();
		        conn.setRequestMethod("GET");
		        conn.connect();
		        is = conn.getInputStream();
		        baos = new ByteArrayOutputStream();
		        for (;;) {
		        	int len = is.read(w);
		        	if (len <= 0) break;
		        	baos.write(w, 0, len);
		        }
		        baos.close();
		        is.close();
		        conn.disconnect();
		        return baos.toByteArray();
		    } 
		    catch (Exception e) {
				try {
			        if (conn!=null) conn.disconnect();
			        if (is!=null) is.close();
			        if (baos!=null) baos.close();
				}
				catch (Exception f) {
				}
		        if (luptime>=2) throw e;
		        long stm=System.currentTimeMillis();
		        while( System.currentTimeMillis()<stm+1500 ){
		        }
		    }
		}
		return null;
	}
	/**
	 * XORs w in place, so the caller's array is changed. Even bytes use ((i>>1)%17+rs)&0xff and
	 * odd bytes use ((i>>1)%23+rs2). write(int) stores only the low byte of each key, which is all
	 * the mask uses, in header slots 0 and 2; slots 1 and 3 are random filler.
	 */
	public static void byte2file(Context c,byte[] w,String filename) throws Exception {
		OutputStream os=null;
		Random r =new Random();
		int rs=r.nextInt();
		int rs2=r.nextInt();
		for (int i=0;i<w.length;i+=2) w[i]^=((i>>1)%17+rs)&0xff;
		for (int i=1;i<w.length;i+=2) w[i]^=((i>>1)%23+rs2)&0xff;
		try {
			os=c.openFileOutput(filename,Context.MODE_PRIVATE);
			os.write(rs2);os.write(r.nextInt());os.write(rs);os.write(r.nextInt());
			os.write(w, 0, w.length);
			os.close();
		}
		catch (Exception e) {
	        if (os!=null) 
				try {os.close();}
				catch (Exception f) {}
	        throw e;
		}
	}
	/**
	 * Reads the key bytes from header slots 0 and 2, skipping the filler, then applies the same
	 * XOR to the body, which restores the data. Example: at position 4 the mask is (2+rs)&0xff.
	 */
	public static byte[] file2byte(Context c,String filename) throws Exception {
		byte[] w = new byte[1024];
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is=c.openFileInput(filename);
			int rs2=is.read();is.read();
			int rs=is.read();is.read();
	        baos = new ByteArrayOutputStream();
	        for (;;) {
	        	int len = is.read(w);
	        	if (len <= 0) break;
	        	baos.write(w, 0, len);
	        }
	        baos.close();
	        is.close();
			w=baos.toByteArray();
			for (int i=0;i<w.length;i+=2) w[i]^=((i>>1)%17+rs)&0xff;
			for (int i=1;i<w.length;i+=2) w[i]^=((i>>1)%23+rs2)&0xff;
			return w;
		}
		catch (Exception e) {
	        if (is!=null) 
				try {is.close();}
				catch (Exception f) {}
	        if (baos!=null) 
				try {baos.close();}
				catch (Exception f) {}
	        throw e;
		}
	}
	/**
	 * First turns each "\r\n" or "\n" into a comma, then splits on commas. A field is returned
	 * only if a separator follows it, so "a,b\nc" gives "a" and "b".
	 */
	public static  String[] split_CSV(String myStr){
		for( int a=0; a<myStr.length(); a++ ){
			if(myStr.regionMatches(true,a,"\r\n",0,2)){
				StringBuffer sb = new StringBuffer(myStr);
				sb.delete(a,a+2);
				sb.insert(a,",");
				myStr=sb.toString();
				// Steps back so the loop re-examines the position that now holds the inserted
				// comma.
				a--;
			}else if(myStr.regionMatches(true,a,"\n",0,1)){
				StringBuffer sb = new StringBuffer(myStr);
				sb.delete(a,a+1);
				sb.insert(a,",");
				myStr=sb.toString();
				a--;
			}
		}
		int count=0;
		for( int i,sta=0;(i=myStr.indexOf(',',sta))!=-1; ){
			count++;
			sta=i+1;
		}
		String[] ansStr = new String [count];
		int	startp=0,p,ansp=0;
		for( ;(p=myStr.indexOf(',',startp))!=-1;ansp++ ){
			ansStr[ansp]= myStr.substring(startp,p);
			startp=p+1;
		}
		System.gc();
		return ansStr;
	}
	public static void setLLParams(View v)
	{
		v.setLayoutParams(new LinearLayout.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT	));
	}
	/**
	 * Full-width, centered text. A non-empty string also gets a background that is the text color
	 * with each channel shifted right by 4 (255 becomes 15).
	 */
	public static TextView	TEXT_LAYOUT(Context context_BK,String str,int size,int r,int g,int b){
		TextView	tvTemp= new TextView( context_BK );
		setLLParams(tvTemp);
		tvTemp.setGravity(Gravity.CENTER);
		tvTemp.setTextColor( Color.rgb(r,g,b) );
		if( !"".equals(str) ){
			tvTemp.setBackgroundColor( Color.rgb(r>>4,g>>4,b>>4) );
		}
		tvTemp.setText(str);
		tvTemp.setTextSize( 1.0f*size );
		
		return tvTemp;
	}
	/**
	 * Reads the whole raw resource in one read sized by available() and decodes it as Shift_JIS.
	 * Returns null if either step fails.
	 */
	public static String load_string(Context c, int resId) {
		byte[] buf = null;
		String Str = null;

		Resources res = c.getResources();
		try {
			InputStream is = res.openRawResource(resId);
			buf = new byte[is.available()];
		    is.read(buf);
		    is.close();
		} catch (Exception e) {
		}
		try {
			Str = new String(buf, "SJIS");
		} catch (Exception e) {
		}
		return Str;
	}
	/**
	 * Returns null if the resource cannot be opened or read.
	 */
	public static byte[] load_bin(Context c, int resId) {
		byte[] buf = null;

		Resources res = c.getResources();
		try {
			InputStream is = res.openRawResource(resId);
			buf = new byte[is.available()];
		    is.read(buf);
		    is.close();
		} catch (Exception e) {
		}
		return buf;
	}
}
