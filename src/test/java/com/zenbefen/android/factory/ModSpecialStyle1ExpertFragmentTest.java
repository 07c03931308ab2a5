/*
 * Robolectric tests of the expert page opened through ModSpecialStyle1ExpertActivity with the
 * special_expert sign. EXPERT serves one expert, six videos, one member and one comment.
 * openExpert loads that page and waits for it to fill before a test acts. write then drives the
 * comment editor that the page starts. Tests that post or vote first set the static
 * Variable.SETTING_USER_TOKEN (and SETTING_USER_ID for the vote); the guest test leaves the token
 * unset and expects a sign-in toast instead.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModSpecialStyle1ExpertFragmentTest extends SpecialTestCase {
    /**
     * Videos v1 to v6 all belong to e1, and v1 is the only one with a video URL. The page is
     * expected to play v1 from its header, list Talk 2 to Talk 5, and leave Talk 6 to the full
     * list screen. The single comment has useful 2, which a vote should raise to 3.
     */
    private static final String EXPERT = "{\"special/expert_list\":[{\"id\":\"e1\",\"title\":\"Dr Wang\",\"brief\":\"Heart doctor\","
            + "\"module_id\":\"special_expert\",\"cate_name\":\"Health videos\",\"ask_name\":\"Questions\",\"ask_text\":\"Ask Dr Wang\"}],"
            + "\"special/content\":[{\"id\":\"v1\",\"special_id\":\"e1\",\"title\":\"Intro\",\"video\":\"http://v.test/intro\"},"
            + "{\"id\":\"v2\",\"special_id\":\"e1\",\"title\":\"Talk 2\"},{\"id\":\"v3\",\"special_id\":\"e1\",\"title\":\"Talk 3\"},"
            + "{\"id\":\"v4\",\"special_id\":\"e1\",\"title\":\"Talk 4\"},{\"id\":\"v5\",\"special_id\":\"e1\",\"title\":\"Talk 5\"},"
            + "{\"id\":\"v6\",\"special_id\":\"e1\",\"title\":\"Talk 6\"}],"
            + "\"member/list\":[{\"access_token\":\"tok\",\"member_id\":\"8\",\"nick_name\":\"Amy Lee\"}],"
            + "\"comment/list\":[{\"id\":\"1\",\"content_id\":\"e1\",\"mod_uniqueid\":\"special\",\"app_uniqueid\":\"special\","
            + "\"content\":\"Is salt bad?\",\"nick_name\":\"Bo\",\"useful\":\"2\",\"pub_time\":\"1700000000\"}]}";

    /**
     * The test waits for both the comment text and the Questions label, so every test starts from
     * a page whose header and list have both loaded.
     */
    private ModSpecialStyle1ExpertActivity openExpert() throws Exception {
        startServer(EXPERT);
        ModSpecialStyle1ExpertActivity page = open(ModSpecialStyle1ExpertActivity.class, "special_expert", "id", "e1");
        assertTrue(shows(page, "Is salt bad?") && shows(page, "Questions"));
        return page;
    }

    /**
     * The comment rows live inside the RecyclerView of the SmartRecyclerViewLayout, so the lookup
     * goes through getRecyclerView.
     */
    private View commentRow(ModSpecialStyle1ExpertActivity page, String text) {
        return row(((SmartRecyclerViewLayout) page.findViewById(R.id.srv)).getRecyclerView(), text);
    }

    /**
     * Takes the editor activity that the last tap started, fills its input and taps submit. The
     * caller then checks the outcome.
     */
    private ModSpecialExpertCreateCommentActivity write(ModSpecialStyle1ExpertActivity page, String text) {
        ModSpecialExpertCreateCommentActivity writing = started(page, ModSpecialExpertCreateCommentActivity.class);
        ((EditText) writing.findViewById(R.id.comment_edit_input)).setText(text);
        writing.findViewById(R.id.comment_submit_to).performClick();
        return writing;
    }

    @Test
    public void showsTheExpertAndPostsAQuestionThatTheListThenShows() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        String shown = screen(page);
        assertTrue(shown, shown.contains("Heart doctor") && shown.contains("Health videos") && shown.contains("Questions") && shown.contains("Bo"));
        // Intro (v1) goes to the header and Talk 6 would be a fifth item, so the list holds only
        // Talk 2 to Talk 5.
        assertTrue("four experts at most", shown.contains("Talk 5") && !shown.contains("Talk 6") && !shown.contains("Intro"));

        // Tapping the expert image is expected to put a player into fragment_container, using v1's
        // video URL as its m3u8.
        page.findViewById(R.id.riv_expert_index).performClick();
        VideoPlayerBase player = find(page.findViewById(R.id.fragment_container), VideoPlayerBase.class);
        assertEquals("http://v.test/intro", player.getPlayBean().getM3u8());

        // The token is set before asking so the post goes ahead.
        Variable.SETTING_USER_TOKEN = "tok";
        page.findViewById(R.id.ll_ask).performClick();
        ModSpecialExpertCreateCommentActivity writing = write(page, "How much salt a day?");
        assertTrue(screen(writing).contains("Ask Dr Wang"));
        // The button is checked right after the tap, while the request is still pending.
        assertFalse("no second post while the first is on its way", writing.findViewById(R.id.comment_submit_to).isClickable());
        assertTrue(shows(page, "How much salt a day?"));
        assertTrue(writing.isFinishing());
        // The new question is the second stored comment, at index 1. It must carry the expert id,
        // the module sign and the nick name of the member who owns the token.
        JSONObject stored = server.list("comment/list").getJSONObject(1);
        assertEquals("e1", stored.getString("content_id"));
        assertEquals("special", stored.getString("mod_uniqueid"));
        assertEquals("Amy Lee", stored.getString("nick_name"));
    }

    @Test
    public void votesOnceForAComment() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        Variable.SETTING_USER_TOKEN = "tok";
        Variable.SETTING_USER_ID = "8";
        // Both the token and user id 8 are set, and the vote is expected to be saved locally as a
        // SupportBean for user 8.
        View zan = commentRow(page, "Is salt bad?").findViewById(R.id.media_comment_zan_iv);
        zan.performClick();
        // The row's count reads 3 at once, before the server is seen to change.
        assertTrue(text(commentRow(page, "Is salt bad?")).contains("3"));
        assertTrue(waitFor(() -> "3".equals(server.list("comment/list").getJSONObject(0).getString("useful"))));
        assertEquals("8", Util.getFinalDb().findAll(SupportBean.class).get(0).getUserId());
        later();
        // The second tap must not count again: after settling, the server still holds 3.
        zan.performClick();
        com.zenbefen.host.Screen.settle(500);
        assertEquals("3", server.list("comment/list").getJSONObject(0).getString("useful"));
    }

    @Test
    public void repliesToAComment() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        Variable.SETTING_USER_TOKEN = "tok";
        // Tapping reply on comment 1 opens the editor in reply mode. Its hint changes, and the
        // stored post gets fid 1, the id of the comment it answers.
        commentRow(page, "Is salt bad?").findViewById(R.id.media_comment_reply).performClick();
        ModSpecialExpertCreateCommentActivity writing = write(page, "Less is better");
        assertEquals("回复评论…", ((EditText) writing.findViewById(R.id.comment_edit_input)).getHint().toString());
        // The new reply is expected to show the original comment's author and text joined by a
        // full-width colon.
        assertTrue(shows(page, "Bo：Is salt bad?"));
        assertEquals("1", server.list("comment/list").getJSONObject(1).getString("fid"));
    }

    @Test
    public void anEmptyQuestionIsNotSentAndAGuestIsAskedToSignIn() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        page.findViewById(R.id.ll_ask).performClick();
        // With empty text nothing is sent: the button stays usable and the editor stays open.
        ModSpecialExpertCreateCommentActivity writing = write(page, "");
        assertTrue(writing.findViewById(R.id.comment_submit_to).isClickable());
        assertFalse(writing.isFinishing());

        ((EditText) writing.findViewById(R.id.comment_edit_input)).setText("Hello");
        writing.findViewById(R.id.comment_submit_to).performClick();
        assertTrue(waitFor(() -> "请先登录后再评论".equals(lastToast())));
        assertTrue("each answer gives the button back", writing.findViewById(R.id.comment_submit_to).isClickable());
        assertEquals(1, server.list("comment/list").size());
    }

    @Test
    public void pullingTheListDownReloadsIt() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        server.list("comment/list").add(JSONObject.parseObject("{\"id\":\"2\",\"content_id\":\"e1\",\"mod_uniqueid\":\"special\",\"content\":\"And sugar?\"}"));
        SmartRecyclerViewLayout list = page.findViewById(R.id.srv);
        // Four touch events at x 100 go down at y 100, move to 150 and then 400, and lift at 400.
        // This 300-pixel downward drag is expected to start the pull-to-refresh.
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        // The refresh is seen running just after the gesture, and it has ended by the time the
        // added comment shows.
        assertTrue(list.isRefreshing());
        assertTrue(shows(page, "And sugar?"));
        assertFalse(list.isRefreshing());
    }

    @Test
    public void moreOpensTheWholeExpertList() throws Exception {
        ModSpecialStyle1ExpertActivity page = openExpert();
        // The more link passes the category name as an extra. The list screen it starts shows all
        // six videos, Intro included.
        page.findViewById(R.id.ll_export_more).performClick();
        Intent opened = Shadows.shadowOf(page).peekNextStartedActivity();
        assertEquals("Health videos", opened.getStringExtra("cate_name"));
        ModSpecialStyle1ExpertListActivity list = started(page, ModSpecialStyle1ExpertListActivity.class);
        assertTrue(shows(list, "Talk 6"));
        assertTrue(screen(list).contains("Health videos") && screen(list).contains("Intro"));
    }

    @Test
    public void anExpertWhoseDetailIsEmptyStillShowsItsVideosAndTakesQuestions() throws Exception {
        // An empty detail list means the expert record cannot be read, yet the videos and comments
        // still load and ask still opens the editor.
        startServer(EXPERT).route("special/detail", (s, p) -> com.alibaba.fastjson.JSON.parseObject("{\"list\":[]}"));
        ModSpecialStyle1ExpertActivity page = open(ModSpecialStyle1ExpertActivity.class, "special_expert", "id", "e1");
        assertTrue(shows(page, "Is salt bad?") && shows(page, "Talk 2"));
        page.findViewById(R.id.ll_ask).performClick();
        assertEquals(ModSpecialExpertCreateCommentActivity.class.getName(), Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadEndsTheRefreshAndAnotherLoadsTheExpert() throws Exception {
        startServer(EXPERT);
        // Nothing listens on port 1 of localhost, so the first load fails; the refresh spinner is
        // expected to stop anyway.
        System.setProperty("api.host", "http://127.0.0.1:1/");
        ModSpecialStyle1ExpertActivity page = open(ModSpecialStyle1ExpertActivity.class, "special_expert", "id", "e1");
        SmartRecyclerViewLayout list = page.findViewById(R.id.srv);
        assertTrue(waitFor(() -> !list.isRefreshing()));
        // The host is switched back before the manual refresh, so the second load reaches the stub
        // server.
        System.setProperty("api.host", server.getHost());
        list.startRefresh();
        assertTrue(shows(page, "Is salt bad?"));
    }
}
