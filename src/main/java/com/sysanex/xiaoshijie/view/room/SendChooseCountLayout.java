/*
 * Bar holding the gift send count. The count text starts at 1 and is replaced by counts from
 * EnterCountMsgHelper, which the view subscribes to while attached to a window. Tapping the right
 * button reports the parsed count to the SendListener, throttled so that taps closer than 600 ms
 * apart are dropped. Tapping the left area opens GiftChooseCountAc from the current activity,
 * passing the open SendGiftFrag's current maximum count, or -1 when none is found.
 */
package com.sysanex.xiaoshijie.view.room;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.main.SendGiftFrag;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

public class SendChooseCountLayout extends RelativeLayout {
    private boolean isLightMode = false;

    /**
     * Only switches to the light look; passing false stores the flag but does not restore the
     * default arrow or text color.
     */
    public void setLightMode(boolean lightMode) {
        isLightMode = lightMode;
        if (isLightMode){
            mSendChooseCountArrow.setImageResource(R.drawable.arrow_up_violet);
            mSendChooseCountCount.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    public interface SendListener{
        void onSend(int count);
    }


    private View mSendChooseCountLeft;
    private TextView mSendChooseCountRight;
    private TextView mSendChooseCountCount;
    private ImageView mSendChooseCountArrow;

    private SendListener mListener;

    private static final int SEND_DELAY = 600;   //触发最短时间间隔
    /**
     * Time of the last accepted send in milliseconds; starting at 0 means the first tap always
     * passes the interval check.
     */
    private long mLstSendTime =  0;

    public SendChooseCountLayout(Context context) {
        super(context);
        init();
    }

    public SendChooseCountLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SendChooseCountLayout(Context context, AttributeSet attrs,  int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public void setSendClickListener(SendListener listener){
        mListener = listener;
    }

    /**
     * Passes a count of 1 with a false flag to EnterCountMsgHelper.notifyRecharge.
     */
    public void onTabChanged(){
        EnterCountMsgHelper.getInstance().notifyRecharge(1, false);
    }

    private EnterCountMsgHelper.EnterCountObserver mEnterCountObserver = new EnterCountMsgHelper.EnterCountObserver() {
        @Override
        public void onCountChanged(int count, boolean releaseLock) {
            setCount(count);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering in onDetachedFromWindow tie the subscription to the
        // window lifetime, so a detached view stops receiving counts.
        EnterCountMsgHelper.getInstance().registerObserver(mEnterCountObserver, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EnterCountMsgHelper.getInstance().registerObserver(mEnterCountObserver, false);
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.send_choose_count_layout, this);
        mSendChooseCountLeft = view.findViewById(R.id.send_choose_count_left);
        mSendChooseCountRight = view.findViewById(R.id.send_choose_count_right);
        mSendChooseCountArrow = view.findViewById(R.id.send_choose_count_arrow);
        mSendChooseCountCount = view.findViewById(R.id.send_choose_count_count);
        mSendChooseCountRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // Example: an accepted tap at 1000 ms blocks a tap at 1500 ms (500 < 600), while a
                // tap at 1700 ms goes through and becomes the new baseline. A dropped tap does not
                // move the baseline.
                if (now - mLstSendTime < SEND_DELAY){
                    return;
                }
                mLstSendTime = now;
                if (mListener != null){
                    mListener.onSend(getCount());
                }
            }
        });

        mSendChooseCountLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();
                // Without a current activity there is nothing to start the picker from, so the tap
                // is ignored.
                if (activity == null) {
                    return;
                }
                // Stays -1 when there is no fragment manager or no SendGiftFrag dialog is found.
                int cur = -1;
                if (fragmentManager != null) {
                    Fragment fragment = DialogUtil.getDialogFragemnt(fragmentManager, SendGiftFrag.class);
                    if (fragment != null && fragment instanceof SendGiftFrag) {
                        cur = ((SendGiftFrag) fragment).getCrtGiftMaxCount();
                    }
                }
                GiftChooseCountAc.startActivity(activity, cur);
            }
        });
        // Gives getCount a numeric value before any helper update arrives.
        setCount(1);
    }

    /**
     * Reads the count back from the displayed text, and empty text yields -1. The text is set only
     * through setCount as a decimal int, so parseInt receives digits; any other text would throw
     * NumberFormatException.
     */
    private int getCount(){
        String text = mSendChooseCountCount.getText().toString();
        int res = -1;
        if (!TextUtils.isEmpty(text)){
            res = Integer.parseInt(text);
        }
        return res;
    }

    private void setCount(int count){
        mSendChooseCountCount.setText(String.valueOf(count));
    }

}
