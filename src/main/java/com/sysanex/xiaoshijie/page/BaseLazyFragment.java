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
    private boolean mViewCreated;
    private boolean mLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setContentId(), container, false);
        initViews(view);
        mViewCreated = true;
        return view;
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
