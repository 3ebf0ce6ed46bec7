/*
 * Shows a full-screen image button over a translucent background and closes with RESULT_OK when it
 * is tapped. onCreate reads the "plate" extra as a number from 0 to 3, then Create_layout builds
 * and installs the layout. onClick identifies the tapped view and finishes with an empty result
 * Intent. onKeyDown flags some hardware keys in ad_chk and still passes every key on to the
 * default handling.
 */
package com.allevel.ADV_DR_05;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allevel.ADV_DR_HG_G1.R;

public class SS_AT extends Activity implements View.OnClickListener {

	Toast toast;

	private int ad_click;
	private int ad_chk;
	private int dlog_f;

	private int plate;
	private int first;
	private Button button[] = new Button[8];
	private ImageButton I_button[] = new ImageButton[8];
	/**
	 * Static, so TEXT_LAYOUT, which is static too, can add views to it without an instance.
	 */
	static LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra, or any value other than "1", "2" or "3", leaves plate at 0.
		String from = getIntent().getStringExtra("plate");
		if (from == null) {
			plate = 0;
		} else {
			Log.e("", from);
			if (from.contentEquals("0")) {
				plate = 0;
			} else if (from.contentEquals("1")) {
				plate = 1;
			} else if (from.contentEquals("2")) {
				plate = 2;
			} else if (from.contentEquals("3")) {
				plate = 3;
			}
		}

		Create_layout();
	} // onCreate

	@Override
	// 最小化から復帰時
	protected void onRestart() {
		super.onRestart();
		Log.e("", "SS_AT:onRestart");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("", "keyCode" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_CALL
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_ENVELOPE
				|| keyCode == KeyEvent.KEYCODE_EXPLORER
				|| keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Only records the key; returning super's result below keeps the normal behaviour,
			// such as Back finishing the Activity.
			ad_chk = -1;
		}

		return super.onKeyDown(keyCode, event);
	}

	///////////////////////////////////////////////
	public void Create_layout() {

		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		int Layout_Width = disp.getWidth();

		layout = new LinearLayout(this);
		layout.setBackgroundColor(Color.argb(64, 0, 0, 32));
		layout.setOrientation(LinearLayout.VERTICAL);
		I_button[0] = new ImageButton(this);

		// Each of the four plate values sets the same image.
		switch (plate) {
		case 0:
			I_button[0].setImageResource(R.drawable.commercial000);
			break;
		case 1:
			I_button[0].setImageResource(R.drawable.commercial000);
			break;
		case 2:
			I_button[0].setImageResource(R.drawable.commercial000);
			break;
		case 3:
			I_button[0].setImageResource(R.drawable.commercial000);
			break;
		}

		I_button[0].setBackgroundColor(Color.argb(96, 0, 0, 32));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Layout_Width, LinearLayout.LayoutParams.FILL_PARENT, 17f);

		Log.e("","disp.getWidth():"+disp.getWidth());

		I_button[0].setLayoutParams(params);
		I_button[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
		I_button[0].setOnClickListener(this);
		layout.addView(I_button[0]);

		setContentView(layout);
	} // create_layout

	// ｸﾘｯｸ処理
	@Override
	public void onClick(View v) {
		Log.e("", "SS_AT:onClick");

		int i;
		// A tap on the image button matches nothing here, so i ends at 8; the next loop then
		// matches I_button[0] at i = 8, which the switch treats as close.
		for (i = 0; i < 8; i++) {
			if (v == button[i])
				break;
		}
		if (i == button.length) {
			for (i = 8; i < 8 + I_button.length; i++) {
				if (v == I_button[i - button.length])
					break;
			}
		}

		if (i == 16)
			i = 0;

		switch (i) {
		case 1:
		case 8:
			Intent intent = new Intent();
			SS_AT.this.setResult(RESULT_OK, intent);
			SS_AT.this.finish();
			break;
		}
	}

	// TextView追加サブ
	private static void TEXT_LAYOUT(Context context, String text,
			int pt_size, int clr_r, int clr_g, int clr_b) {
		// Adds to the static layout, so Create_layout must already have run or layout is null.
		// setTextSize with a float reads pt_size as scaled pixels.
		TextView text_L = new TextView(context);
		setLLParams(text_L);
		text_L.setGravity(Gravity.CENTER);
		text_L.setTextColor(Color.rgb(clr_r, clr_g, clr_b));
		text_L.setText(text);
		text_L.setTextSize(pt_size * 1.0f);
		layout.addView(text_L);
	}

	// LayoutParams設定
	private static void setLLParams(View view) {
		// Both dimensions fill the parent with weight 17, the same weight that Create_layout gives
		// the image button.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 17f));
	}

}
