/*
 * Checks the web views of the shop tab on the main screen and of the general web page screen,
 * driving their WebViewClient, WebChromeClient and JavaScript interfaces directly through
 * Robolectric shadows. The shop tab test covers titles, reload, which URLs stay in the tab and
 * which open a web page screen, SSL errors and the "categoryclick" bridge. The web page test
 * covers titles, the back button and the "qrcode" bridge that saves images. next() consumes the
 * next started activity and checks its class.
 */
package com.evlezo.lifewzj;

import android.content.Intent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evlezo.lifewzj.js.NavigationBridge;
import com.evlezo.lifewzj.js.QrImageBridge;
import com.evlezo.lifewzj.ui._category.GoodsListActivity;
import com.evlezo.lifewzj.ui._category.SearchActivity;
import com.evlezo.lifewzj.ui.activity.MainActivity;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopWebTest {

    @Before
    public void setUp() throws Exception {
        TestApi.server();
        TestApi.signIn();
    }

    Intent next(android.app.Activity from, Class<?> to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void shopTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = (WebView) main.findViewById(R.id.web_shop_content);
        // Keeps the URL the tab loaded first, to show later that it stays in the tab.
        String shopUrl = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "店铺首页");
        assertEquals("店铺首页", ((TextView) main.findViewById(R.id.text_shop_title)).getText().toString());
        main.findViewById(R.id.image_shop_refresh).performClick();
        // The refresh icon reloads the page in place exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Other URLs are taken over and opened in a new web page screen with the URL as its extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/goods?id=1"));
        assertEquals("https://shop.example/goods?id=1", next(main, WebActivity.class).getStringExtra("url"));
        // The category tab loads its page into the same web view.
        main.findViewById(R.id.layout_main_category).performClick();
        String categoryUrl = shadowOf(web).getLastLoadedUrl();
        for (String url : new String[]{categoryUrl, shopUrl}) {
            // Loading a blank page first lets the next assertion prove that the category and shop
            // URLs are loaded again in this web view, with no new screen started.
            web.loadUrl("about:blank");
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        SslErrorHandler ssl = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        // An SSL error is answered by cancelling the load.
        client.onReceivedSslError(web, ssl, null);
        assertTrue(shadowOf(ssl).wasCancelCalled());

        NavigationBridge bridge = (NavigationBridge) shadowOf(web).getJavascriptInterface("categoryclick");
        bridge.onClickSearchListener();
        next(main, SearchActivity.class);
        bridge.onClickCategoryListener("2", "201");
        Intent goods = next(main, GoodsListActivity.class);
        assertEquals("2/201", goods.getStringExtra("main_id") + "/" + goods.getStringExtra("sub_id"));
        // A null main id and a non-numeric sub id both reach the goods list as "0".
        bridge.onClickCategoryListener(null, "2a");
        goods = next(main, GoodsListActivity.class);
        assertEquals("0/0", goods.getStringExtra("main_id") + "/" + goods.getStringExtra("sub_id"));
    }

    @Test
    public void webPage() throws Exception {
        String url = TestApi.server().baseUrl() + "about";
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_web_content);
        TextView title = (TextView) page.findViewById(R.id.text_web_title);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于");
        assertEquals("关于", title.getText().toString());
        page.findViewById(R.id.image_web_back).performClick();
        assertTrue(page.isFinishing());

        // A "title" extra wins over the title the page reports.
        page = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url).putExtra("title", "帮助")).setup().get();
        web = (WebView) page.findViewById(R.id.web_web_content);
        title = (TextView) page.findViewById(R.id.text_web_title);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于");
        assertEquals("帮助", title.getText().toString());

        QrImageBridge qr = (QrImageBridge) shadowOf(web).getJavascriptInterface("qrcode");
        String image = TestApi.server().baseUrl() + "img/f1.png";
        qr.doanloadQRcodeImage(image);
        TestApi.await(() -> "图片已保存".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is named after the URL's hashCode with a .png suffix.
        File saved = new File(StorageUtils.getImageSaveDir(), image.hashCode() + ".png");
        assertTrue(saved.length() > 0);
        ShadowToast.reset();
        TestApi.stop();
        // With the server stopped, an image already saved shows the saved toast at once, with no
        // looper run.
        qr.doanloadQRcodeImage(image);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        TestApi.server();
        // Without any looper run, "qr.png" and "qr" are both rejected on the spot as bad image
        // addresses.
        qr.doanloadQRcodeImage("qr.png");
        assertEquals("图片地址有误", ShadowToast.getTextOfLatestToast());
        // The reset keeps the same text from the call before from passing the next assertion.
        ShadowToast.reset();
        qr.doanloadQRcodeImage("qr");
        assertEquals("图片地址有误", ShadowToast.getTextOfLatestToast());
        // A URL the server has no image for ends in the save-failed toast.
        qr.doanloadQRcodeImage(TestApi.server().baseUrl() + "img/missing.png");
        TestApi.await(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
