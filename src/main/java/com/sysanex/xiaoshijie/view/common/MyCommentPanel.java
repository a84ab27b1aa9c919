/*
 * Renders one post as a card showing its first image, its text and the length of its first audio
 * clip. init inflates the layout once and keeps references to its parts. setData then decides from
 * the post's fields whether the image-and-text block and the audio bar are shown. Image and audio
 * lists arrive as JSON strings and are parsed into typed lists before use. setLightMode only
 * changes the card background and does not depend on setData.
 */
package com.sysanex.xiaoshijie.view.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.Util;

import java.util.List;

public class MyCommentPanel extends FrameLayout {

    private ImageView ivPic;
    private TextView tvContent;
    private LinearLayout audioPanel;
    private TextView tvAudioLength;
    private View mMyCommentPanelImgTxtLayout;
    private MaterialCardView mMyCommentPanelContent;

    public MyCommentPanel(Context context) {
        super(context);
        init();
    }

    public MyCommentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCommentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MyCommentPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Inflated without a parent and then added, so the layout root's own layout attributes are
        // dropped and addView gives it this FrameLayout's default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_comment_panel, null);
        ivPic = view.findViewById(R.id.iv_pic);
        tvContent = view.findViewById(R.id.tv_content);
        audioPanel = view.findViewById(R.id.audio_panle);
        tvAudioLength = view.findViewById(R.id.tv_audio_length);
        mMyCommentPanelImgTxtLayout = view.findViewById(R.id.my_comment_panel_img_txt_layout);
        mMyCommentPanelContent = view.findViewById(R.id.my_comment_panel_content);
        addView(view);
    }

    public void setLightMode(){
        mMyCommentPanelContent.setCardBackgroundColor(Color.WHITE);
    }

    public void setData(Post data) {
        // 有图片
        boolean hasPic = false;
        // pic_url holds a JSON array of url strings; only the first entry is loaded into ivPic.
        if (!TextUtils.isEmpty(data.getPic_url())) {
            List<String> pics = (List<String>) JsonUtil.fromJson(data.getPic_url(), TypeBuilder.newInstance(List.class).addTypeParam(String.class).build());
            if (pics != null && !pics.isEmpty()) {
                ivPic.setVisibility(VISIBLE);
                String pic = pics.get(0);
                hasPic = true;
                ImageLoader.load(getContext(), pic, ivPic, R.drawable.default_avatar, R.drawable.default_avatar);
            }
        }

        // 文字类
        String content = data.getContent();
        boolean emptyContent = TextUtils.isEmpty(content);

        // 图文
        if (hasPic || !emptyContent) {
            // 有图或有文
            if (emptyContent) {
                tvContent.setText("图片动态");
            } else {
                tvContent.setText(Util.nullToEmpty(content));
            }
            mMyCommentPanelImgTxtLayout.setVisibility(VISIBLE);
        } else {
            // 无文无图 隐藏图文
            mMyCommentPanelImgTxtLayout.setVisibility(GONE);
        }

        // 音频
        List<Post.AudioUrlBean> audios = (List<Post.AudioUrlBean>) JsonUtil.fromJson(data.getAudio_url(), TypeBuilder.newInstance(List.class).addTypeParam(Post.AudioUrlBean.class).build());
        // audio_url is parsed the same way into AudioUrlBean entries, and only the first clip is
        // shown.
        if (audios != null && audios.size() > 0) {
            int seconds = audios.get(0).getDuration();
            // The duration in seconds is shown with a ” suffix.
            tvAudioLength.setText(seconds + "”");

            int screenWidth = DensityUtil.getScreenWidth(getContext());
            int audioMaxWidth = screenWidth - DensityUtil.dp2px(getContext(), 48);
            int audioMinWidth = DensityUtil.dp2px(getContext(), 100);
            // Width grows in proportion to duration and reaches the screen width less 48dp at 60
            // seconds, with 100dp as the floor. Example: a 1080px screen at 3x density gives a
            // maximum of 1080 - 144 = 936px, so a 30-second clip gets 468px and a 5-second clip
            // gets max(78, 300) = 300px.
            int audioWidth = Math.max((int) (audioMaxWidth * seconds / 60d), audioMinWidth);
            ((LinearLayout.LayoutParams) audioPanel.getLayoutParams()).width = audioWidth;

            audioPanel.setVisibility(VISIBLE);
        } else {
            audioPanel.setVisibility(GONE);
        }
    }
}
