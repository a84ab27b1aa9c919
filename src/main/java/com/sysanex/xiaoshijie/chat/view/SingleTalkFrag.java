/*
 * Hosts a one-to-one chat screen made of a title bar showing the other user's nick, the message
 * list and the input view. The other user's info travels as JSON in the fragment arguments.
 * onCreate decodes it and stores it in P2PCache, which the message list reads for the peer account
 * once it attaches, so onCreate must run before the views are attached. Picked images come back
 * through onActivityResult and are sent through MsgHelper.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.nimlib.sdk.RequestCallback;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.chat.helper.MsgHelper;
import com.sysanex.xiaoshijie.data.auth.P2PCache;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.page.BaseFragment;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

import java.io.File;

import timber.log.Timber;

public class SingleTalkFrag extends BaseFragment {
    /**
     * Request code that the image picker result must carry for onActivityResult to send it.
     */
    public static final int REQ_CODE_CHOSE_IMG = 1;

    private TitleLayout mSingleTalkTitlelayout;
    private SingleMsgList mSingleTalkList;
    private SingleTalkInputView mSingleTalkInputview;
    private UserInfo mOtherInfo;

    /**
     * Use this factory: the decoded info must be present by onCreateView, which reads its nick.
     */
    public static SingleTalkFrag newInstance(UserInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString("user_info", JsonUtil.toJson(info));
        SingleTalkFrag frag = new SingleTalkFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonInfo = bundle.getString("user_info");
            mOtherInfo = JsonUtil.fromJson(jsonInfo, UserInfo.class);
            // Stored globally so that SingleMsgList can resolve the peer account without a
            // reference to this fragment.
            P2PCache.getInstance().setUserInfo(mOtherInfo);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_talk_frag, container, false);
        mSingleTalkTitlelayout = (TitleLayout) view.findViewById(R.id.single_talk_titlelayout);
        mSingleTalkList = (SingleMsgList) view.findViewById(R.id.single_talk_list);
        mSingleTalkInputview = (SingleTalkInputView) view.findViewById(R.id.single_talk_inputview);

        mSingleTalkTitlelayout.setTitle(mOtherInfo.getNick());
        mSingleTalkTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen by passing this fragment to DialogUtil.dismissDialog.
                DialogUtil.dismissDialog(getSelf());
            }
        });
        // Tapping the message list returns the input view to its normal state.
        mSingleTalkList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleTalkInputview.toNomarl();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handled only when the result is OK, the request code is REQ_CODE_CHOSE_IMG and an intent
        // came back; anything else is passed over after the super call.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_CHOSE_IMG) {
                if (data != null) {
                    String filePath = data.getStringExtra("data");
                    Timber.d("data: %s", filePath);
                    // Sends the picked file from the data extra. The callback ignores every
                    // outcome (MsgHelper toasts a failure), and the input view is reset right
                    // after the send starts, whatever its result.
                    MsgHelper.getInstance().sendSingleUserMsg1(new File(filePath), null, new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });

                    mSingleTalkInputview.toNomarl();
                }
            }
        }
    }
}
