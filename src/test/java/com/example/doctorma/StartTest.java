package com.example.doctorma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.doctorma.config.C;
import com.example.doctorma.moduleLogin.LoginActivity;
import com.example.doctorma.moduleWork.ui.AcceptRecordHistoryActivity;
import com.example.doctorma.moduleWork.ui.CreateOperationActivity;
import com.example.doctorma.moduleWork.ui.OperationHistoryActivity;
import com.example.doctorma.moduleWork.ui.WorkChangeActivity;
import com.example.doctorma.util.ToolSharePerference;
import com.example.doctorma.view.DelEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** The launcher: login first when no one is stored, then the schedule and the open slots. */
public class StartTest extends AppTest {

    private static final String TODAY = LocalDate.now().toString();
    private static final String IN3DAYS = LocalDate.now().plusDays(3).toString();

    private static String pref(String key) {
        return ToolSharePerference.getStringData(RuntimeEnvironment.getApplication(), C.fileconfig, key);
    }

    private static LinearLayout list(Activity main, int id) {
        return main.findViewById(id);
    }

    private static String row(Activity main, int list, int i) {
        View row = list(main, list).getChildAt(i);
        return ((TextView) (list == R.id.main_slots ? row.findViewById(R.id.slot_info) : row)).getText().toString();
    }

    private static MainActivity loggedIn() throws Exception {
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> list(main, R.id.main_slots).getChildCount() == 2);
        return main;
    }

    private static LoginActivity login(Intent intent, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void launcherLogsInFirstThenShowsScheduleAndSlots() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());

        final LoginActivity login = login(started.intent, "13800000001", "123456");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("D1", pref(C.UserID));
        assertEquals("李明", pref(C.UserName));
        assertEquals("13800000001", pref(C.MOBILE));
        assertEquals("H2", pref(C.HospitalID));
        assertEquals("城东社区卫生服务中心", pref(C.HospitalName));
        assertEquals("2", pref(C.IDTYPE));
        assertEquals("1", pref(C.AUTH));
        assertEquals("U-7f3a01", pref(C.UniqueID));
        assertEquals(C.Url_IP + "file/head1", pref(C.Photo));

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> list(main, R.id.main_schedule).getChildCount() == 3 && list(main, R.id.main_slots).getChildCount() == 2);
        assertEquals(TODAY + " 下午  已预约 1/3\n    冯磊 待审核\n    蒋芳 已取消", row(main, R.id.main_schedule, 1));
        assertEquals(TODAY + " 下午  ￥200", row(main, R.id.main_slots, 0));
        assertEquals(IN3DAYS + " 上午  ￥260", row(main, R.id.main_slots, 1));
    }

    @Test
    public void entriesOpenTheWorkScreens() throws Exception {
        MainActivity main = loggedIn();
        int[] entries = {R.id.main_work_change, R.id.main_accept_history, R.id.main_operation_history, R.id.main_create_operation};
        Class<?>[] screens = {WorkChangeActivity.class, AcceptRecordHistoryActivity.class, OperationHistoryActivity.class,
                CreateOperationActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void loginStopsOnEmptyFieldAndOnRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        login(intent, " ", "123456");
        assertEquals("请输入手机号", lastToast());
        login(intent, "13800000001", "");
        assertEquals("请输入密码", lastToast());

        final LoginActivity login = login(intent, "13800000001", "654321");
        await(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref(C.UserID));
    }

    @Test
    public void closeTakesTheSlotOffTheList() throws Exception {
        final MainActivity main = loggedIn();
        list(main, R.id.main_slots).getChildAt(0).findViewById(R.id.slot_close).performClick();
        await(() -> list(main, R.id.main_slots).getChildCount() == 1);
        assertEquals("已停诊", lastToast());
        assertEquals(IN3DAYS + " 上午  ￥260", row(main, R.id.main_slots, 0));
    }

    @Test
    public void editOpensTheSlotInCreateOperationAndReloads() throws Exception {
        final MainActivity main = loggedIn();
        list(main, R.id.main_slots).getChildAt(1).findViewById(R.id.slot_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CreateOperationActivity edit = Robolectric.buildActivity(CreateOperationActivity.class, started.intent).setup().get();
        assertEquals(IN3DAYS, text(edit, R.id.operation_date));
        assertEquals("上午", text(edit, R.id.operation_time));
        DelEditText amount = edit.findViewById(R.id.operation_amount);
        assertEquals("260", amount.getText());

        amount.setText("300");
        click(edit, R.id.create_nurse_btn);
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        await(() -> row(main, R.id.main_slots, 1).equals(IN3DAYS + " 上午  ￥300"));
        assertEquals(2, list(main, R.id.main_slots).getChildCount());
    }

    @Test
    public void userCentreGetsThePermissionAndPictureResults() throws Exception {
        final MainActivity main = loggedIn();
        click(main, R.id.user_center_image);
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        main.onRequestPermissionsResult(10, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
        picker.findViewById(R.id.dialog_item_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1990, album.requestCode);

        shadowOf(main).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals("选择照片失败", lastToast());
    }
}
