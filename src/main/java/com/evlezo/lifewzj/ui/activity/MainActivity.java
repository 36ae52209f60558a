/*
 * Runs the app's bottom-tab home screen, where four tab views switch which fragment is shown in
 * one container. Clicks, a tab_index extra from onNewIntent and the initial selection all go
 * through selectTab. selectTab hides every tracked fragment and clears every highlight, then finds
 * the wanted fragment by tag, adding it on first use or showing it. The shop and category tabs
 * share the fragment tagged tag_shop and are told apart by EventBus string events. On start,
 * checkFindRedDot compares cached find data with the server's first page to decide on the find-tab
 * red dot, and a second back press within two seconds exits.
 */
package com.evlezo.lifewzj.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.StringCallback;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.AppManager;
import com.evlezo.lifewzj.app.UserSession;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.config.AppConfig;
import com.evlezo.lifewzj.model.bean.FindInfo;
import com.evlezo.lifewzj.ui._find.FindFragment;
import com.evlezo.lifewzj.ui._shop.ShopFragment;
import com.evlezo.lifewzj.ui._user.UserFragment;
import com.evlezo.utils.JsonUtils;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.PrefsUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.lifewzj.utils.update.UpdateChecker;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import static com.evlezo.lifewzj.app.AppConstants.FIND_DATA;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout shopTab, categoryTab, userTab;
	/**
	 * Each tab's icon and label are switched together through setSelected: hideAllFragments clears
	 * all of them and selectTab sets one pair.
	 */
	private ImageView shopIcon, findIcon, categoryIcon, userIcon;
	private TextView shopLabel, findLabel, categoryLabel, userLabel;
	/**
	 * These hold the last known instance of the tag_shop, tag_find and tag_user fragments, and
	 * hideAllFragments hides whichever are non-null; the category tab has no field of its own.
	 */
	private Fragment shopFragment, findFragment, userFragment;
	// 双击返回时记录返回时间的变量
	private long lastBackPressTime = 0;
	// 上一次点击的底部Tab的index
	private int currentTab;
	private View findRedDot;
	private RelativeLayout findTab;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_main);
		shopTab = (LinearLayout) findViewById(R.id.layout_main_shop);
		findTab = (RelativeLayout) findViewById(R.id.layout_main_find);
		categoryTab = (LinearLayout) findViewById(R.id.layout_main_category);
		userTab = (LinearLayout) findViewById(R.id.layout_main_user);
		shopTab.setOnClickListener(this);
		findTab.setOnClickListener(this);
		categoryTab.setOnClickListener(this);
		userTab.setOnClickListener(this);

		shopIcon = (ImageView) findViewById(R.id.image_main_shop);
		findIcon = (ImageView) findViewById(R.id.image_main_find);
		categoryIcon = (ImageView) findViewById(R.id.image_main_category);
		userIcon = (ImageView) findViewById(R.id.image_main_user);
		shopLabel = (TextView) findViewById(R.id.text_main_shop);
		findLabel = (TextView) findViewById(R.id.text_main_find);
		categoryLabel = (TextView) findViewById(R.id.text_main_category);
		userLabel = (TextView) findViewById(R.id.text_main_user);
		findRedDot = findViewById(R.id.view_main_find_point);
	}

	@Override
	protected void initData() {
		// 检查新版本
		if (getIntent().getBooleanExtra("isUpdate", false)) {
			UpdateChecker.checkUpdate(this);
		}
		checkFindRedDot();
		// Fragments restored with a recreated activity (after a rotation, say) are taken up by
		// their tags, so that selectTab hides them too.
		shopFragment = getSupportFragmentManager().findFragmentByTag("tag_shop");
		findFragment = getSupportFragmentManager().findFragmentByTag("tag_find");
		userFragment = getSupportFragmentManager().findFragmentByTag("tag_user");
		// currentTab keeps its default 0, which matches this initial shop selection, so a first
		// click on the shop tab does nothing.
		selectTab(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 根据传入的tab_index切换Tab
		int tabIndex = intent.getIntExtra("tab_index", -1);
		if (tabIndex != -1) {
			currentTab = tabIndex;
			selectTab(tabIndex);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_main_shop :
				// Each case acts only when the tab differs from currentTab, so clicking the active
				// tab commits no transaction.
				if (currentTab != 0) {
					currentTab = 0;
					selectTab(0);
				}
				break;
			case R.id.layout_main_find :
				if (currentTab != 1) {
					currentTab = 1;
					selectTab(1);
					// The red dot is cleared only by actually switching to the find tab.
					findRedDot.setVisibility(View.GONE);
				}
				break;
			case R.id.layout_main_category :
				if (currentTab != 2) {
					currentTab = 2;
					selectTab(2);
				}
				break;
			case R.id.layout_main_user :
				if (currentTab != 3) {
					currentTab = 3;
					selectTab(3);
				}
				break;
		}
	}

	/**
	 * 选择Tab
	 * 
	 * @param index Tab索引
	 */
	private void selectTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		hideAllFragments(transaction);
		switch (index) {
			case 0 :
				// Looking up by tag finds a fragment that is already attached, for example after
				// recreation; only when none exists is a new one added with its tag, and a newly
				// added fragment is visible without a show call.
				shopFragment = fm.findFragmentByTag("tag_shop");
				if (shopFragment == null) {
					shopFragment = new ShopFragment();
					if (!shopFragment.isAdded()) {
						transaction.add(R.id.layout_main_fragment, shopFragment, "tag_shop");
					}
				} else {
					transaction.show(shopFragment);
				}
				shopIcon.setSelected(true);
				shopLabel.setSelected(true);
				// 发送tab_shop
				EventBus.getDefault().post("tab_shop");
				break;
			case 1 :
				findFragment = fm.findFragmentByTag("tag_find");
				if (findFragment == null) {
					findFragment = new FindFragment();
					if (!findFragment.isAdded()) {
						transaction.add(R.id.layout_main_fragment, findFragment, "tag_find");
					}
				} else {
					transaction.show(findFragment);
				}
				findIcon.setSelected(true);
				findLabel.setSelected(true);
				break;
			case 2 :
				// Category reuses the shop fragment under tag_shop; it differs only in the
				// highlight it sets and in posting tab_category instead of tab_shop, so
				// subscribers to these strings decide what the shared fragment shows.
				shopFragment = fm.findFragmentByTag("tag_shop");
				if (shopFragment == null) {
					shopFragment = new ShopFragment();
					if (!shopFragment.isAdded()) {
						transaction.add(R.id.layout_main_fragment, shopFragment, "tag_shop");
					}
				} else {
					transaction.show(shopFragment);
				}
				// 发送tab_category
				EventBus.getDefault().post("tab_category");
				categoryIcon.setSelected(true);
				categoryLabel.setSelected(true);
				break;
			case 3 :
				userFragment = fm.findFragmentByTag("tag_user");
				if (userFragment == null) {
					userFragment = new UserFragment();
					if (!userFragment.isAdded()) {
						transaction.add(R.id.layout_main_fragment, userFragment, "tag_user");
					}
				} else {
					transaction.show(userFragment);
				}
				userIcon.setSelected(true);
				userLabel.setSelected(true);
				break;
		}
		transaction.commit();
	}

	/**
	 * 隐藏所有Fragment
	 * 
	 * @param transaction
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		if (shopFragment != null) {
			transaction.hide(shopFragment);
		}
		if (findFragment != null) {
			transaction.hide(findFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}

		shopIcon.setSelected(false);
		shopLabel.setSelected(false);
		findIcon.setSelected(false);
		findLabel.setSelected(false);
		categoryIcon.setSelected(false);
		categoryLabel.setSelected(false);
		userIcon.setSelected(false);
		userLabel.setSelected(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 检查发现Tab上是否显示红点
	 */
	private void checkFindRedDot() {
		// FIND_DATA holds FindInfo JSON cached in preferences; handleFindResult reads it again
		// when the reply arrives.
		String localFindData = PrefsUtils.getString(this, FIND_DATA);
		if (StringUtils.isEmpty(localFindData)) { // 如果本地没有发现数据，则显示红点提醒
			findRedDot.setVisibility(View.VISIBLE);
		} else { // 如果本地有发现数据，则从服务器上获取最新的发现数据进行比较
			// This requests page 1 of the find list with the current user's token, and since the
			// callback runs later, the dot can appear after the screen is shown. Errors are
			// ignored, which leaves the dot hidden.
			OkHttpUtils.post().url(AppConfig.URL_FOUND_LIST).addParams("token", UserSession.getCurrentUser().getToken()).addParams("pageIndex", String.valueOf(1)).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {

				}

				@Override
				public void onResponse(String response, int id) {
					handleFindResult(response, id);
				}

				@Override
				public void onBefore(Request request, int id) {
					super.onBefore(request, id);
				}

				@Override
				public void onAfter(int id) {
					super.onAfter(id);
				}

				/**
				 * 处理发现数据结果
				 *
				 * @param response
				 *            响应内容
				 * @param id
				 *            任务ID
				 */
				public void handleFindResult(String response, int id) {
					// The dot is shown only when the reply parses, has a true status and a
					// non-empty list, and the cached first foundId is blank or differs from the
					// server's. Example: server 13 against cached 12 shows it, while 12 against 12
					// leaves it hidden. The cache is not updated here.
					final FindInfo findInfo = JsonUtils.fromJson(response, FindInfo.class);
					if (findInfo != null && findInfo.isStatus() && !ListUtils.isEmpty(findInfo.getData())) {
						String localFindData = PrefsUtils.getString(activity, FIND_DATA);
						FindInfo localFindInfo = JsonUtils.fromJson(localFindData, FindInfo.class);
						if (StringUtils.isBlank(localFindInfo.getData().get(0).getFoundId()) || !findInfo.getData().get(0).getFoundId().equals(localFindInfo.getData().get(0).getFoundId())) {
							findRedDot.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// The first press always shows the toast, because lastBackPressTime starts at 0.
				// Example: a press at 10000 ms after one at 7000 ms is 3000 ms apart, so it only
				// toasts and records 10000; a press at 11500 falls within the window and exits.
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					Toast.makeText(this, getString(R.string.press_again_to_quit), Toast.LENGTH_SHORT).show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					// 通知友盟统计进程即将退出
					MobclickAgent.onKillProcess(this);
					AppManager.getInstance().exitApp(this);
				}
				// Returning true consumes every back press, so back does only the toast-or-exit
				// step above.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
