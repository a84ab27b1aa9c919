/*
 * Lets the user fill in or edit a profile: nickname, birthday, avatar and gender. The launcher
 * passes a UserInfo as JSON, and onCreate uses it to prefill the form through fillData. Tapping
 * the avatar opens an image chooser. The chosen file is uploaded in onActivityResult, and the
 * returned URL is stored as the avatar view's tag. The finish button reads that tag together with
 * the text fields and runs its checks. It then sends the update through UserRepository, and on
 * success it patches the cached UserInfo and closes the screen.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.auth.UserInfo;
import com.sysanex.xiaoshijie.data.auth.UserInfoCache;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.base.ResourceResp;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.user.UserRepository;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

public class FillInfoAc extends BaseActivity {

    private TitleLayout mFillInfoTitlelayout;

    private TextInputEditText mFillInfoNick;

    private TextView mFillInfoBirth;

    private CircleImageView mFillInfoAvatar;

    private RadioGroup mFillInfoRg;

    private TextView mFillInfoFinish;

    private UserInfo mUserInfo;

    /**
     * Serializes the profile to JSON under "user_info", the same key onCreate reads back before
     * calling fillData.
     */
    public static void startActivity(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, FillInfoAc.class);
        intent.putExtra("user_info", JsonUtil.toJson(userInfo));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fill_info_ac);
        StatusBarUtil.setColor(getSelf(), getResources().getColor(R.color.white));
        mFillInfoTitlelayout = (TitleLayout) findViewById(R.id.fill_info_titlelayout);
        mFillInfoNick = (TextInputEditText) findViewById(R.id.fill_info_nick);
        mFillInfoBirth = (TextView) findViewById(R.id.fill_info_birth);
        mFillInfoAvatar = (CircleImageView) findViewById(R.id.fill_info_avatar);
        mFillInfoRg = (RadioGroup) findViewById(R.id.fill_info_rg);
        mFillInfoFinish = (TextView) findViewById(R.id.fill_info_finish);

        mFillInfoTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFillInfoBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String birthday = mFillInfoBirth.getText().toString();
                // Fallback date used when the field is empty or does not split into exactly three
                // parts. The picker takes a 0-based month, so 7 opens on 2 August 1998. Text
                // "2001-03-09" instead gives year 2001, moth 2 and day 9.
                int year = 1998;
                int moth = 7;
                int day = 2;
                if (!TextUtils.isEmpty(birthday)) {
                    String[] arr = birthday.split("-");
                    if (arr != null && arr.length == 3) {
                        year = Integer.parseInt(arr[0]);
                        // the text holds a 1-based month, the picker expects a 0-based one
                        moth = Integer.parseInt(arr[1]) - 1;
                        day = Integer.parseInt(arr[2]);
                    }
                }
                DatePickerDialog datePickerDialog = new DatePickerDialog(getSelf(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Adds 1 to turn the picker's 0-based month back into the 1-based form
                        // that the click handler above parses when the dialog is reopened. Picking
                        // 9 March gives month 2 here, so the month part is built from 3.
                        String date = String.format("%d-%s-%s", year, Util.addZero(month + 1), Util.addZero(dayOfMonth));
                        mFillInfoBirth.setText(date);
                    }
                }, year, moth, day);
                datePickerDialog.show();
            }
        });
        mFillInfoAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7002 must match the check in onActivityResult, or the picked image
                // is never uploaded.
                ChooseImgActivity.startActivityForResult(getSelf(), 7002);
            }
        });
        mFillInfoFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = mFillInfoNick.getText().toString();
                String birthday = mFillInfoBirth.getText().toString();
                // The avatar comes from the view's tag, not from the image shown. The tag is a URL
                // set either by fillData from the passed-in profile or by a successful upload.
                String avatar = (String) mFillInfoAvatar.getTag();
                // Checks run in order: nickname, forbidden words, birthday, then avatar. The first
                // one that fails shows its toast and returns, so nothing is sent.
                if (TextUtils.isEmpty(nick)) {
                    AppToast.show(R.string.fill_info_nick_invalid);
                    return;
                }
                // ForbiddenManager.valid returns false when the nickname contains any word in its
                // list. If that list has not been loaded yet, any nickname passes.
                if (!ForbiddenManager.getInstance().valid(nick)) {
                    AppToast.show(R.string.forbidden_invalid_hint);
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    AppToast.show(R.string.fill_info_birth_invalid);
                    return;
                }
                if (TextUtils.isEmpty(avatar)) {
                    AppToast.show(R.string.fill_info_avatar_invalid);
                    return;
                }
                // A fresh UserInfo carries only the fields edited here, and it is sent as the
                // update.
                UserInfo newInfo = new UserInfo();
                newInfo.setNick(nick);
                newInfo.setBirth(birthday);
                newInfo.setAvatar(avatar);
                // first radio button is male (1), otherwise female (2)
                int gender = mFillInfoRg.getCheckedRadioButtonId() == mFillInfoRg.getChildAt(0).getId() ? 1 : 2;
                newInfo.setGender(gender);
                UserRepository.getInstance().updateUserInfo(newInfo, new ListCallback<Void>() {
                    @Override
                    public void onSuccess(List<Void> data) {
                        // The same values that were sent are written into the cached profile
                        // object in place, so the cache matches the server after the update. If no
                        // profile is cached, nothing is patched.
                        UserInfo cacheUserInfo = UserInfoCache.getInstance().getUserInfo();
                        if (cacheUserInfo != null) {
                            cacheUserInfo.setNick(nick);
                            cacheUserInfo.setBirth(birthday);
                            cacheUserInfo.setAvatar(avatar);
                            cacheUserInfo.setGender(gender);
                        }
                        AppToast.show(R.string.update_suc);
                        finish();
                    }

                    @Override
                    public void onFailed(int reason, String msg) {
                        // On failure the server message is shown and the screen stays open with
                        // the user's input kept.
                        AppToast.show(msg);
                    }
                });
            }
        });

        // The form is prefilled only after the listeners are set up. The "user_info" extra is the
        // one written by startActivity.
        mUserInfo = JsonUtil.fromJson(getIntent().getStringExtra("user_info"), UserInfo.class);
        fillData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current avatar and its tag unchanged. On success, the
        // chooser returns the picked file path in the "data" extra.
        if (resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("data");
            if (requestCode == 7002) {
                // The tag is replaced only when the upload succeeds. After a failed upload, the
                // finish handler still uses the previous URL, or finds the tag empty and rejects
                // the form.
                CommonRepository.getInstance().uploadResource("avatar", new File(path), new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(ResourceResp data) {
                        ImageLoader.load(getSelf(), data.getUrl(), mFillInfoAvatar, R.drawable.default_avatar);
                        mFillInfoAvatar.setTag(data.getUrl());
                    }

                    @Override
                    public void onFailed(int reason, String msg) {
                        AppToast.show(msg);
                    }
                });
            }
        }
    }

    /**
     * Does nothing when no profile was passed, which leaves the form empty and the birthday picker
     * on its fallback date. The tag is set even when the avatar is null, and the finish handler
     * then rejects it as empty. Gender selects the first radio button for male and the second
     * otherwise, matching the 1/2 mapping used when saving.
     */
    private void fillData() {
        if (mUserInfo != null) {
            mFillInfoNick.setText(Util.nullToEmpty(mUserInfo.getNick()));
            mFillInfoBirth.setText(Util.nullToEmpty(mUserInfo.getBirth()));
            ImageLoader.load(getSelf(), mUserInfo.getAvatar(), mFillInfoAvatar, R.drawable.default_avatar);
            mFillInfoAvatar.setTag(mUserInfo.getAvatar());
            boolean isMale = UserInfo.isMale(mUserInfo);
            mFillInfoRg.check(mFillInfoRg.getChildAt(isMale ? 0 : 1).getId());
        }
    }
}
