/*
 * Shows a captured image, received as a file path, with two buttons that send a composed version
 * of it through WxManager; the buttons differ only in the boolean passed to sendImg. buildShareImg
 * builds that version the first time it is needed. It encodes a QR code from a string resource in
 * the background, lays the code over the captured image in an off-screen layout, and renders the
 * layout into mRealBitmap. A second background task then writes the bitmap to a PNG in the
 * screenshot directory. The PNG path is cached in mRealImgPath so later taps send at once, and an
 * observer registered with WxCallbackMsgHelper turns the share result into a toast.
 */
package com.sysanex.xiaoshijie.page.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.qrcode.QRCodeEncoder;

import com.netease.nim.uikit.util.DensityUtil;
import com.netease.nim.uikit.util.StatusBarUtil;
import com.sysanex.xiaoshijie.R;
import com.sysanex.xiaoshijie.page.BaseActivity;
import com.sysanex.xiaoshijie.thirdparty.wx.WxManager;
import com.sysanex.xiaoshijie.util.ScreenShotUtil;
import com.sysanex.xiaoshijie.util.context.FileManager;
import com.sysanex.xiaoshijie.util.dialog.ProgressDialogUtil;
import com.sysanex.xiaoshijie.view.base.AppToast;
import com.sysanex.xiaoshijie.view.base.ImgTxtLayout;
import com.sysanex.xiaoshijie.wxapi.WxCallbackMsgHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.io.IOException;

public class ShareAc extends BaseActivity {

    private ImageView mShareCutImg;
    private ImgTxtLayout mShareWx;
    private ImgTxtLayout mShareWxCircle;

    private String mRealImgPath;

    private Bitmap mBitmap;
    private Bitmap mRealBitmap;

    public static void startActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, ShareAc.class);
        intent.putExtra("img_path", path);
        activity.startActivity(intent);
        // Both opening and closing use no transition animation, so the screen appears directly
        // over the caller.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_ac);
        StatusBarUtil.setColor(getSelf(), Color.TRANSPARENT);

        mShareCutImg = findViewById(R.id.share_cut_img);
        mShareWx = findViewById(R.id.share_wx);
        mShareWxCircle = findViewById(R.id.share_wx_circle);

        String path = getIntent().getStringExtra("img_path");
        // Without the extra, mBitmap stays null, and that null is later set as the background of
        // the composed image.
        if (path != null) {
            mBitmap = BitmapFactory.decodeFile(path);
            mShareCutImg.setImageBitmap(mBitmap);
        }

        // Tapping anywhere on the root closes the screen.
        findViewById(R.id.share_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildShareImg(new ProShareImgListener() {
                    @Override
                    public void onImgReady() {
                        WxManager.getInstance().sendImg(mRealBitmap, mRealImgPath, false);
                    }
                });
            }
        });

        mShareWxCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildShareImg(new ProShareImgListener() {
                    @Override
                    public void onImgReady() {
                        WxManager.getInstance().sendImg(mRealBitmap, mRealImgPath, true);
                    }
                });
            }
        });

        WxCallbackMsgHelper.getInstance().registerObserver(new WxCallbackMsgHelper.WxCallbackObserver() {
            @Override
            public void onResult(BaseResp resp) {
                // Only code 0 closes the screen. Every other code shows its own toast and leaves
                // the screen open for another try.
                switch (resp.errCode) {
                    case 0:
                        AppToast.show(R.string.share_success);
                        finish();
                        break;
                    case -2:
                        AppToast.show(R.string.share_cancel);
                        break;
                    case -4:
                        AppToast.show(R.string.share_deny);
                        break;
                    case -5:
                        AppToast.show(R.string.share_unsupported);
                        break;
                    default:
                        AppToast.show(R.string.share_unknown);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealImgPath = null;
        WxCallbackMsgHelper.getInstance().registerObserver(null);
    }

    /**
     * Fast path: once a PNG has been written, every later call reports ready at once and reuses
     * that file and mRealBitmap.
     */
    private void buildShareImg(ProShareImgListener listener) {
        if (mRealImgPath != null) {
            if (listener != null) {
                listener.onImgReady();
            }
            return;
        }
        String url = getString(R.string.qrcode_share_content);
        // An empty share string ends the call silently: no dialog is shown and the listener is
        // never called.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The dialog shown here is dismissed in one of two later places: after the file
                // write in the inner task, or at once if encoding returns null.
                ProgressDialogUtil.showDialog("分享中...", getSupportFragmentManager());
            }

            @Override
            protected Bitmap doInBackground(String... strings) {
                // Encodes the share string as a QR bitmap 52dp in size; a null result is handled
                // in onPostExecute.
                return QRCodeEncoder.syncEncodeQRCode(strings[0], DensityUtil.dp2px(getSelf(), 52), Color.BLACK);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    // mRealBitmap is kept after a failed save, so a retry after a write error
                    // skips composition and only writes the file again.
                    if (mRealBitmap == null) {
                        View layout = View.inflate(getSelf(), R.layout.chat_room_share_real_layout, null);
                        ImageView imgBg = layout.findViewById(R.id.chat_room_share_bg);
                        ImageView qrCodeIV = layout.findViewById(R.id.chat_room_share_bottom_qrcode);
                        imgBg.setImageBitmap(mBitmap);
                        qrCodeIV.setImageBitmap(bitmap);
                        int[] size = new int[2];
                        DensityUtil.getScreenSize(getSelf(), size);
                        // The render size comes from the two screen dimensions DensityUtil fills
                        // in, with 44dp added to size[0].
                        mRealBitmap = ScreenShotUtil.createBitmap3(layout, size[1], size[0] + DensityUtil.dp2px(getSelf(), 44));
                    }
                    //write to file
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {
                            // Names the file after the current time in milliseconds, for example
                            // <screenshot dir>/1234567890123.png, so saves made at different
                            // milliseconds do not overwrite each other.
                            String imgPath = String.format("%s%s%d.png", FileManager.getScreenshotDir().getPath(), File.separator, System.currentTimeMillis());
                            File file = new File(imgPath);
                            try {
                                ScreenShotUtil.saveBitmap(mRealBitmap, file);
                                return imgPath;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A failed write returns null. onPostExecute turns that into the
                                // failure toast and leaves mRealImgPath null so a later tap
                                // retries.
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                            if (s != null) {
                                // Caching the path here is what sends the next buildShareImg call
                                // down the fast path.
                                mRealImgPath = s;
                                if (listener != null) {
                                    listener.onImgReady();
                                }
                            } else {
                                AppToast.show(R.string.share_fail);
                            }
                        }
                    }.execute();
                } else {
                    ProgressDialogUtil.dismissDialog(getSupportFragmentManager());
                    AppToast.show(R.string.share_fail);
                }
            }
        }.execute(url);
    }
}
