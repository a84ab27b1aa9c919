/*
 * Clickable text span that draws in the chat room highlight color without an underline. On click,
 * it opens the info card dialog comparing the logged-in account with the span's account. The
 * dialog is shown through the fragment manager supplied by ContextManager.
 */
package com.sysanex.xiaoshijie.chat.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.page.main.InfoCardFragment;
import com.sysanex.xiaoshijie.util.context.ContextManager;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;

public class InfoCardClickSpan extends ClickableSpan {
    private Context mContext;
    private String mOtherAccount;

    public InfoCardClickSpan(Context context, String otherAccount) {
        // The context is used only to read the highlight color resource when the span is drawn.
        this.mContext = context;
        this.mOtherAccount = otherAccount;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
        ds.setColor(mContext.getResources().getColor(R.color.chatroom_piao_msg_highlight_color));
    }

    @Override
    public void onClick(View widget) {
        String myAccount = UserInfoCache.getInstance().getAccount();

        // The click does nothing when either account is null or empty.
        if (TextUtils.isEmpty(myAccount) || TextUtils.isEmpty(mOtherAccount)) {
            return;
        }

        FragmentManager fragmentManager = ContextManager.getInstance().getFragmentManager();

        // No dialog opens when ContextManager has no fragment manager available.
        if (fragmentManager != null) {
            DialogUtil.showDialog(InfoCardFragment.newInstance(null, myAccount, mOtherAccount), fragmentManager, false);
        }
    }
}
