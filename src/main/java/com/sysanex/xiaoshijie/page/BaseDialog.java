package com.sysanex.xiaoshijie.page;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 通用提示弹窗：一条消息，左右两个按钮或单个按钮
 */
public class BaseDialog extends DialogFragment {
    private static final String KEY_MSG = "msg";
    private static final String KEY_LEFT = "left";
    private static final String KEY_RIGHT = "right";
    private static final String KEY_SINGLE = "single";

    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;
    private View.OnClickListener mSingleListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public static BaseDialog newInstance(String msg) {
        return newInstance(msg, "取消", "确定");
    }

    //单按钮
    public static BaseDialog newInstance(String msg, String singleBtn) {
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        args.putString(KEY_SINGLE, singleBtn);
        BaseDialog dialog = new BaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static BaseDialog newInstance(String msg, String leftBtn, String rightBtn) {
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        args.putString(KEY_LEFT, leftBtn);
        args.putString(KEY_RIGHT, rightBtn);
        BaseDialog dialog = new BaseDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnLeftBtnClickListener(View.OnClickListener listener) {
        mLeftListener = listener;
    }

    public void setOnRightBtnClickListener(View.OnClickListener listener) {
        mRightListener = listener;
    }

    public void setOnSingleBtnClickListener(View.OnClickListener listener) {
        mSingleListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 10));
        root.setBackground(bg);

        TextView msg = new TextView(context);
        msg.setText(args.getString(KEY_MSG));
        msg.setTextColor(0xff333333);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        msg.setGravity(Gravity.CENTER);
        msg.setMinHeight(dp(context, 90));
        msg.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 20));
        root.addView(msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xffeeeeee);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(btnLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));
        String single = args.getString(KEY_SINGLE);
        if (!TextUtils.isEmpty(single)) {
            addButton(btnLayout, single, 0xff7b5cf5, mSingleListener);
        } else {
            addButton(btnLayout, args.getString(KEY_LEFT), 0xff999999, mLeftListener);
            View divider = new View(context);
            divider.setBackgroundColor(0xffeeeeee);
            btnLayout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            addButton(btnLayout, args.getString(KEY_RIGHT), 0xff7b5cf5, mRightListener);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    //未设置监听时点击按钮直接关闭
    private void addButton(LinearLayout parent, String text, int color, final View.OnClickListener listener) {
        TextView btn = new TextView(parent.getContext());
        btn.setText(text);
        btn.setTextColor(color);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        parent.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
