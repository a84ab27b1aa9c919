/*
 * Opens a system image picker and copies the chosen image into a subdirectory of the app cache. It
 * finishes with RESULT_OK and the file path, or with RESULT_CANCELED. onCreate starts the picker,
 * onActivityResult passes the returned Uri to saveToLocal, and saveToLocal calls cropSquare when
 * cropping is on. Cropping rewrites the copy as a centered square JPEG at most 720 pixels a side;
 * without cropping the bytes are copied unchanged.
 */
package com.sysanex.xiaoshijie.view.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sysanex.xiaoshijie.page.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * 选择图片：打开系统相册，把选中的图片复制为本地文件，结果 extra "data" 为文件路径
 */
public class ChooseImgActivity extends BaseActivity {
    private static final String KEY_CROP = "crop";
    private static final int REQUEST_PICK = 1;
    private static final int CROP_SIZE = 720;
    private boolean mCrop;

    public static void startActivityForResult(Activity activity, int requestCode) {
        // Cropping is on when started through this Activity overload.
        startActivityForResult(activity, requestCode, true);
    }

    /**
     * @param crop 是否裁剪为居中的正方形
     */
    public static void startActivityForResult(Activity activity, int requestCode, boolean crop) {
        activity.startActivityForResult(new Intent(activity, ChooseImgActivity.class).putExtra(KEY_CROP, crop), requestCode);
    }

    public static void startActivityForResult(Fragment fragment, int requestCode) {
        // Started from a Fragment, cropping is always off and the result goes back to the
        // Fragment.
        fragment.startActivityForResult(new Intent(fragment.getContext(), ChooseImgActivity.class).putExtra(KEY_CROP, false), requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as cropping on; the value is read again after recreation.
        mCrop = getIntent().getBooleanExtra(KEY_CROP, true);
        // After recreation the picker was already started, so it is not launched again; its result
        // still arrives in onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // GET_CONTENT with CATEGORY_OPENABLE asks for a Uri that can be opened as a stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            // Falls back to the media store picker when no app handles GET_CONTENT.
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e1) {
                // With neither picker available, the activity ends at once as cancelled.
                AppToast.show("没有可用的相册");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Copying only happens for RESULT_OK with a Uri. A cancelled pick, missing data or a
        // failed copy all end in RESULT_CANCELED.
        String path = resultCode == RESULT_OK && uri != null ? saveToLocal(uri) : null;
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("data", path));
        } else {
            // Toast only when the user did pick something but it couldn't be copied.
            if (resultCode == RESULT_OK) {
                AppToast.show("读取图片失败");
            }
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    //复制到应用缓存目录，需要时裁剪
    private String saveToLocal(Uri uri) {
        // Each pick gets a new file here, named by the current time in milliseconds.
        File dir = new File(getCacheDir(), "choose_img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //裁剪后为 jpg，否则保留原图类型
        String ext = null;
        // The extension comes from the content type, so image/png gives png; otherwise it is
        // guessed from the Uri text. Cropped output always gets jpg.
        if (!mCrop) {
            String type = getContentResolver().getType(uri);
            ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        // An empty or unknown extension falls back to jpg.
        File file = new File(dir, System.currentTimeMillis() + "." + (TextUtils.isEmpty(ext) ? "jpg" : ext));
        // file Uris are read straight from their path; all others go through the ContentResolver,
        // whose openInputStream can return null.
        try (InputStream in = "file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath()) : getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // A null stream counts as a failed read, so the result is null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            Timber.e(e, "choose img");
            return null;
        }
        // Cropping runs only after the full copy has succeeded.
        if (mCrop) {
            cropSquare(file);
        }
        return file.getAbsolutePath();
    }

    private void cropSquare(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        int sample = 1;
        // Doubles the sample size while the shorter side, halved once more, still reaches 720. For
        // a 3000x4000 image, 1500 and 750 pass and 375 does not, so sample is 4 and the decode is
        // about 750x1000. A shorter side under 1440 stays at sample 1.
        while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= CROP_SIZE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap src = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        // If the image can't be decoded, the uncropped copy is kept and its path is still
        // returned.
        if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
            return;
        }
        int size = Math.min(src.getWidth(), src.getHeight());
        // Takes the largest centered square: for 750x1000 that is 750x750 starting at y=125.
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        // Only squares larger than 720 are scaled down, and smaller ones keep their size, so the
        // output is at most 720x720.
        if (size > CROP_SIZE) {
            square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Overwrites the copied file in place as JPEG at quality 90, matching the jpg name
            // chosen when cropping is on.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Timber.e(e, "crop img");
        }
    }
}
