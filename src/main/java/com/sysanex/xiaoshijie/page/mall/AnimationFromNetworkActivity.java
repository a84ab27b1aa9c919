/*
 * Full-screen player for a one-off effect given by a URL, which is either an SVGA animation or a
 * GIF. start() packs the path and a format flag into the Intent and suppresses the enter
 * transition. onCreate reads both extras and picks a path. SVGA builds its view in code and plays
 * after SVGAParser has decoded the remote file; a tap closes it. A GIF goes into a layout
 * ImageView and the screen closes when the GIF's animation ends. finish() also drops the exit
 * transition.
 */
package com.sysanex.xiaoshijie.page.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.view.base.AppToast;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 播放网络动画
 *
 */
public class AnimationFromNetworkActivity extends BaseActivity {

    SVGAImageView animationView = null;
    SVGAParser parser = new SVGAParser(this);
    private String animPath = "";
    private boolean isSvgaAnim;
    private ImageView ivGif;

    public static void start(Context context, String svgaAnimPath,boolean isSvgaAnim) {
        Intent intent = new Intent(context, AnimationFromNetworkActivity.class);
        intent.putExtra("anim_path", svgaAnimPath);
        intent.putExtra("isSvgaAnim", isSvgaAnim);
        // overridePendingTransition only affects the transition that was just requested, so it
        // must follow startActivity; it needs an Activity, and the guard skips calls from other
        // contexts or from a destroyed caller.
        context.startActivity(intent);
        //去掉进入动画
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isDestroyed()) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, so the empty default is
            // replaced by null in that case.
            animPath = getIntent().getStringExtra("anim_path");
            isSvgaAnim = getIntent().getBooleanExtra("isSvgaAnim", false);
        }

        if(isSvgaAnim){
            // The SVGA view is created in code, so it is the whole content; the tap listener
            // closes the screen because this path has no end callback that finishes it.
            animationView = new SVGAImageView(this);
            animationView.setOnClickListener(v -> onBackPressed());
            animationView.setBackgroundColor(getResources().getColor(R.color.press_mask));
            // Decoding is asynchronous, so setting the content right after loadAnimation is fine;
            // frames appear once onComplete runs.
            loadAnimation();
            setContentView(animationView);
        }else {
            setContentView(R.layout.layout_gif_anim);
            ivGif = findViewById(R.id.iv_gif);
            // On the GIF path the end-of-animation callback closes the screen, so a GIF plays once
            // and exits.
            ImageLoader.loadGif(this, animPath, ivGif, -1, new Animatable2Compat.AnimationCallback(){
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);
                    finish();
                }
            });
        }

        StatusBarUtil.setColor(this, getResources().getColor(R.color.transparent));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(animationView != null){
            // Stops playback when the screen is destroyed, so a still-running animation does not
            // outlive it.
            animationView.stopAnimation(true);
        }
    }

    private void loadAnimation() {
        // A path that is not a valid URL is only logged here, which leaves the SVGA screen showing
        // just its background until tapped.
        try {
            parser.decodeFromURL(new URL(animPath), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    animationView.setVideoItem(videoItem);
                    animationView.startAnimation();
                }

                @Override
                public void onError() {
                    AppToast.show("播放失败");
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);//finish页面时去掉退出动画
    }
}
