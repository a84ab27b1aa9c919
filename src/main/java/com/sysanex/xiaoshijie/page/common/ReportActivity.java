/*
 * Shows one form for two jobs, chosen by the boolean "report" extra that the static launchers set:
 * filing a complaint against a user or a room, or sending general feedback. onCreate reads the
 * extras, picks the title and wires the title bar's menu button. That button checks the selected
 * types and the text, then passes them with the uploaded image URLs to the complaint or feedback
 * repository. Image slots fill in two steps: a tapped slot opens ChooseImgActivity, and
 * onActivityResult uploads the returned file and writes the resulting URL back into that slot. One
 * shared callback closes the screen on success and keeps it open with the server message on
 * failure.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.base.ResourceResp;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.complaint.ComplaintRepository;
import com.sysanex.xiaoshijie.data.feedback.FeedbackRepository;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.CountEditText;
import com.sysanex.xiaoshijie.view.base.TitleLayout;
import com.sysanex.xiaoshijie.view.common.ReportTypeList;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;

import java.io.File;
import java.util.List;

public class ReportActivity extends BaseActivity {

    private TitleLayout mReportTitlelayout;
    private CountEditText mReportContent;
    private NestedScrollView mReportRoot;
    private ReportTypeList mReportTypeList;
    private ReportUploadImgList mReportUploadImg;

    //投诉、反馈标记
    private boolean mReport;

    /**
     * Values for the "type" extra. onCreate falls back to TYPE_USER when the extra is absent, and
     * any value other than TYPE_USER is filed as a room complaint.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_ROOM = 1;

    /**
     * Opens the complaint form for the user or room identified by targetId. The slide-up animation
     * is applied only when the fragment is still attached to a live activity, since getActivity
     * can return null.
     */
    public static void startActivity(Fragment fragment, int type, String targetId) {
        Intent intent = new Intent(fragment.getContext(), ReportActivity.class);
        intent.putExtra("report", true);
        intent.putExtra("type", type);
        intent.putExtra("id", targetId);
        fragment.startActivity(intent);

        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
        }
    }

    public static void startActivity(Activity activity, int type, String targetId) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("report", true);
        intent.putExtra("type", type);
        intent.putExtra("id", targetId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    /**
     * Opens the form in feedback mode. No type or id extras are set, so onCreate sees type
     * TYPE_USER, but the title and the submit path ignore it while mReport is false.
     */
    public static void startActivity(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), ReportActivity.class);
        intent.putExtra("report", false);
        fragment.startActivity(intent);

        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isDestroyed()) {
            activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
        }
    }

    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, ReportActivity.class);
        intent.putExtra("report", false);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_up, R.anim.keep);
    }

    /**
     * Pairs the slide-down exit with the slide-up entry used by the launchers, including when a
     * successful submit calls finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ac);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        mReportTitlelayout = findViewById(R.id.report_titlelayout);
        mReportContent = findViewById(R.id.report_content);
        mReportRoot = findViewById(R.id.report_root);
        mReportTypeList = findViewById(R.id.report_type_list);
        mReportUploadImg = findViewById(R.id.report_upload_img);

        Intent intent = getIntent();
        mReport = intent.getBooleanExtra("report", false);
        int type = intent.getIntExtra("type", TYPE_USER);
        // Example: report=true with type=1 gives the room title; report=false gives the feedback
        // title whatever the type.
        mReportTitlelayout.setTitle(getString(mReport ? (type == TYPE_USER ? R.string.report_user : R.string.report_room) : R.string.set_feedback));
        mReportTitlelayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mReportTitlelayout.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so with no type checked
                // the user sees only the type toast even if the text is also empty.
                List<Integer> checkedTypeList = mReportTypeList.getCheckedTypeList();
                if (checkedTypeList == null || checkedTypeList.size() == 0) {
                    AppToast.show(R.string.report_choose_type_invalid);
                    return;
                }
                String content = mReportContent.getText();
                if (TextUtils.isEmpty(content)) {
                    AppToast.show(R.string.report_content_invalid);
                    return;
                }
                List<String> imgList = mReportUploadImg.getImgList();
                // targetId is read from the launch intent at tap time. Complaints send every
                // checked type, while feedback sends only the first one in the list.
                if (mReport) {
                    String targetId = intent.getStringExtra("id");
                    if (type == TYPE_USER) {
                        ComplaintRepository.getInstance().userComplaint(targetId, content, checkedTypeList, imgList, mCallback);
                    } else {
                        ComplaintRepository.getInstance().roomComplaint(targetId, content, checkedTypeList, imgList, mCallback);
                    }
                } else {
                    FeedbackRepository.getInstance().addFeedback(content, checkedTypeList.get(0), imgList, mCallback);
                }
            }
        });
        // Tells the type list which mode the form is in before the user starts choosing.
        mReportTypeList.setReport(mReport);
        mReportContent.setScrollerView(mReportRoot);
        mReportUploadImg.setUploadImgClickListener(new ReportUploadImgList.UploadClickListener() {
            @Override
            public void onUploadClicked(int position) {
                // The tapped slot is remembered because the chosen image arrives later in
                // onActivityResult, where each upload keeps the slot it started with.
                mCrtImgPosition = position;
                ChooseImgActivity.startActivityForResult(getSelf(), 7003);
            }
        });
    }

    private int mCrtImgPosition;

    /**
     * Shared by all three submit calls. On success it shows a toast and closes the form; on
     * failure it shows the server's desc and leaves the input in place, so the user can submit
     * again.
     */
    private ListCallback<Void> mCallback = new ListCallback<Void>() {
        @Override
        public void onSuccess(List<Void> list) {
            AppToast.show(R.string.commit_suc);
            finish();
        }

        @Override
        public void onFailed(int code, String desc) {
            AppToast.show(desc);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7003 must match the request code passed to ChooseImgActivity. A cancelled pick returns a
        // result other than RESULT_OK and is ignored; a successful pick carries the file path in
        // the "data" extra.
        if (resultCode == RESULT_OK && requestCode == 7003) {
            String imgPath = data.getStringExtra("data");
            final int position = mCrtImgPosition;
            //上传图片
            CommonRepository.getInstance().uploadResource("image", new File(imgPath), new ObjectCallback<ResourceResp>() {
                @Override
                public void onSuccess(ResourceResp resourceResp) {
                    // The slot is the one captured when the upload started.
                    mReportUploadImg.setUrl(position, resourceResp.getUrl());
                }

                @Override
                public void onFailed(int code, String desc) {
                    // On upload failure the slot keeps its previous state and only the message is
                    // shown.
                    AppToast.show(desc);
                }
            });
        }
    }

}
