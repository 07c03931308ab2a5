/*
 * Tests the contribute4 module across its pages: the all and mine tabs, the publish menu, the
 * module and theme headers, the list of one theme, and the detail page with pictures, video,
 * audio, comments and report. It also covers the edit page's publish flow, its refusals and a page
 * rebuilt mid-pick. Each test builds a store with ContributeTestCase.item and store, serves it
 * with startServer, optionally signs a user in, and opens a page with openModule or openPage. It
 * then clicks and polls with waitFor. Results are read from shown text, adapters, the last toast,
 * started intents and the server's contribute/list and contribute/reports.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.library.SubActionButton2;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.host.Screen;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModContributeStyle4Test extends ContributeTestCase {

    /**
     * Collects the visible publish-menu entries anywhere in the window, one per shown
     * SubActionButton2, taking its first child. An empty list means the menu is closed.
     */
    private static List<View> menuItems(ModuleActivity activity) {
        List<View> items = new ArrayList<>();
        collect(decor(activity), items);
        return items;
    }

    /**
     * The search stops at a SubActionButton2 and does not look inside it. A hidden button adds
     * nothing and its children are not searched either.
     */
    private static void collect(View view, List<View> items) {
        if (view instanceof SubActionButton2 && view.getVisibility() == View.VISIBLE) {
            items.add(((SubActionButton2) view).getChildAt(0));
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), items);
            }
        }
    }

    /**
     * Texts come from the adapter's items in adapter order, not from laid-out rows, so rows off
     * screen count too. Every item is cast to ContributeBean.
     */
    private static List<String> shownTexts(ListViewLayout list) {
        List<String> texts = new ArrayList<>();
        for (Object o : list.getAdapter().getItems()) {
            texts.add(((ContributeBean) o).getText());
        }
        return texts;
    }

    @Test
    public void theTabsAndThePublishMenu() throws Exception {
        // Two contributions, from users 7 and 8 in themes 1 and 2. Signing in as 7 makes only the
        // first one the user's own.
        startServer(store(item("1", "1", "7", "桥上堵车"), item("2", "2", "8", "寻找失物")).toJSONString());
        signIn("7");
        ModuleActivity activity = openModule("contribute4");
        // The first tab shown lists both contributions.
        assertTrue(waitFor(() -> find(decor(activity), ListViewLayout.class).getAdapter().getCount() == 2));

        // The right tab lists only the signed-in user's rows: user 7's 桥上堵车.
        activity.findViewById(R.id.contribute_bottom_right).performClick();
        assertTrue(waitFor(() -> text(decor(activity)).contains("桥上堵车")));
        assertEquals(List.of("桥上堵车"), shownTexts(find(decor(activity), ListViewLayout.class)));
        // The left tab goes back to both rows.
        activity.findViewById(R.id.contribute_bottom_left).performClick();
        assertTrue(waitFor(() -> shownTexts(find(decor(activity), ListViewLayout.class)).size() == 2));

        // Opening the menu shows four entries and the shade behind them.
        activity.findViewById(R.id.contribute2_send_img).performClick();
        List<View> items = menuItems(activity);
        assertEquals(4, items.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contribute_publish_btn_shade).getVisibility());
        // Entry 0 starts the edit page with sign contribute4. The same click closes the menu and
        // hides the shade.
        items.get(0).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContributeStyle4EditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("contribute4", opened.getStringExtra("sign"));
        assertEquals(0, menuItems(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.contribute_publish_btn_shade).getVisibility());

        activity.findViewById(R.id.contribute2_send_img).performClick();
        // The menu is opened again because the first pick closed it; entry 1 only toasts
        // go_no_page.
        menuItems(activity).get(1).performClick();
        assertEquals("the camera page is not part of this app", activity.getString(R.string.go_no_page), lastToast());
    }

    @Test
    public void publishingNeedsASignedInUser() throws Exception {
        startServer(store().toJSONString());
        ModuleActivity activity = openModule("contribute4");
        // With no one signed in, the click toasts 请登录后再报料 at once and, after 1.2 s of looper time,
        // 请先登录; the menu never opens.
        activity.findViewById(R.id.contribute2_send_img).performClick();
        assertEquals("请登录后再报料", lastToast());
        Screen.settle(1200);
        assertEquals("请先登录", lastToast());
        assertEquals(0, menuItems(activity).size());
    }

    @Test
    public void theAllListItsModulesAndThemes() throws Exception {
        JSONObject store = store(item("1", "1", "7", "桥上堵车"));
        // A top module entry fills the module grid with one cell, 应用, opening apps.
        store.put("contribute/top_module", JSONArray.parse("[{\"title\":\"应用\",\"module_id\":\"apps\"}]"));
        // Six themes replace the two in SORTS, enough for the theme grid to fold.
        store.put("contribute/sort", JSONArray.parse("[{\"id\":\"1\",\"name\":\"路况\"},{\"id\":\"2\",\"name\":\"求助\"},{\"id\":\"3\",\"name\":\"美食\"},"
                + "{\"id\":\"4\",\"name\":\"教育\"},{\"id\":\"5\",\"name\":\"环境\"},{\"id\":\"6\",\"name\":\"交通\"}]"));
        startServer(store.toJSONString());
        ModuleActivity activity = openModule("contribute4");
        // Polls for 更多, the module title 应用, and the row's text prefixed by its theme name between
        // # marks.
        assertTrue(waitFor(() -> text(decor(activity)).contains("更多") && text(decor(activity)).contains("应用")
                && text(decor(activity)).contains("#路况#桥上堵车")));
        String shown = text(decor(activity));
        assertTrue(shown, shown.contains("龙城圈") && shown.contains("热门话题") && shown.contains("#路况#桥上堵车"));
        // The fold puts 更多 in the fifth cell, so 环境, the fifth theme, is not yet shown.
        assertFalse("the fifth theme folds the rest", shown.contains("环境"));

        GridView themes = activity.findViewById(R.id.contribute_header_topic_grid2);
        // Cell 4 is 更多; clicking it unfolds the grid to all six themes.
        themes.getChildAt(4).performClick();
        assertEquals(6, themes.getAdapter().getCount());
        // Settling lets the unfolded grid lay out before cell 1 is clicked.
        Screen.settle(600);
        // Cell 1 is theme 2, so the theme list page starts with id 2 and title 求助.
        themes.getChildAt(1).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContributeStyle4ListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
        assertEquals("求助", opened.getStringExtra("title"));

        GridView modules = activity.findViewById(R.id.contribute_header_topic_grid);
        modules.getChildAt(0).performClick();
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("apps", opened.getStringExtra("sign"));

        ListViewLayout list = find(decor(activity), ListViewLayout.class);
        // The row view is built straight from the adapter and clicked; it starts the detail page
        // for contribution 1.
        list.getAdapter().getView(0, null, list.getListView()).performClick();
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContributeStyle4Detail1Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
    }

    @Test
    public void theCachedFirstPageShowsWhenTheNetworkFails() throws Exception {
        // The store is empty, so only the cached page can fill the list.
        startServer("{}");
        Map<String, String> api = ConfigureUtils.toMap(ConfigureUtils.getModuleData("contribute4").get("api"));
        // The cache key is the contribute_show URL with offset=0, the first page's address; a
        // different offset would not be found.
        String url = ConfigureUtils.getUrl(api, "contribute_show") + "&offset=0";
        Util.save(Util.getFinalDb(), DBListBean.class, "[" + item("9", "1", "7", "昨天的报料") + "]", url);
        ModuleActivity activity = openModule("contribute4");
        ListViewLayout list = find(decor(activity), ListViewLayout.class);
        // The cached row is shown as soon as the page opens, before the request fails.
        assertEquals(List.of("昨天的报料"), shownTexts(list));
        Screen.settle(500);
        // After 500 ms of looper time the failed request has not cleared the cached row.
        assertEquals(List.of("昨天的报料"), shownTexts(list));
        assertNotNull(activity.findViewById(R.id.contribute2_content));
    }

    @Test
    public void aNetworkErrorWithNothingCachedShowsTheFailureView() throws Exception {
        startServer("{}");
        ModuleActivity activity = openModule("contribute4");
        assertTrue(waitFor(() -> text(decor(activity)).contains("加载失败，点击重试")));
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        // Twelve contributions, more than the page size of 10 named in the assertion below.
        JSONObject[] items = new JSONObject[12];
        for (int i = 0; i < items.length; i++) {
            items[i] = item(String.valueOf(i + 1), "1", "7", "报料" + (i + 1));
        }
        startServer(store(items).toJSONString());
        ModuleActivity activity = openModule("contribute4");
        ListViewLayout list = find(decor(activity), ListViewLayout.class);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
        // A first page of 12 rows leaves load-more on.
        assertTrue("a page of 10 or more may have a next one", list.getListView().isPullLoadEnable());

        // Inserting at index 0 of the server's list makes 新的报料 the first row after the refresh, 13
        // rows in all.
        server.list("contribute/list").add(0, item("13", "1", "7", "新的报料"));
        list.getListView().startRefresh();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 13));
        assertEquals("新的报料", shownTexts(list).get(0));

        // The next page brings no new rows: the page toasts no_more_data, keeps 13 rows and turns
        // load-more off.
        list.getListView().startLoadMore();
        assertTrue(waitFor(() -> activity.getString(R.string.no_more_data).equals(lastToast())));
        assertEquals(13, list.getAdapter().getCount());
        assertFalse(list.getListView().isPullLoadEnable());
    }

    @Test
    public void theListOfOneTheme() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车"), item("2", "2", "8", "寻找失物"), item("3", "2", "9", "求助搬家")).toJSONString());
        // Opened with id 2 and title 求助, the page lists only theme 2's two rows, in store order,
        // and shows the title.
        ModContributeStyle4ListActivity activity = openPage(ModContributeStyle4ListActivity.class, "contribute4",
                Map.of("id", "2", "title", "求助"), null);
        ListViewLayout list = find(decor(activity), ListViewLayout.class);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(List.of("寻找失物", "求助搬家"), shownTexts(list));
        assertTrue(text(decor(activity)).contains("求助"));
        // No toast, so the load ended without an error message.
        assertNull(lastToast());
    }

    /** The comment list's row at the position, as the list would show it. */
    @SuppressWarnings("unchecked")
    static View commentRow(com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout list, int position) {
        com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter<com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder> adapter = list.getAdapter();
        // A view-type-0 holder is made and bound by hand, so a row can be read without laying out
        // the RecyclerView.
        com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder holder = adapter.onCreateViewHolder(list.getRecyclerview(), 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Contribution 5 with an address, an opinion, two pictures (only the first has a size), a
     * video URL and its cover.
     */
    private static JSONObject withMedia() {
        JSONObject item = item("5", "1", "7", "高架上两车追尾");
        item.put("addr", "常州市天宁区");
        item.put("opinion", "已转交交警处理");
        item.put("pics", JSONArray.parse("[{\"url\":\"http://127.0.0.1:1/a.jpg\",\"imgwidth\":\"400\",\"imgheight\":\"200\"},"
                + "{\"url\":\"http://127.0.0.1:1/b.jpg\"}]"));
        item.put("video_url", "http://127.0.0.1:1/v.mp4");
        item.put("indexpic", "http://127.0.0.1:1/cover.jpg");
        return item;
    }

    @Test
    public void theDetailShowsTheContributionAndItsComments() throws Exception {
        JSONObject store = store(withMedia());
        // Two comments, but only the first has cid 5, so the detail of contribution 5 lists one.
        store.put("comment/list", JSONArray.parse("[{\"id\":\"1\",\"cid\":\"5\",\"content\":\"注意安全\",\"nick_name\":\"小李\",\"pub_time\":\"1700000000\"},"
                + "{\"id\":\"2\",\"cid\":\"6\",\"content\":\"别的评论\",\"nick_name\":\"小张\"}]"));
        startServer(store.toJSONString());
        ModContributeStyle4Detail1Activity activity = openPage(ModContributeStyle4Detail1Activity.class, "contribute4", Map.of("id", "5"), null);
        com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout comments = activity.findViewById(R.id.listView);
        assertTrue(waitFor(() -> comments.getAdapter().getItemCount() == 1));
        assertTrue(text(commentRow(comments, 0)).contains("注意安全"));
        String shown = text(decor(activity));
        assertTrue(shown, shown.contains("高架上两车追尾") && shown.contains("用户7") && shown.contains("路况")
                && shown.contains("常州市天宁区") && shown.contains("已转交交警处理") && shown.contains("全部评论"));
        android.widget.LinearLayout pictures = activity.findViewById(R.id.contribute_header_pic_layout);
        // One child per picture: 2.
        assertEquals(2, pictures.getChildCount());
        // With a video_url and no is_audio, the video layout shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contribute_detail_video_layout).getVisibility());

        View cover = activity.findViewById(R.id.contribute_detail_video_img);
        // Falls back to Variable.WIDTH when the cover has not been laid out.
        int width = cover.getWidth() > 0 ? cover.getWidth() : com.zenbefen.android.factory.variable.Variable.WIDTH;
        cover.performClick();
        android.view.ViewGroup player = activity.findViewById(R.id.video_play_full_ll);
        assertEquals(View.VISIBLE, player.getVisibility());
        com.zenbefen.android.factory.player.VideoPlayerBase video = (com.zenbefen.android.factory.player.VideoPlayerBase) player.getChildAt(0);
        assertEquals("http://127.0.0.1:1/v.mp4", video.getPlayBean().getM3u8());
        // The page draws with the player at the cover's width and 4:3.
        com.zenbefen.host.Screen.settle(100);
        // At 4:3 a width of 720 gives a height of 720 * 3 / 4 = 540; integer division drops any
        // remainder.
        assertEquals(width, video.getWidth());
        assertEquals(width * 3 / 4, video.getHeight());

        // The second picture, the one without a size, is clicked; the image viewer is missing, so
        // go_no_page is toasted.
        pictures.getChildAt(1).performClick();
        assertEquals("the image viewer is not part of this app", activity.getString(R.string.go_no_page), lastToast());
        // No one is signed in, so the comment bar toasts 请先登录.
        activity.findViewById(R.id.contribute2_detail_comment_layout).performClick();
        assertEquals("请先登录", lastToast());
    }

    /** Opens the module and, from its one list row, that contribution's detail. */
    private ModContributeStyle4Detail1Activity openTheOneRowsDetail() throws Exception {
        ModuleActivity module = openModule("contribute4");
        ListViewLayout list = find(decor(module), ListViewLayout.class);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        list.getAdapter().getView(0, null, list.getListView()).performClick();
        // The click only records the intent; openStarted continues on the detail page it names.
        ModContributeStyle4Detail1Activity detail = openStarted(module, ModContributeStyle4Detail1Activity.class);
        assertTrue(waitFor(() -> text(decor(detail)).contains("高架上两车追尾")));
        return detail;
    }

    @Test
    public void theDetailsMenuReportsTheContribution() throws Exception {
        JSONObject store = store(item("5", "1", "7", "高架上两车追尾"));
        // Two report reasons, ids 1 and 2, that the report page lists.
        store.put("contribute/report_reason", JSONArray.parse("[{\"id\":\"1\",\"reason\":\"广告\"},{\"id\":\"2\",\"reason\":\"内容不实\"}]"));
        startServer(store.toJSONString());
        // Signed in as 8, not 7, the contribution's author.
        signIn("8");
        ModContributeStyle4Detail1Activity detail = openTheOneRowsDetail();
        // Action-bar menu 3 opens a dialog; its item 0 starts the report page.
        find(decor(detail), com.zenbefen.android.factory.actionbar.HogeActionBar.class).getMenu(3).performClick();
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ModContribute6ReportActivity report = openStarted(detail, ModContribute6ReportActivity.class);
        assertTrue(waitFor(() -> text(decor(report)).contains("内容不实")));
        // With no reason chosen, submit toasts contribute_report_type and the page stays open.
        report.findViewById(R.id.submmit).performClick();
        assertEquals("with no reason chosen", report.getString(R.string.contribute_report_type), lastToast());

        ((android.view.ViewGroup) report.findViewById(R.id.radiogroup2)).getChildAt(0).performClick();
        // After the first child of radiogroup2 is clicked, submit goes through and the page
        // finishes. The stored report holds reason_id 2 and the contribution's id and title.
        report.findViewById(R.id.submmit).performClick();
        assertTrue(waitFor(report::isFinishing));
        JSONObject stored = server.list("contribute/reports").getJSONObject(0);
        assertEquals("2", stored.getString("reason_id"));
        assertEquals("5", stored.getString("content_id"));
        assertEquals("高架上两车追尾", stored.getString("content_title"));
    }

    @Test
    public void anAudioContributionPlaysItsAudio() throws Exception {
        JSONObject item = item("6", "2", "8", "听听这段录音");
        item.put("video_url", "http://127.0.0.1:1/a.mp3");
        // is_audio set to 1 makes the page treat video_url as audio: the audio layout shows and
        // the video layout is gone.
        item.put("is_audio", "1");
        startServer(store(item).toJSONString());
        ModContributeStyle4Detail1Activity activity = openPage(ModContributeStyle4Detail1Activity.class, "contribute4", Map.of("id", "6"), null);
        assertTrue(waitFor(() -> text(decor(activity)).contains("听听这段录音")));
        com.zenbefen.android.factory.util.ContributeAudioViewLayout audio = activity.findViewById(R.id.audio_layout);
        assertEquals(View.VISIBLE, audio.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contribute_detail_video_layout).getVisibility());
        // The click plays at once and starts a service whose url extra is the audio's URL.
        audio.performClick();
        assertTrue(audio.isPlaying());
        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("http://127.0.0.1:1/a.mp3", started.getStringExtra("url"));
    }

    @Test
    public void aContributionNoLongerThereShowsTheServersError() throws Exception {
        startServer(store().toJSONString());
        // Id 99 is not in the empty store; the page toasts 报料不存在.
        openPage(ModContributeStyle4Detail1Activity.class, "contribute4", Map.of("id", "99"), null);
        assertTrue(waitFor(() -> "报料不存在".equals(lastToast())));
    }

    @Test
    public void mineAsksToSignIn() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车")).toJSONString());
        ModuleActivity activity = openModule("contribute4");
        // With no one signed in, the mine tab shows the login layout instead of its list, and the
        // login button toasts 请先登录.
        activity.findViewById(R.id.contribute_bottom_right).performClick();
        Screen.settle(200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mlistView).getVisibility());
        activity.findViewById(R.id.submit_login_btn).performClick();
        assertEquals("请先登录", lastToast());
    }

    /** The phone dialog's answer: the number typed, then OK. */
    static void answerPhone(String phone) {
        // Uses the newest dialog, so it must be called right after the click that opens the phone
        // dialog.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) Shadows.shadowOf(dialog).getView()).setText(phone);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the OK click posted, so callers see the toast or the upload it
        // leads to.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void publishAContributionThatTheListThenShows() throws Exception {
        JSONObject data = store(item("1", "1", "7", "桥上堵车"));
        // Pairs token-7, the token signIn("7") sets, with user 7.
        data.put("users", JSONArray.parse("[{\"access_token\":\"token-7\",\"user_id\":\"7\"}]"));
        startServer(data.toJSONString());
        signIn("7");
        ModuleActivity module = openModule("contribute4");
        ListViewLayout list = find(decor(module), ListViewLayout.class);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        module.findViewById(R.id.contribute2_send_img).performClick();
        menuItems(module).get(0).performClick();
        ModContributeStyle4EditActivity edit = openStarted(module, ModContributeStyle4EditActivity.class);

        GridView themes = edit.findViewById(R.id.choose_plate_grid);
        // The themes load after the page opens; the two are from SORTS.
        assertTrue(waitFor(() -> themes.getAdapter() != null && themes.getAdapter().getCount() == 2));
        // The title row opens the theme grid; choosing position 1 sets the title to 求助.
        edit.findViewById(R.id.contribute_send_title_layout).performClick();
        assertEquals(View.VISIBLE, themes.getVisibility());
        themes.performItemClick(themes.getChildAt(1), 1, 1);
        assertEquals("求助", ((android.widget.TextView) edit.findViewById(R.id.contribute_send_title)).getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.contribute_edit_content)).setText("小区门口的路灯坏了");

        // The location is read from these system properties when the location row is clicked.
        // signOutAndForgetPicks clears location.address after each test, but not lat or lng.
        System.setProperty("location.lat", "31.78");
        System.setProperty("location.lng", "119.95");
        System.setProperty("location.address", "常州市天宁区");
        edit.findViewById(R.id.contribute_detail_location_layout).performClick();
        assertTrue(waitFor(() -> text(decor(edit)).contains("常州市天宁区")));

        // Grants the camera and adds one 3-byte picture to Bimp.picturePaths.
        takePicture(edit, R.id.contribute_edit_camera_img);

        edit.findViewById(R.id.contribute_style2_commit_bt).performClick();
        // An empty phone number is accepted and the publish goes on.
        answerPhone("");
        assertTrue(waitFor(edit::isFinishing));
        assertEquals(edit.getString(R.string.upload_success), lastToast());
        // The new contribution is first in the server's list; the module's list shows it first
        // once the edit page closes.
        JSONObject stored = server.list("contribute/list").getJSONObject(0);
        assertEquals("小区门口的路灯坏了", stored.getString("content"));
        assertEquals("求助", stored.getString("sort_name"));
        assertEquals("常州市天宁区", stored.getString("addr"));
        assertEquals("31.78", stored.getString("baidu_latitude"));
        assertEquals("the signed-in user's, so that Mine shows it", "7", stored.getString("user_id"));
        // The one picture taken above is sent.
        assertEquals(1, stored.getJSONArray("pics").size());
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("小区门口的路灯坏了", shownTexts(list).get(0));
    }

    @Test
    public void publishingRefusesWhatTheCodeRefuses() throws Exception {
        startServer(store().toJSONString());
        ModContributeStyle4EditActivity edit = openPage(ModContributeStyle4EditActivity.class, "contribute4", null, null);
        GridView themes = edit.findViewById(R.id.choose_plate_grid);
        assertTrue(waitFor(() -> themes.getAdapter() != null));
        // Without a theme, submit toasts 请选择报料主题 before any phone dialog.
        edit.findViewById(R.id.contribute_style2_commit_bt).performClick();
        assertEquals("请选择报料主题", lastToast());

        themes.performItemClick(themes.getChildAt(0), 0, 0);
        edit.findViewById(R.id.contribute_style2_commit_bt).performClick();
        // A 5-digit number fails the phone check.
        answerPhone("12345");
        assertEquals("请输入正确的电话号码", lastToast());

        edit.findViewById(R.id.contribute_style2_commit_bt).performClick();
        answerPhone("13812345678");
        // An 11-digit number passes the phone check, but the empty text is refused after the
        // request. The page stays open and nothing is stored.
        assertTrue("an empty text is refused by the API", waitFor(() -> "请填写报料内容".equals(lastToast())));
        assertFalse(edit.isFinishing());
        assertEquals(0, server.list("contribute/list").size());
    }

    @Test
    public void aContributionWithoutAnUpdateTimeAndWithAGapInItsPictures() throws Exception {
        JSONObject item = item("5", "1", "7", "高架上两车追尾");
        item.put("create_time", "1700000000");
        // An empty update_time beside a create_time, and a null second picture. The detail still
        // opens and its first picture can be clicked.
        item.put("update_time", "");
        item.put("pics", JSONArray.parse("[{\"url\":\"http://127.0.0.1:1/a.jpg\"},null]"));
        startServer(store(item).toJSONString());
        ModContributeStyle4Detail1Activity detail = openTheOneRowsDetail();
        ((android.view.ViewGroup) detail.findViewById(R.id.contribute_header_pic_layout)).getChildAt(0).performClick();
        assertEquals("the image viewer is not part of this app", detail.getString(R.string.go_no_page), lastToast());
    }

    @Test
    public void aVideoPickedWhileThePageIsRebuiltIsKept() throws Exception {
        startServer(store().toJSONString());
        // The edit page is opened the way Go2Util opens it, so the rebuilt page below can be built
        // from the same intent.
        com.zenbefen.android.factory.util.Go2Util.startDetailActivity(org.robolectric.RuntimeEnvironment.getApplication(), "contribute4", "ModContributeStyle4Edit", null, null);
        Intent intent = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ModContributeStyle4EditActivity> page = org.robolectric.Robolectric.buildActivity(ModContributeStyle4EditActivity.class, intent).setup();
        Shadows.shadowOf(page.get().getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        page.get().findViewById(R.id.contribute_edit_video_img).performClick();
        // Dialog item 1 starts a pick for result; pick is kept to answer the same request on the
        // rebuilt page.
        Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(page.get()).getNextStartedActivityForResult();
        java.io.File video = new java.io.File(page.get().getFilesDir(), "road.mp4");
        // A 4-byte file stands for the picked video.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 1});

        // The system rebuilds the page while the gallery is open; the gallery answers before it resumes.
        android.os.Bundle state = new android.os.Bundle();
        page.pause().saveInstanceState(state).stop().destroy();
        // The new instance is created from the saved state and started but not resumed, so the
        // answer comes before resume.
        org.robolectric.android.controller.ActivityController<ModContributeStyle4EditActivity> again = org.robolectric.Robolectric.buildActivity(ModContributeStyle4EditActivity.class, intent).create(state).start();
        Shadows.shadowOf(again.get()).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        again.resume();
        // The record image shows that the picked video was kept by the rebuilt page.
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.contribute_edit_record_img).getVisibility());
    }

    @Test
    public void aPlaceTakenBackIsNotSent() throws Exception {
        startServer(store().toJSONString());
        signIn("7");
        ModContributeStyle4EditActivity edit = openPage(ModContributeStyle4EditActivity.class, "contribute4", null, null);
        GridView themes = edit.findViewById(R.id.choose_plate_grid);
        assertTrue(waitFor(() -> themes.getAdapter() != null));
        themes.performItemClick(themes.getChildAt(0), 0, 0);
        ((android.widget.EditText) edit.findViewById(R.id.contribute_edit_content)).setText("小区门口的路灯坏了");
        System.setProperty("location.lat", "31.78");
        System.setProperty("location.lng", "119.95");
        System.setProperty("location.address", "常州市天宁区");
        edit.findViewById(R.id.contribute_detail_location_layout).performClick();
        assertTrue(waitFor(() -> text(decor(edit)).contains("常州市天宁区")));
        // A second click on the location row opens a dialog. OK takes the place back, so the
        // contribution is sent with an empty address and latitude.
        edit.findViewById(R.id.contribute_detail_location_layout).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.contribute_style2_commit_bt).performClick();
        answerPhone("");
        assertTrue(waitFor(edit::isFinishing));
        JSONObject stored = server.list("contribute/list").getJSONObject(0);
        assertEquals("", stored.getString("baidu_latitude"));
        assertEquals("", stored.getString("addr"));
    }

    @Test
    public void aFailedLoadOfMineEndsTheRefresh() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车")).toJSONString());
        signIn("7");
        ModuleActivity activity = openModule("contribute4");
        activity.findViewById(R.id.contribute_bottom_right).performClick();
        Screen.settle(200);
        ListViewLayout mine = activity.findViewById(R.id.mlistView);
        assertTrue(waitFor(() -> mine.getAdapter().getCount() == 1));
        // Stopping the server makes the refresh fail.
        server.stop();
        mine.getListView().startRefresh();
        // The failed refresh must still end the refreshing state and leave the one loaded row.
        assertTrue(waitFor(() -> !mine.getListView().isRefreshing()));
        assertEquals(1, mine.getAdapter().getCount());
    }
}
