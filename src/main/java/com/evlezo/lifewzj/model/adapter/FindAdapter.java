/*
 * RecyclerView adapter for the find list; each row shows an item's text and a nine-grid of its
 * pictures. setData replaces the list and addData appends a page, and both ignore null or empty
 * input. Tapping a grid image opens PhotoImageActivity with the picture URLs, the tapped position
 * and the thumbnail's screen rectangle. It then turns off the transition animation through the
 * fragment's activity.
 */
package com.evlezo.lifewzj.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.FindInfo;
import com.evlezo.lifewzj.model.bean.FindPic;
import com.evlezo.lifewzj.ui._find.FindFragment;
import com.evlezo.lifewzj.ui.activity.PhotoImageActivity;
import com.evlezo.lifewzj.widget.ninegrid.NineGridAdapter;
import com.evlezo.lifewzj.widget.ninegrid.NineGridImageView;
import com.evlezo.utils.DimenUtils;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.StringUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现列表适配器类：每项显示文字和九宫格图片
 */
public class FindAdapter extends RecyclerView.Adapter<FindAdapter.FindViewHolder>
{
	private FindFragment fragment;
	/**
	 * Starts empty, so getItemCount is 0 before any data arrives. After setData, the caller's list
	 * itself is held, and addData appends to that same list.
	 */
	private List<FindInfo.FindData> finds;

	public FindAdapter(FindFragment fragment)
	{
		this.fragment = fragment;
		this.finds = new ArrayList<>();
	}

	@Override
	public FindViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new FindViewHolder(LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_find_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(FindViewHolder holder, int position)
	{
		holder.bind(finds.get(position));
	}

	@Override
	public int getItemCount()
	{
		return finds.size();
	}

	/**
	 * A null or empty list is ignored and the current items stay on screen.
	 */
	public void setData(List<FindInfo.FindData> finds)
	{
		if(!ListUtils.isEmpty(finds))
		{
			this.finds = finds;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends for paging. A null or empty list changes nothing.
	 */
	public void addData(List<FindInfo.FindData> finds)
	{
		if(!ListUtils.isEmpty(finds))
		{
			this.finds.addAll(finds);
			// Redraws every row, not only the appended range.
			notifyDataSetChanged();
		}
	}

	public class FindViewHolder extends RecyclerView.ViewHolder
	{
		private TextView contentView;
		private NineGridImageView<FindPic> nineGridView;

		/**
		 * One grid adapter per holder, kept across rebinding, so bind only swaps the picture data.
		 */
		private NineGridAdapter<FindPic> imageAdapter = new NineGridAdapter<FindPic>()
		{
			@Override
			protected void onDisplayImage(Context context, ImageView imageView, FindPic data)
			{
				// The same square placeholder shows while the image loads and again if loading
				// fails.
				Glide.with(context).load(StringUtils.valueOf(data.getShow_pic_url()))
					.placeholder(R.mipmap.image_loading_process_square)
					.error(R.mipmap.image_loading_process_square).into(imageView);
			}

			@Override
			protected void onItemImageClick(Context context, ImageView imageView, int position, List<FindPic> data)
			{
				// same extras as GoodsShareAdapter: thumbnail position and size, and the URLs
				int[] location = new int[2];
				// getLocationOnScreen fills location with the thumbnail's x and y in screen
				// pixels. Together with width and height below, this gives the rectangle the photo
				// screen starts from.
				imageView.getLocationOnScreen(location);

				Bundle bundle = new Bundle();
				ArrayList<String> imageUrls = new ArrayList<>();
				for (FindPic element: data)
				{
					// Pictures with an empty URL are left out of the list passed on.
					if(!StringUtils.isEmpty(element.getShow_pic_url()))
						imageUrls.add(element.getShow_pic_url());
				}
				bundle.putStringArrayList(PhotoImageActivity.EXTRA_URL, imageUrls);
				bundle.putInt(PhotoImageActivity.EXTRA_X, location[0]);
				bundle.putInt(PhotoImageActivity.EXTRA_Y, location[1]);
				bundle.putInt(PhotoImageActivity.EXTRA_W, imageView.getWidth());
				bundle.putInt(PhotoImageActivity.EXTRA_H, imageView.getHeight());
				bundle.putInt(PhotoImageActivity.EXTRA_POSITION, position);
				bundle.putInt(PhotoImageActivity.EXTRA_INTERVAL, DimenUtils.dipToPx(context, 5.0F));

				// Started from the grid's context. The URL list and geometry travel as extras in
				// the bundle.
				context.startActivity(new Intent(context, PhotoImageActivity.class)
					.putExtras(bundle));

				//关闭进入动画
				fragment.getActivity().overridePendingTransition(0, 0);
			}
		};

		public FindViewHolder(View itemView)
		{
			super(itemView);
			AutoUtils.autoSize(itemView);

			this.contentView = (TextView) itemView.findViewById(R.id.text_item_find_content);
			this.nineGridView = (NineGridImageView<FindPic>) itemView.findViewById(R.id.grid_item_find_nine);

			// The adapter is attached once, when the holder is created. Later bindings only change
			// the data.
			this.nineGridView.setAdapter(imageAdapter);
		}

		public void bind(FindInfo.FindData data)
		{
			contentView.setText(StringUtils.valueOf(data.getContent()));
			// Hands the item's picture list to the grid, which displays each entry through
			// imageAdapter.onDisplayImage.
			nineGridView.setImagesData(data.getPictures());
		}
	}
}
