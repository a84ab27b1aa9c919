/*
 * Shows a paged, pull-to-refresh list of posts; the int "tag" argument picks the source: own
 * posts, another user's posts, or one of three tab feeds. Refresh and load-more both ask
 * PostListViewModel for page mPage. The observer registered in initObserber then merges the
 * delivered page into postList and advances mPage. That makes the counter shared state between the
 * request side and the delivery side. Each row binds avatar, text, images, a playable voice clip,
 * counts, like toggling, delete, share and detail navigation. Detail and share screens can hand
 * back an edited Post through onActivityResult.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lewis_v.audiohandle.play.AudioPlayListener;
import com.lewis_v.audiohandle.play.AudioPlayManager;
import com.lewis_v.audiohandle.play.AudioPlayMode;
import com.netease.nim.uikit.util.DensityUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.BaseListBean;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.like.LikeRepository;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.post.PostRepository;
import com.sysanex.xiaoshijie.page.BaseDialog;
import com.sysanex.xiaoshijie.page.BaseLazyFragment;
import com.sysanex.xiaoshijie.page.common.PostShareAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvAdapter;
import com.sysanex.xiaoshijie.view.base.rcv.EasyRcvHolder;
import com.sysanex.xiaoshijie.view.base.rcv.XRecyclerView;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.BaseItemDecoration;
import com.sysanex.xiaoshijie.view.base.rcv.decoration.LinearDividerItemDecoration;
import com.sysanex.xiaoshijie.view.common.PostImgList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends BaseLazyFragment {

    /**
     * Manager that the delete confirmation dialog is shown on and dismissed from under the tag
     * "del_post"; set once in onCreate according to the tag.
     */
    FragmentManager fragmentManager;

    /**
     * Backing list of the adapter and the only copy of the loaded posts; the page observer, the
     * delete callback and onActivityResult all mutate it, and each follows up with an adapter
     * notification.
     */
    List<Post> postList = new ArrayList<>();
    EasyRcvAdapter<Post> adapter;

    /**
     * Values 1 to 5 select which ViewModel loader runs and which observable the page observer
     * listens to; the tag argument must be one of them or no request is ever made.
     */
    public static final int REQUEST_MY_POST = 1;
    public static final int REQUEST_OTHER_POST = 2;
    public static final int REQUEST_TAB_ALL_POST = 3;
    public static final int REQUEST_TAB_SELECTED_POST = 4;
    public static final int REQUEST_TAB_FOLLOWED_POST = 5;
    public static final int REQUEST_ADD_LIKE = 6;
    public static final int REQUEST_CANCLE_LIKE = 7;

    private PostListViewModel viewModel;
    int tag;


    private XRecyclerView recyclerView;

    /**
     * Puts tag and uid into the fragment arguments rather than fields, so onCreate can read them
     * back after the system recreates the fragment.
     */
    public static PostListFragment newInstance(int tag, String uid) {
        PostListFragment fragment = new PostListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the same page-1 reload as a pull-down by calling the loading listener directly;
     * initViews must already have run, since both recyclerView and its listener are set there.
     */
    public void refreshList() {
        recyclerView.getLoadingListener().onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getInt("tag");
            mOtherUid = getArguments().getString("uid");
        }

        // Profile-style lists use the fragment manager this fragment belongs to; the three tab
        // feeds use the parent fragment's manager, so a tab list must be hosted inside another
        // fragment or getParentFragment() returns null here.
        if (tag == REQUEST_OTHER_POST || tag == REQUEST_MY_POST) {
            fragmentManager = getFragmentManager();
        } else {
            fragmentManager = getParentFragment().getFragmentManager();
        }
    }

    @Override
    protected void onLazyLoad() {
        // Deferred first load: starting a refresh on the list view leads to onRefresh, which
        // requests page 1.
        recyclerView.refresh();
    }

    @Override
    protected int setContentId() {
        return R.layout.fragment_post_list;

    }

    @Override
    protected void initViews(View rootView) {
        // ViewModel scoped to this fragment, so each list instance has its own observables and
        // separate list types never share results.
        viewModel = ViewModelProviders.of(this).get(PostListViewModel.class);

        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws an 8-unit grey divider between vertical rows; the header count of 1 tells the
        // decoration that one leading row is a header rather than a post.
        BaseItemDecoration baseItemDecoration = new LinearDividerItemDecoration(getActivity(), 8, LinearLayoutManager.VERTICAL, R.color.color_grey_bg);
        baseItemDecoration.setHeaderCount(1);
        recyclerView.addItemDecoration(baseItemDecoration);

        // The audio player is a process-wide singleton; it is initialised here before any row can
        // call play on it.
        AudioPlayManager.getInstance().init(getActivity());
        // Adapter over postList whose holder binds one post per row; the like helpers below live
        // on the adapter so every holder can call them.
        adapter = new EasyRcvAdapter<Post>(getActivity(), postList) {

            protected EasyRcvHolder<Post> getHolder(int viewType) {
                return new EasyRcvHolder<Post>(LayoutInflater.from(mContext).inflate(R.layout.item_common_post, null)) {

                    private CircleImageView avatar;
                    private ImageView ivGender;
                    private TextView tvName;
                    private TextView tvTime;
                    private ImageView ivDelPost;
                    private TextView tvContent;
                    private PostImgList imgList;
                    private LinearLayout audioPanel;
                    private TextView tvAudioLength;
                    private LinearLayout commontPanel;
                    private TextView tvCommontNum;
                    private LinearLayout userlikePanel;
                    private ImageView ivIsLike;
                    private TextView tvUserlikeNum;
                    private LinearLayout forwardPanel;
                    private TextView tvForwardNum;
                    ImageView ivVoiceAnim;
                    private ImageView ivQuickMsgPost;

                    @Override
                    protected View onCreateView() {

                        avatar = mView.findViewById(R.id.avatar);
                        ivGender = (ImageView) mView.findViewById(R.id.iv_gender);
                        tvName = (TextView) mView.findViewById(R.id.tv_name);
                        tvTime = (TextView) mView.findViewById(R.id.tv_time);
                        ivDelPost = (ImageView) mView.findViewById(R.id.iv_del_post);
                        tvContent = (TextView) mView.findViewById(R.id.tv_content);
                        imgList = (PostImgList) mView.findViewById(R.id.img_list);
                        audioPanel = (LinearLayout) mView.findViewById(R.id.audio_panle);
                        tvAudioLength = (TextView) mView.findViewById(R.id.tv_audio_length);
                        commontPanel = (LinearLayout) mView.findViewById(R.id.commont_panel);
                        tvCommontNum = (TextView) mView.findViewById(R.id.tv_commont_num);
                        userlikePanel = (LinearLayout) mView.findViewById(R.id.userlike_panel);
                        ivIsLike = (ImageView) mView.findViewById(R.id.iv_is_like);
                        tvUserlikeNum = (TextView) mView.findViewById(R.id.tv_userlike_num);
                        forwardPanel = (LinearLayout) mView.findViewById(R.id.forward_panel);
                        tvForwardNum = (TextView) mView.findViewById(R.id.tv_forward_num);
                        ivVoiceAnim = mView.findViewById(R.id.iv_voice_anim);
                        ivQuickMsgPost = mView.findViewById(R.id.iv_quick_msg_post);
                        return mView;
                    }

                    @Override
                    protected void refreshView(final int position, final Post post) {
                        ImageLoader.load(mContext, post.getUser_info().getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);

                        // True when the cached logged-in account equals the post author's uid;
                        // drives delete visibility, quick-message visibility and what the avatar
                        // click passes on.
                        boolean isSelf = TextUtils.equals(UserInfoCache.getInstance().getAccount(), post.getUser_info().getUid());

                        avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the personal center in self mode with no uid for one's own
                                // posts, or with the author's uid for anyone else.
                                PersonalCenterActivity.startActivity(mContext, isSelf, isSelf ? null : post.getUser_info().getUid());

                            }
                        });

                        Integer sex = post.getUser_info().getGender();
                        // Only a gender value of exactly 1 shows the male icon; null or any other
                        // value falls to the female icon.
                        ivGender.setImageResource(sex != null && sex == 1 ? R.drawable.male : R.drawable.female);
                        tvName.setText(post.getUser_info().getNick());
                        tvTime.setText(Util.secondToDateFormat("yyyy-MM-dd HH:mm:ss", post.getPublish_time()));
                        ivDelPost.setVisibility(isSelf ? View.VISIBLE : View.GONE);

                        // Quick message is offered only on other people's posts, the reverse of
                        // the delete icon.
                        ivQuickMsgPost.setVisibility(isSelf ? View.GONE : View.VISIBLE);
                        ivQuickMsgPost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the fragment manager held by ContextManager rather than
                                // this fragment's; when it has none, the tap does nothing.
                                FragmentManager fm = ContextManager.getInstance().getFragmentManager();
                                if (fm != null)
                                    DialogUtil.showDialog(PostQuickMsgFrag.newInstance(post), fm, false);
                            }
                        });

                        // Delete asks for confirmation first: the left button only closes the
                        // dialog, the right button sends the delete request.
                        ivDelPost.setOnClickListener(v -> {
                            BaseDialog dialog = BaseDialog.newInstance(getString(R.string.delete_post_hint), getString(R.string.base_dialog_cancel), getString(R.string.delete));
                            dialog.setOnLeftBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtil.dismissDialog(fragmentManager, "del_post");

                                }
                            });
                            dialog.setOnRightBtnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The row is removed only in the success callback, so a failed
                                    // delete leaves the list untouched and just shows the server
                                    // message.
                                    PostRepository.getInstance().delete(post.getId(), new ListCallback<Void>() {
                                        @Override
                                        public void onSuccess(List<Void> voids) {
                                            // Looks the post up in the list at callback time
                                            // rather than using the bound or holder position,
                                            // since rows may have shifted or been recycled while
                                            // the request ran. The list view relays the notice
                                            // as is, so its header rows are counted in.
                                            int index = postList.indexOf(post);
                                            if (index != -1) {
                                                postList.remove(index);
                                                adapter.notifyItemRemoved(index + recyclerView.getHeadersCount());
                                            }
                                        }

                                        @Override
                                        public void onFailed(int code, String msg) {
                                            AppToast.show(msg);
                                        }
                                    });
                                    // Closes the dialog right after sending the request, without
                                    // waiting for the reply.
                                    DialogUtil.dismissDialog(fragmentManager, "del_post");
                                }
                            });
                            DialogUtil.showDialog(dialog, fragmentManager, "del_post");
                        });


                        String content = post.getContent();
                        // Carriage returns become line feeds, so "a\r\nb" shows as "a", a blank
                        // line, then "b"; content that is null or empty hides the view entirely.
                        tvContent.setText(Util.nullToEmpty(content).replace("\r", "\n"));
                        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

                        // img_list
                        if (tag == REQUEST_OTHER_POST || tag == REQUEST_MY_POST) {
                            // Both tag groups bind images the same way: pic_url holds a JSON array
                            // of URL strings, and the grid shows only when parsing yields at least
                            // one entry.
                            if (TextUtils.isEmpty(post.getPic_url())) {
                                imgList.setVisibility(View.GONE);
                            } else {
                                List<String> imgs = JsonUtil.fromJson(post.getPic_url(), TypeBuilder.newInstance(List.class)
                                        .addTypeParam(String.class)
                                        .build());
                                if (imgs != null && imgs.size() > 0) {
                                    imgList.addData(imgs);
                                    imgList.setVisibility(View.VISIBLE);
                                } else {
                                    imgList.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(post.getPic_url())) {
                                imgList.setVisibility(View.GONE);
                            } else {
                                List<String> imgs = JsonUtil.fromJson(post.getPic_url(), TypeBuilder.newInstance(List.class)
                                        .addTypeParam(String.class)
                                        .build());
                                if (imgs != null && imgs.size() > 0) {
                                    imgList.addData(imgs);
                                    imgList.setVisibility(View.VISIBLE);
                                } else {
                                    imgList.setVisibility(View.GONE);
                                }
                            }
                        }


                        String audiourl = null;
                        int aulength = 0;
                        // audio_url is a JSON array of objects; only the first entry's URL and
                        // duration are used, and with no entries audiourl stays null and the
                        // length stays 0.
                        List<Post.AudioUrlBean> audioUrls = JsonUtil.fromJson(post.getAudio_url(), TypeBuilder.newInstance(List.class)
                                .addTypeParam(Post.AudioUrlBean.class)
                                .build());
                        if (audioUrls != null && audioUrls.size() > 0) {
                            audiourl = audioUrls.get(0).getUrl();
                            aulength = audioUrls.get(0).getDuration();
                        }

                        // Copied into a local that is never reassigned, because the click listener
                        // can only capture effectively final variables and audiourl is assigned
                        // twice.
                        String finalAudiourl = audiourl;
                        audioPanel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Stops whatever is playing and swaps in a listener bound to this
                                // row, so the animation callbacks always drive the icon of the row
                                // that was tapped last.
                                AudioPlayManager.getInstance().stop();
                                AudioPlayManager.getInstance().setPlayListener(new AudioPlayListener() {
                                    @Override
                                    public void onPlay(String path) {
                                        // mAnimDrawable is a fragment field shared by all rows;
                                        // stopping the previous one first keeps at most one row
                                        // animating. The row's background must be an
                                        // AnimationDrawable, or the cast fails.
                                        if (mAnimDrawable != null) {
                                            mAnimDrawable.stop();
                                            mAnimDrawable = null;
                                        }
                                        mAnimDrawable = (AnimationDrawable) ivVoiceAnim.getBackground();
                                        mAnimDrawable.start();
                                    }

                                    @Override
                                    public void onProgress(int pos, int total) {

                                    }

                                    @Override
                                    public void onPause() {
                                        if (mAnimDrawable != null) {
                                            // Pause, stop and failure all rewind to frame 0 before
                                            // stopping, so the icon rests on its first frame
                                            // rather than wherever the animation was.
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
                                    public void onFail(Exception e, String path) {
                                        if (mAnimDrawable != null) {
                                            mAnimDrawable.selectDrawable(0);
                                            mAnimDrawable.stop();
                                            mAnimDrawable = null;
                                        }
                                    }
                                });
                                // Plays this row's URL through the loudspeaker mode of the audio
                                // library.
                                AudioPlayManager.getInstance().play(finalAudiourl, mContext, AudioPlayMode.MEGAPHONE);
                            }
                        });

                        // The clip panel shows only when a first audio entry with a URL was found.
                        audioPanel.setVisibility(audiourl != null ? View.VISIBLE : View.GONE);
                        if (post.getAudio_url() != null) {
                            // Shows the duration followed by a closing quote mark as the seconds
                            // sign.
                            tvAudioLength.setText(aulength + "”");
                            // Width grows in proportion to duration, with 60 seconds filling the
                            // screen width minus 48dp and 100dp as the minimum. For example, a
                            // 1080px screen at density 3 gives 936px usable: a 30-second clip gets
                            // 468px, and a 5-second clip computes 78px and is raised to 300px.
                            // Clips over 60 seconds exceed the usable width.
                            int len = Math.max((int) ((double) (DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 48f)) * aulength / 60d), DensityUtil.dp2px(mContext, 100f));
                            ((RelativeLayout.LayoutParams) audioPanel.getLayoutParams()).width = len;
                        }

                        commontPanel.setOnClickListener(v -> {
                            // Tapping the comment area forwards to the row's own click, which
                            // opens the post detail.
                            mView.performClick();
                        });

                        // A null count from the server is shown as "0" for comments, likes and
                        // shares alike.
                        tvCommontNum.setText(post.getComment_num() == null ? "0" : "" + post.getComment_num());


                        tvUserlikeNum.setText(post.getUserlike_num() == null ? "0" : "" + post.getUserlike_num());
                        tvForwardNum.setText(post.getShare_num() == null ? "0" : "" + post.getShare_num());
                        // Read once per bind and captured by the click lambda below; the row must
                        // be re-bound for a later click to see the flipped state.
                        boolean isLiked = post.getHas_userlike() == 1;
                        ivIsLike.setImageResource(isLiked ? R.drawable.like : R.drawable.unlike);

                        // Updates the flag and count locally before the request is sent, and
                        // adjusts the count only when it is non-null. For example, 12 likes and
                        // not liked becomes liked with 13, and addLike is then called.
                        userlikePanel.setOnClickListener(v -> {
                            if (isLiked) {
                                post.setHas_userlike(0);
                                if (post.getUserlike_num() != null) {
                                    post.setUserlike_num(post.getUserlike_num() - 1);
                                }
                                cancleLike(post.getId());
                            } else {
                                post.setHas_userlike(1);
                                if (post.getUserlike_num() != null) {
                                    post.setUserlike_num(post.getUserlike_num() + 1);
                                }
                                addLike(post.getId());
                            }
                            // Re-binds this row so the icon and number show the new state and
                            // isLiked is captured again for the next tap.
                            adapter.notifyItemChanged(getAdapterPosition());
                        });


                        forwardPanel.setOnClickListener(v -> {
                            // Share and detail both use request code 7009, so onActivityResult
                            // handles either returning an edited post.
                            PostShareAc.startActivityForActivity(getSelf(), tag, post, 7009);
                        });

                        mView.setOnClickListener(v -> {
                            // Launched from the fragment, so the result comes back through this
                            // fragment's onActivityResult.
                            PostDetailActivity.startActivityForActivity(PostListFragment.this, post.getId(), 7009);
                        });
                    }
                };
            }

            // Sends the like request; success needs no further work because the row was already
            // updated, and failure only shows the server message.
            final void addLike(String postid) {
                LikeRepository.getInstance().add(postid, new ListCallback<Void>() {
                    @Override
                    public void onSuccess(List<Void> list) {
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        AppToast.show(msg);
                    }
                });
            }

            // Counterpart of addLike for removing a like, with the same optimistic handling: only
            // failure is reported, as a toast.
            final void cancleLike(String postid) {
                LikeRepository.getInstance().delete(postid, new ListCallback<Void>() {
                    @Override
                    public void onSuccess(List<Void> list) {
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        AppToast.show(msg);
                    }
                });
            }

        };
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 both requests the first page and tells the page observer to
                // replace postList instead of appending to it.
                mPage = 1;
                switch (tag) {
                    case REQUEST_MY_POST:
                        viewModel.getPostsList(mPage, mPageSize);
                        break;
                    case REQUEST_OTHER_POST:
                        viewModel.getTargetPostsList(mOtherUid, mPage, mPageSize);
                        break;
                    case REQUEST_TAB_ALL_POST:
                        viewModel.getAllPostsList(mPage, mPageSize, null);
                        break;
                    case REQUEST_TAB_SELECTED_POST:
                        viewModel.getSelectedPostsList(mPage, mPageSize);
                        break;
                    case REQUEST_TAB_FOLLOWED_POST:
                        viewModel.getFollowPostsList(mPage, mPageSize);
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                // Leaves mPage unchanged, because the page observer has already advanced it after
                // the last delivered page.
                switch (tag) {
                    case REQUEST_MY_POST:
                        viewModel.getPostsList(mPage, mPageSize);
                        break;
                    case REQUEST_OTHER_POST:
                        viewModel.getTargetPostsList(mOtherUid, mPage, mPageSize);
                        break;
                    case REQUEST_TAB_ALL_POST:
                        viewModel.getAllPostsList(mPage, mPageSize, null);
                        break;
                    case REQUEST_TAB_SELECTED_POST:
                        viewModel.getSelectedPostsList(mPage, mPageSize);
                        break;
                    case REQUEST_TAB_FOLLOWED_POST:
                        viewModel.getFollowPostsList(mPage, mPageSize);
                        break;
                }

            }
        });

        // Registers one observer for each list type; only the observable matching this fragment's
        // tag is ever fed by the requests above.
        initObserber(REQUEST_MY_POST);
        initObserber(REQUEST_OTHER_POST);
        initObserber(REQUEST_TAB_ALL_POST);
        initObserber(REQUEST_TAB_SELECTED_POST);
        initObserber(REQUEST_TAB_FOLLOWED_POST);


        // Error messages arrive here; both the refresh and load-more indicators are ended, since
        // either kind of request may have failed.
        viewModel.getToastEvent().observe(getSelf(), s -> {
            AppToast.show(s);
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        });
    }

    /**
     * Page to request next; reset to 1 on refresh and incremented after every delivered page.
     */
    private int mPage = 1;
    /**
     * Posts per page sent with every request.
     */
    private int mPageSize = 10;
    /**
     * Author uid read from the arguments; only the REQUEST_OTHER_POST loader uses it.
     */
    private String mOtherUid = "";

    /**
     * Applies one delivered page: updates the no-more state, replaces or extends postList, ends
     * the matching indicator and advances mPage. Each of the five codes passed in satisfies the
     * inner check.
     */
    private void initObserber(int request) {
        viewModel.getObserver(request).observe(getSelf(), o -> {
            if (request == REQUEST_MY_POST || request == REQUEST_OTHER_POST
                    || request == REQUEST_TAB_ALL_POST
                    || request == REQUEST_TAB_SELECTED_POST
                    || request == REQUEST_TAB_FOLLOWED_POST) {

                BaseListBean<Post> listBean = (BaseListBean<Post>) o;
                List<Post> list = listBean.getList();

                if (list == null) {
                    list = new ArrayList<>();
                }

                // Once the current page reaches the total, load-more is switched off. For example,
                // page 3 of 3 ends paging, while page 2 of 3 keeps it on.
                if (listBean.getPageInfo().getCurrentPage() >= listBean.getPageInfo().getTotalPage()) {
                    recyclerView.setNoMore(true);
                    recyclerView.setLoadingMoreEnabled(false);
                } else {
                    recyclerView.setNoMore(false);
                    recyclerView.setLoadingMoreEnabled(true);
                }
                // Decided from mPage at delivery time. After a refresh, page 1 clears the list and
                // mPage becomes 2; the next load-more requests page 2 and appends, leaving mPage
                // at 3.
                boolean isRefresh = mPage == 1;
                if (isRefresh) {
                    postList.clear();
                }
                postList.addAll(list);
                adapter.notifyDataSetChanged();

                if (isRefresh) {
                    recyclerView.refreshComplete();
                    // Jumps back to the top after a refresh so the newly loaded first page is
                    // visible.
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.loadMoreComplete();
                }
                // Advanced only on delivery, so a failed request leaves mPage unchanged and the
                // same page is asked for again.
                mPage++;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled screen, leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 7009) {
            Post post = (Post) data.getSerializableExtra("post");
            if (post != null) {
                // indexOf matches by Post.equals, so the returned post replaces a row only when it
                // compares equal to the listed object; otherwise the result is ignored.
                int index = postList.indexOf(post);
                if (index != -1) {
                    postList.set(index, post);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Voice animation currently running, if any; shared by every row's play listener and cleared
     * when playback ends or fails.
     */
    AnimationDrawable mAnimDrawable;

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback and the running animation when the fragment pauses, so a clip does not
        // keep sounding once the list is left.
        AudioPlayManager.getInstance().stop();
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable = null;
        }
    }

}
