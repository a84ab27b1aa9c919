package com.sysanex.xiaoshijie.page;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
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

    public BaseFragment getSelf() {
        return this;
    }

    //页面显示时状态栏的颜色(颜色资源 id)
    public int getStatusBarColor() {
        return android.R.color.white;
    }
}
