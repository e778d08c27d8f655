// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector library): a small stand-in
// written for this project. It opens the platform picker and compresses the chosen pictures.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    public static final int CHOOSE_REQUEST = 188;
    private static Context appContext;
    private static int maxSelectNum = Integer.MAX_VALUE;
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * The platform picker cannot cap the count, so obtainMultipleResult keeps only this many.
     */
    public PictureSelector maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public void forResult(int requestCode) {
        // Unlike the library, which opens its own gallery screen, this stub starts the platform's
        // ACTION_GET_CONTENT image picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each picked image (clip data, else data) decoded and saved as a JPEG (quality 80) in the
     * cache folder; unreadable ones are skipped.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Unlike the library, which reads the selection its gallery put in the intent, this stub
        // decodes each picked URI and always writes a JPEG copy, so compressPath is never null
        // here.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= maxSelectNum) {
                break;
            }
            Bitmap bitmap;
            try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | SecurityException e) {
                continue;
            }
            if (bitmap == null) {
                continue;
            }
            File file = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + result.size() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException e) {
                continue;
            } finally {
                bitmap.recycle();
            }
            result.add(new LocalMedia(uri.toString(), file.getAbsolutePath()));
        }
        return result;
    }
}
