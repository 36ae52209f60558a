/*
 * Shows a web page in a WebView under a title bar. initViews sets up the views, JavaScript, a
 * bridge named qrcode and the two clients. initData reads the title and url extras and loads the
 * page; it uses titleView, so it needs initViews to have run first. The title field is written in
 * initData and read in onReceivedTitle. The back button finishes the activity, and onResume and
 * onPause report the page to MobclickAgent.
 */
package com.evlezo.lifewzj.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.js.QrImageBridge;
import com.evlezo.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import static com.evlezo.lifewzj.app.AppConstants.TITLE;
import static com.evlezo.lifewzj.app.AppConstants.URL;

/**
 * 网页页面：显示 extra "url" 的网页，标题取 extra "title"，没有时取网页自己的标题
 */
public class WebActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;

    private String title;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_web);
        backButton = (ImageView) findViewById(R.id.image_web_back);
        titleView = (TextView) findViewById(R.id.text_web_title);
        webView = (WebView) findViewById(R.id.web_web_content);

        backButton.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // Needed both for the page's own scripts and for the qrcode interface to be callable from
        // the page.
        settings.setJavaScriptEnabled(true);
        // 页面中保存二维码图片的接口
        webView.addJavascriptInterface(new QrImageBridge(this), "qrcode");
        // links open in this WebView
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Loading the link in this same view and returning true keeps navigation inside
                // this activity.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle)
            {
                super.onReceivedTitle(view, pageTitle);
                // the page's title is used only when no title was passed in
                if (StringUtils.isEmpty(title))
                    titleView.setText(pageTitle);
            }
        });
    }

    @Override
    protected void initData()
    {
        title = getIntent().getStringExtra(TITLE);
        // With no title extra, the bar stays empty until the page reports its own title.
        if (!StringUtils.isEmpty(title))
            titleView.setText(title);

        webView.loadUrl(StringUtils.valueOf(getIntent().getStringExtra(URL)));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_web_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The page name "Web" must match the one passed to onPageEnd in onPause for the pair to
        // count as one visit.
        MobclickAgent.onPageStart("Web");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("Web");
        MobclickAgent.onPause(this);
    }
}
