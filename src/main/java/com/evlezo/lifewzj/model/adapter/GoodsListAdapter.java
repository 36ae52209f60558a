/*
 * Feeds a ListView of goods rows from an in-memory list of GoodsListBean items, which setGoods
 * replaces and addGoods extends. getView reuses each row through a GoodsListViewHolder, loads the
 * picture with Glide, shows the name, the price and up to three commission blocks, and wires three
 * row buttons. The buttons look the item up again when clicked. One opens GoodsShareActivity with
 * the item's share texts and pictures. One records an analytics event and copies the share URL to
 * the clipboard. One opens ShareGoodsDialog. All rows share one progress dialog created in the
 * constructor.
 */
package com.evlezo.lifewzj.model.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.GoodsListBean;
import com.evlezo.lifewzj.model.bean.GoodsShareData;
import com.evlezo.lifewzj.ui._category.GoodsShareActivity;
import com.evlezo.lifewzj.ui.dialog.ShareGoodsDialog;
import com.evlezo.utils.DialogUtils;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.evlezo.lifewzj.app.AppConstants.GOODS_ID;

/**
 * 产品list列表的适配器类
 */
public class GoodsListAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before the first setGoods; after setGoods it is the caller's
	 * own list, not a copy, and addGoods appends into that list.
	 */
	private List<GoodsListBean> goods;

	/**
	 * One dialog for the whole adapter, set up with the downloading-photos message and handed to
	 * every ShareGoodsDialog this adapter opens.
	 */
	private ProgressDialog progressDialog;

	public GoodsListAdapter(Activity activity)
	{
		this.activity = activity;
		this.goods = new ArrayList<>();
		this.inflater = LayoutInflater.from(this.activity);

		//分享图片下载提示
		progressDialog = DialogUtils.createProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.downloading_photos));
	}

	@Override
	public int getCount()
	{
		return goods.size();
	}

	@Override
	public GoodsListBean getItem(int i)
	{
		return goods.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		// The row position doubles as its id, so a row's id changes whenever items are inserted
		// ahead of it.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup)
	{
		// A recycled row brings its holder in the view tag, so inflating and the findViewById
		// lookups happen only once per new row.
		GoodsListViewHolder viewHolder;
		if (view == null)
		{
			view = inflater.inflate(R.layout.item_goodslist_layout, viewGroup, false);
			viewHolder = new GoodsListViewHolder(view);
			view.setTag(viewHolder);
		} else
		{
			viewHolder = (GoodsListViewHolder) view.getTag();
		}

		// An image load is started only when the item has a non-empty image URL; otherwise the
		// placeholder replaces a recycled row's picture.
		if(!StringUtils.isEmpty(goods.get(position).getGoodImageUrl()))
		{
			Glide.with(activity).load(goods.get(position).getGoodImageUrl())
				.placeholder(R.mipmap.image_loading_process_square).error(R.mipmap.image_loading_process_square)
				.into(viewHolder.imageView);
		}
		else
		{
			Glide.clear(viewHolder.imageView);
			viewHolder.imageView.setImageResource(R.mipmap.image_loading_process_square);
		}

		viewHolder.nameText.setText(goods.get(position).getGoodName());
		// The price is shown as the currency string from resources followed directly by the raw
		// price string.
		viewHolder.priceText.setText(activity.getResources().getString(R.string.renminbi).concat(goods.get(position).getPrice()));

		// All three commission blocks are hidden first because a recycled row may still show the
		// blocks of its previous item; INVISIBLE keeps their space in the layout.
		viewHolder.commission1Layout.setVisibility(View.INVISIBLE);
		viewHolder.commission2Layout.setVisibility(View.INVISIBLE);
		viewHolder.commission3Layout.setVisibility(View.INVISIBLE);

		// Levels are cumulative: level 1 shows block 1, level 2 blocks 1 and 2, level 3 all three;
		// any other level, such as 0, leaves all three hidden, while their texts are still set
		// below.
		switch (goods.get(position).getCommissionLevel())
		{
			case 1:
				viewHolder.commission1Layout.setVisibility(View.VISIBLE);
				break;
			case 2:

				viewHolder.commission1Layout.setVisibility(View.VISIBLE);
				viewHolder.commission2Layout.setVisibility(View.VISIBLE);
				break;

			case 3:

				viewHolder.commission1Layout.setVisibility(View.VISIBLE);
				viewHolder.commission2Layout.setVisibility(View.VISIBLE);
				viewHolder.commission3Layout.setVisibility(View.VISIBLE);
				break;
		}

		viewHolder.commission1Text.setText(goods.get(position).getCommissionOne());
		viewHolder.commission2Text.setText(goods.get(position).getCommissionTwo());
		viewHolder.commission3Text.setText(goods.get(position).getCommissionThree());

		// Listeners are replaced on every bind and capture the final position, so a recycled row
		// never acts on its old item; the item itself is read from goods only at click time.
		viewHolder.friendTextLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
                // Up to three share entries are collected in order. A slot is kept when its text
                // or its image list is non-empty, and skipped slots leave no gap, so with only
                // slots one and three filled the list holds two entries, at indexes 0 and 1.
                List<GoodsShareData> content = new ArrayList<>();
                if (!StringUtils.isEmpty(goods.get(position).getShareText()) ||
                        !ListUtils.isEmpty(goods.get(position).getShareImageList()))
                    content.add(new GoodsShareData(goods.get(position).getShareText(),
                                                    goods.get(position).getShareImageList()));
                if (!StringUtils.isEmpty(goods.get(position).getShareTextTwo()) ||
                        !ListUtils.isEmpty(goods.get(position).getShareImageListTwo()))
                    content.add(new GoodsShareData(goods.get(position).getShareTextTwo(),
                            goods.get(position).getShareImageListTwo()));
                if (!StringUtils.isEmpty(goods.get(position).getShareTextThree()) ||
                        !ListUtils.isEmpty(goods.get(position).getShareImageListThree()))
                    content.add(new GoodsShareData(goods.get(position).getShareTextThree(),
                            goods.get(position).getShareImageListThree()));

				//友情文案跳转
                activity.startActivity(new Intent(activity, GoodsShareActivity.class).putExtra(GOODS_ID,
						String.valueOf(goods.get(position).getGoodId())).putExtra("share_title",
						StringUtils.valueOf(goods.get(position).getGoodName())).putExtra("share_data",
						(Serializable) content));
			}
		});

		viewHolder.copyLinkLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//友盟事件
				HashMap<String, String> map = new HashMap<>();
				map.put("goods_id", String.valueOf(goods.get(position).getGoodId()));
				map.put("goods_name", StringUtils.valueOf(goods.get(position).getGoodName()));
				MobclickAgent.onEvent(activity, "goods_copyurl", map);

				// The URL is copied as plain text through the system clipboard service, then a
				// toast confirms the copy.
				ClipboardManager cm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(StringUtils.valueOf(goods.get(position).getShareUrl()));
				ToastUtils.showToast(activity, activity.getString(R.string.prompt_copygoodsurl));
			}
		});

		viewHolder.shareProductsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The dialog gets the whole item and the shared progress dialog; what it shares is
				// decided inside ShareGoodsDialog.
				ShareGoodsDialog dialog = new ShareGoodsDialog(activity, progressDialog, goods.get(position));
				dialog.show();
			}
		});

		// Runs on every bind, so recycled rows are scaled again as well as new ones.
		AutoUtils.autoSize(view);
		return view;
	}

	/**
	 * Replaces the list and refreshes; a null or empty argument is ignored, so the previous items
	 * stay on screen.
	 */
	public void setGoods(List<GoodsListBean> goods)
	{
		if(!ListUtils.isEmpty(goods))
		{
			this.goods = goods;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list and refreshes; null or empty input is ignored. Because setGoods
	 * keeps the caller's list, that list must accept addAll.
	 */
	public void addGoods(List<GoodsListBean> goods)
	{
		if(!ListUtils.isEmpty(goods))
		{
			this.goods.addAll(goods);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's views once per inflated row; getView keeps it in the row's tag.
	 */
	class GoodsListViewHolder
	{
		private ImageView imageView;
		private TextView nameText;
		private TextView priceText;
		private LinearLayout commission1Layout;
		private LinearLayout commission2Layout;
		private LinearLayout commission3Layout;
		private TextView commission1Text;
		private TextView commission2Text;
		private TextView commission3Text;
		private LinearLayout friendTextLayout, copyLinkLayout, shareProductsLayout;

		public GoodsListViewHolder(View view)
		{
			this.imageView = (ImageView) view.findViewById(R.id.image_item_goodslist_pic);
			this.nameText = (TextView) view.findViewById(R.id.text_item_goodslist_name);
			this.priceText = (TextView) view.findViewById(R.id.text_item_goodslist_price);
			this.commission1Layout = (LinearLayout) view.findViewById(R.id.layout_itemgoodslist_commission1);
			this.commission2Layout = (LinearLayout) view.findViewById(R.id.layout_itemgoodslist_commission2);
			this.commission3Layout = (LinearLayout) view.findViewById(R.id.layout_itemgoodslist_commission3);
			this.commission1Text = (TextView) view.findViewById(R.id.text_item_goodslist_commission1);
			this.commission2Text = (TextView) view.findViewById(R.id.text_item_goodslist_commission2);
			this.commission3Text = (TextView) view.findViewById(R.id.text_item_goodslist_commission3);
			this.friendTextLayout = (LinearLayout) view.findViewById(R.id.layout_item_goodslist_friendtext);
			this.copyLinkLayout = (LinearLayout) view.findViewById(R.id.layout_item_goodslist_copylink);
			this.shareProductsLayout = (LinearLayout) view.findViewById(R.id.layout_item_goodslist_shareproducts);
		}
	}
}
