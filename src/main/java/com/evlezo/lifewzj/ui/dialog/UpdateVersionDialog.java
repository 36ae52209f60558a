/*
 * Update prompt built from a server's UpdateAndroid record. onCreate fills in the version label
 * and a scrollable change message. It also shows or hides the later button and its divider
 * according to the force-update flag. Pressing update dismisses the dialog and opens the update
 * URL with an ACTION_VIEW intent. For a forced update it then exits the app through AppManager.
 */
package com.evlezo.lifewzj.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.app.AppManager;
import com.evlezo.lifewzj.model.bean.UpdateVersionData;
import com.evlezo.utils.StringUtils;

/**
 * 版本的版本更新
 */
public class UpdateVersionDialog extends Dialog implements View.OnClickListener {
    private View contentView;
    private TextView versionText;
    private TextView messageText;
    private View divider;
    private Button laterButton;
    private Button updateButton;

    /**
     * Set by the two-argument constructor and read by both initView and onClick.
     */
    private UpdateVersionData.UpdateAndroid updateInfo;

    public UpdateVersionDialog(Context context) {
        // Both constructors use the same popup style and set the owner activity only when given an
        // Activity context.
        super(context, R.style.umeng_socialize_popup_dialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public UpdateVersionDialog(Context context, UpdateVersionData.UpdateAndroid updateInfo) {
        super(context, R.style.umeng_socialize_popup_dialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        this.updateInfo = updateInfo;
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
        // The layout is inflated here and filled from updateInfo, so updateInfo has to be set
        // before the dialog is first shown.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_updateversion_layout, null);
        versionText = (TextView) contentView.findViewById(R.id.text_dialog_updateversion_version);
        messageText = (TextView) contentView.findViewById(R.id.text_dialog_updateversion_message);
        laterButton = (Button) contentView.findViewById(R.id.button_dialog_updateversion_later);
        divider = contentView.findViewById(R.id.view_dialog_updateversion_interval);
        updateButton = (Button) contentView.findViewById(R.id.button_dialog_updateversion_update);

        versionText.setText(StringUtils.valueOf(updateInfo.getVersion()));
        // ScrollingMovementMethod lets a long change message scroll inside the TextView's bounds.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        messageText.setText(StringUtils.valueOf(updateInfo.getCharacter()));
        // A forced update hides both the later button and its divider, leaving update as the only
        // button.
        if (!updateInfo.isForceUpdate()) {
            laterButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            laterButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        laterButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        setContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_dialog_updateversion_later:
                dismiss();
                break;
            case R.id.button_dialog_updateversion_update:
                dismiss();
                // A blank update URL just closes the dialog, even for a forced update, because the
                // exit call sits inside this branch.
                if (!StringUtils.isBlank(updateInfo.getUpdateUrl())) {
                    Uri uri = Uri.parse(updateInfo.getUpdateUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                    // The app is exited only after startActivity has been called, so the viewing
                    // activity is launched before the app's own activities are closed.
                    if (updateInfo.isForceUpdate()) {
                        AppManager.getInstance().exitApp(getContext());
                    }
                }
                break;
        }
    }
}
