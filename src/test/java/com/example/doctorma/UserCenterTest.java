/*
 * Tests the user-centre fragment inside MainActivity: profile loading into preferences, the
 * account rows, the avatar flow from runtime permissions through camera or album to upload, and
 * the verification form in AuthActivity with its picker screen. launch stores a user and waits
 * until the centre shows the loaded name. Each test then drives clicks, feeds activity results
 * back through Robolectric shadows and reads toasts, views and preferences. Answers the system
 * would deliver, such as permission results and picked images, are built as intents and handed to
 * receiveResult.
 */
package com.example.doctorma;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.doctorma.config.C;
import com.example.doctorma.http.JSONBean;
import com.example.doctorma.moduleAuth.AuthActivity;
import com.example.doctorma.moduleAuth.SelectDataActivity;
import com.example.doctorma.moduleCenter.UserCenterFragment;
import com.example.doctorma.moduleCenter.ui.AboutActivity;
import com.example.doctorma.moduleCenter.ui.SafetyActivity;
import com.example.doctorma.moduleLogin.LoginActivity;
import com.example.doctorma.util.ToolSharePerference;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** The user centre, the avatar and the verification profile, from the launcher. */
public class UserCenterTest extends AppTest {

    /**
     * answerPermissions pairs each name here with the same-index entry of its results array,
     * giving both permissions the one result passed.
     */
    private static final String[] PHOTO_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static ActivityController<MainActivity> launch() throws Exception {
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The profile arrives after setup, so launch waits for the name; returning earlier would
        // let tests read views before they are filled.
        await(() -> "李明".equals(text(c.get(), R.id.user_center_name)));
        return c;
    }

    private static String pref(String key) {
        return ToolSharePerference.getStringData(RuntimeEnvironment.getApplication(), C.fileconfig, key);
    }

    private static String started(Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    private static JSONBean bean(String json) {
        return new Gson().fromJson(json, JSONBean.class);
    }

    /**
     * A blank ARGB bitmap compressed at quality 90 gives a real JPEG of the given size, so later
     * decoding and EXIF edits have a file to work on.
     */
    private static void writeJpeg(String path, int w, int h) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Answers the pending permission request as the platform does, through MainActivity. */
    private static void answerPermissions(MainActivity main, int result) {
        // An Activity passes runtime permission requests through startActivityForResult, so
        // answering the pending request intent with RESULT_OK and these name and result extras
        // makes the activity deliver them as a permission result.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", PHOTO_PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result});
        // There must be an unanswered request, or getNextStartedActivityForResult returns null and
        // reading .intent throws.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    /** Opens the avatar's camera/album dialog (permissions granted) and taps one of its items. */
    private static ShadowActivity.IntentForResult tapAvatarItem(MainActivity main, int item) {
        // Callers grant the photo permissions first; without them the click raises a permission
        // request and no dialog with these items appears.
        click(main, R.id.user_center_image);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void userCentreLoadsProfileAndMyInfoOpensVerificationOrLogin() throws Exception {
        MainActivity main = launch().get();
        assertEquals("已实名认证", text(main, R.id.user_center_auth));
        assertEquals("1", pref(C.AUTH));
        assertEquals("李明", pref(C.UserName));
        assertEquals(C.Url_IP + "file/head1", pref(C.Photo));
        // With a stored user ID, My info opens the verification screen; after the ID is cleared,
        // the same row starts login instead.
        click(main, R.id.my_info);
        assertEquals(AuthActivity.class.getName(), started(main));
        ToolSharePerference.putStringData(main, C.fileconfig, C.UserID, "");
        click(main, R.id.my_info);
        assertEquals(LoginActivity.class.getName(), started(main));
    }

    @Test
    public void accountRowsVersionAboutSafetyRateAndLogout() throws Exception {
        MainActivity main = launch().get();
        // The mobile is stored after launch so the safety screen has a number to show.
        ToolSharePerference.putStringData(main, C.fileconfig, C.MOBILE, "13800000001");
        assertEquals("V1.0", text(main, R.id.account_version));
        click(main, R.id.account_version);
        // The update toast comes later than the click, so it is awaited.
        await(() -> "发现新版本 1.2.0".equals(lastToast()));

        click(main, R.id.account_about);
        Activity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(main)).setup().get();
        assertEquals("医生助手", text(about, R.id.about_name));
        assertEquals("V1.0", text(about, R.id.about_version));
        click(main, R.id.account_safety);
        Activity safety = Robolectric.buildActivity(SafetyActivity.class, nextStarted(main)).setup().get();
        assertEquals("13800000001", text(safety, R.id.safety_mobile));

        click(main, R.id.account_agree);
        // The first rate click sends a market: URI; checkActivities(true) then lets startActivity
        // accept only intents that a registered activity resolves.
        assertEquals("market", nextStarted(main).getData().getScheme());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app, a browser only
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);
        click(main, R.id.account_agree);
        // With only a browser registered for http, the rate click falls back to an http URI.
        assertEquals("http", nextStarted(main).getData().getScheme());

        // Logout starts login and resets the stored ID, mobile and auth state to empty strings.
        click(main, R.id.account_btn);
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("", pref(C.UserID));
        assertEquals("", pref(C.MOBILE));
        assertEquals("", pref(C.AUTH));
    }

    @Test
    public void avatarPhotoIsRotatedUploadedAndShownByNextLoad() throws Exception {
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        click(main, R.id.user_center_image);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // The first tap requests both photo permissions, with request code 10.
        assertEquals(10, asked.requestCode);
        answerPermissions(main, PERMISSION_DENIED);     // refused for good: not asked again
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals("请在设置中开启相机和存储权限", lastToast());
        click(main, R.id.user_center_image);
        asked = shadowOf(main).getLastRequestedPermission();
        // Once a rationale is due for CAMERA, the same denial counts as a one-off refusal, so a
        // new request is made.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        answerPermissions(main, PERMISSION_DENIED);
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission()); // refused once: asked again
        // The grant is set in the shadow application before answering so later checks agree with
        // the answer; exactly one shown dialog has the camera item, so the chooser opened only
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);
        answerPermissions(main, PERMISSION_GRANTED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_item_camera) != null).count());

        dialog.findViewById(R.id.dialog_item_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // The camera is started with request code 1989; the fragment's path is where the photo is
        // expected, so the test writes a 40x20 JPEG there tagged ROTATE_90 before returning.
        assertEquals(1989, camera.requestCode);
        String path = ((UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_user_center)).getPath();
        writeJpeg(path, 40, 20);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The data intent is null, as a camera that writes to a given output path returns no data.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> "修改成功".equals(lastToast()));

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Turning by 90 degrees swaps the sides, so 40x20 becomes 20 wide and 40 high;
        // inJustDecodeBounds reads only the size, not the pixels.
        assertEquals(20, bounds.outWidth); // turned upright and saved over the file
        assertEquals(40, bounds.outHeight);
        c.pause().resume();
        // The reload after resume replaces the stored photo URL with one under file/F for the
        // uploaded image.
        await(() -> pref(C.Photo).startsWith(C.Url_IP + "file/F"));
        assertEquals("李明", text(main, R.id.user_center_name)); // the empty name left as it was
    }

    @Test
    public void albumPickUploadsAndAFailedPickSaysSo() throws Exception {
        MainActivity main = launch().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHOTO_PERMISSIONS);
        ShadowActivity.IntentForResult album = tapAvatarItem(main, R.id.dialog_item_album);
        // The album is started with request code 1990; the picked image is served from a content
        // URI registered on the shadow content resolver.
        assertEquals(1990, album.requestCode);
        File picked = new File(main.getCacheDir(), "gallery.jpg");
        writeJpeg(picked.getPath(), 30, 30);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(main.getContentResolver()).registerInputStream(uri, new FileInputStream(picked));
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(uri));
        await(() -> "修改成功".equals(lastToast()));

        album = tapAvatarItem(main, R.id.dialog_item_album);
        // A cancelled pick shows its failure toast without waiting for any request, so the toast
        // is checked at once.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals("选择照片失败", lastToast());
    }

    @Test
    public void verificationProfileEditsPicksSubmitsAndCentreShowsUnderReview() throws Exception {
        ActivityController<MainActivity> c = launch();
        MainActivity main = c.get();
        click(main, R.id.my_info);
        // The intent MainActivity sent is kept so that AuthActivity's result can later be returned
        // to main under it.
        Intent open = nextStarted(main);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, open).setup().get();
        await(() -> "李明".equals(text(auth, R.id.auth_name)));
        assertEquals("男", text(auth, R.id.auth_sex));
        assertEquals("主治医师", text(auth, R.id.auth_position));
        assertEquals("城东社区卫生服务中心", text(auth, R.id.auth_hospital));
        assertEquals("全科", text(auth, R.id.auth_dept));
        assertEquals("13800000001", text(auth, R.id.auth_mobile));

        click(auth, R.id.auth_sex);
        assertNull(nextStarted(auth)); // not in edit mode
        // The top-right menu toggles edit mode: the first tap shows the submit button and relabels
        // the menu, the second hides the button, and the third enters edit mode again for the
        // picks below.
        click(auth, R.id.head_top_right_menu);
        assertEquals("取消", text(auth, R.id.head_top_right_menu));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_btn).getVisibility());
        click(auth, R.id.head_top_right_menu);
        assertEquals(View.GONE, auth.findViewById(R.id.auth_btn).getVisibility());
        click(auth, R.id.head_top_right_menu);

        // Each count is the number of rows the picker lists for that field.
        pick(auth, R.id.auth_sex, 2, "女");
        pick(auth, R.id.auth_position, 4, "副主任医师");
        pick(auth, R.id.auth_hospital, 4, "市第一人民医院");
        click(auth, R.id.auth_btn);
        await(auth::isFinishing);
        assertEquals("认证资料已提交，请等待审核", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // The result is handed back to main by hand, since a separately built AuthActivity's
        // result does not reach the activity that started it.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        c.pause().resume();
        // While review is pending, My info opens a dialog instead of the form.
        await(() -> "实名认证审核中".equals(text(main, R.id.user_center_auth)));
        click(main, R.id.my_info);
        assertNull(nextStarted(main));
        AlertDialog pending = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(pending).getMessage().toString().contains("请耐心等待审核"));
        pending.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dismissal the button click posts, so isShowing is read
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pending.isShowing());
        assertNull(nextStarted(main)); // the button only closes it

        // A fresh AuthActivity, built with no intent, loads the submitted values back.
        AuthActivity again = Robolectric.buildActivity(AuthActivity.class).setup().get();
        await(() -> "市第一人民医院".equals(text(again, R.id.auth_hospital)));
        assertEquals("女", text(again, R.id.auth_sex));
        assertEquals("副主任医师", text(again, R.id.auth_position));
    }

    /** Taps a picker row of the form, picks the row named name from SelectDataActivity's rows. */
    private static void pick(AuthActivity auth, int row, int count, String name) throws Exception {
        click(auth, row);
        Intent open = nextStarted(auth);
        SelectDataActivity select = Robolectric.buildActivity(SelectDataActivity.class, open).setup().get();
        ListView list = select.findViewById(R.id.select_list);
        // The rows load after setup, so the picker is only searched once the adapter holds all of
        // them.
        await(() -> list.getAdapter().getCount() == count);
        for (int i = 0; i < count; i++) {
            // The adapter's item is compared with equals, so items must be strings equal to the
            // shown names.
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(select.isFinishing());
        // The picker's result code and intent go back to AuthActivity under the intent that opened
        // it, and the row must then show the picked name.
        shadowOf(auth).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(name, text(auth, row));
    }

    @Test
    public void labelForEachCheckStateAndRefusalReasonShown() throws Exception {
        MainActivity main = launch().get();
        UserCenterFragment centre = (UserCenterFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_user_center);
        // Each pair is a checkState and the label it must produce; for state 2 the label ends with
        // checkRemark.
        String[][] cases = {{"0", "暂未实名认证，去认证>"}, {"1", "已实名认证"}, {"3", "实名认证审核中"},
                {"2", "审核不通过：照片不清晰"}};
        for (String[] s : cases) {
            // reloadView is given a parsed bean directly, with no request, and the loop checks
            // that it writes the state into the AUTH preference as well as the label.
            centre.reloadView(bean("{\"code\":\"0\",\"myName\":\"李明\",\"checkState\":\"" + s[0]
                    + "\",\"checkRemark\":\"照片不清晰\",\"headUrl\":\"" + C.Url_IP + "file/head1\"}"));
            assertEquals(s[1], text(main, R.id.user_center_auth));
            assertEquals(s[0], pref(C.AUTH));
        }

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        await(() -> "李明".equals(text(auth, R.id.auth_name)));
        // The refusal block stays hidden for the loaded profile and appears only when a reload
        // brings checkState 2, with the remark shown in check_remark.
        assertEquals(View.GONE, auth.findViewById(R.id.check_refuse).getVisibility());
        auth.reloadView(bean("{\"checkState\":\"2\",\"checkRemark\":\"照片不清晰\",\"headUrl\":\"file/head1\"}"));
        assertEquals(View.VISIBLE, auth.findViewById(R.id.check_refuse).getVisibility());
        assertEquals("照片不清晰", text(auth, R.id.check_remark));
    }

    @Test
    public void submitStopsAtTheFirstEmptyFieldInOrder() throws Exception {
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        await(() -> "李明".equals(text(auth, R.id.auth_name)));
        click(auth, R.id.head_top_right_menu);
        String[] fields = {"myName", "sex", "academicTitle", "mobile", "departmentName", "hospitalId"};
        String[] toasts = {"请输入真实姓名", "请选择性别", "请选择职称", "请输入手机号", "请输入科室名称", "请选择医院"};
        // Pass k fills only the first k fields, so submit must stop at field k: with k=2, myName
        // and sex are set and the toast asks for the title; sex gets the code "1", the others "x"
        // plus their index.
        for (int empty = 0; empty < fields.length; empty++) {
            StringBuilder json = new StringBuilder("{\"checkState\":\"1\"");
            for (int i = 0; i < empty; i++) {
                json.append(",\"").append(fields[i]).append("\":\"").append(i == 1 ? "1" : "x" + i).append('"');
            }
            auth.reloadView(bean(json.append('}').toString()));
            click(auth, R.id.auth_btn);
            assertEquals(toasts[empty], lastToast());
        }
        // No pass gets past its empty field, so the form never submits and stays open.
        assertFalse(auth.isFinishing());
    }
}
