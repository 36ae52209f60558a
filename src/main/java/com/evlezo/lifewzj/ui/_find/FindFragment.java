/*
 * Shows the find list, a paged feed fetched by POST with the user's token and a page number.
 * Pull-to-refresh, the header's refresh hint and a first automatic refresh all load page 1, while
 * reaching the list end loads the page held in pageIndex. The raw JSON of the last non-empty
 * page-1 reply is kept in preferences and shown by initData before any reply arrives. initData
 * uses recyclerView and headerView, so it must run after initViews.
 */
package com.evlezo.lifewzj.ui._find;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.MainApplication;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseFragment;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.adapter.FindAdapter;
import com.evlezo.lifewzj.model.bean.FindInfo;
import com.evlezo.utils.DensityUtils;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.PrefsUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.lifewzj.widget.HeaderViewAdapter;
import com.evlezo.lifewzj.widget.LoadMoreContainerRecyclerView;
import com.evlezo.lifewzj.widget.RecyclerViewUtils;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;

import okhttp3.Call;
import okhttp3.Request;

import static com.evlezo.lifewzj.app.AppConstants.FIND_DATA;

/**
 * 发现列表
 */
public class FindFragment extends BaseFragment {
	private PtrClassicFrameLayout ptrLayout;
	private LoadMoreContainerRecyclerView loadMoreContainer;
	private RecyclerView recyclerView;
	private FindAdapter adapter;
	private View headerView;
	private TextView refreshTextView;
	/**
	 * Next page for load-more. It becomes the requested page plus one after each non-empty reply,
	 * so a successful refresh sets it to 2.
	 */
	private int pageIndex = 1;
	private HeaderViewAdapter headerAdapter=null;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_find;
	}

	@Override
	protected void initViews() {
		ptrLayout = (PtrClassicFrameLayout) findView(R.id.ptr_layout_find_pull);
		loadMoreContainer = (LoadMoreContainerRecyclerView) findView(R.id.load_layout_find_more);
		recyclerView = (RecyclerView) findView(R.id.recycler_find_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_find_header, null);
		// The header was inflated without a parent, so it gets RecyclerView layout params here:
		// full screen width and wrapped height.
		headerView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils
				.getScreenWidth(getActivity()),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshTextView = (TextView) headerView
				.findViewById(R.id.text_find_header_refresh);
		refreshTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The hint hides once tapped, and the delayed autoRefresh runs onRefreshBegin,
				// which reloads page 1.
				refreshTextView.setVisibility(View.GONE);
				ptrLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrLayout.autoRefresh();
					}
				}, 100);
			}
		});
		ptrLayout.setLoadingMinTime(1500);
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrLayout.autoRefresh();
			}
		}, 100);
		ptrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
											 View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						recyclerView, header);
			}

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				loadFindData(1);
			}
		});

	}

	@Override
	protected void initData() {
		adapter = new FindAdapter(this);
		headerAdapter=new HeaderViewAdapter(adapter);
		recyclerView.setAdapter(headerAdapter);
		RecyclerViewUtils.addHeaderView(recyclerView, headerView);
		// load
		loadMoreContainer.enableDefaultFooter();
		loadMoreContainer
				.setLoadMoreHandler(new LoadMoreHandler() {
					@Override
					public void onLoadMore(LoadMoreContainer container) {
						loadFindData(pageIndex);
					}
				});

		// 取出本地缓存的发现数据
		String localFindData = PrefsUtils.getString(getActivity(), FIND_DATA);
		// The cache holds only a page-1 reply, written in parseResponse, and it shows until the
		// network answers.
		if (!StringUtils.isEmpty(localFindData)) {
			FindInfo findInfo = JsonUtils.fromJson(localFindData,FindInfo.class);
			adapter.setData(findInfo.getData());
		}
	}

	/**
	 * The parameter hides the field. In the callback, bare pageIndex is the requested page, and
	 * the field is reached only through FindFragment.this.
	 */
	private void loadFindData(final int pageIndex) {
		OkHttpUtils.post().url(AppConfig.URL_FOUND_LIST)
				.addParams("token", UserSession.getCurrentUser().getToken())
				.addParams("pageIndex", String.valueOf(pageIndex))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onBefore(Request request, int id) {
						super.onBefore(request, id);
					}

					@Override
					public void onAfter(int id) {
						super.onAfter(id);
						// Runs after success or error, for load-more requests too, so the pull
						// indicator is always released.
						ptrLayout.refreshComplete();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed load-more reports in the footer, while a failed page 1 shows
						// the tap-to-refresh hint.
						if(pageIndex > 1) {
							loadMoreContainer.loadMoreError(0,e.getMessage());
						}else {
							refreshTextView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onResponse(String response, int id) {
						parseResponse(response, id);
					}

					public void parseResponse(String response,int id){
						refreshTextView.setVisibility(View.GONE);
						FindInfo findInfo=JsonUtils.fromJson(response,FindInfo.class);
						if(findInfo!=null && findInfo.isStatus()) {
							if(!ListUtils.isEmpty(findInfo.getData())){
								if(pageIndex==1){
									PrefsUtils.putString(MainApplication.getAppContext(), FIND_DATA, response);
									adapter.setData(findInfo.getData());
								}else{
									adapter.addData(findInfo.getData());
								}
								// Only a non-empty reply moves the cursor: page 2 with items sets
								// the field to 3.
								FindFragment.this.pageIndex =pageIndex+1;
							}
							// The first argument (empty result) is true only for an empty page 1.
							// The second (more to load) is true only when exactly 10 items came
							// back, so 10 items give (false, true) and 4 items on page 3 give
							// (false, false).
							loadMoreContainer.loadMoreFinish(pageIndex == 1 && ListUtils.count(findInfo.getData()) == 0,ListUtils.count(findInfo.getData())==10);
						} else if (pageIndex > 1) {
							// A failed status on page 1 only hides the hint. Later pages pass the
							// server message to the footer, or null if parsing failed.
							loadMoreContainer.loadMoreError(0, findInfo == null ? null : findInfo.getMessage());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the tracked page time covers only the time while
		// the fragment is resumed.
		MobclickAgent.onPageStart("Find"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Find");
	}
}
