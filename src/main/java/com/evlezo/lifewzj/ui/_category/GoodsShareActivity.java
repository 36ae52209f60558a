/*
 * Shows share material for one good. A goods id, a title and a serialized list of share entries
 * come in through the intent and are passed unchanged into a recycler adapter laid out as a
 * vertical list; the screen makes no request of its own. initViews sets up the views and the back
 * button, and initData, which needs the recycler from initViews, reads the extras and binds the
 * adapter.
 */
package com.evlezo.lifewzj.ui._category;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.base.BaseActivity;
import com.evlezo.lifewzj.model.adapter.GoodsShareAdapter;
import com.evlezo.lifewzj.model.bean.GoodsShareData;
import com.evlezo.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import static com.evlezo.lifewzj.app.AppConstants.GOODS_ID;

public class GoodsShareActivity extends BaseActivity implements View.OnClickListener
{

    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    private GoodsShareAdapter adapter;
    private List<GoodsShareData> shareData;
    private String goodsId, shareTitle;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_category_goodsshare);
        backButton = (ImageView)findViewById(R.id.image_goodsshare_back);
        titleView = (TextView)findViewById(R.id.text_goodsshare_title);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_goodsshare_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        goodsId = getIntent().getStringExtra(GOODS_ID);
        // A missing or empty goods id becomes "0", and a missing title becomes "", so the adapter
        // and the title view never get null strings.
        if (StringUtils.isEmpty(goodsId)) goodsId = "0";
        shareTitle = getIntent().getStringExtra("share_title");
        if (StringUtils.isEmpty(shareTitle)) shareTitle = "";
        // This is null when the intent has no "share_data" extra. The cast is unchecked, so a list
        // of another element type fails only when the adapter reads it.
        shareData = (List<GoodsShareData>) getIntent().getSerializableExtra("share_data");

        titleView.setText(shareTitle);

        adapter = new GoodsShareAdapter(this, shareData, goodsId, shareTitle);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.image_goodsshare_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Analytics page timing for this screen, ended under the same name in onPause.
        MobclickAgent.onPageStart("GoodsTextAndPic");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsTextAndPic");
        MobclickAgent.onPause(this);
    }
}
