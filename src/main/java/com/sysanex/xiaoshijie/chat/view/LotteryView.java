/*
 * Image button that opens the lottery dialog. It starts hidden and, on each attach, asks
 * LotteryRepository for switch info, showing itself only when that JSON has a switch value of 1.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.lottery.LotteryRepository;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryView extends AppCompatImageView {
    public LotteryView(Context context) {
        super(context);
        init();
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LotteryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An empty response, a missing or non-1 switch (optInt yields 0 when the key is absent), a
        // parse error or a failed call all leave the visibility unchanged.
        LotteryRepository.getInstance().getSwitchInfo(new ObjectCallback<String>() {
            @Override
            public void onSuccess(String object) {
                if (!TextUtils.isEmpty(object)){
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        if (jsonObject.optInt("switch") == 1){
                            setVisibility(VISIBLE);
                        }
                    } catch (JSONException e) {
                        // malformed switch info keeps the view hidden
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Hidden at construction, so the view appears only after a positive switch check in
     * onAttachedToWindow.
     */
    private void init() {
        setImageResource(R.drawable.lottery_gold_box);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates a new LotteryFrag; with no fragment manager available the
                // click does nothing.
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                if (fragmentManager != null){
                    LotteryFrag lotteryFrag = new LotteryFrag();
                    DialogUtil.showDialog(lotteryFrag, fragmentManager, false);
                }
            }
        });
        setVisibility(GONE);
    }
}
