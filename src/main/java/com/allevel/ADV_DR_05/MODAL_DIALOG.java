/*
 * Shows a modal dialog chosen by the "data" Intent extra and hands the user's answer back to the
 * calling Activity through setResult. onCreate maps the extra to a mode, builds and shows one
 * AlertDialog for that mode, and then calls Create_layout to put a translucent image button behind
 * it. Every dialog button and back-key dismissal writes a "return" string extra with RESULT_OK and
 * finishes, so the caller must read the extra rather than the result code. Tapping the image
 * button also finishes with RESULT_OK, but with no extra.
 */
package com.allevel.ADV_DR_05;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.allevel.ADV_DR_HG_G1.R;

public class MODAL_DIALOG extends Activity implements View.OnClickListener {

	Toast toast;

	/**
	 * Nothing in this class changes plate, so Create_layout always takes the 0 branch and sets the
	 * commercial000 image.
	 */
	private int plate = 0;
	private Button button[] = new Button[8];
	private ImageButton I_button[] = new ImageButton[8];
	/**
	 * Static, so the layout most recently built by any instance of this class is the one held
	 * here.
	 */
	static LinearLayout layout;
	private int mode;

	// 選択データ用 AlertDialog Activity////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mode = 0:中断セーブデータ 1:引継用/上書き 2:手帳データ(0null)
		String from = getIntent().getStringExtra("data");
		// A missing extra, or any string other than the two below, selects mode 0; contentEquals
		// needs an exact, case-sensitive match.
		if (from == null) {
			mode = 0;
		} else if (from.contentEquals("select2")) {
			mode = 2;
		} else if (from.contentEquals("select")) {
			mode = 1;
		} else {
			mode = 0;
		}

		switch (mode) {
		case 0:
			new AlertDialog.Builder(MODAL_DIALOG.this)
					.setTitle(
							"中断セーブデータがあります。" + "\n"
									+ "前回終了時の状態で起動しますか？")
					.setPositiveButton("はい",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "true");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setNegativeButton("いいえ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "false");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// Dismissing with the back key counts as yes in this mode: "true" is
						// returned, the same as the positive button.
						@Override
						public void onCancel(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.putExtra("return", "true");
							MODAL_DIALOG.this.setResult(RESULT_OK, intent);
							MODAL_DIALOG.this.finish();
						}
					}).setCancelable(true).show();
			break;
		case 1:
			// The positive, neutral and negative buttons return "auto", "books" and "cansel".
			new AlertDialog.Builder(MODAL_DIALOG.this)
					.setTitle("引継ぎ可能なセーブデータがあります。" + "\n"
							+ "どのデータを上書き移行しますか？")
					.setPositiveButton("オートセーブ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "auto");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setNeutralButton("手帳データ",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "books");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setNegativeButton("キャンセル",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "cansel");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// In this mode a back-key dismissal returns "false", which differs from
						// the cancel button's "cansel", so the caller can tell the two apart.
						@Override
						public void onCancel(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.putExtra("return", "false");
							MODAL_DIALOG.this.setResult(RESULT_OK, intent);
							MODAL_DIALOG.this.finish();
						}
					}).setCancelable(true).show();
			break;
		case 2:
			// Same title as mode 1, but the three choices return "book1", "book2" and "b_cansel".
			new AlertDialog.Builder(MODAL_DIALOG.this)
					.setTitle("引継ぎ可能なセーブデータがあります。" + "\n"
							+ "どのデータを上書き移行しますか？")
					.setPositiveButton("手帳データ1",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "book1");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setNeutralButton("手帳データ2",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "book2");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setNegativeButton("キャンセル",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();
									intent.putExtra("return", "b_cansel");
									MODAL_DIALOG.this.setResult(RESULT_OK,
											intent);
									MODAL_DIALOG.this.finish();
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// A back-key dismissal returns "false" here, while the cancel button
						// returns "b_cansel".
						@Override
						public void onCancel(DialogInterface dialog) {
							Intent intent = new Intent();
							intent.putExtra("return", "false");
							MODAL_DIALOG.this.setResult(RESULT_OK, intent);
							MODAL_DIALOG.this.finish();
						}
					}).setCancelable(true).show();
			break;
		default:

		}
		// Runs right after show() returns; the dialog has its own window and sits above the
		// content view set here.
		Create_layout();
	} // onCreate

	// ｸﾘｯｸ処理
	@Override
	public void onClick(View v) {
		Log.e("", "SS_AT:onClick");

		int i;
		// Trace for a tap on the image button: no entry of button matches v, so this loop ends
		// with i = 8, and the second loop then matches I_button[0] at i = 8.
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

		// A view found in neither array leaves i at 16, which is folded to 0 so that it falls
		// outside the handled cases.
		if (i == 16)
			i = 0;

		// Index 8 is I_button[0], the only view given this listener, so a tap on it takes this
		// branch.
		switch (i) {
		case 1:
		case 8:
			// This empty Intent carries no "return" extra.
			Intent intent = new Intent();
			MODAL_DIALOG.this.setResult(RESULT_OK, intent);
			MODAL_DIALOG.this.finish();
			break;
		}
	}

	///////////////////////////////////////////////
	public void Create_layout() {

		WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = windowmanager.getDefaultDisplay();
		// getWidth gives the screen width in pixels, which becomes the button's fixed width below.
		int Layout_Width = disp.getWidth();

		layout = new LinearLayout(this);
		// Alpha 96 of 255 gives a translucent dark blue.
		layout.setBackgroundColor(Color.argb(96, 0, 0, 32));
		layout.setOrientation(LinearLayout.VERTICAL);
		I_button[0] = new ImageButton(this);
		switch (plate) {
		case 0:
			I_button[0].setImageResource(R.drawable.commercial000);
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		}
		I_button[0].setBackgroundColor(Color.argb(96, 0, 0, 32));
		// Width is the full display width and height fills the parent; weight 17 sets the button's
		// share of any leftover space in the vertical layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Layout_Width, LinearLayout.LayoutParams.FILL_PARENT, 17f);
		I_button[0].setLayoutParams(params);
		// FIT_CENTER scales the image to fit inside the button, keeping its aspect ratio, and
		// centers it.
		I_button[0].setScaleType(ImageView.ScaleType.FIT_CENTER);
		I_button[0].setOnClickListener(this);
		layout.addView(I_button[0]);

		setContentView(layout);
	} // create_layout
} // main
