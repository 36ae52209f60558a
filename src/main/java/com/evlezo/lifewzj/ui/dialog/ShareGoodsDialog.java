/*
 * Bottom-anchored dialog that shares one goods item. The full constructor copies the item's id,
 * name, share text, share URL, image URL and image list into fields. onCreate inflates a
 * three-button layout, and onClick turns a tap into an action. One button sends a titled link with
 * the goods image through a Umeng ShareAction and reports the outcome as toasts. Another hands up
 * to nine image URLs and an explicit multi-send intent to ImageSaveHelper along with the caller's
 * progress dialog, then logs an analytics event. The third button dismisses the dialog.
 */
package com.evlezo.lifewzj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.GoodsListBean;
import com.evlezo.lifewzj.model.bean.PictureInfo;
import com.evlezo.utils.AppInfoUtils;
import com.evlezo.utils.ImageSaveHelper;
import com.evlezo.utils.ListUtils;
import com.evlezo.utils.StringUtils;
import com.evlezo.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareGoodsDialog extends Dialog implements View.OnClickListener {
    /**
     * View references are filled by initView during onCreate.
     */
    private View contentView;
    private TextView wechatText;
    private TextView friendText;
    private TextView cancelText;

    /**
     * Copied from the goods bean by the three-argument constructor; the one-argument constructor
     * leaves them at their defaults.
     */
    private int goodId;
    private String goodName;
    private String shareText;
    private String shareUrl;
    private String goodImageUrl;

    /**
     * Held as the bean's own list reference and read by the image-share path.
     */
    private List<PictureInfo> shareImages;

    /**
     * Passed in by the caller and handed on to ImageSaveHelper.downloadImages.
     */
    private ProgressDialog progressDialog;

    /**
     * 分享接口回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each callback toasts the platform name followed by a fixed status message, shown
            // with the dialog's context.
            Logger.d("plat", "platform" + platform);
            Toast.makeText(getContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    public ShareGoodsDialog(Context context) {
        super(context, R.style.umeng_socialize_popup_dialog_anim);
        // The owner activity is set only for an Activity context, and the link share below builds
        // its ShareAction from getOwnerActivity.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public ShareGoodsDialog(Context context, ProgressDialog progressDialog, GoodsListBean goodsListBean) {
        super(context, R.style.umeng_socialize_popup_dialog_anim);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        goodId = goodsListBean.getGoodId();
        // The four text fields go through StringUtils.valueOf, while the image list and id are
        // copied as they are.
        goodName = StringUtils.valueOf(goodsListBean.getGoodName());
        shareText = StringUtils.valueOf(goodsListBean.getShareText());
        shareUrl = StringUtils.valueOf(goodsListBean.getShareUrl());
        goodImageUrl = StringUtils.valueOf(goodsListBean.getGoodImageUrl());
        shareImages = goodsListBean.getShareImageList();

        this.progressDialog = progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // Inflated with the dialog's own context and then set as the whole content, so the layout
        // replaces any default dialog frame content.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sharegoods_layout, null);
        wechatText = (TextView) contentView.findViewById(R.id.text_dialog_sharegoods_wechat);
        friendText = (TextView) contentView.findViewById(R.id.text_dialog_sharegoods_friend);
        cancelText = (TextView) contentView.findViewById(R.id.text_dialog_sharegoods_cancel);

        wechatText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        setContentView(contentView);

        // Bottom gravity plus match-parent width and wrap-content height make the window a
        // full-width strip along the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_dialog_sharegoods_wechat:
                // Link share: the goods name serves as both title and text, the target URL is
                // shareUrl, and the image is built from goodImageUrl.
                UMImage umImage = new UMImage(getContext(), goodImageUrl);
                new ShareAction(getOwnerActivity())
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withTitle(goodName)
                        .withText(goodName)
                        .withTargetUrl(shareUrl)
                        .withMedia(umImage)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.text_dialog_sharegoods_friend:
                // The checks run in order: first no images, then the target app not installed.
                // Only when both checks pass is the intent built and the images passed on.
                if (ListUtils.isEmpty(shareImages)) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.prompt_shareimage_null));
                } else {
                    if (!AppInfoUtils.isWeChatInstalled(getContext())) {
                        Toast.makeText(getContext(), getContext().getString(R.string.prompt_unwechat), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Goods share!");
                        intent.putExtra("Kdescription", shareText);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // The explicit component sends the multi-item intent straight to that
                        // package's timeline share screen instead of offering a chooser.
                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                        shareImages(shareImages, intent);

                        // After the images are handed off, the goods id and name are recorded with
                        // the analytics event.
                        HashMap<String, String> map = new HashMap<>();
                        map.put("goods_id", String.valueOf(goodId));
                        map.put("goods_name", goodName);
                        MobclickAgent.onEvent(getContext(), "goods_share ", map);
                    }
                }
                break;
            case R.id.text_dialog_sharegoods_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 批量分享图片
     * @param shareImages 分享的图片集合
     * @param intent Intent
     */
    private void shareImages(List<PictureInfo> shareImages, Intent intent) {
        List<String> list = new ArrayList<>();
        // With more than nine images, only the first nine URLs are taken; otherwise every
        // non-empty URL is kept. For example, 12 images yield 9 URLs, while 5 images with one
        // empty URL yield 4.
        if (intent != null && shareImages.size() > 9) {
            for (int i = 0; i < 9; i++) {
                list.add(shareImages.get(i).getImageUrl());
            }
        } else {
            for (PictureInfo pictureInfo : shareImages) {
                if (!StringUtils.isEmpty(pictureInfo.getImageUrl())) {
                    list.add(pictureInfo.getImageUrl());
                }
            }
        }
        // When no URL remains, the helper is not called and the prepared intent is never used.
        if (!ListUtils.isEmpty(list)) {
            ImageSaveHelper.downloadImages(getContext(), progressDialog, list, intent);
        }
    }
}
