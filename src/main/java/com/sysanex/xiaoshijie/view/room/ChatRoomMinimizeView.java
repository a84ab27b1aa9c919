/*
 * Shows a minimized chat room as a fixed-size box holding a spinning cover image and a close
 * button. init inflates the layout and connects the two buttons to MinimizeClickListener: the
 * cover calls onEnterRoom and the close button calls onExitRoom. setRoomInfo loads the cover
 * image. setVisibility starts or stops the rotation, so the cover only spins while the view is
 * shown.
 */
package com.sysanex.xiaoshijie.view.room;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChatRoomMinimizeView extends RelativeLayout {

    /**
     * Callbacks for the two buttons. Either may be left unset, because clicks are dropped while no
     * listener is set.
     */
    public interface MinimizeClickListener {
        void onEnterRoom();

        void onExitRoom();
    }

    private MinimizeClickListener mListener;

    private CircleImageView mChatRoomMinimizeCover;
    private ImageButton mChatRoomMinimizeClose;

    public ChatRoomMinimizeView(Context context) {
        super(context);
        init();
    }

    public ChatRoomMinimizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomMinimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setMinimizeClickListener(MinimizeClickListener listener) {
        mListener = listener;
    }

    /**
     * Loads the cover URL into the round image and falls back to the default avatar drawable.
     */
    public void setRoomInfo(String cover) {
        ImageLoader.load(getContext(), cover, mChatRoomMinimizeCover, R.drawable.default_avatar);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and forces the view to 86 by 46 dp, converted to pixels for
        // the screen density, so the children are always laid out inside that fixed box.
        int width = DensityUtil.dp2px(getContext(), 86);
        int height = DensityUtil.dp2px(getContext(), 46);

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void init() {
        setBackgroundResource(R.drawable.chat_room_minimize_bg);
        // Inflates with this view as the root, so the layout's views become its children; the two
        // lookups below depend on that.
        View layout = View.inflate(getContext(), R.layout.chat_room_minimize_layout, this);
        mChatRoomMinimizeCover = layout.findViewById(R.id.chat_room_minimize_cover);
        mChatRoomMinimizeClose = layout.findViewById(R.id.chat_room_minimize_close);

        mChatRoomMinimizeCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEnterRoom();
                }
            }
        });

        mChatRoomMinimizeClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onExitRoom();
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Showing the view restarts the rotation animation resource on the cover. Any other value,
        // INVISIBLE or GONE, clears the animation so it stops running.
        if (visibility == VISIBLE) {
            startAnimate();
        } else {
            mChatRoomMinimizeCover.clearAnimation();
        }
    }

    private void startAnimate() {
        Animation animation =
                AnimationUtils.loadAnimation(getContext(), R.anim.rotation);
        LinearInterpolator lin = new LinearInterpolator(); //动画以匀速渐变
        animation.setInterpolator(lin);
        mChatRoomMinimizeCover.startAnimation(animation);
    }
}
