/*
 * Shows the web-based shop in a WebView. Two page URLs are built from the current user's openId,
 * and the shop home is loaded first. String tab events on the default EventBus switch between the
 * home and category pages. Any other link the page follows opens in WebActivity, and the page
 * title is copied into the title bar. The EventBus registration made in initViews is undone in
 * onDestroy.
 */
package com.evlezo.lifewzj.ui._shop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.js.NavigationBridge;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseFragment;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import static com.evlezo.lifewzj.app.AppConstants.URL;

public class ShopFragment extends BaseFragment implements View.OnClickListener {
	private TextView titleView;
	private ImageView refreshButton;
	private WebView webView;

	// 商城使用webview开发的，openid用于身份识别
	private String shopUrl;
	/**
	 * Like shopUrl, this is compared against every navigated URL to decide whether the page stays
	 * in this WebView.
	 */
	private String categoryUrl;
	

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_shop;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressLint("JavascriptInterface")
	@Override
	protected void initViews() {
		EventBus.getDefault().register(this);
		// String.concat throws on a null argument, so getOpenId() must return a value here.
		shopUrl="https://shop.example/app/index.php?i=4&c=entry&method=indexCopy&p=commission&m=ewei_shop&do=plugin&isApp=true&fakeOpenId=".concat(UserSession.getCurrentUser().getOpenId());
		categoryUrl="https://shop.example/app/index.php?i=4&c=entry&p=categoryCopy02&do=shop&isApp=true&m=ewei_shop&fakeOpenId=".concat(UserSession.getCurrentUser().getOpenId());

		titleView = (TextView) findView(R.id.text_shop_title);
		refreshButton = (ImageView) findView(R.id.image_shop_refresh);
		webView = (WebView) findView(R.id.web_shop_content);

		refreshButton.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gb2312");
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Mixed-content modes only exist from API 21, hence the version check.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// 自定义js方法的类，必须要有相关方法
		webView.addJavascriptInterface(new NavigationBridge(getActivity()),"categoryclick");
		// 这里要加上相关前缀http或https，否则遍无法加载页面
		webView.loadUrl(shopUrl);
	}

	@Override
	protected void initData() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.d("shouldOverrideUrlLoading---->"+url);
				if(!url.replace("https://","").equals(shopUrl.replace("https://","")) && !url.replace("https://","").equals(categoryUrl.replace("https://",""))) {
					startActivity(new Intent(getActivity(), WebActivity.class).putExtra(URL, url));
				}else{
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				handler.cancel(); // 证书无效时不加载页面
			}
		});

		// 获取标题
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setText(StringUtils.valueOf(title));
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.image_shop_refresh:
				// Reloads whatever page is current, which is not necessarily the shop home.
				webView.reload();
				break;
		}
	}

	/**
	 * Called for every String posted to the default bus. Only the two tab keys load a page, and
	 * other strings are ignored.
	 */
	@Subscribe
	public void onTabChanged(String tabKey) {
		switch (tabKey){
			case "tab_shop":
				webView.loadUrl(shopUrl);
				break;
			case "tab_category":
				webView.loadUrl(categoryUrl);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without this, the bus would keep a reference to the fragment after it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
