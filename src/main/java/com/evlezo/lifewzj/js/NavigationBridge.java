/*
 * Methods exposed to web page JavaScript that open native screens: the search screen, or the goods
 * list for a category.
 */
package com.evlezo.lifewzj.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.evlezo.lifewzj.ui._category.GoodsListActivity;
import com.evlezo.lifewzj.ui._category.SearchActivity;

import static com.evlezo.lifewzj.app.AppConstants.MAIN_ID;
import static com.evlezo.lifewzj.app.AppConstants.SUB_ID;

/**
 * H5页面跳转 接口
 */

public class NavigationBridge {

    private Context context;

    public NavigationBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void onClickSearchListener() {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @JavascriptInterface
    public void onClickCategoryListener(String mainId, String subId) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        // Null or non-numeric ids become "0"; TextUtils.isDigitsOnly returns true for "", so an
        // empty id passes through unchanged.
        intent.putExtra(MAIN_ID, mainId != null && TextUtils.isDigitsOnly(mainId) ? mainId : "0");
        intent.putExtra(SUB_ID, subId != null && TextUtils.isDigitsOnly(subId) ? subId : "0");
        context.startActivity(intent);
    }
}
