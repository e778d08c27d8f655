/*
 * Drives the user-center screen. It shows the user's name, real-name verification status and
 * avatar, and routes taps to login, verification, about, security, store rating, version check,
 * logout and avatar change. One presenter fetches the profile on every resume and hands it back
 * through reloadView; the other checks versions and uploads a new avatar path. Changing the avatar
 * runs a permission check, then a camera-or-album dialog, then an activity result that rotates,
 * rescales and saves the image in place before showing and uploading it. Login state lives in
 * shared preferences: logout blanks it and reloadView refreshes it.
 */
package com.example.doctorma.moduleCenter;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.doctorma.R;
import com.example.doctorma.base.BaseFragment;
import com.example.doctorma.config.C;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.moduleAuth.AuthActivity;
import com.example.doctorma.moduleCenter.imp.AccountPresenterImp;
import com.example.doctorma.moduleCenter.ui.AboutActivity;
import com.example.doctorma.moduleCenter.ui.SafetyActivity;
import com.example.doctorma.moduleLogin.LoginActivity;
import com.example.doctorma.util.MyDialog;
import com.example.doctorma.util.MyToast;
import com.example.doctorma.util.PhotoBitmapUtils;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.util.ToolUtil;
import com.example.doctorma.util.UploadPersonPhotoUtil;
import com.example.doctorma.view.MyTextView;
import com.example.doctorma.view.RoundImageView;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UserCenterFragment extends BaseFragment implements UserCenterInterface.AccountInterface, UserCenterInterface.ViewInterface, View.OnClickListener {


    /**
     * Request codes for the verification screen and for the login screen opened from the info
     * area; onActivityResult only acts on the two photo codes, so these results go on to the
     * superclass.
     */
    private final static int AUTH = 1;
    private final static int AUTH_LOGIN = 2;
    private RoundImageView photoIV;
    /**
     * Profile presenter; lazyLoad calls getPersonInfo on it, and reloadView receives its result.
     */
    private UserCenterPresenter presenter;
    private MyTextView nameTV, gotoPraiseTV, aboutTV, safetyTV, logoutTV, authTV;
    private MyTextView versionTV;
    private ConstraintLayout myInfoCL;
    /**
     * Account presenter used for the version check and for uploading a new avatar path.
     */
    private AccountPresenterImp presenterAcc;
    private Dialog myDialog;
    public String mPhotoPath;//拍照保存到的路径
    /**
     * Screen width in pixels, read once in initView. Avatar sizes are scaled from it against a
     * 720-pixel reference width: on a 1080-wide screen, 1080 * 158 / 720 = 237.
     */
    int sw;
    /**
     * Both fields start empty and are filled by reloadView; until a profile arrives, a tap on the
     * info area opens verification.
     */
    private String isAuth = "";//是否实名
    private String checkState = "";//实名认证审核状态


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied.
        View mLayout = inflater.inflate(R.layout.fragment_home_user_center, null);
        // initView creates the presenters, so it must run here, before onResume triggers lazyLoad.
        initView(mLayout);
        setListener();
        return mLayout;
    }

    /**
     * Returns the latest camera or album path; it is null until one of those flows sets it.
     */
    public String getPath() {
        return mPhotoPath;
    }

    /**
     * Confirming the base-class dialog opens the login screen, then lets the base class finish its
     * own handling.
     */
    @Override
    public void sureBtnClick() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        super.sureBtnClick();
    }

    @Override
    public void cancelBtnClick() {
        super.cancelBtnClick();
    }


    /**
     * getContext returns the activity, so nothing is fetched while the fragment is detached.
     * Otherwise the profile is requested again on every call.
     */
    @Override
    protected void lazyLoad() {
        if (this.getActivity() == null) {
            return;
        }

        presenter.getPersonInfo();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so the profile is refetched each time the screen returns,
        // for example after login or verification.
        lazyLoad();
        super.onResume();
    }

    /**
     * Click listeners are attached in initView instead; this hook does nothing.
     */
    private void setListener() {

    }

    private void initView(View view) {

        // Both presenters take this fragment as their view, which is how their results come back
        // through the interface methods below.
        presenter = new UserCenterPresenter(this);

        presenterAcc = new AccountPresenterImp(this);
        sw = getContext().getResources().getDisplayMetrics().widthPixels;
        photoIV = view.findViewById(R.id.user_center_image);
        photoIV.setDrawCircle();
        photoIV.setOnClickListener(this);
        nameTV = view.findViewById(R.id.user_center_name);
        authTV = view.findViewById(R.id.user_center_auth);
        myInfoCL = view.findViewById(R.id.my_info);
        myInfoCL.setOnClickListener(this);


        gotoPraiseTV = view.findViewById(R.id.account_agree);
        gotoPraiseTV.setOnClickListener(this);
        versionTV = view.findViewById(R.id.account_version);
        versionTV.setOnClickListener(this);
        aboutTV = view.findViewById(R.id.account_about);
        aboutTV.setOnClickListener(this);
        logoutTV = view.findViewById(R.id.account_btn);
        logoutTV.setOnClickListener(this);
        safetyTV = view.findViewById(R.id.account_safety);
        safetyTV.setOnClickListener(this);

        // The version label is the installed version with a leading V.
        versionTV.setText("V" + ToolUtil.getApkVersion(getContext()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_center_image:
                showCameraDialog();
                break;
            case R.id.account_agree:
                goRate();
                break;
            case R.id.account_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.account_version:
                presenterAcc.checkVersion();
                break;
            case R.id.account_btn:
                clearData();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.account_safety:
                startActivity(new Intent(getActivity(), SafetyActivity.class));
                break;
            case R.id.my_info:
                // An empty stored user ID is the logged-out marker written by clearData, so the
                // login screen opens instead.
                if ("".equals(ToolSharePerference.getStringData(getContext(), C.fileconfig, C.UserID))) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), AUTH_LOGIN);
                    return;
                }
                // State 3 is the pending-review case, so a one-button notice is shown and
                // verification is not reopened.
                if ("3".equals(checkState)) {
                    showOneBtnDialog("您的认证已提交申请，请耐心等待审核，我们将在3个工作日内完成", true);
                    return;
                }
                // Any other state, including the empty string before a profile has loaded, opens
                // verification.
                startActivityForResult(new Intent(getActivity(), AuthActivity.class), AUTH);
                break;

        }
    }

    /**
     * Tries the store app's market URI first. If no app can handle it, ActivityNotFoundException
     * falls back to the web store page. The flags open the store in its own task and keep it out
     * of history.
     */
    void goRate() {
        Uri uri = Uri.parse("market://details?id=rx.android");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=rx.android")));
        }
    }

    /**
     * Writes the empty string over seven stored keys. The info-area tap treats an empty user ID as
     * logged out.
     */
    private void clearData() {
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.UserID, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.UniqueID, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.AUTH, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.UserName, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.MOBILE, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.Photo, "");
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.ISAGREE, "");
    }


    private void showCameraDialog() {

        // The dialog is shown only when both camera and storage write permission are granted.
        // Otherwise a request with code 10 is made. Its success handler calls this method again,
        // and its fail handler asks again while the platform may still ask.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // A new dialog is built on every call and dismissed by either item before it starts
            // its flow.
            final Dialog mDialog = new Dialog(getContext(), R.style.custom_dialog);
            View mCameraView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_item_camera_select, null);
            MyTextView cameraItem = mCameraView.findViewById(R.id.dialog_item_camera);
            MyTextView albumnItem = mCameraView.findViewById(R.id.dialog_item_album);
            cameraItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The path is kept so that the TAKE_PHOTO result can find the captured file.
                    mPhotoPath = UploadPersonPhotoUtil.takePhoto(getActivity());
                }
            });
            albumnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mDialog.dismiss();
                    // The album result comes back as SELECT_PHOTO, and its path is read from the
                    // returned intent.
                    UploadPersonPhotoUtil.selectImageFromLocal(getActivity());
                }
            });

            mDialog.setContentView(mCameraView);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setCancelable(true);
            mDialog.getWindow().setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // Dialog width is 85% of the screen: on a 1080-pixel screen, (int) (1080 * 0.85) =
            // 918.
            lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85); // 设置宽度
            mDialog.getWindow().setAttributes(lp);

            mDialog.show();
            // Window animations are set after show, on the now-visible window.
            mDialog.getWindow().setWindowAnimations(R.style.anim_dialog);
        } else {
            PermissionGen.with(getActivity()).addRequestCode(10).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen routes request code 10 to the annotated success or fail method below,
        // before the base handling runs.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Called once both permissions are granted; re-entering showCameraDialog now passes its check
     * and shows the dialog.
     */
    @PermissionSuccess(requestCode = 10)
    public void doSomething() {
        showCameraDialog();
    }

    /**
     * On denial the same request is issued again while the platform can still show its prompt.
     * Once the user has told it not to ask again, a new request would fail at once and loop, so a
     * toast says what is missing instead.
     */
    @PermissionFail(requestCode = 10)
    public void doFailSomething() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)
                || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionGen.with(getActivity()).addRequestCode(10).permissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
        } else {
            showToast("请在设置中开启相机和存储权限");
        }
    }

    /**
     * Neither branch reads resultCode. The camera branch relies on the file at mPhotoPath
     * existing, and the album branch relies on a path being found in the intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回
        if (requestCode == UploadPersonPhotoUtil.TAKE_PHOTO) {
            if (mPhotoPath == null) {
                return;
            }
            File take_photo_file = new File(mPhotoPath);
            if (take_photo_file.isFile() && take_photo_file.exists()) {
                // The EXIF rotation is read from the file, the image is decoded within 720x1280
                // and rotated upright, then saved over the same path. This means both the preview
                // and the upload use the corrected file.
                int degree = PhotoBitmapUtils.readPictureDegree(mPhotoPath);
                Bitmap sourceBitmap = UploadPersonPhotoUtil.getBitmapFromFile(mPhotoPath, 720, 1280);
                Bitmap rotateBitmap = PhotoBitmapUtils.rotaingImageView(degree, sourceBitmap);
                UploadPersonPhotoUtil.savePicToSdcard(rotateBitmap, mPhotoPath);

                // Both bitmaps can be freed here because Glide reloads the image from the saved
                // file, not from these objects.
                sourceBitmap.recycle();
                rotateBitmap.recycle();
                // Preview size is 158/720 of the screen width: on a 720-pixel screen that gives
                // 158 by 158.
                int width = sw * 158 / 720;
                int height = sw * 158 / 720;
                Glide.with(getActivity())
                        .load(mPhotoPath)
                        .apply(new RequestOptions()
                                .error(R.drawable.img_me_photo)
                                .override(width, height).centerCrop()).into(photoIV);

                // Only the photo path is supplied; the first two arguments are passed as empty
                // strings.
                presenterAcc.updatePerson("", "", mPhotoPath);
            }
        }
        // 相册选择返回
        if (requestCode == UploadPersonPhotoUtil.SELECT_PHOTO) {

            // The album result replaces mPhotoPath. A null path means no usable file came back,
            // and a toast reports it.
            mPhotoPath = UploadPersonPhotoUtil.getPathFromIntent(data, getActivity());
            if (mPhotoPath == null) {

                Toast.makeText(getActivity(), "选择照片失败", Toast.LENGTH_SHORT).show();
                return;
            }
            File take_photo_file = new File(mPhotoPath);
            // Same rotate, save, preview and upload steps as the camera branch, gated only on the
            // path being a file.
            if (take_photo_file.isFile()) {
                int degree = PhotoBitmapUtils.readPictureDegree(mPhotoPath);
                Bitmap sourceBitmap = UploadPersonPhotoUtil.getBitmapFromFile(mPhotoPath, 720, 1280);
                Bitmap rotateBitmap = PhotoBitmapUtils.rotaingImageView(degree, sourceBitmap);
                UploadPersonPhotoUtil.savePicToSdcard(rotateBitmap, mPhotoPath);

                sourceBitmap.recycle();
                rotateBitmap.recycle();
                int width = sw * 158 / 720;
                int height = sw * 158 / 720;
                Glide.with(getActivity())
                        .load(mPhotoPath)
                        .apply(new RequestOptions()
                                .error(R.drawable.img_me_photo)
                                .override(width, height).centerCrop()).into(photoIV);

                presenterAcc.updatePerson("", "", mPhotoPath);
            }

        }
        // Super runs last, so the base class still sees every result, including the AUTH and
        // AUTH_LOGIN codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        // Returns the activity, which is null while the fragment is detached; lazyLoad checks for
        // that.
        return getActivity();
    }

    @Override
    public void showDialog() {
        // The loading dialog is created on first use and reused for later show and dismiss calls.
        if (myDialog == null) {
            myDialog = MyDialog.showLoadingDialog(getActivity());
        }
        myDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Dismiss is skipped if no loading dialog was ever shown.
        if (myDialog != null) {
            myDialog.dismiss();
        }
    }

    /**
     * Neither callback does anything on this screen.
     */
    @Override
    public void finishActivity() {

    }

    @Override
    public void gotoLogin() {

    }

    @Override
    public void showToast(String msg) {
        MyToast.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void reloadView(JSONBean jsonBean) {
        // Stores both status fields so the info-area tap can read checkState. checkState is also
        // saved under the AUTH key in preferences.
        isAuth=jsonBean.getIsAuthenticat();
        checkState=jsonBean.getCheckState();
        ToolSharePerference.putStringData(getActivity(), C.fileconfig, C.AUTH, checkState);
        // States 0, 1 and 3 each map to a fixed label. Every other value, including null, shows
        // the rejected label with the server's remark appended.
        if ("0".equals(checkState)) {
            authTV.setText("暂未实名认证，去认证>");
        } else if ("1".equals(checkState)) {
            authTV.setText("已实名认证");
        } else if ("3".equals(checkState)) {
            authTV.setText("实名认证审核中");
        } else {

            authTV.setText("审核不通过："+jsonBean.getCheckRemark());
        }
        // The loaded avatar uses 134/720 of the screen width: 1080 * 134 / 720 = 201 pixels on a
        // 1080-wide screen. Note this is smaller than the 158 ratio used after a local photo
        // change.
        int width = sw * 134 / 720;
        int height = sw * 134 / 720;
        Glide.with(getContext()).load(jsonBean.getHeadUrl()).apply(new RequestOptions().override(width, height).centerCrop()).into(photoIV);
        nameTV.setText(jsonBean.getMyName());
        // Name and head URL are cached in preferences; clearData blanks both keys on logout.
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.UserName, jsonBean.getMyName());
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.Photo, jsonBean.getHeadUrl());
    }

    @Override
    public void reloadMyMoney(JSONBean jsonBean) {

    }

    /**
     * A path supplied through the interface is uploaded the same way as a local photo, with the
     * first two arguments empty.
     */
    @Override
    public void initPath(String string) {
        presenterAcc.updatePerson("", "",string);
    }

    /**
     * Name-only overload: it updates the label and the cached user name, leaving status and avatar
     * unchanged.
     */
    @Override
    public void reloadView(String name) {
        nameTV.setText(name);
        ToolSharePerference.putStringData(getContext(), C.fileconfig, C.UserName, name);
    }


}
