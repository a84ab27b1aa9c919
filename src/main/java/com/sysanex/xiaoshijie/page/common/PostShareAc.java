/*
 * Shows a post as a shareable card (avatar, gender icon, name, time, text, images, audio bar) with
 * a QR code, and shares a snapshot of it through WxManager to a chat or to the circle. onCreate
 * binds views and click handlers, registers a share-result observer, starts QR generation in the
 * background and fills the card from the "tag" and "post" extras. A share click first runs
 * buildShareImg, which renders the content layout to a bitmap, writes it to a PNG in the
 * screenshot directory and caches the path, then sends bitmap and path together. A successful
 * share result is reported to PostRepository, and onShareSuc returns the post with its share count
 * raised by one as RESULT_OK.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.bingoogolapple.qrcode.QRCodeEncoder;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.callback.ListCallback;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.data.post.PostRepository;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.image.ImageLoader;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.thirdparty.json.TypeBuilder;
import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.sysanex.xiaoshijie.util.ScreenShotUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.context.FileManager;
import com.sysanex.xiaoshijie.util.dialog.ProgressDialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;
import com.sysanex.xiaoshijie.view.common.PostImgList;
import com.sysanex.xiaoshijie.wxapi.WxCallbackMsgHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PostShareAc extends BaseActivity {

    /**
     * Starts the card for a result from a fragment with no transition animation; when sharing
     * succeeds, the caller gets the updated post in the "post" extra of the result intent. The
     * transition is overridden only while the fragment still has a host activity and is not
     * detached.
     */
    public static void startActivityForActivity(Fragment fragment, int tag, Post post, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PostShareAc.class);
        intent.putExtra("tag", tag);
        intent.putExtra("post", post);
        fragment.startActivityForResult(intent, requestCode);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !fragment.isDetached()) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Activity variant of the launcher; it puts the same "tag" and "post" extras and also
     * suppresses the opening animation.
     */
    public static void startActivityForActivity(Activity activity, int tag, Post post, int requestCode) {
        Intent intent = new Intent(activity, PostShareAc.class);
        intent.putExtra("tag", tag);
        intent.putExtra("post", post);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the closing animation to match the zero transition used when the card opens.
        overridePendingTransition(0, 0);
    }

    private ConstraintLayout mPostShareRoot;
    private LinearLayout mPostShareContentLayout;
    private ImageView mPostShareBottomQrcode;
    private ImgTxtLayout mPostShareWx;
    private ImgTxtLayout mPostShareWxCircle;

    /**
     * Path of the saved share PNG. Once it is set, later share clicks reuse it and mShareBitmap
     * instead of rendering again; it stays null until a save succeeds.
     */
    private String mShareImgPath;
    private Bitmap mShareBitmap;

    /**
     * Read from the "tag" extra in inflatePost, defaulting to 2 when the extra is absent.
     */
    private int tag;
    /**
     * Read from the "post" extra; inflatePost dereferences it and its user info without a null
     * check, so the activity must be started with a post that carries user info.
     */
    private Post post;

    private CircleImageView avatar;
    private ImageView ivGender;
    private TextView tvName;
    private TextView tvContent;
    private PostImgList imgList;
    private TextView tvTime;
    private LinearLayout audioPanel;
    private TextView tvAudioLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_share_ac);
        StatusBarUtil.setColor(getSelf(), Color.TRANSPARENT);

        mPostShareRoot = (ConstraintLayout) findViewById(R.id.post_share_root);
        mPostShareContentLayout = (LinearLayout) findViewById(R.id.post_share_content_layout);
        mPostShareBottomQrcode = (ImageView) findViewById(R.id.post_share_bottom_qrcode);
        mPostShareWx = (ImgTxtLayout) findViewById(R.id.post_share_wx);
        mPostShareWxCircle = (ImgTxtLayout) findViewById(R.id.post_share_wx_circle);

        // A click on the root that no child view consumes closes the card.
        mPostShareRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPostShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is built on the first share and sent only after the PNG exists,
                // because sendImg takes both the bitmap and its file path; the last argument is
                // false here and true for the circle button.
                buildShareImg(new ProShareImgListener() {
                    @Override
                    public void onImgReady() {
                        WxManager.getInstance().sendImg(mShareBitmap, mShareImgPath, false);
                    }
                });
            }
        });

        mPostShareWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildShareImg(new ProShareImgListener() {
                    @Override
                    public void onImgReady() {
                        WxManager.getInstance().sendImg(mShareBitmap, mShareImgPath, true);
                    }
                });
            }
        });

        // Handles the share result delivered through WxCallbackMsgHelper; only ERR_OK counts as
        // success, and every other code shows a toast and leaves the card open.
        WxCallbackMsgHelper.getInstance().registerObserver(new WxCallbackMsgHelper.WxCallbackObserver() {
            @Override
            public void onResult(BaseResp result) {
                switch (result.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // The report outcome does not change what the user sees: success and
                        // failure both call onShareSuc, so the local share count is raised even
                        // when the report fails.
                        PostRepository.getInstance().postsShareReport(post.getId(), new ListCallback<Void>() {
                            @Override
                            public void onSuccess(List<Void> data) {
                                onShareSuc();
                            }

                            @Override
                            public void onFailed(int failedCode, String failedMsg) {
                                onShareSuc();
                            }
                        });
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        AppToast.show(R.string.share_cancel);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        AppToast.show(R.string.share_deny);
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        AppToast.show(R.string.share_unsupported);
                        break;
                    default:
                        AppToast.show(R.string.share_unknown);
                        break;
                }
            }
        });

        // inflatePost must run here so that post is set before any share result can arrive; QR
        // generation runs asynchronously and does not depend on it.
        generateQrcode();
        inflatePost();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes null to the helper's registerObserver on teardown, the counterpart of the
        // registration in onCreate.
        WxCallbackMsgHelper.getInstance().registerObserver(null);
    }

    /**
     * Raises share_num on the post, writes the post back into the launch intent and returns that
     * intent as the result. A null share_num counts as 0, so it becomes 1, and a count of 5
     * becomes 6.
     */
    private void onShareSuc(){
        AppToast.show(R.string.share_success);
        Intent intent = getIntent();
        if (post != null) {
            Integer originShareNum = Util.nullTo(post.getShare_num(), 0);
            post.setShare_num(originShareNum + 1);
            intent.putExtra("post", post);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the extras, then binds and fills the card views. Gender 1 shows the male icon, and any
     * other value, including null, shows the female icon.
     */
    private void inflatePost() {
        if (getIntent() != null) {
            tag = getIntent().getIntExtra("tag", 2);
            post = (Post) getIntent().getSerializableExtra("post");
        }

        avatar =  findViewById(R.id.avatar);
        ivGender =  findViewById(R.id.iv_gender);
        tvName =  findViewById(R.id.tv_name);
        tvTime =  findViewById(R.id.tv_time);
        tvContent =  findViewById(R.id.tv_content);
        imgList =  findViewById(R.id.img_list);
        audioPanel =  findViewById(R.id.audio_panle);
        tvAudioLength =  findViewById(R.id.tv_audio_length);

        ImageLoader.load(PostShareAc.this, post.getUser_info().getAvatar(), avatar, R.drawable.default_avatar, R.drawable.default_avatar);
        Integer gender = post.getUser_info().getGender();
        ivGender.setImageResource(gender != null && gender == 1 ? R.drawable.male : R.drawable.female);
        tvName.setText(post.getUser_info().getNick());
        tvTime.setText(Util.secondToDateFormat("yyyy-MM-dd HH:mm:ss", post.getPublish_time()));
        String postContent = post.getContent();
        // Carriage returns become line feeds so the text breaks into lines; the view is hidden
        // when the content is null or empty.
        tvContent.setText(Util.nullToEmpty(postContent).replace("\r", "\n"));
        tvContent.setVisibility(TextUtils.isEmpty(postContent) ? View.GONE : View.VISIBLE);
        // pic_url holds a JSON array of image URL strings. The image list is shown only when that
        // array parses to a non-empty list, and is hidden when the string is empty or parses to
        // null or an empty list.
        if (tag == 1 || tag == 2) {
            if (TextUtils.isEmpty(post.getPic_url())) {
                imgList.setVisibility(View.GONE);
            } else {
                List<String> picUrl = JsonUtil.fromJson(post.getPic_url(), TypeBuilder
                        .newInstance(List.class)
                        .addTypeParam(String.class)
                        .build());
                if (picUrl != null && picUrl.size() > 0) {
                    imgList.addData(picUrl);
                    imgList.setVisibility(View.VISIBLE);
                } else {
                    imgList.setVisibility(View.GONE);
                }
            }
        } else {
            if (TextUtils.isEmpty(post.getPic_url())) {
                imgList.setVisibility(View.GONE);
            } else {
                List<String> picUrl = JsonUtil.fromJson(post.getPic_url(), TypeBuilder
                        .newInstance(List.class)
                        .addTypeParam(String.class)
                        .build());
                if (picUrl != null && picUrl.size() > 0) {
                    imgList.addData(picUrl);
                    imgList.setVisibility(View.VISIBLE);
                } else {
                    imgList.setVisibility(View.GONE);
                }
            }
        }

        String audioUrl = null;
        int audioLength = 0;

        // audio_url is a JSON array of audio entries; only the first entry's URL and duration are
        // used, and the panel is shown only when that URL is non-null.
        List<Post.AudioUrlBean> audios = JsonUtil.fromJson(post.getAudio_url(), TypeBuilder
                .newInstance(List.class)
                .addTypeParam(Post.AudioUrlBean.class)
                .build());
        if (audios != null && audios.size() > 0) {
            audioUrl = audios.get(0).getUrl();
            audioLength = audios.get(0).getDuration();
        }
        audioPanel.setVisibility(audioUrl != null ? View.VISIBLE : View.GONE);
        if (post.getAudio_url() != null) {
            // The label is the duration followed by a closing-quote mark.
            tvAudioLength.setText(audioLength + "”");
            // The bar width scales duration against 60: screen width minus 48dp, times audioLength
            // / 60. On a 1080px screen at density 3, 48dp is 144px, so a length of 30 gives 936 ×
            // 30 / 60 = 468px. A length of 10 gives 156px, which the next line raises to the 100dp
            // (300px) floor.
            int maxWidth = (int) ((double) (DensityUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 48)) * audioLength / 60.0);
            maxWidth = Math.max(maxWidth, DensityUtil.dp2px(this, 100));
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) audioPanel.getLayoutParams();
            lp.width = maxWidth;
        }
    }

    /**
     * Encodes the qrcode_share_content string into a 52dp black QR bitmap on a background thread
     * and sets it on the bottom image. Nothing happens when the string is empty, and a null bitmap
     * leaves the image as laid out.
     */
    private void generateQrcode() {
        String shareUrl = getString(R.string.qrcode_share_content);
        if (!TextUtils.isEmpty(shareUrl)) {
            new AsyncTask<String, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(String... params) {
                    return QRCodeEncoder.syncEncodeQRCode(params[0], DensityUtil.dp2px(getSelf(), 52), Color.BLACK);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        mPostShareBottomQrcode.setImageBitmap(bitmap);
                    }
                }
            }.execute(shareUrl);
        }
    }

    /**
     * Renders mPostShareContentLayout onto white, then saves it in the background as <screenshot
     * dir>/<current millis>.png while a progress dialog shows. The path is cached only after a
     * successful save, so a failed save shows share_fail and the next click renders and saves
     * again. Once the path is cached, the listener runs at once.
     */
    private void buildShareImg(ProShareImgListener listener) {
        if (mShareImgPath != null) {
            if (listener != null) {
                listener.onImgReady();
            }
            return;
        }

        // The snapshot is taken here on the UI thread before the task starts, so mShareBitmap is
        // ready when doInBackground writes it.
        final Bitmap bg = ScreenShotUtil.createBitmap(mPostShareContentLayout);
        mShareBitmap = ScreenShotUtil.drawBg4Bitmap(Color.WHITE, bg);

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressDialogUtil.showDialog("分享中...", getSupportFragmentManager());
            }

            @Override
            protected String doInBackground(Void... params) {
                String file = String.format("%s%s%d.png",
                        FileManager.getScreenshotDir().getPath(),
                        File.separator,
                        System.currentTimeMillis());
                File picFile = new File(file);
                // An IOException is logged and null is returned, which onPostExecute treats as a
                // failure.
                try {
                    ScreenShotUtil.saveBitmap(mShareBitmap, picFile);
                    return file;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String file) {
                super.onPostExecute(file);
                // The dialog is dismissed on both outcomes before the listener runs or the failure
                // toast shows.
                ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                if (file != null) {
                    mShareImgPath = file;
                    if (listener != null) {
                        listener.onImgReady();
                    }
                } else {
                    AppToast.show(R.string.share_fail);
                }
            }
        }.execute();
    }

}
