/*
 * Shows a web page from the intent's URL with a title bar, a load progress bar and an error panel.
 * parseIntent reads the URL, title and button flags, and initViews builds the title bar, web view
 * and error panel before loading. The right title button opens either a nested help page or an
 * app-store page, and ErrorWebViewClient reports load failures through errorHandler. Back steps
 * through the web history before finishing.
 */
package com.mm.android.base.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.base.util.RequestParamUtil;
import com.mm.android.base.util.ServerConfig;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

// 目前主要用于显示公用网页
public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private String url;
    private String pageTitle;
    private View errorView;
    private ProgressBar progressBar;
    private TextView errorText;
    // 是否需要右上角的help按钮
    private boolean isHelp = false;
    /**
     * Receives the message sent by ErrorWebViewClient with what 101 and hides the page in favor of
     * the error panel showing the failure text. Created during field initialization, so it runs on
     * the thread that builds the activity.
     */
    private Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == 101)
            {
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorText.setText((String)msg.obj);
            }
        }
    };
    
    private boolean needClose;
    private boolean isFeedBack;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mywebview);

        parseIntent();
        initViews();
    }
    
    @Override
    protected void onDestroy() {
        // Stops loading, hides and destroys the web view before super.onDestroy.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        webView.destroy();
        
        super.onDestroy();
    }

    // 返回按钮，如果webview可以返回，则返回上一级页面，否则，退出。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    private void goBackOrFinish(){
        if (webView.canGoBack()) {
            // The error panel is hidden and the page restored, since after going back a page that
            // loaded fine would otherwise stay covered.
            errorView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
        	// At the first page, the activity finishes with RESULT_OK and no data.
        	setResult(android.app.Activity.RESULT_OK,null);
            finish();
        }
    }

    private void parseIntent() {
        url = getIntent().getStringExtra("URL");
        LogHelper.i("info", "mURL="+url, null);
        
        // The title_center extra has two forms: a plain string when dynamic_title is true,
        // otherwise a string resource id that defaults to fun_more.
        if( getIntent().getBooleanExtra("dynamic_title", false) )
        {//从动态标题资源里取
        	pageTitle = getIntent().getStringExtra("title_center");
        }
        else
        {
        	pageTitle = getString(getIntent().getIntExtra("title_center", com.mm.android.mobilecommon.R.string.fun_more));
        }

        // 决定是否需要打开“帮助”页面
        isHelp = getIntent().getBooleanExtra("HELP", false);
        needClose = getIntent().getBooleanExtra("needClose", false);
        isFeedBack = getIntent().getBooleanExtra("isFeedBack", false);
    }

    private void initViews() {
        initTitleBar();
        initWebView();
        initErrorView();
        // Loading starts last, after the web view and its clients have been set up by initWebView.
        webView.loadUrl(url);
    }

    private void initTitleBar() {
        // back 按钮
        ImageView back = (ImageView) findViewById(R.id.title_left_image);
        back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // 页面标题
        TextView title = (TextView) findViewById(R.id.title_center);
        title.setText(pageTitle);

        // 关闭按钮
        ImageView imageTitle2 = (ImageView) findViewById(R.id.title_left_image2);
        // When needClose is set, the close button finishes without setting a result, unlike
        // goBackOrFinish.
        imageTitle2.setOnClickListener(this);
        if (needClose) {
        	imageTitle2.setVisibility(View.VISIBLE);
        	imageTitle2.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.selector_calendar_close);
        }
        else {
        	imageTitle2.setVisibility(View.GONE);
        }

        // 右上角的按钮
        ImageView icon = (ImageView) findViewById(R.id.title_right_image);
        // Help takes precedence over feedback; with neither flag, the right icon stays invisible.
        if (isHelp) {
            icon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cloudstorage_nav_help_selector);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
            if (isFeedBack) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.set_nav_feedback);
                icon.setContentDescription(getString(com.mm.android.mobilecommon.R.string.fun_feedback));
                icon.setOnClickListener(this);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }
        }


        icon.setOnClickListener(this);
        
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.myWebView);
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        // 允许访问本地文件
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient());
        // Routes load errors to errorHandler, while ProgressChromeClient drives the progress bar.
        webView.setWebViewClient(new ErrorWebViewClient());
        progressBar = (ProgressBar) findViewById(com.mm.android.mobilecommon.R.id.progressBar);
    }

    private void initErrorView() {
        errorView = findViewById(R.id.error_view);
        errorText = (TextView) findViewById(R.id.error_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left_image:
            goBackOrFinish();
            break;

        case R.id.title_left_image2:
        	finish();
        	break;
			
        case R.id.title_right_image:
        	if (isHelp) {
        	    openHelp();
        	}
        	else if (isFeedBack) {
		// The store package and fallback web address are picked by the default locale's country
		// code.
		if(Locale.getDefault().getCountry().equals("CN")){
             		openMarket(getPackageName(),"com.tencent.android.qqdownloader","https://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
      		}else{
           		openMarket(getPackageName(),"com.android.vending","https://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
      		}
        	}
        	break;
        default:
            break;

        }

    }
   
  // 优先用指定的应用市场打开，找不到时用浏览器打开网页地址
  private void openMarket(String packageName,String pkgName,String Url) {  
	// Returns without doing anything for an empty target package. Otherwise it asks for a market
	// details view, limited to the store package pkgName when one is given, and falls back to
	// opening Url in a browser when nothing can handle that request. Failures are only printed.
	if(TextUtils.isEmpty(packageName)) return;  
	try {  
		Uri uri = Uri.parse("market://details?id="+packageName);  
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.setData(uri);  
		if(!TextUtils.isEmpty(pkgName)) intent.setPackage(pkgName);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		if(intent.resolveActivity(getPackageManager())!=null){  
			startActivity(intent);  
		}else{  
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);   
			browserIntent.setData(Uri.parse(Url)); 
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			startActivity(browserIntent);
		}  
	} catch (Exception e) {  
		e.printStackTrace();  
	}  
  } 

    private void openHelp() {
        String currentLanguage = RequestParamUtil.getLanguageCode(this);
        // The help page address is built from the configured view-web host and the app's language
        // code.
        String URL = "https://" + ServerConfig.getInstance().getViewWeb_Addr() + "/Base_dmssbaseapp_viewWeb/help_" + currentLanguage + ".html?lan=" + currentLanguage;
        Intent mIntent = new Intent(this, CommonWebViewActivity.class);
        mIntent.putExtra("URL", URL);
        // HELP false keeps the nested page from showing another help button. The title goes as a
        // resource id because dynamic_title is not set.
        mIntent.putExtra("HELP", false);
        mIntent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_help);
        startActivity(mIntent);
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is shown on every update and hidden once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    class ErrorWebViewClient extends WebViewClient {      
        @Override
        public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
            // 停止加载网页
            view.stopLoading();
            // 回调错误信息
            Message msg = errorHandler.obtainMessage(101);
            msg.obj = description;
            errorHandler.sendMessage(msg);
        }
    }
}
