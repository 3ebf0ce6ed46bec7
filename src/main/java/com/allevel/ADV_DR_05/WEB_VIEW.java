/*
 * Shows a full-screen web page whose URL comes from the "data" Intent extra, with zoom controls
 * turned on; without that extra the whole process exits.
 */
package com.allevel.ADV_DR_05;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WEB_VIEW extends Activity {

	Toast toast;

	private int plate;
	private int first;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String from = getIntent().getStringExtra("data");
		if (from == null) {
			// System.exit ends the entire app process, not just this Activity.
			System.exit(0);
		} else {
			WebView web_view = new WebView(this);
			// Webページへリンク ////////////////
			web_view.setWebViewClient(new WebViewClient());
			// ////ズームコントロール表示。////
			web_view.getSettings().setBuiltInZoomControls(true);
			// ////////////////////////////////

			// 指定したURLをWebViewで表示する
			web_view.loadUrl(from);
			// レイアウトにWebViewを指定
			setContentView(web_view);
		} // ifelse

	} // onCreate

} // Main
