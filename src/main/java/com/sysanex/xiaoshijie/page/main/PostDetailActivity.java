/*
 * Shows one post, identified by the "post_id" extra, as a list header above a paged list of its
 * comments. The user can publish a comment, like or unlike the post, play its first voice clip and
 * forward it. A refresh asks PostDetailViewModel for the detail and the first comment page. Each
 * result arrives on that view model's event for its request code and is handled in one observer
 * switch, which fills the header, appends comments or reloads after a publish. The fields mPage,
 * mPost, mAnimDrawable and isStatusChanged are shared by those observers, the click handlers and
 * the lifecycle methods, and when the post changed, pressing back returns RESULT_OK with the
 * updated Post.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lewis_v.audiohandle.play.AudioPlayListener;
import com.lewis_v.audiohandle.play.AudioPlayManager;
import com.lewis_v.audiohandle.play.AudioPlayMode;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.comment.Comment;
import com.sysanex.xiaoshijie.data.like.LikeRepository;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.page.common.PostShareAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.common.PostImgList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 帖子详情页
 */
public class PostDetailActivity extends BaseActivity {

    /**
     * Request code for the share page opened from the forward panel; onActivityResult matches it
     * to copy back the returned share count.
     */
    private static final int REQUEST_CODE_FORWARD = 7010;

    /**
     * Opens the detail page from a fragment for the given post id. The result reaches the
     * fragment's onActivityResult under requestCode and carries the updated Post in the "post"
     * extra when something changed.
     */
    public static void startActivityForActivity(Fragment fragment, String postId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment overload, but launched from an activity.
     */
    public static void startActivityForActivity(Activity activity, String postId, int requestCode) {
        Intent intent = new Intent(activity, PostDetailActivity.class);
        intent.putExtra("post_id", postId);
        activity.startActivityForResult(intent, requestCode);
    }


    private TitleLayout titleLayout;
    private XRecyclerView recyclerView;

    // 发布评论
    private TextView tvPubComment;
    private EditText etPubComment;

    /**
     * Backing list of the adapter; cleared only when a first page arrives and appended to for
     * every later page.
     */
    private List<Comment> dataList = new ArrayList<>();
    private EasyRcvAdapter<Comment> adapter;
    /**
     * Header showing the post itself; the null check in initView makes sure it is inflated and
     * added only once.
     */
    private View headView;


    // 头部
    private CircleImageView mHeadAvatar;
    private ImageView mHeadIvGender;
    private TextView mHeadTvName;
    private TextView mHeadTvTime;
    private TextView mHeadTvContent;
    private PostImgList mHeadImgList;
    private LinearLayout mHeadAudioPanel;
    private ImageView ivVoiceAnim;
    private TextView mHeadTvAudioLength;
    private TextView mHeadTvCommontNum;
    private LinearLayout mHeadUserlikePanel;
    private ImageView mHeadIvIsLike;
    private TextView mHeadTvUserlikeNum;
    private LinearLayout mHeadForwardPanel;
    private TextView mHeadTvForwardNum;


    /**
     * Next comment page to request. It is reset to 1 on refresh and incremented after each
     * delivered page, so successive load-mores ask for pages 2, 3 and so on.
     */
    private int mPage = 1;
    private int mPageSize = 10;

    /**
     * Voice animation currently running, or null. The audio click handler, the play listener and
     * onPause share it so that only one animation runs at a time.
     */
    AnimationDrawable mAnimDrawable;

    private String postId;
    private PostDetailViewModel viewModel;
    /**
     * Latest post detail delivered by the view model. It is null until the first detail arrives
     * and is then updated in place by like, unlike and forward results.
     */
    Post mPost;
    /**
     * Set once the user likes, unlikes, comments on or forwards the post; onBackPressed uses it to
     * decide whether to return RESULT_OK.
     */
    boolean isStatusChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        initView();
    }

    /**
     * Reads the post id, wires the views, the loading listener and the observers, and then starts
     * the first refresh.
     */
    private void initView() {
        if (getIntent() != null) {
            postId = getIntent().getStringExtra("post_id");
        }
        // The shared player is initialised with this activity before any clip can be played from
        // the header.
        AudioPlayManager.getInstance().init(this);
        viewModel = ViewModelProviders.of(this).get(PostDetailViewModel.class);

        titleLayout = (TitleLayout) findViewById(R.id.title_layout);
        titleLayout.setOnBackClickListener(v -> onBackPressed());
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);


        tvPubComment = (TextView) findViewById(R.id.tv_publish_comment);
        etPubComment = (EditText) findViewById(R.id.et_publish_comment);
        // Publishes either from the keyboard's Send action or from a hardware Enter key.
        etPubComment.setOnEditorActionListener((v, actionId, event) -> {


            boolean isHandled;
            // A null event means the soft keyboard's action button was used, so only its Send
            // action counts.
            if (event == null) {
                isHandled = actionId == EditorInfo.IME_ACTION_SEND;
            } else {
                // For a hardware Enter key only the key-up is handled, so one press publishes once
                // instead of on both down and up.
                isHandled = event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP;
            }
            if (isHandled) {
                pubComment();
            }


            // Returning true consumes the action, so the editor does not also apply its default
            // handling.
            return isHandled;
        });
        tvPubComment.setOnClickListener(v -> {
            pubComment();
        });


        // A one-column grid lays the comments out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        initAdapter();
        recyclerView.setAdapter(adapter);

        if (headView == null) {
            headView = LayoutInflater.from(this).inflate(R.layout.layout_post_detail_head, null);
            initHead(headView);
            recyclerView.addHeaderView(headView);
        }


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Resetting the page makes the comment handler clear the old list before it adds
                // page 1. The detail is reloaded too, so the header counts stay current.
                mPage = 1;
                viewModel.getDetail(postId);
                viewModel.getCommentList(postId, mPage, mPageSize);
            }

            @Override
            public void onLoadMore() {
                // Uses mPage as it was already advanced by the last delivered page.
                viewModel.getCommentList(postId, mPage, mPageSize);
            }
        });

        recyclerView.refresh();


        // Registers one observer for each request code; all three share the switch in
        // initObserber.
        initObserber(PostDetailViewModel.REQUEST_POST_DETAIL);
        initObserber(PostDetailViewModel.REQUEST_POST_COMMENT_LIST);
        initObserber(PostDetailViewModel.REQUEST_PUBLISH_COMMENT);
        // Whenever the view model raises a toast event, this ends the refresh and load-more
        // spinners and re-enables the send button, so the page is not left waiting.
        viewModel.getToastEvent().observe(getSelf(), toast -> {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            tvPubComment.setEnabled(true);

        });
    }

    /**
     * Looks up the header widgets once; the detail observer fills them each time a detail arrives.
     */
    private void initHead(View headView) {
        ivVoiceAnim = (ImageView) headView.findViewById(R.id.iv_voice_anim);
        mHeadAvatar = (CircleImageView) headView.findViewById(R.id.avatar);
        mHeadIvGender = (ImageView) headView.findViewById(R.id.iv_gender);
        mHeadTvName = (TextView) headView.findViewById(R.id.tv_name);
        mHeadTvTime = (TextView) headView.findViewById(R.id.tv_time);
        mHeadTvContent = (TextView) headView.findViewById(R.id.tv_content);
        mHeadImgList = (PostImgList) headView.findViewById(R.id.img_list);
        mHeadAudioPanel = (LinearLayout) headView.findViewById(R.id.audio_panle);
        mHeadForwardPanel = (LinearLayout) headView.findViewById(R.id.forward_panel);
        mHeadTvAudioLength = (TextView) headView.findViewById(R.id.tv_audio_length);
        mHeadTvCommontNum = (TextView) headView.findViewById(R.id.tv_commont_num);
        mHeadUserlikePanel = (LinearLayout) headView.findViewById(R.id.userlike_panel);
        mHeadIvIsLike = (ImageView) headView.findViewById(R.id.iv_is_like);
        mHeadTvUserlikeNum = (TextView) headView.findViewById(R.id.tv_userlike_num);
        mHeadTvForwardNum = (TextView) headView.findViewById(R.id.tv_forward_num);


    }


    /**
     * Adapter over dataList; each row shows the commenter's avatar, nickname, time and text.
     */
    private void initAdapter() {
        adapter = new EasyRcvAdapter<Comment>(this, dataList) {

            @Override
            protected EasyRcvHolder<Comment> getHolder(int viewType) {
                return new EasyRcvHolder<Comment>(LayoutInflater.from(mContext).inflate(R.layout.item_post_comment, null)) {

                    private CircleImageView avatar;
                    private TextView tvName;
                    private TextView tvTime;
                    private TextView tvContent;

                    @Override
                    protected View onCreateView() {
                        avatar = (CircleImageView) mView.findViewById(R.id.avatar);
                        tvName = (TextView) mView.findViewById(R.id.tv_name);
                        tvTime = (TextView) mView.findViewById(R.id.tv_time);
                        tvContent = (TextView) mView.findViewById(R.id.tv_content);
                        return mView;
                    }

                    @Override
                    protected void refreshView(int position, Comment comment) {
                        ImageLoader.load(mContext, comment.getUser_info().getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        // When the commenter's account matches the logged-in account, the avatar
                        // opens the user's own centre without a uid; for anyone else the
                        // commenter's uid is passed.
                        boolean self = TextUtils.equals(UserInfoCache.getInstance().getAccount(), comment.getUser_info().getAccid());
                        avatar.setOnClickListener(v -> PersonalCenterActivity.startActivity(mContext, self, self ? null : comment.getUser_info().getUid()));
                        tvName.setText(comment.getUser_info().getNick());

                        // publish_time is a numeric string that is multiplied by 1000 for
                        // TimeUtil; for example, "90" becomes 90000. A value that cannot be parsed
                        // leaves the timestamp at 0.
                        long timeStamp = 0;
                        try {
                            timeStamp = Long.parseLong(comment.getPublish_time());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tvTime.setText(TimeUtil.getTimeShowString(timeStamp * 1000, true));


                        tvContent.setText(comment.getContent());
                    }
                };
            }
        };
    }


    /**
     * Registers the observer for one request code. The lambda captures the code, which selects the
     * branch of the switch that handles the delivered object.
     */
    private void initObserber(int requestCode) {
        viewModel.getObserver(requestCode).observe(getSelf(), object -> {
            switch (requestCode) {
                case PostDetailViewModel.REQUEST_POST_DETAIL:
                    {
                        mPost = (Post) object;

                        ImageLoader.load(this, mPost.getUser_info().getAvatar(), mHeadAvatar, R.drawable.default_avatar, R.drawable.default_avatar);
                        boolean self = TextUtils.equals(UserInfoCache.getInstance().getAccount(), mPost.getUser_info().getAccid());
                        mHeadAvatar.setOnClickListener(v -> PersonalCenterActivity.startActivity(this, self, self ? null : mPost.getUser_info().getUid()));
                        Integer gender = mPost.getUser_info().getGender();
                        // Only a gender of 1 shows the male icon; null or any other value shows
                        // the female one.
                        mHeadIvGender.setImageResource(gender == null || gender != 1 ? R.drawable.female : R.drawable.male);
                        mHeadTvName.setText(mPost.getUser_info().getNick());
                        mHeadTvTime.setText(Util.secondToDateFormat("yyyy-MM-dd HH:mm:ss", mPost.getPublish_time()));

                        String content = mPost.getContent();
                        // Carriage returns are turned into newlines, and the text view is hidden
                        // when the content is null or empty.
                        mHeadTvContent.setText(Util.nullToEmpty(content).replace("\r", "\n"));
                        mHeadTvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);


                        // pic_url is parsed as a JSON list of image URLs; the image grid is hidden
                        // when the field is empty or yields no URLs.
                        if (!TextUtils.isEmpty(mPost.getPic_url())) {
                            List<String> imgs = JsonUtil.fromJson(mPost.getPic_url(), TypeBuilder.newInstance(List.class).addTypeParam(String.class).build());
                            if (imgs != null && imgs.size() > 0) {
                                mHeadImgList.addData(imgs);
                                mHeadImgList.setVisibility(View.VISIBLE);
                            } else {
                                mHeadImgList.setVisibility(View.GONE);
                            }
                        } else {
                            mHeadImgList.setVisibility(View.GONE);
                        }


                        String audioUrl = null;
                        int audioLength = 0;
                        // audio_url is parsed as a JSON list of clips, and only the first clip's
                        // URL and duration are used.
                        List<Post.AudioUrlBean> list = JsonUtil.fromJson(mPost.getAudio_url(), TypeBuilder.newInstance(List.class).addTypeParam(Post.AudioUrlBean.class).build());
                        if (list != null && list.size() > 0) {
                            audioUrl = list.get(0).getUrl();
                            audioLength = list.get(0).getDuration();
                        }

                        // Effectively final copy, so the click lambda can capture it.
                        String finalAudioUrl = audioUrl;
                        mHeadAudioPanel.setOnClickListener(v -> {
                            if (mAnimDrawable != null) {
                                mAnimDrawable.stop();
                                mAnimDrawable = null;
                            }

                            // Casts the voice icon's background to an AnimationDrawable. Stopping
                            // the previous animation first keeps a single animation running.
                            mAnimDrawable = (AnimationDrawable) ivVoiceAnim.getBackground();
                            mAnimDrawable.start();
                            // Stops any clip already playing before this one starts.
                            AudioPlayManager.getInstance().stop();
                            AudioPlayManager.getInstance().play(finalAudioUrl, PostDetailActivity.this, AudioPlayMode.MEGAPHONE);
                            // The listener is replaced on every tap. It restarts the animation on
                            // play, and on pause, stop or failure it resets the animation to its
                            // first frame and drops it.
                            AudioPlayManager.getInstance().setPlayListener(new AudioPlayListener() {
                                @Override
                                public void onPlay(String currUrl) {
                                    if (mAnimDrawable != null) {
                                        mAnimDrawable.stop();
                                        mAnimDrawable = null;
                                    }

                                    mAnimDrawable = (AnimationDrawable) ivVoiceAnim.getBackground();
                                    mAnimDrawable.start();
                                }

                                @Override
                                public void onProgress(int currPosition, int totalTime) {

                                }

                                @Override
                                public void onPause() {
                                    if (mAnimDrawable != null) {
                                        mAnimDrawable.selectDrawable(0);
                                        mAnimDrawable.stop();
                                        mAnimDrawable = null;
                                    }
                                }

                                @Override
                                public void onStop() {
                                    if (mAnimDrawable != null) {
                                        mAnimDrawable.selectDrawable(0);
                                        mAnimDrawable.stop();
                                        mAnimDrawable = null;
                                    }
                                }

                                @Override
                                public void onFail(Exception exception, String playingUrl) {
                                    if (mAnimDrawable != null) {
                                        mAnimDrawable.selectDrawable(0);
                                        mAnimDrawable.stop();
                                        mAnimDrawable = null;
                                    }
                                }
                            });

                        });

                        // The audio panel is shown only when a first clip was found with a
                        // non-null URL.
                        mHeadAudioPanel.setVisibility(audioUrl == null ? View.GONE : View.VISIBLE);
                        if (mPost.getAudio_url() != null) {
                            mHeadTvAudioLength.setText(audioLength + "”");
                            // Width grows with the clip length over 60 seconds, with a floor of
                            // 100 dp. For example, on a 1080 px screen at 3x density, a 20 s clip
                            // gives (1080 - 144) * 20 / 60 = 312 px, above the 300 px floor. A 10
                            // s clip gives 156 px, so the floor of 300 px is used.
                            int width = Math.max((int) (((double) (DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 48))) * audioLength / 60d), DensityUtil.dp2px(this, 100));
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadAudioPanel.getLayoutParams();
                            layoutParams.width = width;
                        }


                        // Null counts are shown as 0.
                        mHeadTvCommontNum.setText(mPost.getComment_num() == null ? "0" : mPost.getComment_num() + "");
                        mHeadTvUserlikeNum.setText(mPost.getUserlike_num() == null ? "0" : mPost.getUserlike_num() + "");
                        mHeadTvForwardNum.setText(mPost.getShare_num() == null ? "0" : mPost.getShare_num() + "");

                        // A has_userlike value of 1 means the current user has already liked the
                        // post.
                        boolean has_like = mPost.getHas_userlike() == 1;
                        mHeadIvIsLike.setImageResource(has_like ? R.drawable.like : R.drawable.unlike);
                        mHeadUserlikePanel.setOnClickListener(v -> {
                            // The flag is re-read on each tap because the like callbacks change it
                            // in mPost, so repeated taps alternate between unlike and like.
                            boolean is_has_like = mPost.getHas_userlike() == 1;
                            if (is_has_like) {
                                cancleLike(mPost.getId(), new ListCallback<Void>() {
                                    @Override
                                    public void onSuccess(List<Void> list) {
                                        isStatusChanged = true;
                                        mPost.setHas_userlike(0);
                                        // The count never drops below zero; for example, a count
                                        // of 0 stays 0 after an unlike.
                                        int userlikeNum = Math.max(Util.nullTo(mPost.getUserlike_num(), 0) - 1, 0);
                                        mPost.setUserlike_num(userlikeNum);
                                        mHeadIvIsLike.setImageResource(R.drawable.unlike);
                                        if (mPost.getUserlike_num() != null) {
                                            mHeadTvUserlikeNum.setText(userlikeNum + "");
                                        }
                                    }

                                    @Override
                                    public void onFailed(int errorCode, @NonNull String errorMsg) {
                                        AppToast.show(errorMsg);
                                    }
                                });

                            } else {

                                addLike(mPost.getId(), new ListCallback<Void>() {
                                    @Override
                                    public void onSuccess(List<Void> list) {
                                        isStatusChanged = true;
                                        mPost.setHas_userlike(1);
                                        // A like adds one to the count, so a count of 4 becomes 5.
                                        int userlikeNum = Util.nullTo(mPost.getUserlike_num(), 0) + 1;
                                        mPost.setUserlike_num(userlikeNum);

                                        mHeadIvIsLike.setImageResource(R.drawable.like);
                                        if (mPost.getUserlike_num() != null) {
                                            mHeadTvUserlikeNum.setText(userlikeNum + "");
                                        }

                                    }

                                    @Override
                                    public void onFailed(int errorCode, @NonNull String errorMsg) {
                                        AppToast.show(errorMsg);
                                    }
                                });
                            }
                        });

                        // Opens the share page for this post; its result comes back to
                        // onActivityResult under REQUEST_CODE_FORWARD.
                        mHeadForwardPanel.setOnClickListener(v -> PostShareAc.startActivityForActivity(this, requestCode, mPost, REQUEST_CODE_FORWARD));

                    }
                    break;
                case PostDetailViewModel.REQUEST_POST_COMMENT_LIST:
                    {
                        BaseListBean<Comment> bean = (BaseListBean<Comment>) object;
                        // A null list is treated as an empty page.
                        List<Comment> data = bean.getList() == null ? new ArrayList<>() : bean.getList();

                        // Load-more is switched off once the delivered page reaches the total. For
                        // example, with 3 pages in total it turns off when page 3 arrives.
                        if (bean.getPageInfo().getCurrentPage() >= bean.getPageInfo().getTotalPage()) {
                            recyclerView.setNoMore(true);
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            recyclerView.setNoMore(false);
                            recyclerView.setLoadingMoreEnabled(true);
                        }
                        // Only a first-page result replaces the list; later pages are appended.
                        if (mPage == 1) {
                            dataList.clear();
                        }
                        dataList.addAll(data);
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        // Advances to the next page for the following load-more.
                        mPage++;
                    }
                    break;
                case PostDetailViewModel.REQUEST_PUBLISH_COMMENT:
                    {
                        AppToast.show("发表成功");
                        // Reloads the detail and the first comment page through the same path as
                        // pull-to-refresh, so the new comment and the updated counts appear.
                        recyclerView.getLoadingListener().onRefresh();
                        // Re-enables the button that pubComment disabled while the request was
                        // running.
                        tvPubComment.setEnabled(true);
                    }
                    break;
            }
        });
    }



    /**
     * Checks the trimmed input and sends it as a new comment. The result comes back through the
     * REQUEST_PUBLISH_COMMENT observer, or through the toast event if the request fails.
     */
    private void pubComment() {

        // 内容判断合法性
        String content = etPubComment.getText().toString().trim();
        // TextUtils.isDigitsOnly is also true for an empty string, so both blank and all-digit
        // comments are rejected with the hint.
        if (TextUtils.isDigitsOnly(content)) {
            String hintStr = getResources().getString(R.string.post_publish_comment_hint);

            AppToast.show(hintStr);
            return;
        }

        // Content that ForbiddenManager does not accept is rejected before anything is sent.
        if (!ForbiddenManager.getInstance().valid(content)) {
            AppToast.show(R.string.forbidden_invalid_hint);
            return;
        }

        Comment comment = new Comment();
        comment.setContent(content);
        viewModel.pubComment(postId, comment);
        // Hides the keyboard, clears the input and disables the send button until a publish result
        // or a toast event re-enables it. The status counts as changed as soon as the comment is
        // sent.
        Util.showHideSoftInput(this, etPubComment, false);
        etPubComment.setText("");
        tvPubComment.setEnabled(false);
        isStatusChanged = true;
    }



    /**
     * Like and unlike requests go straight to the repository; the callback passed in updates mPost
     * and the header.
     */
    private void addLike(String postId, ListCallback<Void> callback) {
        LikeRepository.getInstance().add(postId, callback);
    }

    private void cancleLike(String postId, ListCallback<Void> callback) {
        LikeRepository.getInstance().delete(postId, callback);
    }


    /**
     * Stops playback and the voice animation when the page leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        AudioPlayManager.getInstance().stop();

        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player outlives this page, so its listener must not keep referencing it.
        AudioPlayManager.getInstance().setPlayListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // A result is set only when something changed. The launching intent is reused and, once a
        // detail has loaded, carries the updated Post.
        if (isStatusChanged) {
            Intent intent = getIntent();
            if (mPost != null) {
                intent.putExtra("post", mPost);
            }
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_FORWARD) {

            // The share page returns the post with its new share count, and only that count is
            // copied into mPost and the header.
            Post post = (Post) data.getSerializableExtra("post");
            if (post != null && mPost != null) {
                mPost.setShare_num(post.getShare_num());
                isStatusChanged = true;
                mHeadTvForwardNum.setText(String.valueOf(Util.nullTo(mPost.getShare_num(), 0)));
            }

        }
    }
}
