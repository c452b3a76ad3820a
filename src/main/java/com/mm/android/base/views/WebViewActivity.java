/*
 * Shows a web page inside the app. The page address comes from the intent extra "URL" and the
 * title string resource from "title_center". Link clicks load in the same WebView instead of
 * opening another app. The title-bar back image and the hardware back key both finish the screen
 * with RESULT_OK, and onDestroy hides and destroys the WebView.
 */
package com.mm.android.base.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.base.util.DisplayInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

	/**
	 * Set in onCreate and released in onDestroy, so onDestroy relies on onCreate having run.
	 */
	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mywebview);
		
		// Must run before the initial-scale line below, which reads DisplayInfo.density.
		DisplayInfo.loadDisplayMetrics(this);
        ImageView leftImg = (ImageView)findViewById(R.id.title_left_image);
        leftImg.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("unused")
            @Override
            public void onClick(View v) {
                WebViewActivity.this.setResult(Activity.RESULT_OK, null);
                WebViewActivity.this.finish();
            }
        });
		
		// setText(int) resolves this as a string resource id, so callers must always pass a valid
		// id; the fallback of 0 is not one.
		int title = getIntent().getIntExtra("title_center", 0);
		TextView titleCenter = (TextView)findViewById(R.id.title_center);
		titleCenter.setText(title);
		// Both this block and the compatible-mode block below set the same 240 dp width, so either
		// condition alone widens the title.
		if(title==com.mm.android.mobilecommon.R.string.user_protect_guide){
		    LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)titleCenter.getLayoutParams();
		    para.width = UIUtils.dip2px(this, 240.0F);
		    titleCenter.setLayoutParams(para);
		}
		if(ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()){
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)titleCenter.getLayoutParams();
            para.width = UIUtils.dip2px(this, 240.0F);
            titleCenter.setLayoutParams(para);
        }
		webView = (WebView) this.findViewById(R.id.myWebView);
		webView.setWebViewClient(new WebViewClient() {

			@SuppressWarnings("unused")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url); // 在本网页中打开
				// Returning true tells the WebView the navigation was handled, because it was
				// loaded above.
				return true;
			}

		});

		// setInitialScale takes a percentage, so the value grows with screen density; for example,
		// density 2.0 gives 190.
		webView.setInitialScale((int) (95 * DisplayInfo.density)); // 设置初始缩放为95%
		WebSettings webSettings = webView.getSettings();

		webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setAllowFileAccess(true);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);

		String url = getIntent().getStringExtra("URL");
		LogHelper.i("web", url, null);
		webView.loadUrl(url);

	}

	@Override
	protected void onDestroy() {
	    webView.setVisibility(View.GONE);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not step through the WebView history; it always closes the screen like the
		// title back image, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    setResult(Activity.RESULT_OK, null);
	        finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
