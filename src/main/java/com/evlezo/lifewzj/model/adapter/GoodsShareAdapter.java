/*
 * Drives a RecyclerView of share entries for one goods item. Each entry has a text, a nine-grid of
 * pictures and buttons to copy the text, save the pictures and share them to another app's
 * timeline screen. Each GoodsShareViewHolder owns a NineGridAdapter that loads thumbnails with
 * Glide and opens PhotoImageActivity on tap. bind titles the entry by its position, hides buttons
 * whose content is missing and wires the clicks, which log analytics events tagged with the goods
 * id and name given to the constructor. Saving and sharing both go through shareImages, which
 * hands a URL list and the shared progress dialog to ImageSaveHelper.
 */
package com.evlezo.lifewzj.model.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.GoodsShareData;
import com.evlezo.lifewzj.model.bean.PictureInfo;
import com.evlezo.lifewzj.ui.activity.PhotoImageActivity;
import com.evlezo.utils.AppInfoUtils;
import com.evlezo.utils.DialogUtils;
import com.evlezo.utils.DimenUtils;
import com.evlezo.utils.ImageSaveHelper;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.evlezo.lifewzj.widget.ninegrid.NineGridAdapter;
import com.evlezo.lifewzj.widget.ninegrid.NineGridImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商品分享适配器类
 */
public class GoodsShareAdapter extends RecyclerView.Adapter<GoodsShareAdapter.GoodsShareViewHolder>
{
	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Never null: the constructor replaces a null list with an empty one; otherwise it is the
	 * caller's list, not a copy.
	 */
	private List<GoodsShareData> shares;

	/**
	 * Used only to tag analytics events, together with goodsName.
	 */
	private String goodsId;
    private String goodsName;

	/**
	 * One progress dialog for all rows, passed to ImageSaveHelper for every save or share.
	 */
	private ProgressDialog progressDialog;

	public GoodsShareAdapter(Activity activity, List<GoodsShareData> shares, String id, String name)
	{
		this.activity = activity;
		if(shares == null)
			this.shares = new ArrayList<>();
		else
			this.shares = shares;

		this.inflater = LayoutInflater.from(this.activity);

		//分享图片下载提示
		progressDialog = DialogUtils.createProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.downloading_photos));

		this.goodsId = id;
		this.goodsName = name;
	}

	@Override
	public GoodsShareViewHolder onCreateViewHolder(ViewGroup parent, int i)
	{
		return new GoodsShareViewHolder(inflater.inflate(R.layout.item_goodsshare_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(GoodsShareViewHolder holder, int i)
	{
		// The adapter position is passed through so that bind can choose the entry's title.
		holder.bind(shares.get(i), i);
	}

	@Override
	public int getItemCount()
	{
		return shares.size();
	}

	/**
	 * Replaces the list only when the argument is non-empty; null or empty keeps the current
	 * entries.
	 */
	public void setShares(List<GoodsShareData> shares)
	{
		if(!ListUtils.isEmpty(shares))
		{
			this.shares = shares;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends into the current list, which may be the very list the caller passed to the
	 * constructor.
	 */
	public void addShares(List<GoodsShareData> shares)
	{
		if(!ListUtils.isEmpty(shares))
		{
			this.shares.addAll(shares);
			notifyDataSetChanged();
		}
	}

	public class GoodsShareViewHolder extends RecyclerView.ViewHolder
	{
		private TextView titleView, contentView;
		private NineGridImageView nineGridView;
		private LinearLayout copyTextLayout, saveImageLayout, shareFriendLayout;

		private View line1, line2;

		/**
		 * One grid adapter per holder, set on the grid once in the constructor; only the image
		 * data changes on each bind.
		 */
		private NineGridAdapter<PictureInfo> imageAdapter = new NineGridAdapter<PictureInfo>()
		{
			@Override
			protected void onDisplayImage(Context context, ImageView imageView, PictureInfo data)
			{
				// The same placeholder stands in while loading and after a failed load.
				Glide.with(activity).load(StringUtils.valueOf(data.getImageUrl()))
					.placeholder(R.mipmap.image_loading_process_square)
					.error(R.mipmap.image_loading_process_square).into(imageView);
			}

			@Override
			protected ImageView generateImageView(Context context)
			{
				return super.generateImageView(context);
			}

			@Override
			protected void onItemImageClick(Context context, ImageView imageView, int position, List<PictureInfo>
				data)
			{
				// Hands the viewer the tapped thumbnail's on-screen position and size, the tapped
				// index and a spacing of 5 dp converted to pixels.
				int[] location = new int[2];
				imageView.getLocationOnScreen(location);

				Bundle bundle = new Bundle();
				// Pictures with an empty URL are left out of the list passed to the viewer.
				ArrayList<String> imageUrls = new ArrayList<>();
				for (PictureInfo element: data)
				{
					if(!StringUtils.isEmpty(element.getImageUrl()))
						imageUrls.add(element.getImageUrl());
				}
				bundle.putStringArrayList(PhotoImageActivity.EXTRA_URL, imageUrls);
				bundle.putInt(PhotoImageActivity.EXTRA_X, location[0]);
				bundle.putInt(PhotoImageActivity.EXTRA_Y, location[1]);
				bundle.putInt(PhotoImageActivity.EXTRA_W, imageView.getWidth());
				bundle.putInt(PhotoImageActivity.EXTRA_H, imageView.getHeight());
				bundle.putInt(PhotoImageActivity.EXTRA_POSITION, position);
				bundle.putInt(PhotoImageActivity.EXTRA_INTERVAL, DimenUtils.dipToPx(context, 5.0F));

				context.startActivity(new Intent(context, PhotoImageActivity.class)
					.putExtras(bundle));

				//关闭进入动画
				activity.overridePendingTransition(0, 0);
			}
		};

		public GoodsShareViewHolder(View itemView)
		{
			super(itemView);
			AutoUtils.autoSize(itemView);

			this.titleView = (TextView) itemView.findViewById(R.id.text_item_goodsshare_title);
			this.contentView = (TextView) itemView.findViewById(R.id.text_item_goodsshare_content);
			this.nineGridView = (NineGridImageView) itemView.findViewById(R.id.grid_item_goodsshare_nine);
			this.copyTextLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_goodsshare_copytext);
			this.saveImageLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_goodsshare_saveimg);
			this.shareFriendLayout = (LinearLayout) itemView.findViewById(R.id.layout_item_goodsshare_sharefriend);

			this.line1 = itemView.findViewById(R.id.view_item_goodsshare_line1);
			this.line2 = itemView.findViewById(R.id.view_item_goodsshare_line2);

			this.nineGridView.setAdapter(imageAdapter);
		}

		public void bind(final GoodsShareData data, int position)
		{
			nineGridView.setImagesData(data.getPicture());

			// Position 0 gets the first title and 1 the second; every later position, not only 2,
			// gets the third.
			if(position == 0)
				titleView.setText(activity.getString(R.string.text_one));
			else if(position == 1)
				titleView.setText(activity.getString(R.string.text_two));
			else
				titleView.setText(activity.getString(R.string.text_three));

			contentView.setText(data.getContent());
			// Everything is made visible again first because the holder may be recycled from an
			// entry where some parts were hidden.
			copyTextLayout.setVisibility(View.VISIBLE);
			saveImageLayout.setVisibility(View.VISIBLE);
			shareFriendLayout.setVisibility(View.VISIBLE);

			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);

            // Without pictures, saving and sharing are hidden along with both separators; without
            // text, copying and the first separator are hidden. With neither, all three buttons
            // disappear.
            if (ListUtils.isEmpty(data.getPicture()))
            {
                saveImageLayout.setVisibility(View.GONE);
                shareFriendLayout.setVisibility(View.GONE);

                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }

            if(StringUtils.isEmpty(data.getContent()))
            {
                copyTextLayout.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
            }

			copyTextLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//友盟事件
					HashMap<String, String> goods = new HashMap<>();
					goods.put("goods_id", goodsId);
					goods.put("goods_name", goodsName);
					MobclickAgent.onEvent(activity, "goods_copytext", goods);

					ClipboardManager cm = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(StringUtils.valueOf(data.getContent()));
					ToastUtils.showToast(activity, activity.getString(R.string.prompt_copytext));
				}
			});

			saveImageLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The pictures are checked again here, so the click does nothing when the
					// entry has none; the null intent makes shareImages save without sharing.
					if(!ListUtils.isEmpty(data.getPicture()))
					{
						//友盟事件
						HashMap<String, String> goods = new HashMap<>();
						goods.put("goods_id", goodsId);
						goods.put("goods_name", goodsName);
						MobclickAgent.onEvent(activity, "goods_savepic", goods);

						shareImages(data, null);
					}
				}
			});

			shareFriendLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// When the target app is not installed, only a toast is shown and no analytics
					// event is sent.
					if(!AppInfoUtils.isWeChatInstalled(activity))
					{
						Toast.makeText(activity, activity.
							getString(R.string.prompt_unwechat), Toast.LENGTH_SHORT)
							.show();
					}
					else
					{
						// The intent targets one named activity of that app with
						// ACTION_SEND_MULTIPLE, carries the text in an extra and has NEW_TASK set.
						Intent intent = new Intent();
						intent.putExtra("Kdescription", StringUtils.valueOf(data.getContent()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.setComponent(new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.tools.ShareToTimeLineUI"));

						// With no pictures, the intent goes out at once as text through a chooser
						// with an empty title; otherwise shareImages passes it to ImageSaveHelper
						// together with the picture URLs.
						if(ListUtils.isEmpty(data.getPicture()))
						{
							intent.setType("text/*");
							activity.startActivity(Intent.createChooser(intent, ""));
						}
						else
							shareImages(data, intent);

						//友盟事件
						HashMap<String, String> goods = new HashMap<>();
						goods.put("goods_id", goodsId);
						goods.put("goods_name", goodsName);
						MobclickAgent.onEvent(activity, "goods_share ", goods);
					}
				}
			});
		}

		/**
		 * Builds the URL list for saving (intent null) or sharing (intent set) and hands the list
		 * and the intent to ImageSaveHelper.
		 */
		private void shareImages(GoodsShareData data, Intent intent)
		{
			List<String> imageUrls = new ArrayList<>();
			// Sharing caps the list at the first nine pictures, taken in order; saving, or sharing
			// nine or fewer, keeps every non-empty URL. With 12 pictures, sharing passes 9 URLs
			// and saving up to 12.
			if(intent != null && data.getPicture().size() > 9)
			{
				for(int i = 0; i < 9; i++)
				{
					imageUrls.add(data.getPicture().get(i).getImageUrl());
				}
			}
			else
			{
				for(PictureInfo info: data.getPicture())
				{
					if(!StringUtils.isEmpty(info.getImageUrl()))
						imageUrls.add(info.getImageUrl());
				}
			}
			// Nothing starts when no usable URL remains, for example when every picture URL is
			// empty.
			if(!ListUtils.isEmpty(imageUrls))
				ImageSaveHelper.downloadImages(activity, progressDialog, imageUrls, intent);
		}
	}
}
