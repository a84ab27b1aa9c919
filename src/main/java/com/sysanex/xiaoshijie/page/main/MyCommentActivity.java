/*
 * Shows the like or comment notifications that reach the user as custom instant-messaging
 * messages, picking the kind from an integer tag in the launching intent. onCreate builds the
 * layout and calls initView, which reads the tag, sets the title, attaches an adapter over
 * dataList and then calls fetchData. fetchData asks the messaging SDK for recent custom messages,
 * keeps those whose attachment type matches the tag, appends them to the shared dataList and
 * refreshes. Each row parses its attachment's JSON into a small Post for the preview panel, and
 * tapping the row opens that post's detail page.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.attachment.PostCommentedContent;
import com.sysanex.xiaoshijie.chat.attachment.PostLikedContent;
import com.sysanex.xiaoshijie.chat.attachment.RemoteContentAttachment;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;
import com.sysanex.xiaoshijie.view.common.MyCommentPanel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity {

    /**
     * Tag for like notifications. validMsg pairs it with attachment type 105, and initView falls
     * back to it when the extra is absent.
     */
    public static final int TAG_MY_ISLIKE = 0;
    /**
     * Tag for comment notifications, which validMsg pairs with attachment type 106.
     */
    public static final int TAG_MY_COMMENT = 1;

    /**
     * The tag goes in the "tag" extra that initView reads back. Any value other than TAG_MY_ISLIKE
     * gets the comments title, but validMsg matches comments only for 1.
     */
    public static void startActivity(Fragment fragment, int tag) {
        Intent intent = new Intent(fragment.getActivity(), MyCommentActivity.class);
        intent.putExtra("tag", tag);
        fragment.startActivity(intent);
    }

    private TitleLayout titleLayout;
    /**
     * initView sets this once, before fetchData runs, because both the title and the message
     * filter depend on it.
     */
    private int tag;//0是点赞我的，1是评论我的
    private RecyclerView recyclerView;
    private EasyRcvAdapter<IMMessage> adapter;
    /**
     * The adapter gets this same list object. fetchData appends to it and then notifies the
     * adapter, so the field must not be replaced with a new list.
     */
    private List<IMMessage> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comment);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        initView();
    }

    private void initView() {
        // The tag has to be read before the title is chosen and before fetchData filters messages.
        if (getIntent() != null) {
            tag = getIntent().getIntExtra("tag", TAG_MY_ISLIKE);
        }
        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setOnBackClickListener(view -> onBackPressed());
        if (tag == TAG_MY_ISLIKE) {
            titleLayout.setTitle("点赞我的");
        } else {
            titleLayout.setTitle("评论我的");
        }
        recyclerView = (RecyclerView) (findViewById(R.id.recycler_view));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = new LinearDividerItemDecoration(this, 12);
        recyclerView.addItemDecoration(itemDecoration);
        // The adapter field stays null until initAdapter runs, so this call must come before
        // setAdapter and before fetchData's callback notifies it.
        initAdapter();
        recyclerView.setAdapter(adapter);
        fetchData();
    }

    private void fetchData() {
        long time = System.currentTimeMillis();
        // The query works backwards from an anchor message. An empty P2P message under the fixed
        // session string, stamped with the current time, makes the search start from now.
        IMMessage anchor = MessageBuilder.createEmptyMessage("64qlm64gkw18er96q2do5zpxjv70n3lg", SessionTypeEnum.P2P, time);
        // Fetches at most 100 custom-type messages and filters them afterwards, so fewer matching
        // rows can appear even when more notifications exist further back.
        NIMClient.getService(MsgService.class).queryMessageListByType(MsgTypeEnum.custom, anchor, 100).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> param) {
                if (param != null && param.size() > 0) {
                    // Walks the result from last to first, so rows appear in the reverse of the
                    // SDK's order, and the view then scrolls to the final row.
                    for (int i = param.size() - 1; i > -1; i--) {
                        IMMessage message = param.get(i);
                        if (validMsg(message)) {
                            dataList.add(message);
                        }
                    }
                    // A refresh and scroll happen only when the query returned at least one
                    // message.
                    adapter.notifyDataSetChanged();
                    doScrollToBottom();
                }
            }

            // Failures and exceptions leave the list as it was.
            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }
        });
    }

    /**
     * Accepts a message only when it is custom, carries a RemoteContentAttachment, and its type
     * matches the tag. For example, type 106 with tag 0 returns false, while type 105 with tag 0
     * returns true. refreshView's unchecked cast relies on this filter.
     */
    private boolean validMsg(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.custom) {
            MsgAttachment attachment = message.getAttachment();
            if (attachment != null && attachment instanceof RemoteContentAttachment) {
                int type = ((RemoteContentAttachment) attachment).getType();
                if ((type == 105 && tag == TAG_MY_ISLIKE) ||
                        (type == 106 && tag == TAG_MY_COMMENT)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initAdapter() {
        // Each row's holder inflates item_my_comment. onCreateView looks up the child views once,
        // and refreshView rebinds them on every bind.
        adapter = new EasyRcvAdapter<IMMessage>(this, dataList) {
            @Override
            protected EasyRcvHolder<IMMessage> getHolder(int type) {
                return new EasyRcvHolder<IMMessage>(LayoutInflater.from(mContext).inflate(R.layout.item_my_comment, null)) {
                    private CircleImageView avatar;
                    private TextView tvName;
                    private TextView tvTime;
                    private TextView tvReply;
                    private MyCommentPanel myCommentPanel;
                    private TextView textView;
                    private ImageView itemMyCommentIcon;


                    @Override
                    protected View onCreateView() {
                        avatar = (CircleImageView) (mView.findViewById(R.id.avatar));
                        tvName = (TextView) (mView.findViewById(R.id.tv_name));
                        tvTime = (TextView) (mView.findViewById(R.id.tv_time));
                        tvReply = (TextView) (mView.findViewById(R.id.tv_reply));
                        myCommentPanel = (MyCommentPanel) (mView.findViewById(R.id.my_comment_panel));
                        textView = (TextView) (mView.findViewById(R.id.text_view));
                        itemMyCommentIcon = (ImageView) (mView.findViewById(R.id.item_my_comment_icon));
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, IMMessage item) {
                        // This cast depends on validMsg having admitted only
                        // RemoteContentAttachment messages into dataList.
                        RemoteContentAttachment attachment = (RemoteContentAttachment) item.getAttachment();
                        int type = attachment.getType();
                        String rawContent = attachment.getContent();
                        // A new Post is built on every bind and captured by this row's click
                        // listener, so each row opens its own post id. If the content part is
                        // missing, the Post keeps its default fields.
                        final Post post = new Post();
                        switch (type) {
                            case 106://评论
                                PostCommentedContent content = JsonUtil.fromJson(rawContent, PostCommentedContent.class);
                                if (content != null) {
                                    PostCommentedContent.UserBean userBean = content.getUser();
                                    ImageLoader.load(mContext, userBean.getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                                    // Compares the signed-in account with the sender's uid. When
                                    // they match, the personal center opens in self mode with a
                                    // null uid.
                                    final boolean isSelf = TextUtils.equals(UserInfoCache.getInstance().getAccount(), userBean.getUid());
                                    avatar.setOnClickListener(version -> PersonalCenterActivity.startActivity(mContext, isSelf, isSelf ? null : userBean.getUid()));
                                    tvName.setText(userBean.getNick());
                                }
                                long time = content.getTime();
                                // The stored time is multiplied by 1000 before formatting, so a
                                // stored 60 becomes 60000 milliseconds.
                                tvTime.setText(TimeUtil.getTimeShowString(time * 1000, true));
                                PostCommentedContent.ContentBean postContent = content.getContent();
                                if (postContent != null) {
                                    post.setId(postContent.getPosts_id());
                                    post.setContent(postContent.getContent());
                                    // Post keeps its picture list as JSON text, so the single URL
                                    // is wrapped in a one-element list. For example, a.jpg is
                                    // stored as ["a.jpg"].
                                    if (!TextUtils.isEmpty(postContent.getPic_url())) {
                                        List<String> picUrls = new ArrayList<>();
                                        picUrls.add(postContent.getPic_url());
                                        post.setPic_url(JsonUtil.toJson(picUrls));
                                    }
                                    post.setType(postContent.getType());
                                    // Only the duration is carried over, with a null URL, and the
                                    // duration is cast to int. A zero or negative duration leaves
                                    // audio_url unset.
                                    if (postContent.getDuration() > 0) {
                                        List<Post.AudioUrlBean> audioUrls = new ArrayList<>();
                                        Post.AudioUrlBean audioUrlBean = new Post.AudioUrlBean();
                                        audioUrlBean.setUrl(null);
                                        audioUrlBean.setDuration((int) postContent.getDuration());
                                        audioUrls.add(audioUrlBean);
                                        post.setAudio_url(JsonUtil.toJson(audioUrls));
                                    }
                                }
                                // The comment text is shown as-is, and a null comment becomes an
                                // empty string.
                                textView.setText(Util.nullToEmpty(content.getComment()));
                                // Comment rows hide the icon. Like rows show it with the unlike
                                // drawable, so a recycled holder always resets its visibility.
                                itemMyCommentIcon.setVisibility(View.GONE);
                                break;
                            case 105://点赞
                                PostLikedContent postLikedContent = JsonUtil.fromJson(rawContent, PostLikedContent.class);
                                if (postLikedContent != null) {
                                    PostLikedContent.UserBean userBean = postLikedContent.getUser();
                                    ImageLoader.load(mContext, userBean.getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                                    final boolean isSelf = TextUtils.equals(UserInfoCache.getInstance().getAccount(), userBean.getUid());
                                    avatar.setOnClickListener(version -> PersonalCenterActivity.startActivity(mContext, isSelf, isSelf ? null : userBean.getUid()));
                                    tvName.setText(userBean.getNick());
                                }
                                long time1 = postLikedContent.getTime();
                                tvTime.setText(TimeUtil.getTimeShowString(time1 * 1000, true));
                                PostLikedContent.ContentBean postContent1 = postLikedContent.getContent();
                                if (postContent1 != null) {
                                    post.setId(postContent1.getPosts_id());
                                    post.setContent(postContent1.getContent());
                                    if (!TextUtils.isEmpty(postContent1.getPic_url())) {
                                        List<String> picUrls = new ArrayList<>();
                                        picUrls.add(postContent1.getPic_url());
                                        post.setPic_url(JsonUtil.toJson(picUrls));
                                    }
                                    post.setType(postContent1.getType());
                                    if (postContent1.getDuration() > 0) {
                                        List<Post.AudioUrlBean> audioUrls = new ArrayList<>();
                                        Post.AudioUrlBean audioUrlBean = new Post.AudioUrlBean();
                                        audioUrlBean.setUrl(null);
                                        audioUrlBean.setDuration((int) postContent1.getDuration());
                                        audioUrls.add(audioUrlBean);
                                        post.setAudio_url(JsonUtil.toJson(audioUrls));
                                    }
                                }
                                // Like rows show this fixed text in place of a comment.
                                String likeStr = "赞了这条动态";
                                textView.setText(likeStr);
                                itemMyCommentIcon.setImageResource(R.drawable.unlike);
                                itemMyCommentIcon.setVisibility(View.VISIBLE);
                                break;
                        }
                        // The panel receives whatever fields were filled above. An unmatched type
                        // leaves it an empty Post.
                        myCommentPanel.setData(post);

                        mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the post detail page for this row's post id, passing 7009
                                // as the request code.
                                PostDetailActivity.startActivityForActivity(getSelf(), post.getId(), 7009);
                            }
                        });
                    }
                };
            }
        };
    }

    private void doScrollToBottom() {
        // Brings the newest appended row into view once data arrives.
        recyclerView.scrollToPosition(getBottomDataPosition());
    }

    private int getBottomDataPosition() {
        // Adds the header count to the last index. With no headers and 5 rows, this gives position
        // 4.
        return getHeaderLayoutCount() + dataList.size() - 1;
    }

    private int getHeaderLayoutCount() {
        // The list has no header rows, so data positions start at 0.
        return 0;
    }

}
