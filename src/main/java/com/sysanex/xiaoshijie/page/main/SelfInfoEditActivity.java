/*
 * Lets the user edit their own profile: avatar, nick, birthday, province and city, intro text and
 * a list of cover images. The launcher serializes the cached user info to JSON under "user_info".
 * fillData parses it back into mUserInfo and fills the views. Each edit builds a fresh UserInfo
 * carrying just the edited fields and sends it through updateUserInfo; the views and mUserInfo
 * change only in the success callback. Picked images come back through onActivityResult and are
 * uploaded with CommonRepository before their URL is saved, and onPause writes mUserInfo back into
 * UserInfoCache.
 */
package com.sysanex.xiaoshijie.page.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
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
import com.sysanex.xiaoshijie.page.common.EnterTextAc;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class SelfInfoEditActivity extends BaseActivity {
    private TitleLayout mSelfInfoEditTitlelayout;
    private LinearLayout mSelfInfoEditAvatarLayout;
    private CircleImageView mSelfInfoEditAvatar;
    private LinearLayout mSelfInfoEditNickLayout;
    private TextView mSelfInfoEditNick;
    private LinearLayout mSelfInfoEditBirthdayLayout;
    private TextView mSelfInfoEditBirthday;
    private LinearLayout mSelfInfoEditCityLayout;
    private TextView mSelfInfoEditCity;
    private LinearLayout mSelfInfoEditSignatureLayout;
    private TextView mSelfInfoEditSignature;
    private ReportUploadImgList mSelfInfoEditUploadImg;

    /**
     * Working copy of the profile, parsed from the intent extra and patched after each successful
     * update. It is null when parsing yields nothing, in which case the birthday and city handlers
     * send no request.
     */
    private UserInfo mUserInfo;
    /**
     * Cover-image slot whose upload button was tapped last; the 7008 branch of onActivityResult
     * reads it to know which slot receives the uploaded URL.
     */
    private int mCrtImgPosition;

    /**
     * Snapshots the cached user info as JSON into the intent, so the screen edits a copy. The
     * slide-up transition is applied only when the host activity is still alive.
     */
    public static void startActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), SelfInfoEditActivity.class);
        intent.putExtra("user_info", JsonUtil.toJson(UserInfoCache.getInstance().getUserInfo()));
        fragment.startActivity(intent);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SelfInfoEditActivity.class);
        intent.putExtra("user_info", JsonUtil.toJson(UserInfoCache.getInstance().getUserInfo()));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    /**
     * Plays slide_down on exit, mirroring the slide_up used by both launchers.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_info_edit_ac);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        mSelfInfoEditTitlelayout = (TitleLayout) findViewById(R.id.self_info_edit_titlelayout);
        mSelfInfoEditAvatarLayout = (LinearLayout) findViewById(R.id.self_info_edit_avatar_layout);
        mSelfInfoEditAvatar = (CircleImageView) findViewById(R.id.self_info_edit_avatar);
        mSelfInfoEditNickLayout = (LinearLayout) findViewById(R.id.self_info_edit_nick_layout);
        mSelfInfoEditNick = (TextView) findViewById(R.id.self_info_edit_nick);
        mSelfInfoEditBirthdayLayout = (LinearLayout) findViewById(R.id.self_info_edit_birthday_layout);
        mSelfInfoEditBirthday = (TextView) findViewById(R.id.self_info_edit_birthday);
        mSelfInfoEditCityLayout = (LinearLayout) findViewById(R.id.self_info_edit_city_layout);
        mSelfInfoEditCity = (TextView) findViewById(R.id.self_info_edit_city);
        mSelfInfoEditSignatureLayout = (LinearLayout) findViewById(R.id.self_info_edit_signature_layout);
        mSelfInfoEditSignature = (TextView) findViewById(R.id.self_info_edit_signature);
        mSelfInfoEditUploadImg = (ReportUploadImgList) findViewById(R.id.self_info_edit_upload_img);

        mSelfInfoEditTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSelfInfoEditAvatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7002 routes the chosen file to the avatar branch of
                // onActivityResult.
                ChooseImgActivity.startActivityForResult(getSelf(), 7002);
            }
        });
        mSelfInfoEditNickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7001 routes the entered text to the nick branch; the current nick
                // is passed in as the starting text.
                EnterTextAc.startActivityForResult(getSelf(), mSelfInfoEditNick.getText().toString(), getString(R.string.nick_enter_hint),
                        8, 7001);
            }
        });
        mSelfInfoEditBirthdayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date rather than the stored birthday.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);
                new DatePickerDialog(getSelf(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                        // DatePicker months are zero-based, hence m + 1; picking 5 January 1995
                        // gives y=1995, m=0, d=5, so addZero receives 1 and 5.
                        String birth = String.format("%d-%s-%s", y, Util.addZero(m + 1), Util.addZero(d));
                        // Skips the request when no profile was loaded or the chosen date matches
                        // the stored one.
                        if (mUserInfo != null && !Util.equalNonNull(birth, mUserInfo.getBirth())) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setBirth(birth);
                            updateUserInfo(userInfo, new ObjectCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    mSelfInfoEditBirthday.setText(birth);
                                    mUserInfo.setBirth(birth);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {

                                }
                            });
                        }
                    }
                }, year, month, day).show();
            }
        });
        mSelfInfoEditCityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseCityUI();
            }
        });
        mSelfInfoEditSignatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 7000 routes the entered text to the intro branch of
                // onActivityResult.
                EnterTextAc.startActivityForResult(getSelf(), mSelfInfoEditSignature.getText().toString(),
                        getString(R.string.signature_enter_hint), 500, 7000);
            }
        });
        mSelfInfoEditUploadImg.setUploadImgClickListener(new ReportUploadImgList.UploadClickListener() {
            @Override
            public void onUploadClicked(int position) {
                // Stored before the picker opens because the result arrives later in
                // onActivityResult, which has no other way to know the slot.
                mCrtImgPosition = position;
                ChooseImgActivity.startActivityForResult(getSelf(), 7008);
            }
        });
        mSelfInfoEditUploadImg.setClearImgClickListener(new ReportUploadImgList.ClearImgClickListener() {
            @Override
            public void onClearClicked(int position, String url) {
                UserInfo userInfo = new UserInfo();
                // Builds the remaining cover list from the non-null slots minus this URL;
                // List.remove drops only the first matching entry.
                List<String> list = buildCoverUrl(url, false);
                // The server receives the list comma-joined, while the local copy below is kept as
                // a JSON array because fillData parses cover_url as JSON.
                userInfo.setCover_url(Util.fromList2Comma(list));
                ObjectCallback callback = new ObjectCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        mSelfInfoEditUploadImg.setUrl(position, null);
                        mUserInfo.setCover_url(JsonUtil.toJson(list));
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        AppToast.show(errorMsg);
                    }
                };
                updateUserInfo(userInfo, callback);
            }
        });

        fillData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserInfoCache.getInstance().setUserInfo(mUserInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers are ignored; nothing is sent.
        if (resultCode == Activity.RESULT_OK) {
            String img;
            // For 7000 and 7001 the extra holds the entered text; for 7002 and 7008 it holds a
            // local file path.
            img = data.getStringExtra("data");
            Timber.d("data: %s", img);
            ObjectCallback callback;
            UserInfo userInfoReq = new UserInfo();
            // Intro update; an empty value is still sent, so the intro can be cleared.
            if (requestCode == 7000) {
                final String value = img;
                userInfoReq.setIntro(value);
                callback = new ObjectCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        mSelfInfoEditSignature.setText(value);
                        mUserInfo.setIntro(value);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {

                    }
                };
                updateUserInfo(userInfoReq, callback);
            } else if (requestCode == 7001) {
                final String value = img;
                // An empty nick is not sent, so the nick cannot be cleared from here.
                if (!TextUtils.isEmpty(value)) {
                    userInfoReq.setNick(value);
                    callback = new ObjectCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            mSelfInfoEditNick.setText(value);
                            mUserInfo.setNick(value);
                            // Tells the registered observer the nick changed; the avatar branch
                            // does the same.
                            SelfQueueInfoMsgHelper.getInstance().notifyRecharge();
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {

                        }
                    };
                    updateUserInfo(userInfoReq, callback);
                }
            } else if (requestCode == 7002) {
                // Two-step avatar change: upload the file as an "avatar" resource, then save the
                // returned URL on the profile; the view changes only after both calls succeed.
                ObjectCallback<ResourceResp> objectCallback = new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(ResourceResp resourceResp) {
                        UserInfo req = new UserInfo();
                        req.setAvatar(resourceResp.getUrl());
                        ObjectCallback callback = new ObjectCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                ImageLoader.load(getSelf(), resourceResp.getUrl(), mSelfInfoEditAvatar, R.drawable.default_avatar);
                                mUserInfo.setAvatar(resourceResp.getUrl());
                                SelfQueueInfoMsgHelper.getInstance().notifyRecharge();
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                AppToast.show(errorMsg);
                            }
                        };
                        updateUserInfo(req, callback);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        AppToast.show(errorMsg);
                    }
                };
                // A failed upload only shows its message and makes no profile request.
                CommonRepository.getInstance().uploadResource("avatar", new File(img), objectCallback);
            } else if (requestCode == 7008) {
                // Capture happens before the asynchronous upload starts, so the slot is fixed even
                // if mCrtImgPosition changes while the upload runs.
                final int imgPosition = mCrtImgPosition;
                ObjectCallback<ResourceResp> objectCallback = new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(ResourceResp resourceResp) {
                        UserInfo req = new UserInfo();
                        final String crtUrl = resourceResp.getUrl();
                        // The new URL is appended after all non-null URLs currently shown, e.g.
                        // slots [a, null, b] give [a, b, new].
                        List<String> list = buildCoverUrl(crtUrl, true);
                        req.setCover_url(Util.fromList2Comma(list));
                        ObjectCallback callback = new ObjectCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                // Uses the slot captured when the image came back, so a later
                                // upload click does not redirect this result.
                                mSelfInfoEditUploadImg.setUrl(imgPosition, crtUrl);
                                mUserInfo.setCover_url(JsonUtil.toJson(list));
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                AppToast.show(errorMsg);
                            }
                        };
                        updateUserInfo(req, callback);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        AppToast.show(errorMsg);
                    }
                };
                // Cover images are uploaded as "image" resources, unlike the avatar.
                CommonRepository.getInstance().uploadResource("image", new File(img), objectCallback);
            }
        }
    }

    /**
     * Returns a new list holding the non-null URLs from the image list widget, then appends url
     * when add is true or removes its first occurrence otherwise. Example: slots [a, null, b] with
     * add=true and url c give [a, b, c]; with add=false and url a they give [b]. The widget itself
     * is not changed.
     */
    private List<String> buildCoverUrl(String url, boolean add) {
        List<String> list = new ArrayList<>();
        List<String> imgList = mSelfInfoEditUploadImg.getImgList();
        if (imgList != null && imgList.size() > 0) {
            for (String img : imgList) {
                if (img != null) {
                    list.add(img);
                }
            }
        }
        if (add) {
            list.add(url);
        } else {
            list.remove(url);
        }
        return list;
    }

    /**
     * Sends the partial UserInfo through UserRepository and shows a toast on both outcomes before
     * delegating, so caller callbacks only have to update views and mUserInfo. On success the
     * caller receives the repository's List<Void> as its object.
     */
    private void updateUserInfo(UserInfo userInfo, final ObjectCallback callback) {
        UserRepository.getInstance().updateUserInfo(userInfo, new ListCallback<Void>() {
            @Override
            public void onSuccess(List<Void> list) {
                AppToast.show(R.string.update_suc);
                callback.onSuccess(list);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                AppToast.show(errorMsg);
                callback.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * Restores the profile from the "user_info" extra; when parsing gives null, every field keeps
     * its layout default.
     */
    private void fillData() {
        mUserInfo = JsonUtil.fromJson(getIntent().getStringExtra("user_info"), UserInfo.class);
        if (mUserInfo != null) {
            ImageLoader.load(getSelf(), mUserInfo.getAvatar(), mSelfInfoEditAvatar, R.drawable.default_avatar);
            mSelfInfoEditNick.setText(mUserInfo.getNick());
            mSelfInfoEditBirthday.setText(mUserInfo.getBirth());
            mSelfInfoEditCity.setText(buildAddress(mUserInfo.getProvince(), mUserInfo.getCity()));
            mSelfInfoEditSignature.setText(mUserInfo.getIntro());
            // cover_url is read as a JSON array of strings, matching the JSON form written back
            // after cover edits.
            List<String> coverUrlList = JsonUtil.fromJson(mUserInfo.getCover_url(), TypeBuilder
                    .newInstance(List.class)
                    .addTypeParam(String.class)
                    .build());
            if (coverUrlList != null && coverUrlList.size() > 0) {
                int index = 0;
                for (String url : coverUrlList) {
                    // Null entries and the literal string "null" are skipped, and index advances
                    // only for kept URLs, so shown images are packed from slot 0: ["a", "null",
                    // "b"] fills slot 0 with a and slot 1 with b.
                    if (url != null && !"null".equals(url)) {
                        mSelfInfoEditUploadImg.setUrl(index, url);
                        index++;
                    }
                }
            }
        }
    }

    /**
     * Joins the two parts with a space and drops a missing one: ("P", "C") gives "P C", ("P",
     * null) gives "P", (null, "C") gives "C", and both null give "".
     */
    private String buildAddress(String province, String city) {
        if (province == null) {
            return city == null ? "" : city;
        } else {
            return city == null ? province : (province + " " + city);
        }
    }

    private void showChooseCityUI() {
        JDCityPicker jdCityPicker = new JDCityPicker();
        JDCityConfig config = new JDCityConfig.Builder()
                .build();
        // Province-and-city mode; the district argument passed to onSelected is never used.
        config.setShowType(JDCityConfig.ShowType.PRO_CITY);
        jdCityPicker.init(this);
        jdCityPicker.setConfig(config);
        jdCityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(final ProvinceBean province, final CityBean city, DistrictBean district) {
                if (mUserInfo != null) {
                    final UserInfo userInfo = new UserInfo();
                    boolean hasValueChanged = false;
                    // Only the parts that differ from the stored values go into the request; when
                    // neither changed, no request is made.
                    if (!Util.equalNonNull(province.getName(), mUserInfo.getProvince())) {
                        hasValueChanged = true;
                        userInfo.setProvince(province.getName());
                    }
                    if (!Util.equalNonNull(city.getName(), mUserInfo.getCity())) {
                        hasValueChanged = true;
                        userInfo.setCity(city.getName());
                    }
                    if (hasValueChanged) {
                        ObjectCallback callback = new ObjectCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                // The label is rebuilt in the same "province city" form that
                                // buildAddress produces when both parts are present.
                                mSelfInfoEditCity.setText(province.getName() + " " + city.getName());
                                mUserInfo.setProvince(province.getName());
                                mUserInfo.setCity(city.getName());
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {

                            }
                        };
                        updateUserInfo(userInfo, callback);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        jdCityPicker.showCityPicker();
    }
}
