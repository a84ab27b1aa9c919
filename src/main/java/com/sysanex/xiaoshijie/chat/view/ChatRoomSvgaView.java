/*
 * Plays SVGA animations one after another from URLs delivered through SvgaMsgHelper while the view
 * is attached. sendMsg queues at most three distinct URLs ending in "svga", and only when both the
 * special-effect preference and the performance flag allow it. checkNext takes the head of the
 * queue and playGift decodes it asynchronously; a decoded animation plays once, and its finish
 * callback calls checkNext again, as do decode errors and malformed URLs. mDecoding and
 * isAnimating keep a second chain from starting while one is running, and the view hides itself
 * when the queue is empty.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sysanex.xiaoshijie.data.PreferenceManager;
import com.sysanex.xiaoshijie.page.Constant;
import com.sysanex.xiaoshijie.page.main.SvgaMsgHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomSvgaView extends SVGAImageView {
    /**
     * With a limit of 3, a fourth URL arriving while three are already waiting is dropped.
     */
    private static final int MAX_COUNT = 3;

    private SVGAParser mParser;

    private List<String> mMsgList = new ArrayList<>(MAX_COUNT);

    /**
     * True from the start of a decode until its callback runs, covering the gap before an
     * animation is playing.
     */
    private boolean mDecoding = false;

    private SvgaMsgHelper.NewSvgaListener mSvgaListener;

    public ChatRoomSvgaView(Context context) {
        super(context);
        init();
    }

    public ChatRoomSvgaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatRoomSvgaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void sendMsg(String msg) {
        if (PreferenceManager.getChatRoomSpecialEffect() && Constant.PERFORMANCE_CAN_PLAY_SVGA) {
            // The size check comes before the others, so a full queue drops even a new, valid URL.
            if (mMsgList.size() > (MAX_COUNT - 1)) {
                return;
            }

            // Duplicates are checked only against waiting URLs; a URL that is currently decoding
            // or playing can be queued again.
            if (!TextUtils.isEmpty(msg) && msg.endsWith("svga") && !mMsgList.contains(msg)) {
                mMsgList.add(msg);
                // Starts a chain only when idle; otherwise the running chain picks this URL up
                // from onFinished or onError.
                if (!isAnimating() && !mDecoding) {
                    checkNext();
                }
            }
        }
    }

    private void playGift() {
        // The head is removed before decoding, so a URL that fails is not retried.
        String url = mMsgList.get(0);
        mMsgList.remove(0);

        mDecoding = true;
        try {
            mParser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svga) {
                    mDecoding = false;
                    setVideoItem(svga);
                    setVisibility(VISIBLE);
                    startAnimation();
                }

                @Override
                public void onError() {
                    mDecoding = false;
                    checkNext();
                }
            });
        } catch (MalformedURLException e) {
            // A malformed URL is skipped, and the chain moves on to the next entry.
            e.printStackTrace();
            mDecoding = false;
            checkNext();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detach unregisters this listener, so new messages arrive only while attached.
        SvgaMsgHelper.getInstance().registerObserver(mSvgaListener = new SvgaMsgHelper.NewSvgaListener() {
            @Override
            public void onNewSvga(String msg) {
                sendMsg(msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SvgaMsgHelper.getInstance().unregisterObserver(mSvgaListener);
        // Clearing the queue means nothing that was waiting is played after a later reattach.
        mMsgList.clear();
        stopAnimation(true);
    }

    private void init() {
        mParser = new SVGAParser(getContext());
        // Plays each animation a single time; onFinished then advances the queue.
        setLoops(1);
        setClearsAfterStop(true);
        setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                checkNext();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
    }

    private void checkNext() {
        if (mMsgList.size() > 0) {
            playGift();
        } else {
            // An empty queue hides the view, including after the last animation finishes.
            setVisibility(GONE);
        }
    }
}
