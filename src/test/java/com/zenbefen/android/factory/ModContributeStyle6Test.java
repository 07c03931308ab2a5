/*
 * Drives the sixth contribute style end to end under Robolectric against a local server seeded
 * with JSON, covering the themed feed with its tabs and floating buttons, the detail page with
 * comments, support and delete, the report page, the edit page and the signed-in user's own list.
 * Each test seeds the server's store, may sign a user in, and opens a page. It then polls with
 * settleUntil or waitFor, because every load is asynchronous, before it checks views, toasts,
 * started intents and what the server kept. The private helpers dig into the view tree: page and
 * texts read a feed tab's list, floating reaches the buttons stacked at the end of the feed page,
 * and reportBundle builds the extras the share page passes on.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

public class ModContributeStyle6Test extends ContributeTestCase {

    /** The list of the feed's page at the position. */
    private static ListViewLayout page(ModuleActivity activity, int position) {
        // The pager view and its adapter appear only after the themes load, so this returns null
        // until then instead of throwing, which lets settleUntil poll it from the first frame.
        SimplePagerView pager = find(decor(activity), SimplePagerView.class);
        // The pager found here is cast to ContributeStyle6DataList, and getSubView gives the list
        // of the tab at that position.
        return pager == null || pager.getViewPager().getAdapter() == null ? null
                : (ListViewLayout) ((com.zenbefen.android.factory.adapter.ContributeStyle6DataList) pager).getSubView(position);
    }

    /**
     * Reads each row bean's text in adapter order, so assertEquals on the result checks both the
     * contents and the order of the rows.
     */
    private static List<String> texts(ListViewLayout list) {
        List<String> texts = new ArrayList<>();
        for (Object o : list.getAdapter().getItems()) {
            texts.add(((ContributeBean) o).getText());
        }
        return texts;
    }

    /** The feed page's floating buttons: publish, then back to top. */
    private static View floating(ModuleActivity activity, int fromEnd) {
        // The path is the activity's first fragment, then that fragment's first child fragment,
        // then the view that holds request_layout, whose last children are the floating buttons.
        androidx.fragment.app.Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        View all = host.getChildFragmentManager().getFragments().get(0).getView();
        ViewGroup page = (ViewGroup) all.findViewById(R.id.request_layout).getParent();
        // fromEnd counts back from the last child: with, say, five children, 0 picks index 4 (back
        // to top) and 1 picks index 3 (publish).
        return page.getChildAt(page.getChildCount() - 1 - fromEnd);
    }

    @Test
    public void theFeedByThemeWithItsButtons() throws Exception {
        // Eight items share the second argument "1" and so fill the first tab; the ninth item,
        // added below with "2", must show only on the second tab.
        JSONObject[] items = new JSONObject[8];
        for (int i = 0; i < items.length; i++) {
            items[i] = item(String.valueOf(i + 1), "1", "7", "路况" + (i + 1));
        }
        JSONObject store = store(items);
        // The ninth item is appended to the store's list after it is built, so it is a different
        // theme from the eight above.
        store.getJSONArray("contribute/list").add(item("9", "2", "8", "寻找失物"));
        startServer(store.toJSONString());
        signIn("7");
        ModuleActivity activity = openModule("contribute6");
        // A count of exactly eight proves the first tab filters out the item of the other theme.
        assertTrue(settleUntil(() -> page(activity, 0) != null && page(activity, 0).getAdapter().getCount() == 8));
        String shown = text(decor(activity));
        // The screen text is the failure message, so a miss shows what was actually drawn.
        assertTrue(shown, shown.contains("我的报料") && shown.contains("路况") && shown.contains("求助"));

        // The column bar's first child holds one tab view per theme, in the order of the tabs.
        ViewGroup tabs = (ViewGroup) find(decor(activity), CompColumnBarBase.class).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // The second page loads on its tab tap and must hold only the ninth item.
        assertTrue(settleUntil(() -> page(activity, 1).getAdapter().getCount() == 1));
        assertEquals(List.of("寻找失物"), texts(page(activity, 1)));
        tabs.getChildAt(0).performClick();
        com.zenbefen.host.Screen.settle(1000); // the first tab's page reloads on coming back

        View top = floating(activity, 0);
        // At the top of the list the back-to-top button starts hidden.
        assertEquals(View.GONE, top.getVisibility());
        // Selecting row 6 moves the list past the row where the button appears.
        page(activity, 0).getListView().setSelection(6);
        assertTrue("back to top shows past the third row", settleUntil(() -> top.getVisibility() == View.VISIBLE));
        // Tapping the button returns the list to the top, and that hides the button again.
        top.performClick();
        assertTrue(settleUntil(() -> top.getVisibility() == View.GONE));

        // With user 7 signed in, publish opens the edit page instead of showing a toast.
        floating(activity, 1).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContributeStyle6EditActivity.class.getName(), opened.getComponent().getClassName());
        // Menu 0x10 of the feed's action bar is the entry to the user's own contributions.
        find(decor(activity), com.zenbefen.android.factory.actionbar.HogeActionBar.class).getMenu(0x10).performClick();
        opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContributeStyle6MineActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void withoutAUserTheButtonsAskToSignIn() throws Exception {
        // No signIn here, so both entries must stop at a toast.
        startServer(store().toJSONString());
        ModuleActivity activity = openModule("contribute6");
        assertTrue(settleUntil(() -> page(activity, 0) != null));
        floating(activity, 1).performClick();
        assertEquals("请登录后再报料", lastToast());
        find(decor(activity), com.zenbefen.android.factory.actionbar.HogeActionBar.class).getMenu(0x10).performClick();
        assertEquals("请先登录", lastToast());
        // Neither tap may start an activity when no one is signed in.
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theCachedThemesAndPageShowWhenTheNetworkFails() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车")).toJSONString());
        ModuleActivity first = openModule("contribute6");
        // The first opening loads the single item from the server and so fills the cache that the
        // second opening reads.
        assertTrue(settleUntil(() -> page(first, 0) != null && page(first, 0).getAdapter().getCount() == 1));
        server.stop();

        // With the server stopped, the themes and the first page can only come from what the first
        // opening stored.
        ModuleActivity again = openModule("contribute6");
        assertTrue(settleUntil(() -> page(again, 0) != null && page(again, 0).getAdapter().getCount() == 1));
        assertEquals(List.of("桥上堵车"), texts(page(again, 0)));
    }

    @Test
    public void withNothingCachedANetworkErrorShowsTheFailureLayout() throws Exception {
        // The store is empty JSON and nothing was cached before, so the page has nothing to show.
        startServer("{}");
        ModuleActivity activity = openModule("contribute6");
        View failure = activity.findViewById(R.id.loading_failure_layout);
        assertTrue(settleUntil(() -> failure.getVisibility() == View.VISIBLE));
        // No theme name on screen means the tabs were never built.
        assertFalse(text(decor(activity)).contains("路况"));
    }

    private ModContributeStyle6DetailActivity openDetail(String id) {
        // The id goes in as an intent extra; the detail needs no bundle.
        return openPage(ModContributeStyle6DetailActivity.class, "contribute6", java.util.Map.of("id", id), null);
    }

    @Test
    public void theDetailWithItsFirstThreeComments() throws Exception {
        JSONObject item = item("5", "1", "7", "高架上两车追尾");
        item.put("addr", "常州市天宁区");
        item.put("opinion", "已转交交警处理");
        // One picture, so the header's picture layout must get exactly one child.
        item.put("pics", com.alibaba.fastjson.JSONArray.parse("[{\"url\":\"http://127.0.0.1:1/a.jpg\"}]"));
        JSONObject store = store(item);
        com.alibaba.fastjson.JSONArray comments = new com.alibaba.fastjson.JSONArray();
        // Four comments are stored, but the detail shows only the first three at first.
        for (int i = 1; i <= 4; i++) {
            comments.add(JSONObject.parse("{\"id\":\"" + i + "\",\"cid\":\"5\",\"content\":\"评论" + i + "\",\"nick_name\":\"小李\"}"));
        }
        store.put("comment/list", comments);
        startServer(store.toJSONString());
        ModContributeStyle6DetailActivity activity = openDetail("5");
        com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout list = activity.findViewById(R.id.listView);
        // A count of exactly three, not four, shows that the first page of comments is cut at
        // three.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(text(ModContributeStyle4Test.commentRow(list, 0)).contains("评论1"));
        String shown = text(decor(activity));
        // Besides the fields set above, the header shows the author's display name, a support
        // count of three and the theme name, which here come from the item's own values.
        assertTrue(shown, shown.contains("高架上两车追尾") && shown.contains("用户7") && shown.contains("常州市天宁区")
                && shown.contains("已转交交警处理") && shown.contains("3人点赞") && shown.contains("路况"));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contribute_header_pic_layout)).getChildCount());
        // The no-comments view stays hidden because comments exist.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_header_no_comments_view).getVisibility());

        activity.findViewById(R.id.contribute6_dbl_iv_more).performClick();
        // The more button leads to the share page, so only the go_no_page toast follows here.
        assertEquals("the share page is not part of this app", activity.getString(R.string.go_no_page), lastToast());
    }

    @Test
    public void supportIsCountedOnceAndASecondTapTakesItBack() throws Exception {
        // The item starts with three supports, as the first wait shows.
        startServer(store(item("5", "1", "7", "高架上两车追尾")).toJSONString());
        signIn("8");
        ModContributeStyle6DetailActivity activity = openDetail("5");
        assertTrue(waitFor(() -> text(decor(activity)).contains("3人点赞")));
        activity.findViewById(R.id.contribute6_dhl_iv_praise).performClick();
        // The first tap adds one support on screen and on the server: 3 becomes 4.
        assertTrue(waitFor(() -> text(decor(activity)).contains("4人点赞")));
        assertEquals("点赞成功", lastToast());
        assertEquals("4", server.list("contribute/list").getJSONObject(0).getString("support_num"));

        // The second tap by the same user takes the support back, so the server's count returns
        // from 4 to 3.
        activity.findViewById(R.id.contribute6_dhl_iv_praise).performClick();
        assertTrue(waitFor(() -> text(decor(activity)).contains("3人点赞")));
        assertEquals("已取消点赞", lastToast());
        assertEquals("3", server.list("contribute/list").getJSONObject(0).getString("support_num"));
    }

    @Test
    public void deletingOnesOwnAndTheReportEntryFromTheSharePage() throws Exception {
        // Item 5 belongs to user 7, who signs in, and item 6 to user 8; only the signed-in user's
        // own item is deleted.
        startServer(store(item("5", "1", "7", "高架上两车追尾"), item("6", "1", "8", "别人的")).toJSONString());
        signIn("7");
        ModContributeStyle6DetailActivity activity = openDetail("5");
        assertTrue(waitFor(() -> text(decor(activity)).contains("高架上两车追尾")));
        // What the share page (of the larger app) sends back when its report or delete is chosen.
        com.zenbefen.android.library.EventUtil.getInstance().post("contribute6", "contribute6_report", reportBundle());
        // The report event opens the report page and passes on the bundle's id and title.
        android.content.Intent report = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModContribute6ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("5", report.getStringExtra("report_id"));
        assertEquals("高架上两车追尾", report.getStringExtra("report_content_title"));
        // The delete event carries no bundle; it removes item 5 on the server and finishes the
        // detail.
        com.zenbefen.android.library.EventUtil.getInstance().post("contribute6", "contribute6_delete", null);
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("删除成功", lastToast());
        assertEquals(1, server.list("contribute/list").size());
        // Only the other user's item 6 is left.
        assertEquals("6", server.list("contribute/list").getJSONObject(0).getString("id"));
    }

    @Test
    public void aContributionNoLongerThereClosesTheDetail() throws Exception {
        startServer(store().toJSONString());
        // Id 99 is not in the empty store, so the detail closes itself with a toast.
        ModContributeStyle6DetailActivity activity = openDetail("99");
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("详情不存在", lastToast());
    }

    /** What the detail hands the share page for a report, and the share page hands on. */
    private static android.os.Bundle reportBundle() {
        // These are the keys the report page reads; the content differs from the title, so the
        // stored report can show which field went where.
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("report_id", "5");
        bundle.putString("report_content_title", "高架上两车追尾");
        bundle.putString("report_content", "高架上两车追尾，请绕行");
        bundle.putString("userid", "7");
        bundle.putString("username", "用户7");
        return bundle;
    }

    /** The report page as the share page opens it, with the contribution's texts. */
    private ModContribute6ReportActivity openReport() {
        // No map of extras here; the bundle alone carries the contribution's texts into the page.
        return openPage(ModContribute6ReportActivity.class, "contribute6", null, reportBundle());
    }

    @Test
    public void reportAContributionForAReason() throws Exception {
        JSONObject store = store();
        // Three reasons with ids 1 to 3; the page draws them as radio buttons.
        store.put("contribute/report_reason", com.alibaba.fastjson.JSONArray.parse(
                "[{\"id\":\"1\",\"reason\":\"广告\"},{\"id\":\"2\",\"reason\":\"色情低俗\"},{\"id\":\"3\",\"reason\":\"内容不实\"}]"));
        startServer(store.toJSONString());
        signIn("8");
        ModContribute6ReportActivity activity = openReport();
        assertTrue(waitFor(() -> text(decor(activity)).contains("内容不实")));
        // Submitting before a reason is chosen shows only the contribute_report_type toast.
        activity.findViewById(R.id.submmit).performClick();
        assertEquals("with no reason chosen", activity.getString(R.string.contribute_report_type), lastToast());

        // The first button of radiogroup2 is the reason with id 2, as the stored report below
        // confirms.
        ViewGroup right = activity.findViewById(R.id.radiogroup2);
        right.getChildAt(0).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.reason)).setText("车祸是上周的");
        activity.findViewById(R.id.submmit).performClick();
        assertTrue(waitFor(activity::isFinishing));
        assertEquals("举报成功", lastToast());
        // content_id and content_title come from the bundle's report_id and title, while
        // report_content is the typed text and not the bundle's content.
        JSONObject report = server.list("contribute/reports").getJSONObject(0);
        assertEquals("2", report.getString("reason_id"));
        assertEquals("5", report.getString("content_id"));
        assertEquals("车祸是上周的", report.getString("report_content"));
        assertEquals("高架上两车追尾", report.getString("content_title"));
    }

    @Test
    public void reportingNeedsASignedInUser() throws Exception {
        startServer(store().toJSONString());
        ModContribute6ReportActivity activity = openReport();
        // Without signIn, submit stops at the sign-in toast before anything reaches the server.
        activity.findViewById(R.id.submmit).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(0, server.list("contribute/reports").size());
    }

    private static TextView publishButton(ModContributeStyle6EditActivity edit) {
        // Menu 32 of the edit page's action bar is the publish button.
        return (TextView) find(decor(edit), com.zenbefen.android.factory.actionbar.HogeActionBar.class).getMenu(32);
    }

    @Test
    public void publishAnAnonymousContributionWithAPictureAndAVideo() throws Exception {
        startServer(store().toJSONString());
        signIn("7");
        ModContributeStyle6EditActivity edit = openPage(ModContributeStyle6EditActivity.class, "contribute6", null, null);
        TextView title = edit.findViewById(R.id.post_header_center_title);
        // Once the themes arrive, the header title shows the first theme.
        assertTrue(waitFor(() -> "路况".equals(title.getText().toString())));
        // The pop layout opens the theme list over the page.
        edit.findViewById(R.id.post_header_pop_layout).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.contribute6_outside_layout).getVisibility());
        android.widget.ListView themes = edit.findViewById(R.id.contribute6_title_list);
        // Picking position 1, the second theme, sets the title to it, and that title is stored as
        // sort_name.
        themes.performItemClick(null, 1, 1);
        assertEquals("求助", title.getText().toString());
        ((android.widget.EditText) edit.findViewById(R.id.contribute6_edit_content)).setText("谁捡到一个黑色钱包");
        // This toggles anonymous posting, which makes ifAnonymous "1" and skips the phone prompt.
        edit.findViewById(R.id.contribute6_epl_iv_noname).performClick();

        // This adds one picture, which the stored pics array of size one confirms.
        takePicture(edit, R.id.contribute6_select_photo);

        // The device gallery (a stand-in: the test picks the file) hands back a video.
        Shadows.shadowOf(edit.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        edit.findViewById(R.id.contribute6_select_video).performClick();
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser starts a pick request with ACTION_PICK.
        Shadows.shadowOf(choice).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = Shadows.shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        java.io.File video = new java.io.File(edit.getFilesDir(), "wallet.mp4");
        // A four-byte file on disk gives the returned URI a real, non-empty file.
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 1});
        // The result is answered to the same pick intent, so the edit page takes the file as its
        // video.
        Shadows.shadowOf(edit).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));

        publishButton(edit).performClick();
        assertTrue("an anonymous post asks for no phone", waitFor(edit::isFinishing));
        JSONObject stored = server.list("contribute/list").getJSONObject(0);
        assertEquals("谁捡到一个黑色钱包", stored.getString("content"));
        assertEquals("求助", stored.getString("sort_name"));
        assertEquals("1", stored.getString("ifAnonymous"));
        // The stored video URL keeps the picked file's name, and is_audio "0" marks it as a video.
        assertTrue(stored.getString("video_url").endsWith("wallet.mp4"));
        assertEquals("0", stored.getString("is_audio"));
        assertEquals(1, stored.getJSONArray("pics").size());
    }

    @Test
    public void publishingRefusesATooShortTextAndABadPhone() throws Exception {
        startServer(store().toJSONString());
        ModContributeStyle6EditActivity edit = openPage(ModContributeStyle6EditActivity.class, "contribute6", null, null);
        android.widget.ListView themes = edit.findViewById(R.id.contribute6_title_list);
        // The themes list must have its adapter before an item click can pick a theme.
        assertTrue(waitFor(() -> themes.getAdapter() != null));
        themes.performItemClick(null, 1, 1);
        android.widget.EditText content = edit.findViewById(R.id.contribute6_edit_content);
        publishButton(edit).performClick();
        // An empty text is refused with no toast at all.
        assertEquals("an empty text sends nothing", null, lastToast());

        content.setText("太短");
        publishButton(edit).performClick();
        // Two characters fall under the five-character minimum.
        assertEquals("内容不能少于5个字", lastToast());

        content.setText("小区门口的路灯坏了");
        // A post that is not anonymous asks for a phone number in a dialog, which answerPhone
        // fills in.
        publishButton(edit).performClick();
        ModContributeStyle4Test.answerPhone("12345");
        // "12345" is refused as a mobile number and the page stays open.
        assertEquals(edit.getString(R.string.input_right_mobile), lastToast());
        publishButton(edit).performClick();
        // An eleven-digit number is accepted, the post is sent and the number is stored as tel.
        ModContributeStyle4Test.answerPhone("13812345678");
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("13812345678", server.list("contribute/list").getJSONObject(0).getString("tel"));
    }

    @Test
    public void mineListsTheSignedInUsersContributions() throws Exception {
        // Items 1 and 3 belong to user 7 and item 2 to user 8; Mine must list only the first two,
        // in store order.
        startServer(store(item("1", "1", "7", "桥上堵车"), item("2", "2", "8", "寻找失物"), item("3", "2", "7", "求助搬家")).toJSONString());
        signIn("7");
        ModContributeStyle6MineActivity activity = openPage(ModContributeStyle6MineActivity.class, "contribute6", null, null);
        ListViewLayout list = activity.findViewById(R.id.mlistView);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals(List.of("桥上堵车", "求助搬家"), texts(list));
        assertTrue(text(decor(activity)).contains("我的报料"));
    }

    @Test
    public void mineWithoutAUserShowsTheSignIn() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车")).toJSONString());
        ModContributeStyle6MineActivity activity = openPage(ModContributeStyle6MineActivity.class, "contribute6", null, null);
        // Without a user the page shows its sign-in layout in place of the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mlistView).getVisibility());
        activity.findViewById(R.id.submit_login_btn).performClick();
        assertEquals("请先登录", lastToast());
    }

    @Test
    public void theCommentListOpensBeforeTheDetailArrives() throws Exception {
        startServer(store(item("5", "1", "7", "高架上两车追尾")).toJSONString());
        // The server stops before the detail opens, so the comment entry is tapped while no detail
        // has loaded.
        server.stop();
        ModContributeStyle6DetailActivity activity = openDetail("5");
        activity.findViewById(R.id.comment_list_layout).performClick();
        assertEquals("the comment list is not part of this app", activity.getString(R.string.go_no_page), lastToast());
    }

    @Test
    public void aFailedLoadOfMineEndsTheRefresh() throws Exception {
        startServer(store(item("1", "1", "7", "桥上堵车")).toJSONString());
        signIn("7");
        ModContributeStyle6MineActivity activity = openPage(ModContributeStyle6MineActivity.class, "contribute6", null, null);
        ListViewLayout list = activity.findViewById(R.id.mlistView);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        server.stop();
        // With the server stopped, a pull-to-refresh must still end rather than spin on.
        list.getListView().startRefresh();
        assertTrue(waitFor(() -> !list.getListView().isRefreshing()));
        // The failed reload keeps the row loaded before.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void moreCommentsFollowTheFirstThree() throws Exception {
        JSONObject item = item("5", "1", "7", "高架上两车追尾");
        // The picture has explicit width and height, unlike the one in the first detail test.
        item.put("pics", com.alibaba.fastjson.JSONArray.parse("[{\"url\":\"http://127.0.0.1:1/a.jpg\",\"imgwidth\":\"100\",\"imgheight\":\"300\"}]"));
        JSONObject store = store(item);
        com.alibaba.fastjson.JSONArray comments = new com.alibaba.fastjson.JSONArray();
        // Twenty-three comments leave enough for more than one page after the first three.
        for (int i = 1; i <= 23; i++) {
            comments.add(JSONObject.parse("{\"id\":\"" + i + "\",\"cid\":\"5\",\"content\":\"评论" + i + "\"}"));
        }
        store.put("comment/list", comments);
        startServer(store.toJSONString());
        ModContributeStyle6DetailActivity activity = openDetail("5");
        com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout list = activity.findViewById(R.id.listView);
        // The first load shows three; scrolling to the end loads the next three, for six in all.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));
        // The large offset reaches the list's end and sets off the load of more.
        list.getRecyclerview().scrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6));
        // Row 3 holds comment 4, so the next page follows on in order.
        assertTrue(text(ModContributeStyle4Test.commentRow(list, 3)).contains("评论4"));
    }

    @Test
    public void aReusedRowShowsItsCommentCount() throws Exception {
        JSONObject none = item("1", "1", "7", "桥上堵车");
        // Item 1 has no comments, while item 2 keeps the count its item gives it.
        none.put("comm_num", "0");
        startServer(store(none, item("2", "1", "8", "路口积水")).toJSONString());
        ModuleActivity activity = openModule("contribute6");
        assertTrue(settleUntil(() -> page(activity, 0) != null && page(activity, 0).getAdapter().getCount() == 2));
        ListViewLayout list = page(activity, 0);
        // The row is built fresh for the item with zero comments, so its comment count is
        // INVISIBLE.
        View row = list.getAdapter().getView(0, null, list.getListView());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.contribute_all_commentnum).getVisibility());
        // The same row is reused for item 2, and the count must turn VISIBLE, so the adapter sets
        // visibility on every bind.
        row = list.getAdapter().getView(1, row, list.getListView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.contribute_all_commentnum).getVisibility());
    }
}
