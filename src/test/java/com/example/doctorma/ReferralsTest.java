/*
 * Drives each referral workflow of the app through its real activities under Robolectric, and
 * checks the screens against records read back from the server over HTTP. Tests store a signed-in
 * user, start a screen with start or open, and wait with await for asynchronous loads before
 * reading list rows through count, row and cell. Screens started for a result are taken with next
 * and opened as activities of their own. Their results go back to the parent through back, so
 * chains of screens can be walked forward and back. The helpers api and pageJson call the server
 * directly with OkHttp, to seed data or to check what a screen sent.
 */
package com.example.doctorma;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.view.*;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.doctorma.config.C;
import com.example.doctorma.moduleAuth.SelectDataActivity;
import com.example.doctorma.moduleWeb.WebActivity;
import com.example.doctorma.moduleWork.ui.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.*;

/** The referral jobs, driven through their screens against the server stand-in. */
public class ReferralsTest extends AppTest {

    /**
     * Recycler ids used by several tests: LIST is the referral list on the management screen, and
     * PICK is the list on the hospital and patient picker screens.
     */
    private static final int LIST = R.id.work_change_recycler, PICK = R.id.select_recycler;

    /**
     * Walks both tabs of the management list, then the filter dialog's date, state and fail
     * choices, checking the rows after each reload.
     */
    @Test
    public void managementListsTabsAndFilters() throws Exception {
        d1();
        Activity a = start(WorkChangeActivity.class);
        await(() -> count(a, LIST) == 1);
        assertEquals("待转诊", cell(a, LIST, 0, R.id.change_state));
        // Switching to the downward tab reloads the list with two rows and shows the register
        // button with its downward label.
        click(a, R.id.down_change);
        await(() -> count(a, LIST) == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.change_register).getVisibility());
        assertEquals("向下转诊登记", text(a, R.id.register_content));
        assertEquals("待接收", cell(a, LIST, 0, R.id.change_state));
        assertEquals("已接收", cell(a, LIST, 1, R.id.change_state));
        Dialog d = dialog(a, R.id.screen);           // received: start date 5 days ago
        wheel(d, -5);
        tap(d, R.id.sure);
        await(() -> count(a, LIST) == 1);
        assertEquals("周杰", cell(a, LIST, 0, R.id.list_item_doc_name));
        // The ids are tapped in order: the accepted choice first, then confirm, so the list shows
        // only accepted referrals.
        tap(dialog(a, R.id.screen), R.id.is_accepted, R.id.sure);
        await(() -> "已接收".equals(cell(a, LIST, 0, R.id.change_state)));
        // On the upward tab the pending row returns, and the fail choice then leaves the list
        // empty.
        click(a, R.id.up_change);
        await(() -> "待转诊".equals(cell(a, LIST, 0, R.id.change_state)));
        tap(dialog(a, R.id.screen), R.id.fail, R.id.sure);
        await(() -> count(a, LIST) == 0);
    }

    /**
     * Follows an upward referral from the list into the web pages and through the JavaScript
     * bridge to the application form.
     */
    @Test
    public void upwardReferralOpensPagesAndBridgeStartsApplication() throws Exception {
        d1();
        Activity a = start(WorkChangeActivity.class);
        await(() -> count(a, LIST) == 1);
        // A row click starts the detail page, with that row's referral id in the url extra.
        row(a, LIST, 0).performClick();
        assertEquals(C.Url_IP_TEST + "referral/#/referralInfo?id=R1", nextStarted(a).getStringExtra("url"));
        click(a, R.id.change_register);
        Activity web = open(next(a));
        assertEquals("预约面诊", text(web, R.id.head_top_title));
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(web.getIntent().getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        // The JSON is cut from the page's own HTML, so the bridge receives exactly what the page
        // would pass.
        String json = pageJson();
        ((WebActivity.JsBridge) shadowOf(view).getJavascriptInterface("android")).appoint(json);
        // The bridge must start the application screen for a result and carry the JSON through
        // unchanged.
        IntentForResult appoint = next(web);
        assertEquals(AppointmentDocActivity.class.getName(), appoint.intent.getComponent().getClassName());
        assertEquals(json, appoint.intent.getStringExtra("jsonObject"));
        // An OK result carrying isFromDesc 1 makes the web screen finish and pass the same flag up
        // the chain.
        shadowOf(web).receiveResult(appoint.intent, Activity.RESULT_OK, new Intent().putExtra("isFromDesc", "1"));
        assertTrue(web.isFinishing());
        assertEquals("1", shadowOf(web).getResultIntent().getStringExtra("isFromDesc"));
    }

    /**
     * Fills the application form one field at a time, checking each validation message, the
     * picture upload, the SMS code and the saved record.
     */
    @Test
    public void applicationChecksUploadsCodeAndSubmits() throws Exception {
        d1();
        // Built with a controller rather than start so the test can pause, stop and destroy the
        // screen at the end.
        ActivityController<AppointmentDocActivity> c = Robolectric.buildActivity(AppointmentDocActivity.class,
                new Intent().putExtra("jsonObject", pageJson())).setup();
        Activity a = c.get();
        assertEquals("王芳", text(a, R.id.appoint_doc));
        // Each submit expects the toast for the first missing field and no started screen; the
        // fields are then filled in the order the checks run.
        submit(a, "请输入患者姓名");
        type(a, R.id.pat_name_input, "陈静");
        submit(a, "请输入患者身份证号码");
        typeIdAndLeave(a, "3301021972031545X5");
        assertEquals("请输入正确的身份证号", lastToast());
        // A valid number fills the sex field: the second-to-last digit 2 is even, which gives
        // female.
        typeIdAndLeave(a, "330102197203154525");
        assertEquals("女", text(a, R.id.pat_sex));
        submit(a, "请选择患者来源医院");
        click(a, R.id.select_pat);
        IntentForResult hos = next(a);
        assertEquals(SelectDataActivity.class.getName(), hos.intent.getComponent().getClassName());
        // The hospital picker is started with type 4 and answered with hospital H2.
        assertEquals(4, hos.intent.getIntExtra("type", 0));
        shadowOf(a).receiveResult(hos.intent, Activity.RESULT_OK, new Intent().putExtra("id", "H2").putExtra("name", "城东"));
        submit(a, "请输入转诊描述");
        type(a, R.id.change_remark_input, "胸闷两月");
        submit(a, "请上传检查报告和病情资料");
        GridView grid = a.findViewById(R.id.gridView);
        tapCell(a, grid, 0);                         // the add cell asks for the permissions first
        // Request code 1 is the permission request; once the permissions are granted, the same tap
        // opens the picker with code 188.
        assertEquals(1, next(a).requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(shadowOf(a).getLastRequestedPermission().requestedPermissions);
        tapCell(a, grid, 0);
        IntentForResult pick = next(a);
        assertEquals(188, pick.requestCode);
        // Two files in one ClipData act as a multi-select, so the grid then holds three cells, two
        // pictures plus the add cell.
        ClipData clip = ClipData.newRawUri("", picture("a.png"));
        clip.addItem(new ClipData.Item(picture("b.png")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        await(() -> grid.getAdapter().getCount() == 3);
        tapCell(a, grid, 0);                         // a picture: the viewer, delete it, back
        IntentForResult view = next(a);
        Parcel parcel = Parcel.obtain();             // the platform hands over a copy
        view.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Opening the viewer from the parcelled copy means it can only change the form's pictures
        // through the result it returns.
        Activity plus = open(Intent.CREATOR.createFromParcel(parcel));
        click(plus, R.id.plus_delete);
        click(plus, R.id.plus_back);
        // Result code 11 with picSignList carries the pictures that remain; the first one is
        // matched later against the saved record.
        assertEquals(11, shadowOf(plus).getResultCode());
        String kept = shadowOf(plus).getResultIntent().getStringArrayListExtra("picSignList").get(0);
        // Feeding the viewer's result back leaves two cells: one picture and the add cell.
        back(a, view, plus);
        assertEquals(2, grid.getAdapter().getCount());
        submit(a, "请输入手机号");
        type(a, R.id.mobile_input, "13900000011");
        submit(a, "请输入验证码");
        // The SMS code is read from what is printed to standard output, so System.out is swapped
        // for a buffer and restored in finally even when the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            click(a, R.id.get_code);
            // The label at 59s shows the countdown has run one tick, and the button stays disabled
            // while it runs.
            await(() -> "59s后可重发".equals(text(a, R.id.get_code)));
        } finally {
            System.setOut(out);
        }
        assertFalse(a.findViewById(R.id.get_code).isEnabled());
        Matcher m = Pattern.compile("13900000011: (\\d{6})").matcher(sms.toString());
        assertTrue(m.find());
        // Builds a six-digit code that can never match the real one: 000001 when the real code is
        // 000000, otherwise 000000.
        type(a, R.id.msg_code_input, m.group(1).equals("000000") ? "000001" : "000000");
        click(a, R.id.appoint_btn);
        await(() -> "验证码错误或已失效".equals(lastToast()));
        type(a, R.id.msg_code_input, m.group(1));
        type(a, R.id.id_card_input, "330102197203154535"); // edited last, focus never left it
        click(a, R.id.appoint_btn);
        // Submission is asynchronous, so the test waits until the detail page has been started.
        await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        IntentForResult desc = next(a);
        String url = desc.intent.getStringExtra("url");
        assertTrue(url, url.startsWith(C.Url_IP_TEST + "referral/#/referralInfo?id=R"));
        JSONObject sent = api("getDownUpChangeInfo", "referralID", url.substring(url.indexOf("id=") + 3));
        // The second-to-last digit 3 of the last ID typed is odd, so the record must say male. Its
        // first picture URL is built from the kept file name, and both values are checked in one
        // assertion.
        assertEquals("男" + C.Url_IP + "file/" + kept, sent.getJSONObject("infoJson").getString("visitSex")
                + sent.getJSONObject("data").getJSONArray("picTable").getJSONObject(0).getString("picUrl"));
        // Returning from the detail page finishes the form with isFromDesc 1.
        shadowOf(a).receiveResult(desc.intent, Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("isFromDesc"));
        // Runs the rest of the lifecycle so teardown happens on the finished screen.
        c.pause().stop().destroy();
    }

    /**
     * Reviews a received referral twice: one acceptance with a chosen date, and one refusal with a
     * reason.
     */
    @Test
    public void reviewAcceptsOrRefusesReceivedReferral() throws Exception {
        d1();
        Activity a = start(AcceptChangeInfoActivity.class, "referralID", "R2");
        await(() -> "周杰".equals(text(a, R.id.select_pat)));
        assertEquals("待接收", text(a, R.id.change_state));
        assertEquals("市第一人民医院", text(a, R.id.select_hos));
        assertEquals("冠状动脉粥样硬化性心脏病", text(a, R.id.cyzd));
        assertEquals("患者病情稳定，转回社区继续康复及慢病管理。", text(a, R.id.change_remark));
        // The check dialog's wheels are set to tomorrow and confirmed, and the report time must
        // then show that day in yyyy-MM-dd.
        Dialog d = dialog(a, R.id.check_btn);
        wheel(d, 1);
        tap(d, R.id.sure);
        await(() -> "已接收".equals(text(a, R.id.change_state)));
        assertEquals(day(1), text(a, R.id.report_time));
        assertEquals(View.GONE, a.findViewById(R.id.check_btn).getVisibility());

        // A fresh referral is created through the API, so the refusal starts from a pending state
        // without touching R2.
        String id = api("addDownReferral", "doctorId", "D2", "toDoctorId", "D1", "hospitalId", "H2",
                "patientId", "P4", "jzlsh", "ZY20260002").getString("data");
        Activity b = start(AcceptChangeInfoActivity.class, "referralID", id);
        await(() -> "待接收".equals(text(b, R.id.change_state)));
        d = dialog(b, R.id.check_btn);
        ((EditText) d.findViewById(R.id.remark)).setText("床位已满");
        // Refuse first, then confirm; the remark typed into the dialog becomes the refusal reason.
        tap(d, R.id.refuse, R.id.sure);
        await(() -> "已拒绝".equals(text(b, R.id.change_state)));
        assertEquals("床位已满", text(b, R.id.refuse_reason));
    }

    /**
     * Filters the reception history by date, checks that a stale row ignores clicks, then opens a
     * record and one of its pictures.
     */
    @Test
    public void receptionHistoryFiltersAndOpensRecordAndPicture() throws Exception {
        // Signs in as D2 at H1 instead of the user d1 stores.
        storeUser("D2", "H1", "市第一人民医院", "1");
        Activity a = start(AcceptRecordHistoryActivity.class);
        int list = R.id.work_change_record_recycler;
        await(() -> count(a, list) == 1);
        assertEquals("陈静", cell(a, list, 0, R.id.list_item_doc_name));
        assertEquals("发起医生：李明 全科 城东社区卫生服务中心", cell(a, list, 0, R.id.list_item_pat));
        // The row is kept so it can be clicked after the filter has removed it from the list.
        View gone = row(a, list, 0);
        Dialog d = dialog(a, R.id.head_top_right_img);
        wheel(d, -1);                                // from yesterday: R1 (3 days old) drops out
        tap(d, R.id.sure);
        await(() -> count(a, list) == 0);
        // A new layout pass detaches the stale row before it is clicked.
        layout(a);
        gone.performClick();                         // a row no longer laid out: ignored
        assertNull(nextStarted(a));
        // With no rows, the empty placeholder is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_layout1).getVisibility());
        // Confirming a freshly opened filter without turning the wheels shows the record again.
        tap(dialog(a, R.id.head_top_right_img), R.id.sure);
        await(() -> count(a, list) == 1);
        row(a, list, 0).performClick();
        Activity b = open(nextStarted(a));
        await(() -> count(b, R.id.list_item_img) == 2);
        assertEquals("到院支付", text(b, R.id.pay_type));
        assertEquals("女", text(b, R.id.sex));
        assertTrue(text(b, R.id.change_remark).startsWith("反复胸闷两月"));
        // Clicking the second picture opens the viewer with the full list of URLs and position 1.
        row(b, R.id.list_item_img, 1).performClick();
        Intent img = nextStarted(b);
        assertEquals(ImgActivity.class.getName(), img.getComponent().getClassName());
        assertEquals(C.Url_IP + "file/pic2", img.getStringArrayListExtra("images").get(1));
        assertEquals(1, img.getIntExtra("position", -1));
    }

    /**
     * Creates a downward referral through the hospital, patient and summary screens, then closes
     * the whole chain from the detail page.
     */
    @Test
    public void downwardReferralChainCreatesItAndCloses() throws Exception {
        d1();
        Activity work = start(WorkChangeActivity.class);
        await(() -> count(work, LIST) == 1);
        click(work, R.id.down_change);
        await(() -> count(work, LIST) == 2);
        // Each step of the chain is opened for a result from the one before it, which lets results
        // travel back along the chain.
        click(work, R.id.change_register);
        IntentForResult toHos = next(work);
        Activity selHos = open(toHos);
        pickThrough(selHos, R.id.select_hos, "人民");
        assertEquals("王芳", text(selHos, R.id.accept_name));
        click(selHos, R.id.next_btn);
        IntentForResult toPat = next(selHos);
        Activity selPat = open(toPat);
        pickThrough(selPat, R.id.select_pat, "刘");
        assertEquals("刘洋", text(selPat, R.id.select_pat));
        click(selPat, R.id.next_btn);
        IntentForResult toSum = next(selPat);
        Activity sum = open(toSum);
        // The admission number fetches the diagnosis from the server before the summary is
        // submitted.
        type(sum, R.id.jzlsh, "ZY20260002");
        click(sum, R.id.get_info);
        await(() -> "原发性高血压3级".equals(text(sum, R.id.cyzd)));
        type(sum, R.id.change_remark, "血压平稳，转社区管理");
        click(sum, R.id.add_change_btn);
        await(() -> shadowOf(sum).peekNextStartedActivityForResult() != null);
        IntentForResult toDesc = next(sum);
        Activity desc = open(toDesc);
        await(() -> "刘洋".equals(text(desc, R.id.select_pat)));
        assertEquals("待接诊", text(desc, R.id.change_state));
        assertEquals("市第一人民医院", text(desc, R.id.select_hos));
        assertEquals("原发性高血压3级", text(desc, R.id.cyzd));
        assertEquals("血压平稳，转社区管理", text(desc, R.id.change_remark));
        click(desc, R.id.head_top_image);
        // chain[i] was started by chain[i + 1] through starts[i]. Results are fed back from the
        // top, so each screen receives isFromDesc 1 and finishes in turn, except the list screen,
        // which stays open.
        Activity[] chain = {desc, sum, selPat, selHos, work};
        IntentForResult[] starts = {toDesc, toSum, toPat, toHos};
        for (int i = 0; i < 4; i++) {
            assertTrue(chain[i].isFinishing());
            assertEquals("1", shadowOf(chain[i]).getResultIntent().getStringExtra("isFromDesc"));
            back(chain[i + 1], starts[i], chain[i]);
        }
        assertFalse(work.isFinishing());
        // The new referral must appear in D2's reception record with the patient who was chosen.
        JSONObject received = api("findReceptionRecord", "doctorId", "D2", "gotoLevel", "3");
        assertEquals("刘洋", received.getJSONObject("data").getJSONArray("table").getJSONObject(0).getString("visitName"));
    }

    /**
     * Checks paging on the downward list: loading more appends rows, while a refresh or a return
     * from review reloads page one.
     */
    @Test
    public void listReplacesOnPageOneAndAppendsAfter() throws Exception {
        // Nine more referrals plus the two already on the downward tab make eleven, which arrive
        // as ten rows on page one and one more after scrolling.
        for (int i = 0; i < 9; i++) {
            api("addDownReferral", "doctorId", "D2", "toDoctorId", "D1", "hospitalId", "H2", "patientId", "P4", "jzlsh", "ZY20260001");
        }
        d1();
        Activity a = start(WorkChangeActivity.class);
        await(() -> count(a, LIST) == 1);
        click(a, R.id.down_change);
        await(() -> count(a, LIST) == 10);
        scrollToEnd(a.findViewById(LIST));
        await(() -> count(a, LIST) == 11);
        assertEquals("已接收", cell(a, LIST, 10, R.id.change_state));
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called the way a pull would call it.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.work_change_refresh))).onRefresh();
        // A refresh reloads page one and replaces the rows, so the count falls back from eleven to
        // ten.
        await(() -> count(a, LIST) == 10);
        scrollToEnd(a.findViewById(LIST));
        await(() -> count(a, LIST) == 11);
        row(a, LIST, 9).performClick();              // R2: reviewed there, then back
        IntentForResult review = next(a);
        // R2 is refused on the server while its review is open, so the reload must show the new
        // state.
        api("checkDownReferral", "referralID", "R2", "checkState", "2", "checkRemark", "已转他院");
        shadowOf(a).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("isFromDesc", "1"));
        await(() -> count(a, LIST) == 10);           // back: the list starts again at page 1
        await(() -> "已拒绝".equals(cell(a, LIST, 9, R.id.change_state)));
    }

    /**
     * Types a new patient in by hand and checks the extras sent to the next screen.
     */
    @Test
    public void typedPatientIsSentWithSexFromIdNumber() {
        d1();
        Activity a = start(DownChangeInfoSelPatActivity.class, "hosID", "H1", "doctorId", "D2");
        // Switches the screen from picking a patient to typing one in.
        click(a, R.id.input_pat);
        type(a, R.id.pat_name_input, "吴敏");
        typeIdAndLeave(a, "3301041991070221X7");
        assertEquals("请输入正确的身份证号", lastToast());
        // The second-to-last digit 3 is odd, so the sex is male and is sent on as visitSex 1.
        typeIdAndLeave(a, "330104199107022137");
        assertEquals("男", text(a, R.id.sex_input));
        type(a, R.id.mobile_input, "13900000021");
        click(a, R.id.next_btn);
        Intent next = nextStarted(a);
        assertEquals("吴敏", next.getStringExtra("visitName"));
        assertEquals("13900000021", next.getStringExtra("visitMobile"));
        assertEquals("1", next.getStringExtra("visitSex"));
        assertEquals("330104199107022137", next.getStringExtra("visitIdCardNo"));
    }

    /**
     * Checks the patient picker's preselection, its empty second page, and that a search starts
     * again from the first page.
     */
    @Test
    public void patientSearchStartsAtPageOne() throws Exception {
        d1();
        // ids P2 marks a patient chosen before, and confirming at once returns it as patientId.
        Activity chosen = start(ChangeSelectPatActivity.class, "ids", "P2");
        await(() -> count(chosen, PICK) == 3);       // a patient chosen before comes back marked
        click(chosen, R.id.head_top_right_menu);
        assertEquals("P2", shadowOf(chosen).getResultIntent().getStringExtra("patientId"));
        Activity a = start(ChangeSelectPatActivity.class);
        await(() -> count(a, PICK) == 3);
        // Counts full data-set change notifications, so a second-page load that adds nothing can
        // still be seen to finish.
        int[] answers = {0};
        ((RecyclerView) a.findViewById(PICK)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answers[0]++;
            }
        });
        scrollToEnd(a.findViewById(PICK));
        await(() -> answers[0] == 1);                // page 2: nothing more
        // A search replaces the list with the single match.
        type(a, R.id.select_search, "孙");
        await(() -> count(a, PICK) == 1);
        assertEquals("孙丽", cell(a, PICK, 0, R.id.list_item_name));
    }

    /**
     * Picking a hospital with no receiving doctor must give a toast and leave the picker open.
     */
    @Test
    public void hospitalWithoutReceivingDoctorIsRefused() throws Exception {
        d1();
        Activity a = start(ChangeSelectHosActivity.class);
        await(() -> count(a, PICK) == 4);
        // The search narrows four hospitals to one, and that one is then chosen and confirmed.
        type(a, R.id.select_search, "三墩");
        await(() -> count(a, PICK) == 1);
        row(a, PICK, 0).performClick();
        click(a, R.id.head_top_right_menu);
        assertEquals("当前医院暂无接收医生", lastToast());
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static void d1() {
        // Signs in as D1 at H2, the user most tests act as.
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
    }

    /**
     * Extras come as alternating key and value strings; an odd count fails on the last key with an
     * index error.
     */
    private static Activity start(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static Activity open(IntentForResult started) {
        return open(started.intent);
    }

    /**
     * Removes and returns the oldest intent started for a result, so each call moves on to the
     * next one.
     */
    private static IntentForResult next(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * Passes the child's result code and intent to the parent as if the child had just finished.
     */
    private static void back(Activity parent, IntentForResult started, Activity child) {
        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lays the screen out tall enough that every row of its lists is bound. */
    private static void layout(Activity a) {
        // Exactly 1080 wide and 20000 tall, so a RecyclerView binds every row and a GridView
        // creates every child.
        View root = a.getWindow().getDecorView();
        root.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    private static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Lays out first, because findViewHolderForAdapterPosition finds only bound rows; an unbound
     * position returns null and causes a NullPointerException.
     */
    private static View row(Activity a, int list, int i) {
        layout(a);
        return ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String cell(Activity a, int list, int i, int id) {
        return ((TextView) row(a, list, i).findViewById(id)).getText().toString();
    }

    /**
     * Some ids name a wrapper, and then its first child is taken as the EditText.
     */
    private static void type(Activity a, int id, String value) {
        View v = a.findViewById(id);
        ((EditText) (v instanceof EditText ? v : ((ViewGroup) v).getChildAt(0))).setText(value);
    }

    /** Types an ID number, then moves the focus on to the mobile field, as leaving the field does. */
    private static void typeIdAndLeave(Activity a, String idNumber) {
        type(a, R.id.id_card_input, idNumber);
        // Focus goes to the ID field first, so the move to the mobile field is a real loss of
        // focus.
        a.findViewById(R.id.id_card_input).requestFocus();
        a.findViewById(R.id.mobile_input).requestFocus();
    }

    private static void submit(Activity a, String toast) {
        click(a, R.id.appoint_btn);
        assertEquals(toast, lastToast());
        // A failed check must not start any screen.
        assertNull(shadowOf(a).peekNextStartedActivityForResult());
    }

    private static void tapCell(Activity a, GridView grid, int i) {
        layout(a);
        // performItemClick needs the child view, which exists only after layout; position and id
        // are both i.
        grid.performItemClick(grid.getChildAt(i), i, i);
    }

    private static Dialog dialog(Activity a, int id) {
        click(a, id);
        // Returns the dialog shown last, which is expected to be the one this click opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog d, int... ids) {
        for (int id : ids) {
            // Ids are tapped in the order given, for example a choice and then sure.
            d.findViewById(id).performClick();
        }
    }

    /** The scroll events a drag to the end of the list dispatches. */
    @SuppressWarnings("unchecked")
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // Layout comes first so the layout manager knows which row is the last one visible.
        layout((Activity) list.getContext());
        // The listeners are read from a private field by reflection, and the list is copied so
        // that a listener which adds or removes listeners cannot break the loop.
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (RecyclerView.OnScrollListener l : new ArrayList<>((List<RecyclerView.OnScrollListener>) f.get(list))) {
            // A 50-pixel downward scroll followed by the idle state, the pair a load-more listener
            // sees at the end of a drag.
            l.onScrolled(list, 0, 50);
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /** Turns the dialog's year, month and day wheels to today + days. */
    private static void wheel(Dialog d, int days) {
        // Calendar arithmetic rolls across month and year ends; for example, -5 days from the 3rd
        // of a month lands in the previous month, and all three wheels follow.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        ViewGroup wheels = (ViewGroup) ((ViewGroup) d.findViewById(R.id.wheelLayout)).getChildAt(0);
        // Calendar months start at 0, so one is added to match the month wheel.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = (NumberPicker) wheels.getChildAt(i);
            int old = p.getValue();
            p.setValue(values[i]);
            // NumberPicker.setValue does not notify the listener, so the listener is called by
            // hand with the old and new values.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, values[i]);
        }
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The same pattern the review screen uses for its report time.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Opens the picker from the field, searches, picks the one row found and hands the choice back. */
    private static void pickThrough(Activity a, int field, String key) throws Exception {
        click(a, field);
        IntentForResult pick = next(a);
        Activity p = open(pick);
        // Waits for the full list before searching, so the search result replaces a loaded list.
        await(() -> count(p, PICK) > 1);
        type(p, R.id.select_search, key);
        await(() -> count(p, PICK) == 1);
        row(p, PICK, 0).performClick();
        click(p, R.id.head_top_right_menu);
        back(a, pick, p);
    }

    /** A picture file as the platform picker hands it over. */
    private static Uri picture(String name) throws Exception {
        // The file is written to the app's cache directory so the app can read it through a file
        // URI.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP48OEDAAWkAtFabOJuAAAAAElFTkSuQmCC"));
        return Uri.fromFile(f);
    }

    /** The JSON the booking page hands to window.android.appoint for the first slot at H1. */
    private static String pageJson() throws Exception {
        // Fetches the referral page's HTML; the booking JSON sits in the link of the H1 entry.
        String html = new OkHttpClient().newCall(new Request.Builder().url(C.Url_IP_TEST + "referral/").build()).execute().body().string();
        // Captures the object literal passed to JSON.stringify, matching lazily up to the first
        // closing brace that is followed by two closing parentheses and a quote.
        Matcher m = Pattern.compile("data-hos=\"H1\"><a [^>]*JSON\\.stringify\\((\\{.*?\\})\\)\\)'").matcher(html);
        assertTrue(m.find());
        return m.group(1);
    }

    /**
     * Posts the keys and values as one JSON object to api/ plus the name, and parses the reply; an
     * odd-length list fails on the last key.
     */
    private static JSONObject api(String name, String... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(C.Url_IP + "api/" + name)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toJSONString())).build();
        return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }
}
