/*
 * Shows a paged list of goods for one first-level and second-level category pair, with
 * pull-to-refresh and load-more. initViews reads the two ids from the intent and wires a pull to
 * reload page 1 and load-more to request nextPage; initData builds the adapter, shows the loading
 * state and fetches page 1, and it needs the list view that initViews finds. loadGoods posts the
 * ids, the session token and the page index. Its callback replaces the list on page 1 or appends
 * on later pages, advances nextPage and reports to the load-more footer. Failures on page 1 go to
 * the progress layout, and failures on later pages go to the footer.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.TabNavigator;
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

import static com.evlezo.lifewzj.app.AppConstants.MAIN_ID;
import static com.evlezo.lifewzj.app.AppConstants.SUB_ID;
import static com.evlezo.lifewzj.app.AppConstants.URL;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private ImageView backButton;
    private TextView titleText;
    private PtrClassicFrameLayout pullLayout;
    private ProgressLayout progressLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView goodsListView;

    private GoodsListAdapter adapter;
    private String mainId, subId;
    /**
     * Page to ask for on the next load-more. It becomes one past the last page that returned
     * goods; failed or empty pages leave it unchanged, so the same page is requested again.
     */
    private int nextPage = 1;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_category_goodslist);
        backButton = (ImageView)findViewById(R.id.image_goodslist_back);
        titleText = (TextView)findViewById(R.id.text_goodslist_title);
        pullLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_goodslist_pull);
        progressLayout = (ProgressLayout)findViewById(R.id.progress_goodslist_layout);
        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.loadlayout_goodslist_more);
        goodsListView = (ListView)findViewById(R.id.list_goodslist_content);

        backButton.setOnClickListener(this);

        // A missing or empty id in the intent is sent as "0", so the request always carries both
        // category parameters.
        mainId = getIntent().getStringExtra(MAIN_ID);
        if (StringUtils.isEmpty(mainId)) mainId = "0";
        subId = getIntent().getStringExtra(SUB_ID);
        if (StringUtils.isEmpty(subId)) subId = "0";

        // Keeps the refresh header showing for at least 1000 ms, even when the response comes back
        // sooner.
        pullLayout.setLoadingMinTime(1000);
        pullLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // The pull check runs on the list view itself rather than on the content view
                // passed in, so a refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, goodsListView,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                // A refresh always restarts at page 1. When goods come back, the adapter's list is
                // replaced and nextPage is reset to 2.
                loadGoods(1);
            }
        });
        loadMoreContainer.useDefaultFooter();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer container)
            {
                // Continues from the page after the last one that returned goods.
                loadGoods(nextPage);
            }
        });
    }

    @Override
    protected void initData()
    {
        adapter = new GoodsListAdapter(this);
        goodsListView.setAdapter(adapter);

        goodsListView.setOnItemClickListener(this);

        // The loading state stays up until the first response or error switches it.
        showLoadingState();

        loadGoods(1);
    }

    private void loadGoods(final int page)
    {
        // The token is read from the current session on every call. sort is fixed at "0", and
        // pageIndex counts from 1, as this class uses it.
        OkHttpUtils.post().url(AppConfig.URL_GOODS_LIST_BY_CHILDREN_ID)
                .addParams("token", UserSession.getCurrentUser().getToken())
                .addParams("firstCategoryId", mainId)
                .addParams("secondCategoryId",
                        subId)
                .addParams("sort","0")
                .addParams("pageIndex", String.valueOf(page))
                .build().execute(new StringCallback()
        {
            @Override
            public void onResponse(String response, int id)
            {
                // Content is shown before parsing. A failed first page and an empty first page
                // switch back to the empty state; a failed later page is reported on the footer.
                hideStateView();
                GoodsListInfo info = JsonUtils.fromJson(response, GoodsListInfo.class);
                if (info == null || !info.isStatus())
                {
                    if (page > 1)
                    {
                        // The footer message is null when the body did not parse and comes from
                        // the server when the status is false.
                        loadMoreContainer.loadMoreError(0, info == null ? null : info.getMessage());
                    }
                    else
                    {
                        showEmptyState();
                    }
                    return;
                }
                // The title is taken from each successful response, later pages included, so it
                // follows the category name the server sends.
                titleText.setText(StringUtils.valueOf(info.getData().getCategoryName()));
                // An empty later page changes neither the list nor nextPage. An empty page 1 shows
                // the empty state but does not clear goods already in the adapter from an earlier
                // load.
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
                        // Page 1 replaces the list, which is what a pull-to-refresh relies on;
                        // later pages append below it.
                        adapter.setGoods(info.getData().getGoodsList());
                    }
                    else
                    {
                        adapter.addGoods(info.getData().getGoodsList());
                    }
                    nextPage = page + 1;
                }
                // The first flag means empty: page 1 with no goods. The second means more to load:
                // exactly 10 came back. Page 1 with 7 gives (false, false), page 3 with 10 gives
                // (false, true), and an empty page 2 gives (false, false).
                loadMoreContainer.loadMoreFinish(page==1&&ListUtils.count(info.getData().getGoodsList()) == 0,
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
                // Ends the pull-to-refresh header once the request finishes, whether it succeeded
                // or failed.
                pullLayout.refreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int id)
            {
                // On a transport failure, a later page reports the exception message on the
                // footer, and page 1 swaps the whole screen to the network error state.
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_goodslist_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // position indexes the adapter directly. The detail URL is built from that good's id and
        // the current user's openId, and it is handed to the web screen under the URL extra.
        startActivity(new Intent(this, WebActivity.class).putExtra(
                URL, AppConfig.buildDetailUrl(String.valueOf(adapter.getItem(position).getGoodId()), UserSession.getCurrentUser().getOpenId())));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics page timing starts here and is closed by the matching onPageEnd in onPause.
        MobclickAgent.onPageStart("GoodsList");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsList");
        MobclickAgent.onPause(this);
    }

    private void showLoadingState()
    {
        // Each state helper switches the progress layout only when it is not already in that
        // state, so repeated calls do not redraw it.
        if (!progressLayout.isLoading())
        {
            progressLayout.showLoading();
        }
    }

    private void hideStateView()
    {
        if (!progressLayout.isContent())
        {
            progressLayout.showContent();
        }
    }

    private void showNetworkError()
    {
        if (!progressLayout.isError())
        {
            progressLayout.showState(getResources().getDrawable(R.mipmap.icon_empty_network),
                    getResources().getString(R.string.your_network_seems_to_have_been_attacked),
                    getResources().getString(R.string.come_check));
        }
    }

    private void showEmptyState()
    {
        if (!progressLayout.isEmpty())
        {
            // The empty state has a blank title and an action button. The button opens the main
            // screen at tab index 2 through TabNavigator.
            progressLayout.showStateWithAction(getResources().getDrawable(R.mipmap.icon_empty_loading), "",
                    getResources().getString(R.string.purchase_road_lost_so_stay_tuned),
                    getResources().getString(R.string.continue_around), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            TabNavigator.startMainTab(GoodsListActivity.this,
                                    2, true);
                        }
                    }
            );
        }
    }
}
