/*
 * Lets the user compose a post from text, picked images and one held-to-record voice clip, then
 * publishes it and returns a result to the caller. Images upload as soon as they are picked, and
 * their URLs are stored per slot in the image list view. The voice file is uploaded only on
 * publish; the upload event's observer then builds and publishes the post with the returned URL,
 * while a post without audio is published directly. Recorder and player come from getInstance, and
 * their listeners write into this page's fields and views, so isRecordReady and audioFilePath are
 * the state that both touch handling and callbacks depend on. A Handler animates the recording
 * hint until a recorder callback or onDestroy removes its messages.
 */
package com.sysanex.xiaoshijie.page.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lewis_v.audiohandle.play.AudioPlayListener;
import com.lewis_v.audiohandle.play.AudioPlayManager;
import com.lewis_v.audiohandle.play.AudioPlayMode;
import com.lewis_v.audiohandle.recoder.AudioRecoderData;
import com.lewis_v.audiohandle.recoder.AudioRecoderListener;
import com.lewis_v.audiohandle.recoder.AudioRecoderManager;
import com.lewis_v.audiohandle.recoder.DefaultRecoderBuilder;
import com.lewis_v.audiohandle.recoder.RecoderBuilder;
import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.data.base.CommonRepository;
import com.sysanex.xiaoshijie.data.base.ResourceResp;
import com.sysanex.xiaoshijie.data.callback.ObjectCallback;
import com.sysanex.xiaoshijie.data.post.Post;
import com.sysanex.xiaoshijie.databinding.ActivityPostBinding;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.page.ProgressDialog;
import com.sysanex.xiaoshijie.page.common.ForbiddenManager;
import com.sysanex.xiaoshijie.thirdparty.json.JsonUtil;
import com.sysanex.xiaoshijie.util.Util;
import com.sysanex.xiaoshijie.util.dialog.DialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ChooseImgActivity;
import com.sysanex.xiaoshijie.view.base.PermissionAc;
import com.sysanex.xiaoshijie.view.common.ReportUploadImgList;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostPublishActivity extends BaseActivity {
    private ActivityPostBinding binding;
    /**
     * Path of the kept recording, or empty when there is none. It is set in the recorder's onStop
     * and cleared by delCurRecordFile, and doUopload uploads audio only when a file exists at this
     * path.
     */
    private String audioFilePath = "";
    private boolean isCanRecord;
    /**
     * True from finger down until lift or stop. It arms the delayed start, lets onStart cancel a
     * recording whose press already ended, and blocks publishing and image picking in the
     * meantime.
     */
    boolean isRecordReady;
    /**
     * Set when the recorder reports a start, and used to compute the clip length in whole seconds.
     */
    private long startRecordTime;
    private MyHander mHandler;
    private AnimationDrawable mAnimDrawable;

    /**
     * Mirrors the checkbox and is passed to publish as its second argument.
     */
    private boolean isToPlace;

    private PostViewModel viewModel;

    /**
     * Slot tapped in the image list, read back when the chosen image returns with request code
     * 7003.
     */
    private int mCrtImgPosition;

    /**
     * Both starters open the page for a result; the finish observer sets RESULT_OK or
     * RESULT_CANCELED.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PostPublishActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PostPublishActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_post);

        // Bound to the layout before initView subscribes to its events.
        viewModel = ViewModelProviders.of(this).get(PostViewModel.class);
        binding.setVm(viewModel);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));

        initView();
    }

    private void initView() {
        mHandler = new MyHander(this);

        String[] PERMISSIONS = {
                Manifest.permission.RECORD_AUDIO,
        };

        //申请录音权限
        isCanRecord = PermissionAc.hasPermission(getSelf(), PERMISSIONS);
        // The permission activity's answer comes back under request code 7004 in onActivityResult,
        // where a non-OK result closes this page.
        if (!isCanRecord) {
            PermissionAc.startActivityForResult(getSelf(), 7004, PERMISSIONS, "为了正常使用录音功能，请授予以下权限");
        }

        // 初始化录音
        initRecord();

        binding.titleLayout.setOnBackClickListener(view -> onBackPressed());

        binding.ivVoiceDel.setOnClickListener(v -> {
            // 单机删除按钮
            delCurRecordFile();
            stopPlay();
            binding.voiceLayout.setVisibility(View.GONE);
        });

        // 设置scrollerView
        binding.etContent.setScrollerView(binding.srcollView);

        // 点击录音的播放布局
        binding.voicePanel.setOnClickListener(v -> {
            // 单机播放录音内容
            playRecord(audioFilePath);
        });

        // Reads the initial checked state before listening, since the listener only fires on
        // changes.
        isToPlace = binding.llIsToPlace.isChecked();
        binding.llIsToPlace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isToPlace = isChecked;
            }
        });

        binding.titleLayout.setMenuClickListener((v) -> {
            // 点击发布
            doUopload();
        });

        binding.reportUploadImg.setUploadImgClickListener(new ReportUploadImgList.UploadClickListener() {
            @Override
            public void onUploadClicked(int position) {
                // Taps are ignored while a press on the record panel is armed or recording.
                if (isRecordReady) return;

                mCrtImgPosition = position;
                ChooseImgActivity.startActivityForResult(getSelf(), 7003, false);
            }
        });

        // Long press: DOWN sets the flag and schedules the start 200 ms later. An UP (or CANCEL)
        // before then clears the flag, so the delayed start does nothing and a tap never records.
        // Returns true so the UP event is still delivered here.
        binding.recordPanel.setOnTouchListener((v, event) -> {
            // Without permission, every touch only shows a toast and is still consumed.
            if (!isCanRecord) {
                AppToast.show("请先获取录音权限！");
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 长按开始录音
                    isRecordReady = true;
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 长按时间超过200毫秒开始录音
                            if (isRecordReady)
                                startRecord();
                        }
                    }, 200);
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 长按结束录音
                    if (isRecordReady) {
                        // Stops only when the press was still armed; stopRecord also clears the
                        // flag.
                        stopRecord();
                    }
                    isRecordReady = false;
                    break;
            }
            return true;
        });

        viewModel.getToastEvent().observe(getSelf(), new Observer<String>() {
            @Override
            public void onChanged(String content) {
                AppToast.show(content);
            }
        });

        viewModel.getUploadVoiceEvent().observe(getSelf(), new Observer<ResourceResp>() {
            @Override
            public void onChanged(ResourceResp resp) {
                Post post = new Post();
                // The post is built from the text and images present when the voice upload
                // returns, not when publish was tapped.
                post.setContent(binding.etContent.getText().trim());

                List<String> imgs = binding.reportUploadImg.getImgList();
                // Null slots are skipped and the trailing comma cut. Slots [a, null, b] give
                // "a,b," and then "a,b"; all-null slots leave pic_url unset.
                if (imgs != null && imgs.size() > 0) {
                    String allImg = "";
                    for (String img : imgs) {
                        if (img == null) continue;
                        allImg += img + ",";
                    }
                    if (!TextUtils.isEmpty(allImg))
                        post.setPic_url(allImg.substring(0, allImg.lastIndexOf(",")));
                }

                // Duration is taken from the uploaded URL, not the local file. It is stored with
                // the URL as a one-element list serialised to JSON in audio_url.
                int sc = Util.getMediaLength(String.valueOf(resp.getUrl()));

                List<Post.AudioUrlBean> audioUrls = new ArrayList<>();
                Post.AudioUrlBean audioUrlBean = new Post.AudioUrlBean();
                audioUrlBean.setUrl(resp.getUrl());
                audioUrlBean.setDuration(sc);
                audioUrls.add(audioUrlBean);

                post.setAudio_url(JsonUtil.toJson(audioUrls));
                viewModel.publish(post, isToPlace);
            }
        });

        viewModel.getFinishEvent().observe(getSelf(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasAuth) {
                // The delivered value decides the result code, and the caller gets back the Intent
                // it started this page with. The progress dialog shown by doUopload is dismissed
                // here by its tag.
                AppToast.show("发布成功");
                DialogUtil.dismissDialog(getSupportFragmentManager(), "publish_post");
                setResult(hasAuth ? RESULT_OK : RESULT_CANCELED, getIntent());
                finish();
            }
        });
    }

    private void doUopload() {
        // Publishing is refused while a press on the record panel is armed or recording.
        if (isRecordReady) return;

        String content = binding.etContent.getText().trim();

        //检测是否有图片
        boolean isNoImage = true;
        List<String> imgs = binding.reportUploadImg.getImgList();
        for (String img : imgs) {
            if (img != null) {
                isNoImage = false;
            }
        }
        // At least one of text, a recording path or a non-null image slot is required.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(audioFilePath) && isNoImage) {
            AppToast.show("请输入动态内容、图片或音频！");
            return;
        }

        // The forbidden-word check only runs when there is text.
        if (!TextUtils.isEmpty(content) && !ForbiddenManager.getInstance().valid(content)) {
            //词库拦截
            AppToast.show(R.string.forbidden_invalid_hint);
            return;
        }

        DialogUtil.showDialog(ProgressDialog.newInstance(true, "发布动态中..."), getSupportFragmentManager(), "publish_post");

        // With a recording on disk, the post is finished in the upload-voice observer. Otherwise
        // it is built here the same way, with no audio_url.
        File file = new File(audioFilePath);
        //先上传音频文件
        if (file.exists()) {
            viewModel.uploadResource(file);
        } else {
            Post post = new Post();
            post.setContent(content);

            List<String> imgs2 = binding.reportUploadImg.getImgList();
            if (imgs2 != null && imgs2.size() > 0) {
                String allNumbers = "";
                for (String img : imgs2) {
                    if (img == null) continue;
                    allNumbers += img + ",";
                }
                if (!TextUtils.isEmpty(allNumbers))
                    post.setPic_url(allNumbers.substring(0, allNumbers.lastIndexOf(",")));
            }

            viewModel.publish(post, isToPlace);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 7004) {
                isCanRecord = true;
            }
            //申报图片
            if (requestCode == 7003) {
                // The picker returns the chosen file path under the "data" extra.
                String path = data.getStringExtra("data");
                final int position = mCrtImgPosition;
                //上传图片
                CommonRepository.getInstance().uploadResource("image", new File(path), new ObjectCallback<ResourceResp>() {
                    @Override
                    public void onSuccess(ResourceResp result) {
                        // The URL goes to the slot that was picked when this upload started.
                        binding.reportUploadImg.setUrl(position, result.getUrl());
                    }

                    @Override
                    public void onFailed(int errCode, String errorMsg) {
                        AppToast.show(errorMsg);
                    }
                });
            }
        } else {
            // Any non-OK result for the permission request ends the page, since recording cannot
            // work without it.
            if (requestCode == 7004) {
                //没有录音权限，结束页面
                PostPublishActivity.this.finish();
            }
        }
    }

    //**************************************音视频主要内容***************************************
    /**
     * 初始化录音
     */
    private void initRecord() {
        //60s
        RecoderBuilder recoderBuilder = new DefaultRecoderBuilder()
                .setMAX_LENGTH(60 * 1000)
                .setMIN_LENGTH(500)
                .setSAMPLEING_RATE(200)
                .setSaveFolderPath(Environment.getExternalStorageDirectory() + "/record/");
        // The settings above cap recordings at 60 s and reject those under 500 ms, saving them
        // under record/ on external storage. The listener below writes straight into this page's
        // fields and views.
        AudioRecoderManager.getInstance()
                .setAudioRecoderData(recoderBuilder.create())
                .setAudioRecoderListener(new AudioRecoderListener() {
                    @Override
                    public void onStart() {
                        // The press may have ended before the recorder started. In that case the
                        // start is turned into a cancel, so no clip is kept.
                        if (!isRecordReady) {
                            onCancel();
                            return;
                        }
                        startRecordTime = System.currentTimeMillis();
                        binding.recordHintPanel.setVisibility(View.VISIBLE);
                        // Starts the hint animation; each message reschedules itself every 400 ms
                        // until removed.
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }

                    @Override
                    public void onStop(AudioRecoderData audioRecoderData) {
                        audioFilePath = audioRecoderData.getFilePath();
                        // Whole seconds, rounded down. A 900 ms clip gives 0 and is discarded as
                        // too short; 2500 ms shows 2”.
                        long time = (audioRecoderData.getEndTime() - startRecordTime) / 1000;
                        if (time <= 0) {
                            onCancel();
                            AppToast.show("录音时长太短！");
                            return;
                        }
                        String timeText = time + "”";
                        binding.tvVoiceLength.setText(timeText);
                        //60秒
                        int width = (int) (((DensityUtil.getScreenWidth(PostPublishActivity.this) - DensityUtil.dp2px(PostPublishActivity.this, 60)) * time) / 60d);
                        width = Math.max(width, DensityUtil.dp2px(PostPublishActivity.this, 100));
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                        binding.voicePanel.setLayoutParams(layoutParams);

                        binding.voiceLayout.setVisibility(View.VISIBLE);
                        binding.recordHintPanel.setVisibility(View.GONE);

                        // Stops the dot animation; onFail and onCancel clear the handler the same
                        // way.
                        mHandler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onFail(Exception e, String errorContent) {
                        e.printStackTrace();
                        delCurRecordFile();
                        binding.recordHintPanel.setVisibility(View.GONE);

                        mHandler.removeCallbacksAndMessages(null);
                    }

                    @Override
                    public void onSoundSize(int i) {
                    }

                    @Override
                    public void onCancel() {
                        delCurRecordFile();

                        binding.recordHintPanel.setVisibility(View.GONE);

                        mHandler.removeCallbacksAndMessages(null);
                    }
                });

        AudioPlayManager.getInstance().init(this);
        AudioPlayManager.getInstance().setPlayListener(new AudioPlayListener() {
            @Override
            public void onPlay(String playPath) {
                // Any animation held from a previous playback is stopped before the bubble's
                // background is taken again. The background must be an AnimationDrawable or the
                // cast fails.
                if (mAnimDrawable != null) {
                    mAnimDrawable.stop();
                    mAnimDrawable = null;
                }
                mAnimDrawable = (AnimationDrawable) binding.postVoice.getBackground();
                mAnimDrawable.start();
            }

            @Override
            public void onProgress(int currentTime, int playTime) {

            }

            @Override
            public void onPause() {
                // Pause, stop and failure all reset the animation to its first frame and release
                // it.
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
            public void onFail(Exception e, String playPath) {
                if (mAnimDrawable != null) {
                    mAnimDrawable.selectDrawable(0);
                    mAnimDrawable.stop();
                    mAnimDrawable = null;
                }
            }
        });
    }

    /**
     * 开始录音
     */
    final void startRecord() {
        // Deletes the previous clip first, so at most one recording file is kept per page.
        delCurRecordFile();
        AudioRecoderManager.getInstance().start(PostPublishActivity.this);
    }

    /**
     * 播放音频
     */
    private void playRecord(String fileName) {
        AudioPlayManager.getInstance().play(fileName, this, AudioPlayMode.MEGAPHONE);
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        AudioPlayManager.getInstance().stop();
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        AudioRecoderManager.getInstance().stop(this);
        // Clearing the flag here also disarms a pending delayed start.
        isRecordReady = false;
    }

    /**
     * 释放录音
     */
    private void releaseRecord() {
        AudioPlayManager.getInstance().clearCache(this);
    }


    /**
     * 删除当前录音文件
     */
    private void delCurRecordFile() {
        // With no path there is nothing to delete. Clearing the path afterwards makes doUopload
        // treat the page as having no audio.
        if (TextUtils.isEmpty(audioFilePath)) {
            return;
        }
        File file = new File(audioFilePath);
        if (file.isFile() && file.exists()) {
            file.delete();
        }

        audioFilePath = "";
    }

    @Override
    protected void onPause() {
        // Playback stops whenever the page leaves the foreground.
        stopPlay();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops recording, deletes the kept clip and clears the player cache before the
        // listener is reset.
        stopRecord();
        delCurRecordFile();
        releaseRecord();
        // The player outlives this page, so its listener must not keep referencing it.
        AudioPlayManager.getInstance().setPlayListener(null);

        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a finished page alive. Once
     * the page is gone, handleMessage stops rescheduling.
     */
    private static class MyHander extends Handler {
        private WeakReference<Activity> mActivity;
        private String[] mLoadingTexts = {".", "..", "..."};
        private int mCurLoadingIndex;

        public MyHander(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mActivity.get();
            if (activity != null && activity instanceof PostPublishActivity) {
                // The index runs 0, 1, 2 and then wraps, so the hint shows ".", "..", "..." in
                // turn.
                if (mCurLoadingIndex > 2) {
                    mCurLoadingIndex = 0;
                }
                ((PostPublishActivity) activity).binding.tvRecordHintText.setText(mLoadingTexts[mCurLoadingIndex]);
                mCurLoadingIndex++;
                sendMessageDelayed(obtainMessage(), 400);
            }
        }
    }
}
