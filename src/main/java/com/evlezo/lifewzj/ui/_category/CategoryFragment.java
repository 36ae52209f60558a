/*
 * Shows the category screen: it looks up the search field and the expandable category list, then
 * posts the current user's token to the category address. On a successful reply it fills the list
 * through a new CategoryAdapter. A failed status shows the reply's error code as a toast, and a
 * reply that does not parse is ignored. Tapping the search field opens SearchActivity, and resume
 * and pause mark the start and end of the Category analytics page.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseFragment;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.CategoryInfo;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

/**
 * 分类Fragment
 */
public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    private CategoryExpandableRecyclerView categoryList;//分类列表
    private TextView searchText;//搜索Text

    private CategoryAdapter adapter;//分类Adapter

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews() {
        searchText = (TextView) findView(R.id.text_category_search);
        categoryList = (CategoryExpandableRecyclerView) findView(R.id.recycler_category_list);

        searchText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The reply is handled in this callback and uses categoryList, so initViews must have
        // found the list before the response is handled.
        OkHttpUtils.post().url(AppConfig.CATEGORY_URL)
                .addParams("token", UserSession.getCurrentUser().getToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                CategoryInfo categoryInfo = JsonUtils.fromJson(response, CategoryInfo.class);
                if (categoryInfo != null) {
                    if (categoryInfo.isStatus()) {
                        // A fresh adapter is built for each successful reply, replacing any
                        // earlier one on the list.
                        adapter = new CategoryAdapter(getActivity());
                        adapter.setCategories(categoryInfo.getData());
                        categoryList.setAdapter(adapter);
                    } else {
                        ToastUtils.showError(getContext(), categoryInfo.getErrorCode());
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //统计页面启动
        MobclickAgent.onPageStart("Category");
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计页面结束
        MobclickAgent.onPageEnd("Category");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_category_search: {
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            }
        }
    }
}
