/*
 * Tests for the road module's mine tab, which lists the signed-in user's reports. They cover edit
 * mode, choosing rows and deleting them on the server, the login prompt shown when no one is
 * signed in, and the retry behaviour after a failed delete. openMine opens the module and taps the
 * mine button. signOut clears the static user after each test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.report;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.signIn;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.store;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.login.LoginEvent;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;

/** The road module's "mine" tab: the signed-in user's reports, choosing and deleting them. */
public class ModNewRoadStyle1MineFragmentTest extends AppTestCase {
    /**
     * Two more reports by user 7: id 5 of type 2 and id 6 of type 1.
     */
    private static final String MORE = "," + report("5", "2", "我的第二条", "文一路", "30.3", "7") + "," + report("6", "1", "我的第三条", "文二路", "30.4", "7");

    @After
    public void signOut() {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
    }

    private ModuleActivity openMine() {
        ModuleActivity activity = openModule("road");
        activity.findViewById(R.id.road_mine_btn).performClick();
        // The waitFor result is ignored, so callers assume mlistView exists afterwards.
        waitFor(() -> activity.findViewById(R.id.mlistView) != null);
        return activity;
    }

    @Test
    public void theUsersOwnReportsAreChosenAndDeleted() throws Exception {
        // In store("") only the end of ROADS contains "]}]", so MORE is inserted inside road/list
        // and user 7 then owns reports 3, 5 and 6.
        startServer(store("").replace("]}]", "]}" + MORE + "]"));
        signIn("7");
        ModuleActivity activity = openMine();
        ListViewLayout list = activity.findViewById(R.id.mlistView);
        // There are three rows for user 7; report 4 (追尾) belongs to user 8 and must not show.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        String shown = text(list);
        assertTrue(shown, shown.contains("二环堵了") && shown.contains("我的第三条") && !shown.contains("追尾"));

        View root = activity.getWindow().getDecorView();
        // 编辑 switches the list into edit mode, which shows the delete checkmarks.
        viewWithText(root, "编辑").performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.road_mine_del_checkmark).getVisibility() == View.VISIBLE));
        ListView rows = list.getListView();
        // Only 我的第二条 (id 5) is left after the delete, so list children 1 and 3 are the rows of
        // reports 3 and 6.
        rows.getChildAt(1).performClick();
        rows.getChildAt(3).performClick();
        assertTrue(waitFor(() -> viewWithText(root, "删除") != null));
        viewWithText(root, "删除").performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        assertTrue(text(list).contains("我的第二条"));
        // The server list now holds only user 8's report 4 and the kept report 5.
        assertEquals("[\"4\",\"5\"]", JSON.toJSONString(server.list("road/list").stream().map(o -> ((JSONObject) o).getString("id")).toArray()));
        assertTrue(viewWithText(root, "编辑") != null);
    }

    @Test
    public void withoutAUserTheLoginPromptShowsAndSigningInShowsTheList() throws Exception {
        startServer(store(""));
        ModuleActivity activity = openMine();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.road_user_layout).getVisibility());
        // No user is set, so the login button only toasts.
        activity.findViewById(R.id.submit_login_btn).performClick();
        assertEquals("请先登录", lastToast());

        signIn("8");
        // Posting a LoginEvent straight to LoginUtil's main-thread handler stands for a finished
        // login, after which user 8's report 追尾 loads.
        LoginUtil.getInstance(activity).onEventMainThread(new LoginEvent());
        ListViewLayout list = activity.findViewById(R.id.mlistView);
        assertTrue(waitFor(() -> text(list).contains("追尾")));
        assertEquals(View.GONE, activity.findViewById(R.id.login_layout).getVisibility());
    }

    @Test
    public void aDeleteThatFailedIsNotSentAgainWithTheNextOne() throws Exception {
        startServer(store(""));
        signIn("7");
        ModuleActivity activity = openMine();
        ListViewLayout list = activity.findViewById(R.id.mlistView);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        // The route callback may run on a thread other than the test's polling, hence a
        // thread-safe list.
        java.util.List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Every delete request records its id and then fails.
        server.route("road/delete", (s, p) -> {
            sent.add(p.get("id"));
            throw new IllegalStateException("down");
        });
        View root = activity.getWindow().getDecorView();
        viewWithText(root, "编辑").performClick();
        assertTrue(waitFor(() -> activity.findViewById(R.id.road_mine_del_checkmark).getVisibility() == View.VISIBLE));
        list.getListView().getChildAt(1).performClick();
        assertTrue(waitFor(() -> viewWithText(root, "删除") != null));
        viewWithText(root, "删除").performClick();
        assertTrue(waitFor(() -> sent.size() == 1));
        com.zenbefen.host.Screen.settle(300);
        viewWithText(root, "删除").performClick();
        assertTrue(waitFor(() -> sent.size() == 2));
        // The second tap sends report 3 once more, not an accumulated "3,3" left over from the
        // failed first request.
        assertEquals("[3, 3]", sent.toString());
    }
}
