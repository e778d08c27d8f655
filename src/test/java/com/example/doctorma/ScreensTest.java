/*
 * Checks that each activity can be built by Robolectric from an intent carrying the extras its
 * screen reads, and that one chosen view of its layout is then found. The class-based opens packs
 * string key/value pairs into an intent and passes it to the intent-based opens. That overload
 * recovers the activity class from the intent's component and runs the full setup before the
 * lookup. everyScreenOpens stores a logged-in user first, then walks the screens in turn. The two
 * image screens need list and int extras, so their intents are built by hand.
 */
package com.example.doctorma;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.example.doctorma.moduleAuth.AuthActivity;
import com.example.doctorma.moduleAuth.SelectDataActivity;
import com.example.doctorma.moduleCenter.ui.AboutActivity;
import com.example.doctorma.moduleCenter.ui.SafetyActivity;
import com.example.doctorma.moduleLogin.LoginActivity;
import com.example.doctorma.moduleWeb.WebActivity;
import com.example.doctorma.moduleWork.ui.*;
import com.example.doctorma.util.uploadImage.PlusImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Each screen opens from the intent its caller sends, its layout in place. */
public class ScreensTest extends AppTest {

    /**
     * Extras are read as pairs, name then value: ("url", "about:blank", "title", ...) puts
     * url=about:blank and then title; an odd count makes extras[i + 1] throw
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private void opens(Class<? extends Activity> screen, int viewId, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        opens(intent, viewId);
    }

    private void opens(Intent intent, int viewId) {
        // setup() runs create, start, post-create, resume and visible, so the layout is inflated
        // before findViewById; the class name given as the assertion message tells which screen
        // lacked its view.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        assertNotNull(intent.getComponent().getClassName(), activity.findViewById(viewId));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be found fails the test as an assertion instead of forcing a
            // checked exception onto every caller.
            throw new AssertionError(e);
        }
    }

    @Test
    public void everyScreenOpens() {
        // The user is stored before any screen is built, so every screen below runs with someone
        // logged in.
        storeUser("D1", "H2", "城东社区卫生服务中心", "2");
        opens(MainActivity.class, R.id.main_slots);
        opens(LoginActivity.class, R.id.login_btn);
        opens(AuthActivity.class, R.id.auth_btn);
        opens(SelectDataActivity.class, R.id.select_list);
        opens(AboutActivity.class, R.id.about_version);
        opens(SafetyActivity.class, R.id.safety_mobile);
        opens(WebActivity.class, R.id.web_view, "url", "about:blank", "title", "转诊详情");
        opens(WorkChangeActivity.class, R.id.work_change_recycler);
        opens(AcceptRecordHistoryActivity.class, R.id.work_change_record_recycler);
        opens(AcceptRecordInfoActivity.class, R.id.list_item_img, "referralID", "R1");
        opens(AcceptChangeInfoActivity.class, R.id.check_btn, "referralID", "R1");
        opens(DownChangeInfoActivity.class, R.id.change_time, "referralID", "R1");
        opens(DownChangeInfoSelHosActivity.class, R.id.next_btn);
        opens(DownChangeInfoSelPatActivity.class, R.id.next_btn, "hosID", "H1", "doctorId", "D2");
        opens(DownChangeInfoGetSummaryActivity.class, R.id.get_info, "hosID", "H1", "doctorId", "D2");
        opens(ChangeSelectHosActivity.class, R.id.select_recycler);
        opens(ChangeSelectPatActivity.class, R.id.select_recycler);
        opens(AppointmentDocActivity.class, R.id.appoint_btn, "jsonObject", "{\"docId\":\"D2\",\"hosId\":\"H1\"}");
        opens(OperationHistoryActivity.class, R.id.operation_recycler);
        opens(ConfirmOperationActivity.class, R.id.confirm_btn, "bespeakId", "B1", "confirmState", "1");
        opens(CreateOperationActivity.class, R.id.create_nurse_btn);
        // ImgActivity and PlusImageActivity take string-list and int extras, which the string-pair
        // helper cannot carry, so their intents are built directly; position 1 is the second of
        // the two images.
        ArrayList<String> images = new ArrayList<>(Arrays.asList("a.png", "b.png"));
        Intent img = new Intent(RuntimeEnvironment.getApplication(), ImgActivity.class);
        img.putStringArrayListExtra("images", images);
        img.putExtra("position", 1);
        opens(img, R.id.img_show);
        Intent plus = new Intent(RuntimeEnvironment.getApplication(), PlusImageActivity.class);
        plus.putStringArrayListExtra("img_list", images);
        plus.putStringArrayListExtra("picSignList", new ArrayList<>(Arrays.asList("F1", "F2")));
        plus.putExtra("position", 0);
        opens(plus, R.id.plus_delete);
    }
}
