package com.lornelia.dsrapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lornelia.dsrapp.dsr.activities.LoginActivityDSR;
import com.lornelia.dsrapp.stub.StubWebService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the stand-in web service once and drives screens the way a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startService() throws Exception {
        StubWebService.start();
        // the app's preference managers keep the first context's preferences in static fields
        for (String c : new String[]{"com.lornelia.dsrapp.dsr.database.SharedPrefManager",
                "com.lornelia.dsrapp.rdpl.database.SharedPreferenceManager"}) {
            java.lang.reflect.Field f = Class.forName(c).getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; fails after 15 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    /** Waits until a screen is started, checks that it is the expected one and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent[0]).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    /** Waits for the next screen started and checks it clears the task: the clear-task flag works only with new-task. */
    public static void clearsTask() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags() & flags);
    }

    /** Taps the toolbar's navigation (up) button. */
    public static void navigateUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the start screen; gives the dashboard it opens. */
    public static <T extends Activity> T login(String user, String password, Class<T> dashBoard) {
        LoginActivityDSR login = start(LoginActivityDSR.class);
        type(login, R.id.edt_user_name, user);
        type(login, R.id.edt_password, password);
        click(login, R.id.btn_login);
        return next(dashBoard);
    }

    /** The texts a user sees on a view tree. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
