package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The special module's tests: a tall screen (the pages are long), screens opened as the app
 * opens them and closed after the test (the list's slideshow runs a timer thread), and nobody
 * signed in unless the test signs someone in.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class SpecialTestCase extends AppTestCase {
    /**
     * Every page opened through keep, so closeScreens can end each one and stop the slideshow
     * timers.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    protected ModuleActivity launch(String sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("sign", sign);
        return keep(Robolectric.buildActivity(ModuleActivity.class, intent));
    }

    /** A page opened with the extras that Go2Util gives it: the sign, then key, value pairs. */
    protected <T extends Activity> T open(Class<T> type, String sign, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("sign", sign);
        // Extras pair up from the start; an odd last key without a value is dropped.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return keep(Robolectric.buildActivity(type, intent));
    }

    /** The page that the activity started last, as Android opens it. */
    protected <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the started intent off the activity, so each started page is opened once.
        return keep(Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()));
    }

    private <T extends Activity> T keep(ActivityController<T> controller) {
        opened.add(controller);
        // setup runs the page to resumed and visible, as a user would see it.
        return controller.setup().get();
    }

    protected static String screen(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    protected static boolean shows(Activity activity, String text) {
        return waitFor(() -> screen(activity).contains(text));
    }

    /** The first view of the type under the view, or null. */
    protected static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, "");
    }

    /** The first view of the type under the view that shows the text, or null. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View view, Class<V> type, String shown) {
        // An empty text is contained in every text, so the two-argument find matches the first
        // view of the type.
        if (type.isInstance(view) && text(view).contains(shown)) {
            return (V) view;
        }
        // Depth first, parent before children; a view that is not a group has no children to
        // search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type, shown);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets half a second pass, so a tapped button takes its next tap. */
    protected static void later() {
        // 600 ms, a little over the half second, so the next tap is not dropped.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The row of the list (a RecyclerView or ListView) that shows the text, or null. */
    protected static View row(View list, String shown) {
        // Only the list's direct children are looked at, so a row not laid out gives null.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            if (text(((ViewGroup) list).getChildAt(i)).contains(shown)) {
                return ((ViewGroup) list).getChildAt(i);
            }
        }
        return null;
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Pause, stop, destroy in the order Android ends a screen.
            controller.pause().stop().destroy();
        }
        // Empty id and token sign the user out for the next test.
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
    }
}
