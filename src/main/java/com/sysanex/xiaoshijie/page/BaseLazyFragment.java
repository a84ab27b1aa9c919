package com.sysanex.xiaoshijie.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 懒加载 Fragment：首次对用户可见时调用 onLazyLoad()
 */
public abstract class BaseLazyFragment extends BaseFragment {
    private View mRootView;
    private boolean mViewCreated;
    private boolean mLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //视图只建一次：initViews 以 Fragment 为主注册的观察者也只有一份，视图重建时用回原视图
        if (mRootView == null) {
            mRootView = inflater.inflate(setContentId(), container, false);
            initViews(mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mViewCreated = true;
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLoaded = false;
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mLoaded && isResumed() && getUserVisibleHint() && !isHidden()) {
            mLoaded = true;
            onLazyLoad();
        }
    }

    //布局 id
    protected abstract int setContentId();

    protected abstract void initViews(View view);

    //首次可见时加载数据
    protected void onLazyLoad() {
    }
}
