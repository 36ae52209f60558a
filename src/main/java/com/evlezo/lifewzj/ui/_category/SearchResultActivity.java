/*
 * Shows paged goods results for one keyword, with pull-to-refresh and load-more. The keyword comes
 * from the intent as "searchMsg" and is shown in an input field that only leads back: tapping it
 * closes the screen. initViews reads the keyword and wires a pull to reload page 1 and load-more
 * to request nextPage; initData builds the adapter, shows the loading state and fetches page 1.
 * loadGoods posts the keyword, the session token and the page index. Its callback replaces or
 * appends goods and advances nextPage, and it sends failures to the progress layout on page 1 or
 * to the footer on later pages.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.adapter.GoodsListAdapter;
import com.evlezo.lifewzj.model.bean.GoodsListInfo;
import com.evlezo.lifewzj.ui.activity.WebActivity;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.ListUtils;
import com.evlezo.lifewzj.widget.ProgressLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer;

import okhttp3.Call;
import okhttp3.Request;

import static com.evlezo.lifewzj.app.AppConstants.URL;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private ImageView backButton;
    private EditText searchInput;
    private PtrClassicFrameLayout pullLayout;
    private ProgressLayout progressLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView resultListView;

    private String keyword;
    private GoodsListAdapter adapter;
    /**
     * Set to one past the last page that returned results. Failed or empty pages leave it
     * unchanged, so load-more asks for the same page again.
     */
    private int nextPage = 1;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_category_searchresult);
        keyword = getIntent().getStringExtra("searchMsg");
        // A missing keyword is sent as an empty string rather than null.
        if (keyword == null) keyword = "";
        backButton = (ImageView)findViewById(R.id.image_searchresult_back);
        searchInput = (EditText)findViewById(R.id.edit_searchresult_input);
        searchInput.setText(keyword);
        pullLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_searchresult_pull);
        progressLayout = (ProgressLayout)findViewById(R.id.progress_searchresult_layout);
        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.loadlayout_searchresult_more);
        resultListView = (ListView)findViewById(R.id.list_searchresult_content);

        backButton.setOnClickListener(this);
        // Tapping the keyword field closes this screen, so editing happens on whatever screen
        // started it.
        searchInput.setOnClickListener(this);

        // Keeps the refresh header showing for at least 1000 ms.
        pullLayout.setLoadingMinTime(1000);
        pullLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // The check runs on the result list, so a pull refreshes only when the list is at
                // its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, resultListView,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A refresh restarts at page 1. When results come back, the list is replaced and
                // nextPage is reset to 2.
                loadGoods(1);
            }
        });
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer container)
            {
                // Requests the page after the last one that returned results.
                loadGoods(nextPage);
            }
        });
    }

    @Override
    protected void initData()
    {
        adapter = new GoodsListAdapter(this);
        resultListView.setAdapter(adapter);

        showLoadingState();

        loadGoods(1);
        resultListView.setOnItemClickListener(this);
    }

    private void loadGoods(final int page)
    {
        // The keyword, the current session token and the 1-based page index are the only
        // parameters; no category ids or sort are sent.
        OkHttpUtils.post().url(AppConfig.URL_GOODS_LIST_BY_KEYWORD)
                .addParams("token", UserSession.getCurrentUser().getToken())
                .addParams("keyword", keyword)
                .addParams("pageIndex", String.valueOf(page))
                .build().execute(new StringCallback()
        {
            @Override
            public void onResponse(String response, int id)
            {
                // Content is shown first. A failed first page and an empty first page switch to the
                // empty state; a failed later page is reported on the footer.
                hideStateView();
                GoodsListInfo info = JsonUtils.fromJson(response, GoodsListInfo.class);
                if (info == null || !info.isStatus())
                {
                    if (page > 1)
                    {
                        // The footer message is null when the body did not parse.
                        loadMoreContainer.loadMoreError(0, info == null ? null : info.getMessage());
                    }
                    else
                    {
                        showEmptyState();
                    }
                    return;
                }
                // No title is set from the response here; the input field keeps showing the
                // keyword.
                if (ListUtils.isEmpty(info.getData().getGoodsList()))
                {
                    if (page == 1)
                    {
                        showEmptyState();
                    }
                }
                else
                {
                    hideStateView();
                    if (page == 1)
                    {
                        // Page 1 replaces the list. An empty page 1 leaves goods from an earlier
                        // load in the adapter behind the empty state.
                        adapter.setGoods(info.getData().getGoodsList());
                    }
                    else
                    {
                        adapter.addGoods(info.getData().getGoodsList());
                    }
                    nextPage = page + 1;
                }
                // An empty page 1 gives (true, false), and page 1 with 4 results (false, false). A
                // later page with 10 gives (false, true), more to load. A later page with 6 gives
                // (false, false).
                loadMoreContainer.loadMoreFinish(page == 1&&ListUtils.count(info.getData().getGoodsList()) == 0,
                        ListUtils.count(info.getData().getGoodsList()) == 10);
            }

            @Override
            public void onBefore(Request request, int id)
            {
                super.onBefore(request, id);
            }

            @Override
            public void onAfter(int id)
            {
                super.onAfter(id);
                // Ends the pull-to-refresh header once the request finishes, on success or
                // failure.
                pullLayout.refreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                // A transport failure on a later page reports the exception message on the footer.
                // On page 1, it switches the whole screen to the network error state.
                if (page > 1)
                {
                    loadMoreContainer.loadMoreError(0, e.getMessage());
                }
                else
                {
                    showNetworkError();
                }
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.image_searchresult_back:
                finish();
                break;
            case R.id.edit_searchresult_input:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // The detail URL combines the tapped good's id with the current user's openId and is
        // opened in the web screen.
        startActivity(new Intent(this, WebActivity.class).putExtra(
                URL, AppConfig.buildDetailUrl(String.valueOf(adapter.getItem(position).getGoodId()), UserSession.getCurrentUser().getOpenId())));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics page timing is started here and ended under the same name in onPause.
        MobclickAgent.onPageStart("SearchResult");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("SearchResult");
        MobclickAgent.onPause(this);
    }

    private void showLoadingState()
    {
        // Switches to loading only when the layout is not already loading.
        if (!progressLayout.isLoading())
        {
            progressLayout.showLoading();
        }
    }

    private void hideStateView()
    {
        // Switches to content only when the layout is not already showing content, since
        // onResponse calls this more than once per response.
        if (!progressLayout.isContent())
        {
            progressLayout.showContent();
        }
    }

    private void showNetworkError()
    {
        // There is no state check here, so each call shows the error state again, even when it is
        // already showing.
        progressLayout.showState(getResources().getDrawable(R.mipmap.icon_empty_network),
                getResources().getString(R.string.your_network_seems_to_have_been_attacked),
                getResources().getString(R.string.come_check));
    }

    private void showEmptyState()
    {
        // The empty state has an icon, title and message but no action button, and each call shows
        // it again.
        progressLayout.showState(getResources().getDrawable(R.mipmap.icon_empty_search),
                getResources().getString(R.string.dig_for_a_long_time),
                getResources().getString(R.string.oh_you_did_find_something));
    }
}
