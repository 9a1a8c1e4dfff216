package com.baidu.platform.comapi.walknavi.ui.bar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fule.network.R;

/**
 * Bar holding the cancel button and the center text.
 */
public class CancelBarView extends BaseBarView {

    private RelativeLayout cancelLayout;
    /** 取消按钮的文字和borderText的文字 */
    private TextView cancelText = null, centerText = null;

    /**
     * parent must contain the cancelBtn layout; both text views are looked up inside that layout.
     * context is kept for the bar's animation, which runs on the cancel layout.
     */
    public CancelBarView(Context context, View parent) {
        this.context = context;
        cancelLayout = (RelativeLayout) parent.findViewById(R.id.cancelBtn);
        contentView = cancelLayout;
        cancelText = (TextView) cancelLayout.findViewById(com.uichatbox.R.id.cancel_action);
        centerText = (TextView) cancelLayout.findViewById(R.id.centerBorder);
    }

    @Override
    protected void initViews() {

    }

    public void onCancel() {
    }

    @Override
    protected void updateViews() {

    }
}
