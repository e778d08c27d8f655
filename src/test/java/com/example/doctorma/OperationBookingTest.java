/*
 * Robolectric tests of the operation-booking screens against the server AppTest starts, each with
 * a doctor already stored as logged in. They drive the history list through its date and state
 * filters. They check the confirm screen's fields, pictures, calls and its confirm or fail
 * buttons, and the create screen in both its publish and edit forms. Results are read through
 * Robolectric shadows. The helpers open pickers and date dialogs and choose values. They lay out
 * RecyclerViews so that rows exist, and they format days as yyyy-MM-dd to compare with what the
 * screens show.
 */
package com.example.doctorma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.doctorma.config.C;
import com.example.doctorma.moduleWork.ui.ConfirmOperationActivity;
import com.example.doctorma.moduleWork.ui.CreateOperationActivity;
import com.example.doctorma.moduleWork.ui.ImgActivity;
import com.example.doctorma.moduleWork.ui.OperationHistoryActivity;
import com.example.doctorma.view.DelEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

/** Booking history, confirming a booking, publishing an outside-hospital operation slot. */
public class OperationBookingTest extends AppTest {

    /**
     * Today as yyyy-MM-dd, computed once when the class loads and compared with the dates the
     * screens show.
     */
    private static final String TODAY = day(Calendar.getInstance());
    /**
     * Action of the intent that Activity.requestPermissions starts, so a permission request shows
     * up as the next started activity.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    @Before
    public void login() {
        // Runs before every test, so each screen finds a doctor of hospital H2 without going
        // through login.
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
    }

    @Test
    public void historyListsFiltersAndOpensBookings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only records an intent; the history screen is then built from that intent so
        // it gets the same extras.
        click(main, R.id.main_operation_history);
        OperationHistoryActivity history = Robolectric.buildActivity(OperationHistoryActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = history.findViewById(R.id.operation_recycler);
        // a month back to today: B1, B2 (S1, today-6) and B3, B4 (S2, today); B5 (today+3) lies later
        await(() -> list.getAdapter().getItemCount() == 4);
        Calendar monthBack = Calendar.getInstance();
        monthBack.add(Calendar.MONTH, -1);
        // The default range runs from one month back to today.
        assertEquals(day(monthBack), text(history, R.id.start_date));
        assertEquals(TODAY, text(history, R.id.end_date));
        // The empty-list placeholder stays hidden while there are rows.
        assertEquals(View.GONE, history.findViewById(R.id.no_layout1).getVisibility());

        // B3 awaits review: only its 确认 opens the confirm screen
        View b3 = row(list, 2);
        assertEquals("冯磊", rowText(list, 2, R.id.list_item_name));
        assertEquals(View.VISIBLE, b3.findViewById(R.id.list_item_confirm).getVisibility());
        // A tap on the row itself opens nothing for a booking awaiting review.
        b3.performClick();
        assertNull(nextStarted(history));
        b3.findViewById(R.id.list_item_confirm).performClick();
        Intent open = nextStarted(history);
        assertEquals(ConfirmOperationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("B3", open.getStringExtra("bespeakId"));
        // confirmState carries the booking's state code, "1" for awaiting review.
        assertEquals("1", open.getStringExtra("confirmState"));
        // B1 is booked: any tap opens it; its call area also dials the contact, once calls are allowed
        View b1 = row(list, 0);
        assertEquals(View.GONE, b1.findViewById(R.id.list_item_confirm).getVisibility());
        // Without CALL_PHONE this tap starts two intents in order: first the permission request,
        // then B1's booking screen, since any tap on B1 opens it.
        b1.findViewById(R.id.list_item_operation_call).performClick();
        assertEquals(ASK, nextStarted(history).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(history).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("B1", nextStarted(history).getStringExtra("bespeakId"));
        // Once the permission is granted on the application, the second tap places the call
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        b1.findViewById(R.id.list_item_operation_call).performClick();
        Intent call = nextStarted(history);
        // ACTION_CALL dials at once, and the number is the booking's contact.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700000001", call.getDataString());
        assertEquals("B1", nextStarted(history).getStringExtra("bespeakId"));

        // the end date, the state and the start date each reload the list
        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        // Moving the end date a year ahead brings B5, three days from now, into range, which makes
        // 5 rows.
        pickDate(history, R.id.end_date_layout, nextYear);
        assertEquals(day(nextYear), text(history, R.id.end_date));
        await(() -> list.getAdapter().getItemCount() == 5);
        // Option 1 of the state picker is 待审核; only B3 and B5 match it, which leaves 2 rows.
        pick(history, R.id.bespeak_state_layout, 1);
        assertEquals("待审核", text(history, R.id.bespeak_state));
        await(() -> list.getAdapter().getItemCount() == 2);
        // A start date a year ahead is after every booking, so the list empties and the
        // placeholder shows.
        pickDate(history, R.id.start_date_layout, nextYear);
        assertEquals(day(nextYear), text(history, R.id.start_date));
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_layout1).getVisibility());
    }

    @Test
    public void stateLabelsAndDateOrder() throws Exception {
        OperationHistoryActivity history = Robolectric.buildActivity(OperationHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.operation_recycler);
        await(() -> list.getAdapter().getItemCount() == 4);
        // 待审核 "1" B3, 已预约 "2" B1, 已取消 "3" B4, 已拒绝 "4" B2
        String[] names = {"冯磊", "钱伟", "蒋芳", "郑敏"};
        for (int i = 1; i <= 4; i++) {
            // A fresh variable on each pass, so that the lambda below can capture it; options 1 to
            // 4 each match exactly one booking in the default range.
            String name = names[i - 1];
            pick(history, R.id.bespeak_state_layout, i);
            await(() -> list.getAdapter().getItemCount() == 1 && name.equals(rowText(list, 0, R.id.list_item_name)));
        }
        // 全部 sends no state
        pick(history, R.id.bespeak_state_layout, 0);
        // Going back to option 0 restores all four rows.
        await(() -> list.getAdapter().getItemCount() == 4);

        // an end date before the start is refused and the old one stays
        Calendar twoMonthsBack = Calendar.getInstance();
        twoMonthsBack.add(Calendar.MONTH, -2);
        // Two months back is before the default start of one month back, so the screen refuses it
        // with a toast.
        pickDate(history, R.id.end_date_layout, twoMonthsBack);
        assertEquals("开始时间不能大于结束时间", lastToast());
        assertEquals(TODAY, text(history, R.id.end_date));
        // an end date on the start's own day is not before it
        Calendar monthBack = Calendar.getInstance();
        monthBack.add(Calendar.MONTH, -1);
        pickDate(history, R.id.end_date_layout, monthBack);
        assertEquals(day(monthBack), text(history, R.id.end_date));
        // The one-day range a month back holds no booking, so the list reloads empty.
        await(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void confirmBooking() throws Exception {
        OperationHistoryActivity history = Robolectric.buildActivity(OperationHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.operation_recycler);
        await(() -> list.getAdapter().getItemCount() == 4);
        // Row 2 is B3, the booking awaiting review.
        row(list, 2).findViewById(R.id.list_item_confirm).performClick();
        Intent open = nextStarted(history);
        ConfirmOperationActivity confirm = Robolectric.buildActivity(ConfirmOperationActivity.class, open).setup().get();
        // Waits until the detail request has filled the first field.
        await(() -> text(confirm, R.id.visit_info).length() > 0);
        Calendar sick = Calendar.getInstance();
        // The day the illness began is seven days before today.
        sick.add(Calendar.DAY_OF_MONTH, -7);
        // Comparing the twelve fields as two lists shows every mismatch together when one fails.
        assertEquals(Arrays.asList("冯磊 男 28岁", day(sick), "右手掌皮下肿物，逐渐增大", TODAY + " 下午", "李明",
                        "杭州市江干区城东路12号", "局麻下肿物切除术", "200元", "冯母", "13700000003", "待审核", "皮脂腺囊肿"),
                Arrays.asList(text(confirm, R.id.visit_info), text(confirm, R.id.visit_sick_time), text(confirm, R.id.illnessdescr),
                        text(confirm, R.id.operation_time), text(confirm, R.id.bespeak_doc), text(confirm, R.id.operation_place),
                        text(confirm, R.id.operation_way), text(confirm, R.id.operation_amount), text(confirm, R.id.contact_name),
                        text(confirm, R.id.contact_phone), text(confirm, R.id.bespeak_state), text(confirm, R.id.visit_disease)));
        // The confirm button shows because B3 awaits review.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.confirm_btn).getVisibility());

        // the pictures: a three-column grid loaded from the server, a tap opens ImgActivity
        RecyclerView grid = confirm.findViewById(R.id.list_item_img);
        // The picture grid has three columns and holds B3's two pictures.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Row 1 must be laid out and its picture loaded from the server before the tap.
        await(() -> ((ImageView) row(grid, 1).findViewById(R.id.img_item)).getDrawable() != null);
        row(grid, 1).performClick();
        Intent img = nextStarted(confirm);
        assertEquals(ImgActivity.class.getName(), img.getComponent().getClassName());
        // ImgActivity receives the full list of picture URLs together with the tapped index, 1.
        assertEquals(Arrays.asList(C.Url_IP + "file/pic1", C.Url_IP + "file/pic2"), img.getStringArrayListExtra("images"));
        assertEquals(1, img.getIntExtra("position", -1));
        click(confirm, R.id.layout_contact);          // no call before the permission is granted
        // As in the history list, the first tap only requests CALL_PHONE.
        assertEquals(ASK, nextStarted(confirm).getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(confirm).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(confirm, R.id.layout_contact);
        assertEquals("tel:13700000003", nextStarted(confirm).getDataString());

        // Confirming finishes the screen with RESULT_OK.
        click(confirm, R.id.confirm_btn);
        await(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Robolectric does not pass results between these activities, so the result is handed to
        // history by hand; history then reloads and row 2 becomes 已预约.
        shadowOf(history).receiveResult(open, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        await(() -> "已预约".equals(rowText(list, 2, R.id.list_item_operation_state)));
    }

    @Test
    public void confirmAndFailRules() throws Exception {
        // only a booking awaiting review can be confirmed or failed
        ConfirmOperationActivity booked = confirmScreen("B1", "2");
        // B1 opened with state "2" shows neither button.
        assertEquals(View.GONE, booked.findViewById(R.id.confirm_btn).getVisibility());
        assertEquals(View.GONE, booked.findViewById(R.id.fail_btn).getVisibility());
        // failing needs a remark, then sends state "2": the booking is refused
        ConfirmOperationActivity fail = confirmScreen("B3", "1");
        await(() -> "待审核".equals(text(fail, R.id.bespeak_state)));
        // Failing with an empty remark is refused with a toast, and the screen stays open.
        click(fail, R.id.fail_btn);
        assertEquals("请输入备注", lastToast());
        assertFalse(fail.isFinishing());
        ((EditText) fail.findViewById(R.id.checkRemark)).setText("时间冲突");
        click(fail, R.id.fail_btn);
        // With a remark the refusal goes to the server, and the screen closes with RESULT_OK.
        await(fail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fail).getResultCode());
        // a screen opened before that shows the refusal; its confirm is answered with the server's message
        ConfirmOperationActivity stale = confirmScreen("B3", "1");
        // Its intent still says "1", yet the loaded state is 已拒绝 and the remark is the one sent
        // above.
        await(() -> "已拒绝".equals(text(stale, R.id.bespeak_state)));
        assertEquals("时间冲突", text(stale, R.id.checkRemark));
        // The confirm request is still sent; the server's refusal message comes back as a toast
        // and the screen stays open.
        click(stale, R.id.confirm_btn);
        await(() -> "该预约不是待审核状态".equals(lastToast()));
        assertFalse(stale.isFinishing());
    }

    @Test
    public void publishSlot() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        LinearLayout slots = main.findViewById(R.id.main_slots);
        // Two slots come from the server before anything is published.
        await(() -> slots.getChildCount() == 2);
        click(main, R.id.main_create_operation);
        Intent open = nextStarted(main);
        CreateOperationActivity create = Robolectric.buildActivity(CreateOperationActivity.class, open).setup().get();
        assertEquals("发布院外手术", text(create, R.id.head_top_title));
        // checked in order: date, half day, amount
        click(create, R.id.create_nurse_btn);
        assertEquals("请选择服务日期", lastToast());
        // Picking today passes the first check, so the next press stops at the half day.
        pickDate(create, R.id.operation_date, Calendar.getInstance());
        assertEquals(TODAY, text(create, R.id.operation_date));
        click(create, R.id.create_nurse_btn);
        assertEquals("请选择服务时段", lastToast());
        // Option 0 of the half-day picker is 上午.
        pick(create, R.id.operation_time, 0);
        assertEquals("上午", text(create, R.id.operation_time));
        click(create, R.id.create_nurse_btn);
        assertEquals("请输入金额（单位:元）", lastToast());
        ((DelEditText) create.findViewById(R.id.operation_amount)).setText("300");
        // With all three fields filled, the slot is published and the screen closes with
        // RESULT_OK.
        click(create, R.id.create_nurse_btn);
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Pausing and resuming main reloads its slots; the new slot is listed first, as date, half
        // day, two spaces, then ￥ and the amount.
        c.pause().resume();
        await(() -> slots.getChildCount() == 3);
        assertEquals(TODAY + " 上午  ￥300", slotText(slots, 0));
    }

    @Test
    public void editSlot() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        LinearLayout slots = main.findViewById(R.id.main_slots);
        await(() -> slots.getChildCount() == 2);
        // Editing slot 0 opens the same create screen, filled in from the slot and showing edit
        // labels.
        slots.getChildAt(0).findViewById(R.id.slot_edit).performClick();
        Intent open = nextStarted(main);
        CreateOperationActivity edit = Robolectric.buildActivity(CreateOperationActivity.class, open).setup().get();
        assertEquals(Arrays.asList("修改院外手术", TODAY, "下午", "确定修改"), Arrays.asList(text(edit, R.id.head_top_title),
                text(edit, R.id.operation_date), text(edit, R.id.operation_time), text(edit, R.id.create_nurse_btn)));
        DelEditText amount = edit.findViewById(R.id.operation_amount);
        // The amount field starts at the slot's 200.
        assertEquals("200", amount.getText());
        amount.setText("350");
        click(edit, R.id.create_nurse_btn);
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        c.pause().resume();
        // The edit changes slot 0 in place: its text shows 350 and the count stays at 2.
        await(() -> (TODAY + " 下午  ￥350").equals(slotText(slots, 0)));
        assertEquals(2, slots.getChildCount());
    }

    @Test
    public void publishedHalfDayIsRefused() throws Exception {
        // S2 is today afternoon
        CreateOperationActivity create = Robolectric.buildActivity(CreateOperationActivity.class).setup().get();
        pickDate(create, R.id.operation_date, Calendar.getInstance());
        // Option 1 is 下午, so this afternoon collides with S2 and the server refuses it.
        pick(create, R.id.operation_time, 1);
        ((DelEditText) create.findViewById(R.id.operation_amount)).setText("300");
        click(create, R.id.create_nurse_btn);
        await(() -> "该时段已发布".equals(lastToast()));
        // The refused publish leaves the screen open.
        assertFalse(create.isFinishing());
    }

    private static ConfirmOperationActivity confirmScreen(String bespeakId, String state) {
        // Builds the intent directly, so a confirm screen can open any booking with any state code
        // without going through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOperationActivity.class);
        intent.putExtra("bespeakId", bespeakId);
        intent.putExtra("confirmState", state);
        return Robolectric.buildActivity(ConfirmOperationActivity.class, intent).setup().get();
    }

    /** Picks an option of the OptionsPicker stand-in. */
    private static void pick(Activity activity, int id, int item) {
        // Clicking the view shows an AlertDialog of options, and the item click then runs as a
        // user's tap would.
        click(activity, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs queued main-thread work so the chosen value reaches the screen before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the DatePickDialog1 wheels to the day and presses 确定. */
    private static void pickDate(Activity activity, int id, Calendar c) {
        click(activity, id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's wheelLayout holds one DatePicker1, whose children are the year, month and
        // day wheels in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wheelLayout)).getChildAt(0);
        // Calendar months start at 0 while the month wheel runs from 1 to 12, hence the +1.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
        }
        // NumberPicker.setValue does not fire the change listener, so the date reaches the dialog
        // only when 确定 reads the wheels.
        dialog.findViewById(R.id.sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int pos) {
        // Measures and lays out the list at 1080×1920 on every call, so that rows exist for the
        // current adapter data; findViewHolderForAdapterPosition finds only rows that have been
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) row(list, pos).findViewById(id)).getText().toString();
    }

    private static String slotText(LinearLayout slots, int i) {
        // Each slot child holds its summary text in slot_info.
        return ((TextView) slots.getChildAt(i).findViewById(R.id.slot_info)).getText().toString();
    }

    private static String day(Calendar c) {
        // The same yyyy-MM-dd shape that the screens and date dialogs show.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
