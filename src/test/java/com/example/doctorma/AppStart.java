/*
 * Robolectric run of the start-up path on a 360×740dp xhdpi screen, against the server AppTest
 * starts. MainActivity with no stored user starts LoginActivity; the captured intent opens the
 * login screen, and logging in finishes it. MainActivity is then restarted. Once its lists, name
 * and avatar have loaded, the decor view is drawn to a PNG and each visible text is printed.
 */
package com.example.doctorma;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.doctorma.moduleLogin.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its users run it here: the launcher with no stored user, the seeded doctor D1
 * logging in on the login screen, then the first screen written to target/start.png and its
 * texts printed. Run with {@code mvn -B test -Dtest=AppStart}.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The login screen is not actually started; its intent is read from the shadow and used to
        // build LoginActivity below.
        Intent forLogin = shadowOf(main).getNextStartedActivity();
        // Main is stopped as it would be behind the login screen, so that restart and resume later
        // replay its return.
        controller.pause().stop();

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        click(login, R.id.login_btn);
        // The login request answers on another thread, so the looper runs until the screen
        // finishes itself.
        await(login::isFinishing);

        controller.restart();
        controller.resume();
        // Waits for all four things the screenshot needs: schedule rows, slot rows, the user's
        // name and the avatar image.
        await(() -> ((LinearLayout) main.findViewById(R.id.main_schedule)).getChildCount() > 0
                && ((LinearLayout) main.findViewById(R.id.main_slots)).getChildCount() > 0
                && !text(main, R.id.user_center_name).isEmpty()
                && ((ImageView) main.findViewById(R.id.user_center_image)).getDrawable() != null);

        View decor = main.getWindow().getDecorView();
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();
        // Nothing has laid the window out, so it is measured and laid out at the screen size:
        // 360×740dp at xhdpi (density 2) gives 720×1480 pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath() + "; its texts:");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A text is printed only if it is shown, at least partly on screen and not empty, so
        // hidden or scrolled-off views are left out.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Walks the children depth-first, so the texts come out in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
