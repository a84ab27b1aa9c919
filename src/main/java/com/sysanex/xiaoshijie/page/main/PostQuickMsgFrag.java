/*
 * Shows a dialog for replying privately to a post's author, with the author's avatar, name, gender
 * and a comment panel. Pressing send first sends the post itself to the author, and only if that
 * succeeds sends the typed text, closes the dialog and opens the one-to-one chat. The keyboard is
 * raised 200 ms after the view is built, through a handler and runnable kept in fields that
 * onDestroyView cancels.
 */
package com.sysanex.xiaoshijie.page.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.common.MyCommentPanel;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostQuickMsgFrag extends DialogFragment {

    private Post mPost;

    /**
     * The Post is stored in the arguments as a JSON string under "post", and onCreate rebuilds it
     * from there, so the fragment must be created through this method to have arguments to read.
     */
    public static PostQuickMsgFrag newInstance(Post post) {
        Bundle arg = new Bundle();
        arg.putString("post", JsonUtil.toJson(post));
        PostQuickMsgFrag frag = new PostQuickMsgFrag();
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPost = JsonUtil.fromJson(getArguments().getString("post"), Post.class);
    }

    private CircleImageView mAvatar;
    private ImageView mIvGender;

    private TextView mTvName;
    private TextView mTvTime;
    private MyCommentPanel mMyCommentPanel;

    private ImageButton mPostQuickMsgSend;
    private ImageButton mPostQuickMsgClose;
    private TextInputEditText mPostQuickMsgInput;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.post_quick_msg_layout, container, false);
        mAvatar = view.findViewById(R.id.avatar);
        mIvGender = view.findViewById(R.id.iv_gender);

        mTvName = view.findViewById(R.id.tv_name);
        mTvTime = view.findViewById(R.id.tv_time);
        mMyCommentPanel = view.findViewById(R.id.my_comment_panel);

        mPostQuickMsgInput = view.findViewById(R.id.post_quick_msg_input);
        mPostQuickMsgSend = view.findViewById(R.id.post_quick_msg_send);
        mPostQuickMsgClose = view.findViewById(R.id.post_quick_msg_close);

        // Caps the reply at 20 characters as it is typed, so longer text never reaches the send
        // handler.
        mPostQuickMsgInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(20)
        });

        if (mPost != null) {
            final UserInfo userInfo = mPost.getUser_info();
            if (userInfo != null) {
                ImageLoader.load(getContext(), userInfo.getAvatar(), mAvatar, R.drawable.default_avatar);

                mTvName.setText(Util.nullToEmpty(userInfo.getNick()));

                // Gender 2 picks the female icon; null or any other value falls back to the male
                // icon.
                boolean isFemale = userInfo.getGender() != null && userInfo.getGender() == 2;
                mIvGender.setImageResource(isFemale ? R.drawable.female : R.drawable.male);


                // The send listener is set only when the post has an author, since the recipient
                // account is that author's uid.
                mPostQuickMsgSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String msg = mPostQuickMsgInput.getText().toString();
                        final String account = userInfo.getUid();
                        // An empty reply or an author without a uid sends nothing and leaves the
                        // dialog open.
                        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(account)) {
                            return;
                        }
                        // The post goes out first as its own message and the typed text is sent
                        // only inside its success callback, so the recipient sees the post before
                        // the reply; if this step fails, neither is sent.
                        MsgHelper.getInstance().sendSinglePostMsg(account, mPost, new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {

                                MsgHelper.getInstance().sendSingleUserMsg(account, msg, new RequestCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void param) {

                                    }

                                    @Override
                                    public void onFailed(int code) {
                                        AppToast.show(R.string.single_talk_send_fail);
                                    }

                                    @Override
                                    public void onException(Throwable exception) {
                                        AppToast.show(R.string.single_talk_send_fail);
                                    }
                                });

                                // The dialog closes and the chat opens right after the text send
                                // starts, without waiting for its result; a later failure of the
                                // text shows up only as the toast above.
                                DialogUtil.dismissDialog(getSelf());
                                NimUIKit.startP2PSession(getContext(), account);
                            }

                            @Override
                            public void onFailed(int code) {
                                AppToast.show(R.string.register_get_code_fail);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                AppToast.show(R.string.register_get_code_fail);
                            }
                        });

                    }
                });

            }

            // The comment panel is filled whenever there is a post, even one without an author.
            mMyCommentPanel.setData(mPost);

        }

        // A tap on the root view that no inner control handles closes the dialog, the same as the
        // close button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
                hideInputMethod();
            }
        });
        mPostQuickMsgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(getSelf());
                hideInputMethod();
            }
        });

        // The 200 ms delay lets the dialog's window attach before the keyboard is requested.
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 200);

        return view;
    }

    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            showInputMethod(mPostQuickMsgInput);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a keyboard call still pending when the view is torn down within the delay, so it
        // never runs against a destroyed input field.
        mHandler.removeCallbacks(mRunnable);
    }


    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPostQuickMsgInput.getWindowToken(), 0);
        mPostQuickMsgInput.clearFocus();
    }

    private void showInputMethod(EditText et) {
        // Focuses the field and puts the cursor after any existing text before asking the input
        // method service for the keyboard.
        et.requestFocus();
        et.setSelection(et.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    /**
     * Returns the fragment for use inside anonymous listeners, where this refers to the listener.
     */
    private DialogFragment getSelf() {
        return this;
    }

}
