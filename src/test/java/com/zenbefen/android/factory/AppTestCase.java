package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.host.Screen;
import com.zenbefen.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the server replacement in-process on the test's data, the app's
 * API host pointed at it, and ways to open screens as the app does and read them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;

    protected ApiServer startServer(String json) throws Exception {
        // Port 0 lets the system pick a free port.
        server = ApiServer.start(0, JSON.parseObject(json));
        // stopServer clears this after the test.
        System.setProperty("api.host", server.getHost());
        return server;
    }

    @After
    public void stopServer() {
        // The answers to the requests and image loads that a test's steps started run in that
        // test, while its server and screens are still up, and none is left for the next test.
        waitFor(() -> idle(com.zenbefen.android.util.HGLNet.class) && idle(com.zenbefen.android.factory.util.ui.ImageLoaderUtil.class)
                && Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle());
        // Cleared only after the wait, since requests still running read the host.
        System.clearProperty("api.host");
        // A place set by a test would otherwise carry into the next one.
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        // Sign-in state is static and would carry into the next test.
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        if (server != null) {
            // Stopped after the wait, so no late request reaches a closed server.
            server.stop();
        }
        // The screens of a test stay registered on the event bus; the next test gets a new bus.
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            // FileProvider keeps each authority's folders in a static, and each test has folders of its own.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field fails here rather than leaving state for the next test.
            throw new IllegalStateException(e);
        }
    }

    /** Whether the worker threads in the class's EXECUTOR have no task waiting or running. */
    private static boolean idle(Class<?> owner) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            // The cast needs the field to be a ThreadPoolExecutor, as
            // Executors.newCachedThreadPool gives.
            java.util.concurrent.ThreadPoolExecutor workers = (java.util.concurrent.ThreadPoolExecutor) field.get(null);
            return workers.getActiveCount() == 0 && workers.getQueue().isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher, as the app starts it, showing the module of the sign. */
    protected ModuleActivity openModule(String sign) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleActivity.class).putExtra("sign", sign);
        // setup runs create, start, postCreate, resume and visible, as the system would.
        return Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
    }

    /** The Activity that the given activity started last, opened as Android would open it. */
    protected <T extends Activity> T openStarted(Activity from, Class<T> type) {
        // Each call takes the next started intent off the list, so a second call sees a later one.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps the camera button and plays the device camera (a stand-in: the test takes the picture),
     * which writes through the content address of the app's provider that it is handed.
     */
    protected static android.net.Uri playTheCamera(Activity activity, View button) throws Exception {
        button.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        android.net.Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The camera must be handed a content address of the app's fileprovider authority.
        org.junit.Assert.assertEquals("content://" + activity.getPackageName() + ".fileprovider", output.getScheme() + "://" + output.getAuthority());
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // RESULT_OK with no data, so the screen must read the picture from the address it handed
        // out.
        Shadows.shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return output;
    }

    protected static boolean waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds and returns false; callers that ignore the result carry on.
        return Screen.waitFor(condition, 15000);
    }

    protected static String text(View view) {
        return String.join("\n", Screen.texts(view));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
