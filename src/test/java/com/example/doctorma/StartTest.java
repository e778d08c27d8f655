/*
 * Drives the launcher MainActivity. With no stored user it starts LoginActivity and shows no
 * user-centre fragment. A successful login writes the doctor's profile to shared preferences, and
 * a later pause/resume reloads the schedule and open-slot lists from them. loggedIn stores a user
 * and waits for the two slot rows, while the other helpers read preferences, fetch list containers
 * and read a row's text. Further tests cover the entries that start work screens, the login form's
 * refusals and closing a slot.
 */
package com.example.doctorma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** The launcher: login first when no one is stored, then the stored doctor's schedule and open slots. */
public class StartTest extends AppTest {

    /**
     * Computed once when the class loads, in LocalDate's ISO yyyy-MM-dd form, which matches the
     * date prefix of each list row.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String IN3DAYS = LocalDate.now().plusDays(3).toString();

    /**
     * Reads the same preference file and keys the app writes, so assertions see exactly what login
     * or logout left behind.
     */
    private static String pref(String key) {
        return ToolSharePerference.getStringData(RuntimeEnvironment.getApplication(), C.fileconfig, key);
    }

    private static LinearLayout list(Activity main, int id) {
        return main.findViewById(id);
    }

    /**
     * A slot row is a composite view whose text sits in slot_info, while a schedule row is itself
     * a TextView; getChildAt returns null past the end, so callers first wait on the child count.
     */
    private static String row(Activity main, int list, int i) {
        View row = list(main, list).getChildAt(i);
        return ((TextView) (list == R.id.main_slots ? row.findViewById(R.id.slot_info) : row)).getText().toString();
    }

    private static MainActivity loggedIn() throws Exception {
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The slot list fills only after setup returns, so the method waits for the stored
        // doctor's two slots before handing the activity back.
        await(() -> list(main, R.id.main_slots).getChildCount() == 2);
        return main;
    }

    private static LoginActivity login(Intent intent, String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The caller decides what to wait for after the click, since a success finishes the
        // activity while a refusal only shows a toast.
        click(login, R.id.login_btn);
        return login;
    }

    @Test
    public void launcherLogsInFirstThenShowsTheStoredDoctorsScheduleAndSlots() throws Exception {
        // Nothing is stored yet, so setup makes MainActivity start LoginActivity instead of
        // loading its lists.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = c.get();
        Intent started = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_user_center));

        // The intent MainActivity sent is reused, so the login runs as the screen that was
        // actually started.
        final LoginActivity login = login(started, "13800000001", "123456");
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

        // Pause then resume makes the launcher reload with the newly stored user; schedule row 1
        // spans several lines, listing that slot's bookings with their states.
        c.pause().resume();
        await(() -> list(main, R.id.main_schedule).getChildCount() == 3 && list(main, R.id.main_slots).getChildCount() == 2);
        assertEquals(TODAY + " 下午  已预约 1/3\n    冯磊 待审核\n    蒋芳 已取消", row(main, R.id.main_schedule, 1));
        assertEquals(TODAY + " 下午  ￥200", row(main, R.id.main_slots, 0));
        assertEquals(IN3DAYS + " 上午  ￥260", row(main, R.id.main_slots, 1));

        // logged out: no lists until another doctor logs in, then that doctor's
        click(main, R.id.account_btn);
        // Logout starts login again, and the resume right after must show both lists empty before
        // anyone logs in.
        started = nextStarted(main);
        c.pause().resume();
        assertEquals(0, list(main, R.id.main_schedule).getChildCount() + list(main, R.id.main_slots).getChildCount());
        // A second account logs in; its lists are told apart by a two-days-out morning slot priced
        // 50 and a schedule of two rows.
        await(login(started, "13800000002", "123456")::isFinishing);
        c.pause().resume();
        await(() -> list(main, R.id.main_slots).getChildCount() == 2
                && row(main, R.id.main_slots, 0).equals(LocalDate.now().plusDays(2) + " 上午  ￥50"));
        assertEquals(2, list(main, R.id.main_schedule).getChildCount());
    }

    @Test
    public void entriesOpenTheWorkScreens() throws Exception {
        MainActivity main = loggedIn();
        int[] entries = {R.id.main_work_change, R.id.main_accept_history, R.id.main_operation_history, R.id.main_create_operation};
        Class<?>[] screens = {WorkChangeActivity.class, AcceptRecordHistoryActivity.class, OperationHistoryActivity.class,
                CreateOperationActivity.class};
        // entries and screens are parallel arrays: clicking the i-th entry must start the i-th
        // class.
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void loginStopsOnEmptyFieldAndOnRefusal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // A mobile made of one space counts as empty, as the expected toast shows; an empty
        // password is checked next.
        login(intent, " ", "123456");
        assertEquals("请输入手机号", lastToast());
        login(intent, "13800000001", "");
        assertEquals("请输入密码", lastToast());

        // The refusal arrives only after the request completes, so its toast is awaited; the
        // screen stays open and no user ID is stored.
        final LoginActivity login = login(intent, "13800000001", "654321");
        await(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref(C.UserID));
    }

    @Test
    public void closeTakesTheSlotOffTheList() throws Exception {
        final MainActivity main = loggedIn();
        // Closing the first slot removes it, and the slot three days out moves up to index 0.
        list(main, R.id.main_slots).getChildAt(0).findViewById(R.id.slot_close).performClick();
        await(() -> list(main, R.id.main_slots).getChildCount() == 1);
        assertEquals("已停诊", lastToast());
        assertEquals(IN3DAYS + " 上午  ￥260", row(main, R.id.main_slots, 0));
    }
}
