package com.sysanex.xiaoshijie.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Fragment 基类：加入容器时是普通页面，经 DialogUtil 显示时是弹窗
 */
public class BaseFragment extends DialogFragment {
    protected Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    //作为弹窗时全屏、透明背景，遮罩由布局自己绘制
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (getShowsDialog() && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public BaseFragment getSelf() {
        return this;
    }

    //页面显示时状态栏的颜色(颜色资源 id)
    public int getStatusBarColor() {
        return android.R.color.white;
    }
}
