package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

/** The contribution modules' tests: their store, the signed-in user, and views found by type. */
public abstract class ContributeTestCase extends AppTestCase {
    /**
     * The two themes every store offers. item() names any theme id other than "1" as 求助, so a
     * row's sort_name only fits these two ids.
     */
    static final String SORTS = "[{\"id\":\"1\",\"name\":\"路况\",\"word_num\":\"0\"},{\"id\":\"2\",\"name\":\"求助\",\"word_num\":\"5\"}]";

    /** A contribution of the store: id, theme (1 路况, 2 求助), its sender's id and its text. */
    static JSONObject item(String id, String sortId, String user, String content) {
        // An ordered fastjson object keeps keys in insertion order, so the rows serialise the same
        // way on every run.
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("sort_id", sortId);
        item.put("sort_name", "1".equals(sortId) ? "路况" : "求助");
        item.put("user_id", user);
        item.put("nick_name", "用户" + user);
        item.put("title", content);
        item.put("content", content);
        item.put("update_time", "1700000000");
        item.put("comm_num", "2");
        item.put("support_num", "3");
        item.put("audit", "2");
        return item;
    }

    /** A store with the themes and the given contributions. */
    static JSONObject store(JSONObject... items) {
        JSONObject store = new JSONObject(true);
        JSONArray list = new JSONArray();
        for (JSONObject item : items) {
            list.add(item);
        }
        // server.list("contribute/list") reads back this same array, so tests add rows to it or
        // check what was stored under this key.
        store.put("contribute/list", list);
        store.put("contribute/sort", JSONArray.parse(SORTS));
        return store;
    }

    /**
     * The token is derived from the id: "7" gives "token-7", which is the access_token a publish
     * test puts in the store's users.
     */
    static void signIn(String userId) {
        Variable.SETTING_USER_ID = userId;
        Variable.SETTING_USER_TOKEN = "token-" + userId;
    }

    /**
     * Picks, captured pictures and the location address live in statics and a system property, so
     * without this they would carry into the next test.
     */
    @After
    public void signOutAndForgetPicks() {
        Bimp.clearContainer();
        CameraConfig.cleanContainer();
        System.clearProperty("location.address");
    }

    /** The publish page's camera, played as AppTestCase.playTheCamera does; its picture joins the grid. */
    static void takePicture(Activity edit, int button) throws Exception {
        Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        playTheCamera(edit, edit.findViewById(button));
        // The checks expect the picture playTheCamera leaves to be the only pick and exactly three
        // bytes long.
        org.junit.Assert.assertEquals(1, Bimp.picturePaths.size());
        org.junit.Assert.assertEquals(3, new java.io.File(Bimp.picturePaths.get(0)).length());
    }

    /** A detail page opened as Go2Util opens it: the module's sign and the link's map as extras. */
    <T extends Activity> T openPage(Class<T> type, String sign, Map<String, String> map, Bundle bundle) {
        String name = type.getSimpleName();
        // Go2Util takes the page name without its "Activity" suffix:
        // ModContributeStyle4EditActivity becomes "ModContributeStyle4Edit". The type's simple
        // name must end in Activity.
        Go2Util.startDetailActivity(RuntimeEnvironment.getApplication(), sign, name.substring(0, name.length() - "Activity".length()), map, bundle);
        // The page is built from the intent Go2Util really started, so its extras are the ones the
        // app sends.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first shown view of the type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // A view that isn't visible hides its whole subtree; its children are not searched even if
        // they are visible themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            // Depth first, children in order, so the first match in drawing order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper, its clock moving on (for the pages' delayed work), until the condition holds. */
    static boolean settleUntil(java.util.function.BooleanSupplier condition) {
        // The limit is five seconds of wall-clock time. Each round moves the looper's clock 50 ms,
        // so delayed posts fire, and sleeps 20 ms so network threads can answer.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The loop still runs on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // One last check, so a condition that comes true right at the deadline still counts.
        return condition.getAsBoolean();
    }

    static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
