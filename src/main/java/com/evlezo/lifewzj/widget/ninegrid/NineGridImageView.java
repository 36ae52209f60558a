/*
 * ViewGroup that places up to nine ImageViews in square cells across its full width. setImagesData
 * sets the column count, trims or appends children to match the data, and asks the adapter to
 * display each item. onMeasure then derives the cell size and height from the width, and onLayout
 * places the children row by row. ImageViews are created through the adapter when first needed and
 * cached by index, so an adapter must be set before non-empty data is.
 */
package com.evlezo.lifewzj.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片控件：最多显示 9 张图片，4 张时每行 2 张，其余每行 3 张；
 * 方形格子，间距 5dp，占满宽度。
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * 5dp in pixels, for example 15 at density 3.0.
     */
    private int gap;
    /**
     * Set by setImagesData and read by onMeasure and onLayout.
     */
    private int columnCount;
    private int cellSize;

    private NineGridAdapter<T> adapter;
    /**
     * Click listeners read this field when clicked, so the index they pass refers to the latest
     * list.
     */
    private List<T> imagesData;
    /**
     * 生成过的 ImageView，setImagesData 之间复用
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
    }

    public void setAdapter(NineGridAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setImagesData(List<T> list) {
        imagesData = list;
        // A null list counts as 0, which hides the view; with more than nine items, only the first
        // nine are shown.
        int count = list == null ? 0 : Math.min(list.size(), MAX_COUNT);
        setVisibility(count == 0 ? GONE : VISIBLE);
        columnCount = count == 4 ? 2 : 3;

        if (getChildCount() > count) {
            // Surplus children are removed from the end but stay cached, and a later call with
            // more items adds them back.
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = getImageView(i);
            // Children still attached are kept and detached ones are appended in order, so each
            // child's index equals its data index.
            if (imageView.getParent() == null) {
                addView(imageView);
            }
            adapter.onDisplayImage(getContext(), imageView, list.get(i));
        }
        requestLayout();
    }

    private ImageView getImageView(final int index) {
        if (index < imageViews.size()) {
            return imageViews.get(index);
        }
        final ImageView imageView = adapter.generateImageView(getContext());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onItemImageClick(getContext(), imageView, index, imagesData);
            }
        });
        imageViews.add(imageView);
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            // Example: width 1080, no padding, gap 15, three columns gives (1080 - 30) / 3 = 350.
            // The integer-division remainder is left unused at the right edge.
            cellSize = (width - getPaddingLeft() - getPaddingRight() - gap * (columnCount - 1)) / columnCount;
            // Ceiling division: five items in three columns gives two rows, and a height of 350 *
            // 2 + 15 = 715.
            int rowCount = (count + columnCount - 1) / columnCount;
            height += cellSize * rowCount + gap * (rowCount - 1);
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
        }
        // The width is taken from the spec size, and heightMeasureSpec is not used.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Example: with three columns, child 4 sits in column 1, row 1, at left = top = 350 +
            // 15 = 365.
            int left = getPaddingLeft() + (i % columnCount) * (cellSize + gap);
            int top = getPaddingTop() + (i / columnCount) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }
}
