/*
 * Shows a full-screen, swipeable viewer for a list of image URLs passed in extras, along with the
 * size and position of the tapped thumbnail and the gap between grid cells. ImagePagerAdapter
 * builds each ViewPager page, loads its bitmap with Glide and gives the page's SmoothImageView a
 * start rectangle. The opening page animates in from the given rectangle once, and other pages get
 * a rectangle shifted by grid steps from the previously built page. Tapping an image animates it
 * out and hides the dots and save button, and the activity finishes when that animation reports
 * completion. The save button downloads the current image into the image save directory.
 */
package com.evlezo.lifewzj.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.orhanobut.logger.Logger;
import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.FileCallBack;
import com.evlezo.lifewzj.R;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.StorageUtils;
import com.evlezo.utils.ToastUtils;
import com.evlezo.utils.UrlUtils;
import com.evlezo.lifewzj.widget.ninegrid.HackyViewPager;
import com.evlezo.lifewzj.widget.ninegrid.SmoothImageView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片详情
 */
public class PhotoImageActivity extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * These are the extra keys that readIntentExtras reads: a string list of URLs under EXTRA_URL,
     * and ints for the thumbnail's x, y, width and height, the start position and the grid
     * spacing.
     */
    public static final String EXTRA_URL = "INTENT_IMAGE_URL_TAG";
    public static final String EXTRA_X = "INTENT_IMAGE_X_TAG";
    public static final String EXTRA_Y = "INTENT_IMAGE_Y_TAG";
    public static final String EXTRA_W = "INTENT_IMAGE_W_TAG";
    public static final String EXTRA_H = "INTENT_IMAGE_H_TAG";
    public static final String EXTRA_POSITION = "INTENT_IMAGE_POSITION_TAG";
    public static final String EXTRA_INTERVAL = "INTENT_IMAGE_INTERVAL_TAG";

    /**
     * 图片列表
     */
    private ArrayList<String> imageList;
    /**
     * 图片信息
     */
    private int locationX;
    private int locationY;
    private int imageWidth;
    private int imageHeight;
    private int position;
    /**
     * This is the index of the last page whose start rectangle was computed; locationX and
     * locationY hold that page's rectangle, and each new page is placed by its column and row
     * difference from it.
     */
    private int currentIndex;
    /**
     * The spacing is added to the width or height for every column or row step.
     */
    private int interval;
    private HackyViewPager pager;
    private FrameLayout imageGroup;
    private LinearLayout labelLayout;
    /**
     * It starts empty, so the loop in onPageSelected does nothing when no dots are built.
     */
    private ImageView[] dotViews = new ImageView[0];
    private ImageView saveButton;
    /**
     * This is cleared after the opening page is first built with its entry animation, so building
     * that page again does not animate.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_photoimage);
        // Extras are read before initViews and the adapter, because both use imageList and
        // position.
        readIntentExtras(getIntent().getExtras());
        pager = (HackyViewPager) findViewById(R.id.hacky_photoimage_pager);
        imageGroup = (FrameLayout) findViewById(R.id.layout_photoimage_group);
        labelLayout = (LinearLayout) findViewById(R.id.layout_photoimage_label);
        saveButton = (ImageView) findViewById(R.id.image_photoimage_save);
        saveButton.setOnClickListener(this);
        initViews();
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the selected page's dot gets icon_xiaoyaunbai; every other dot is reset to
                // icon_xiaoyaunhui.
                for (int i = 0; i < dotViews.length; i++) {
                    if (i == position) {
                        dotViews[i].setImageResource(R.mipmap.icon_xiaoyaunbai);
                    } else {
                        dotViews[i].setImageResource(R.mipmap.icon_xiaoyaunhui);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(position);
    }

    /**
     * 初始化点点
     */
    private void initViews() {
        // Dots are built only for 2 to 9 images, so a single image or more than nine leaves
        // dotViews empty and the label row without children. Only the starting dot's image is set
        // here; the others keep the inflated layout's image.
        if (imageList.size() > 1 && imageList.size() <= 9) {
            dotViews = new ImageView[imageList.size()];
            for (int i = 0; i < imageList.size(); i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_photoimage_yuandian, null);
                dotViews[i] = (ImageView) itemView.findViewById(R.id.image_layout_photoimage_yuan);
                if (position == i) {
                    dotViews[i].setImageResource(R.mipmap.icon_xiaoyaunbai);
                }
                labelLayout.addView(itemView);
            }
        }
    }

    /**
     * 接受传递过来的数据
     *
     * @param extras Bundle
     */
    protected void readIntentExtras(Bundle extras) {
        // A missing or empty list becomes an empty list, so getCount returns 0 and no page is
        // built; missing ints read as 0.
        imageList = extras.getStringArrayList(EXTRA_URL);
        if (ListUtils.isEmpty(imageList)) {
            imageList = new ArrayList<>();
        }
        locationX = extras.getInt(EXTRA_X);
        locationY = extras.getInt(EXTRA_Y);
        imageWidth = extras.getInt(EXTRA_W);
        imageHeight = extras.getInt(EXTRA_H);
        position = extras.getInt(EXTRA_POSITION);
        interval = extras.getInt(EXTRA_INTERVAL);
        // currentIndex starts at the opening page, whose rectangle the extras describe.
        currentIndex = position;
        Logger.d("mImageList---->" + imageList);
        Logger.d("mLocationX---->" + locationX);
        Logger.d("mLocationY---->" + locationY);
        Logger.d("mWidth---->" + imageWidth);
        Logger.d("mHeight---->" + imageHeight);
        Logger.d("mPosition---->" + position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BigPictureBrowse");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // While finishing, the window transition is turned off, which leaves the
            // SmoothImageView exit animation as the visible close.
            overridePendingTransition(0, 0);
        }
        MobclickAgent.onPageEnd("BigPictureBrowse");
        MobclickAgent.onPause(this);
    }

    private SmoothImageView.OnTransformListener transformListener = new SmoothImageView.OnTransformListener() {

        @Override
        public void onTransformComplete(int status) {
            switch (status) {
                case SmoothImageView.STATE_TRANSFORM_IN: // 进入动画完成
                    imageGroup.setBackgroundColor(getResources().getColor(android.R.color.black));
                    labelLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                    break;
                case SmoothImageView.STATE_TRANSFORM_OUT: // 退出动画完成
                    finish();
                    break;
            }
        }
    };

    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            ((SmoothImageView) view).transformOut();
            imageGroup.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            labelLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        }
    };

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList == null ? 0 : imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPageView(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View createPageView(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(PhotoImageActivity.this).inflate(R.layout.item_photoimage_layout, null, false);
            final SmoothImageView imageView = (SmoothImageView) itemView.findViewById(R.id.images_item_photoimage_detail);
            final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_item_photoimage_bar);
            Logger.d("mPosition---->" + PhotoImageActivity.this.position);
            Logger.d("position---->" + position);
            // Only the first build of the opening page animates in from the rectangle given in the
            // extras.
            if (PhotoImageActivity.this.position == position && firstLoad) {
                if (Glide.with(PhotoImageActivity.this).load(imageList.get(position)) != null) {
                    imageView.setOriginalInfo(imageWidth, imageHeight, locationX, locationY);
                    imageView.transformIn();
                } else {
                    imageGroup.setBackgroundColor(getResources().getColor(android.R.color.black));
                }
                firstLoad = false;
            } else {
                // Other pages get setmBgAlpha(255) and a start rectangle moved by grid steps from
                // currentIndex's rectangle.
                imageView.setmBgAlpha(255);
                // Four images are treated as two columns and any other count as three. Example
                // with two columns, width 100, height 100 and interval 10: going from index 1
                // (column 1, row 0) to index 2 (column 0, row 1) changes x by -110 and y by +110.
                if (imageList.size() == 4) {
                    int oldIndexModulo = currentIndex % 2;
                    int newIndexModulo = position % 2;

                    int oldRowIndex = currentIndex / 2;
                    int newRowIndex = position / 2;
                    // currentIndex moves to this page so the next shift is measured from it.
                    currentIndex = position;
                    locationX += (newIndexModulo - oldIndexModulo) * (imageWidth + interval);
                    locationY += (newRowIndex - oldRowIndex) * (imageHeight + interval);
                    Logger.d("=======>>>>\tx" + locationX + "\ty--->" + locationY);
                    imageView.setOriginalInfo(imageWidth, imageHeight, locationX, locationY);
                } else {
                    // Example with three columns: going from index 0 to 4 is one column right and
                    // one row down, so x and y each grow by the size plus interval. Going from 4
                    // back to 3 is one column left, so x falls by width plus interval and y stays
                    // the same.
                    int oldIndexModulo = currentIndex % 3;
                    int newIndexModulo = position % 3;

                    int oldRowIndex = currentIndex / 3;
                    int newRowIndex = position / 3;
                    currentIndex = position;
                    locationX += (newIndexModulo - oldIndexModulo) * (imageWidth + interval);
                    locationY += (newRowIndex - oldRowIndex) * (imageHeight + interval);
                    Logger.d("=======>>>>\tx" + locationX + "\ty--->" + locationY);
                    imageView.setOriginalInfo(imageWidth, imageHeight, locationX, locationY);
                }
            }
            // The bitmap loads asynchronously, and the progress bar is hidden only once it is
            // ready.
            Glide.with(PhotoImageActivity.this).load(imageList.get(position)).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    imageView.setImageBitmap(resource);
                    progressBar.setVisibility(View.GONE);
                }
            });
            // Every page shares the activity's two listeners, so any page's tap or animation end
            // drives the same backdrop and finish steps.
            imageView.setOnTransformListener(transformListener);
            imageView.setOnPhotoTapListener(photoTapListener);
            container.addView(itemView);
            return itemView;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_photoimage_save:
                // The URL comes from the current pager item. The file name is the text from the
                // last slash on, so a path ending in /b.jpg gives /b.jpg, which File joins under
                // the save directory; a string with no slash uses the whole string.
                String url = imageList.get(pager.getCurrentItem());
                String saveImageDirPath = StorageUtils.getImageSaveDir();
                int start = url.lastIndexOf("/");
                String fileName = url.substring(start == -1 ? 0 : start);
                File image = new File(saveImageDirPath, fileName);
                // An existing file with that name counts as saved: the success prompt is shown and
                // nothing is downloaded.
                if (image.exists()) {
                    ToastUtils.show(this, getString(R.string.prompt_saveimage));
                } else {
                    if (UrlUtils.isUrl(url)) {
                        // FileCallBack writes to the same directory and name checked above, and
                        // success is announced only if the result is an existing regular file.
                        OkHttpUtils.get().url(url).build().execute(new FileCallBack(saveImageDirPath, fileName) {
                            @Override
                            public void onResponse(File response, int id) {
                                onSaveFileResult(response, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ToastUtils.show(PhotoImageActivity.this, getString(R.string.prompt_saveimage_error));
                            }

                            /**
                             * 保存图片结果
                             *
                             * @param response
                             *            下载得到的文件
                             * @param id
                             *            任务ID
                             */
                            public void onSaveFileResult(File response, int id) {
                                if (response != null && response.exists() && response.isFile()) {
                                    ToastUtils.show(PhotoImageActivity.this, getString(R.string.prompt_saveimage));
                                }
                            }
                        });
                    } else {
                        // Strings that UrlUtils.isUrl rejects are never requested.
                        ToastUtils.show(this, getString(R.string.picture_address_is_not_correct));
                    }
                }
                break;
        }
    }
}
