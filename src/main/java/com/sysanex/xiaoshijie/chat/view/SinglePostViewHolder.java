/*
 * Renders a chat message whose attachment carries a shared post as JSON. On bind the JSON is
 * parsed into SinglePostContent, copied into a Post and shown in a MyCommentPanel in light mode.
 * On tap the same JSON is parsed again and the post's detail page is opened from the current
 * activity. If parsing yields null, binding leaves the panel as it was and a tap does nothing.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.SingleContentAttachment;
import com.sysanex.xiaoshijie.chat.attachment.SinglePostContent;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.page.main.PostDetailActivity;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.view.common.MyCommentPanel;

import java.util.ArrayList;
import java.util.List;

public class SinglePostViewHolder extends MsgViewHolderBase {
    private MyCommentPanel mSinglePostContent;
    public SinglePostViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.single_post_layout;
    }

    @Override
    protected void inflateContentView() {
        mSinglePostContent = (MyCommentPanel) findViewById(R.id.single_post_content);
    }

    @Override
    protected void bindContentView() {
        // The message attachment is cast to SingleContentAttachment, so this holder must only be
        // used for messages that carry that attachment type.
        String jsonContent = ((SingleContentAttachment) message.getAttachment()).getContent();
        SinglePostContent content = JsonUtil.fromJson(jsonContent, SinglePostContent.class);
        if (content != null) {
            Post post = new Post();
            post.setId(content.getPosts_id());
            post.setContent(content.getContent());
            post.setPic_url(content.getPic_url());
            post.setType(content.getType());

            // Only a positive duration adds audio: it is stored as a JSON array holding one entry
            // with a null URL and the duration cast to int, so a duration of 15 gives one entry
            // with duration 15.
            if (content.getDuration() > 0) {
                List<Post.AudioUrlBean> audioList = new ArrayList<>();
                Post.AudioUrlBean audio = new Post.AudioUrlBean();
                audio.setUrl(null);
                audio.setDuration((int) (content.getDuration()));
                audioList.add(audio);
                String audioStr = JsonUtil.toJson(audioList);
                post.setAudio_url(audioStr);
            }

            mSinglePostContent.setLightMode();
            mSinglePostContent.setData(post);
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

        String jsonContent = ((SingleContentAttachment) message.getAttachment()).getContent();
        SinglePostContent content = JsonUtil.fromJson(jsonContent, SinglePostContent.class);
        if (content != null) {
            String postId = content.getPosts_id();
            // A tap opens the detail page only when the post id is non-empty and a current
            // activity exists; otherwise it is ignored.
            if (!TextUtils.isEmpty(postId)) {
                Activity activity = ContextManager.getInstance().getCurrentActivity();
                if (activity != null) {
                    PostDetailActivity.startActivityForActivity(activity, postId, 7009);
                }
            }
        }
    }
}
