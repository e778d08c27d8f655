package com.example.doctorma.util.uploadImage;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;

public class PictureSelectorConfig {

    /**
     * Opens the picture picker for up to maxSelectable images. The activity gets the choice as
     * request 188 (read it with PictureSelector.obtainMultipleResult).
     */
    public static void initMultiConfig(Activity activity, int maxSelectable) {
        PictureSelector.create(activity)
                .maxSelectNum(maxSelectable)
                .forResult(PictureSelector.CHOOSE_REQUEST);
    }
}
