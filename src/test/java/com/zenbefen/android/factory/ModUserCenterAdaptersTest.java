/*
 * Each user-centre adapter is put in a bare activity and checked for its rows, clicks and state.
 * show sets the view as content and idles the main looper, so layout has run before any children
 * are read. The comment tests use a stub server for deletes and a Holder on the event bus to catch
 * the event sent after one. Other tests drive the application-pick adapter through RecyclerView
 * recycling, the SpinerView layout, the history adapter fed from the local FinalDb, and the mine
 * menu grid, including its comments cell.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.adapter.ModUserCenterApplyAdmissAdapter;
import com.zenbefen.android.factory.adapter.ModUserCenterDefaultMyCommentAdapter;
import com.zenbefen.android.factory.adapter.ModUserCenterStyle11HistoryAdapter;
import com.zenbefen.android.factory.adapter.ModUserCenterStyle3MineAdapter;
import com.zenbefen.android.factory.bean.ApplyEnterBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.SharedPreferenceService;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user-centre adapters, each in a list of a plain screen as its holder screen would show it. */
public class ModUserCenterAdaptersTest extends AppTestCase {
    /**
     * Comment 501 replies to Bob on vod content 101 with status 0. Comment 502 is on apps content
     * 7 with status 2 and has no original text, so its quote row should be hidden.
     */
    private static final String COMMENTS = "[{\"id\":\"501\",\"username\":\"Amy\",\"content\":\"Lovely film\",\"content_title\":\"Canal life\","
            + "\"mod_uniqueid\":\"vod\",\"cmid\":\"101\",\"is_audio\":\"0\",\"status\":0,\"ori_username\":\"Bob\",\"ori_content\":\"Seen it?\","
            + "\"member_info\":{\"avatar\":{\"url\":\"\"}}},"
            + "{\"id\":\"502\",\"username\":\"Amy\",\"content\":\"Too loud\",\"content_title\":\"Night market\",\"mod_uniqueid\":\"apps\",\"contentid\":\"7\",\"status\":2}]";

    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own fresh
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the view it was given, with its own type, so callers can keep using it after it is
     * shown.
     */
    private <T extends View> T show(T list) {
        activity.setContentView(list);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * The mine flag decides whether the state and delete controls show, and the rows are COMMENTS
     * parsed into MyCommentBean.
     */
    private ListView commentList(boolean mine) {
        ModUserCenterDefaultMyCommentAdapter adapter = new ModUserCenterDefaultMyCommentAdapter(activity, "usercenter");
        adapter.setMine(mine);
        adapter.appendData(new ArrayList<>(JSON.parseArray(COMMENTS, MyCommentBean.class)));
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        return show(list);
    }

    /** What the holder screen hears after a delete: the event that makes it load its list anew. */
    public static class Holder {
        /**
         * Each event is stored as sign/action, so a single string comparison checks both.
         */
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBean event) {
            events.add(event.sign + "/" + event.action);
        }
    }

    /**
     * Always deletes the first visible row and confirms with the positive button of the latest
     * dialog, which must be an AlertDialog.
     */
    private void deleteFirstAndConfirm(ListView list) {
        list.getChildAt(0).findViewById(R.id.comment_all_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myCommentsShowTheirPartsAndOneIsDeletedOnTheServer() throws Exception {
        // The server holds the same two comments, so deleting 501 leaves only 502 there.
        startServer("{\"userInfo/mycomment\":" + COMMENTS + "}");
        Holder holder = new Holder();
        EventUtil.getInstance().register(holder);
        ListView list = commentList(true);
        String shown = text(list);
        assertTrue(shown, shown.contains("Lovely film") && shown.contains("原文：Canal life") && shown.contains("Bob:Seen it?")
                && shown.contains("Too loud"));
        // The first row shows the status view because the list is the user's own. The second row
        // hides the quote because 502 has no original.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.comment_all_staue).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.mycomment_item_pre).getVisibility());

        deleteFirstAndConfirm(list);
        assertTrue(waitFor(() -> "删除成功".equals(lastToast())));
        assertEquals(1, server.list("userInfo/mycomment").size());
        assertEquals("502", server.list("userInfo/mycomment").getJSONObject(0).getString("id"));
        // The holder hears exactly one event: the usercenter sign given to the adapter and the
        // user_comment_delete action.
        assertEquals("[usercenter/user_comment_delete]", holder.events.toString());
        // Unregistering keeps this holder from catching events in later tests on the shared bus.
        EventUtil.getInstance().unregister(holder);

        // The list still shows 501 at the top after the delete. Its original link opens vod with
        // cmid 101 as the id, while 502 opens with its contentid 7.
        list.getChildAt(0).findViewById(R.id.mycomment_item_orcontant).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("vod", opened.getStringExtra("sign"));
        assertEquals("101", opened.getStringExtra("id"));
        list.getChildAt(1).findViewById(R.id.mycomment_item_orcontant).performClick();
        assertEquals("7", Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aDeleteThatTheServerRefusesOrCannotAnswerFails() throws Exception {
        // The server holds no comments, so deleting 501 is refused. After the server stops, the
        // second try cannot be answered, and both are expected to end with the failure toast.
        startServer("{\"userInfo/mycomment\":[]}");
        ListView list = commentList(true);
        deleteFirstAndConfirm(list);
        assertTrue(waitFor(() -> "删除失败".equals(lastToast())));
        server.stop();
        // Clearing the toasts makes the second wait look for a new toast, not the one left over
        // from the first try.
        ShadowToast.reset();
        deleteFirstAndConfirm(list);
        assertTrue(waitFor(() -> "删除失败".equals(lastToast())));
    }

    @Test
    public void someoneElsesCommentsHaveNoStateOrDelete() {
        ListView list = commentList(false);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.comment_all_staue).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.comment_all_delete).getVisibility());
    }

    private static ApplyEnterBean apply(String name, String brief) {
        ApplyEnterBean bean = new ApplyEnterBean();
        bean.setName(name);
        bean.setBrief(brief);
        return bean;
    }

    @Test
    public void anApplicationIsPickedOneAtATime() {
        ModUserCenterApplyAdmissAdapter adapter = new ModUserCenterApplyAdmissAdapter(activity);
        List<Integer> picked = new ArrayList<>();
        adapter.setItemClickListener(picked::add);
        // Two named entries and 30 fillers make the list taller than the screen, so scrolling
        // recycles row views.
        ArrayList<ApplyEnterBean> entries = new ArrayList<>(List.of(apply("Book fair", "May 1, hall A"), apply("Tech talk", "")));
        for (int i = 0; i < 30; i++) {
            entries.add(apply("Talk " + i, ""));
        }
        adapter.appendData(entries);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);
        assertTrue(text(list).contains("May 1, hall A"));
        // The second entry has an empty brief, so its brief view is hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.apply_brief).getVisibility());

        // The listener receives positions 1 and then 0, and only the last row picked shows as
        // checked.
        list.getChildAt(1).performClick();
        list.getChildAt(0).performClick();
        assertEquals(List.of(1, 0), picked);
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.apply_rbt)).isChecked());
        assertFalse(((RadioButton) list.getChildAt(1).findViewById(R.id.apply_rbt)).isChecked());

        // Rows scrolled in reuse the views of rows scrolled out; the pick stays on its own row.
        list.scrollBy(0, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((RadioButton) list.getChildAt(i).findViewById(R.id.apply_rbt)).isChecked());
        }
        list.scrollBy(0, -5000);
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.apply_rbt)).isChecked());
        list.getChildAt(1).performClick();
        assertFalse(((RadioButton) list.getChildAt(0).findViewById(R.id.apply_rbt)).isChecked());
        assertEquals(List.of(1, 0, 1), picked);

        // Tapping the row that now holds the picked row's button picks that row.
        RadioButton pickedButton = list.getChildAt(1).findViewById(R.id.apply_rbt);
        list.scrollBy(0, 5000);
        View reused = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.apply_rbt) == pickedButton) {
                reused = list.getChildAt(i);
            }
        }
        reused.performClick();
        assertTrue(pickedButton.isChecked());
        assertEquals(list.getChildAdapterPosition(reused), (int) picked.get(3));
    }

    @Test
    public void theSpinerViewsArrowSitsAtItsRightEdge() {
        // The arrow is expected at its drawable's intrinsic width, with its right edge on the
        // spinner's right edge even when the text is long.
        SpinerView spiner = show(new SpinerView(activity));
        spiner.getTextView().setText("Districts near the lake");
        spiner.getImageView().setImageResource(R.drawable.contribute6_icon_pop_down);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ImageView arrow = spiner.getImageView();
        assertEquals(arrow.getDrawable().getIntrinsicWidth(), arrow.getWidth());
        assertEquals(spiner.getWidth(), arrow.getRight());
    }

    private static ItemBaseBean viewed(String id, String title, String moduleId, String outlink) {
        ItemBaseBean bean = new ItemBaseBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setModule_id(moduleId);
        bean.setOutlink(outlink);
        return bean;
    }

    @Test
    public void theHistoryFromTheLocalDbShowsAndOpensItsContents() {
        FinalDb fdb = Util.getFinalDb();
        // One entry is in-app content on vod, and the other has only an outlink and no module id.
        fdb.save(viewed("101", "Canal life", "vod", ""));
        fdb.save(viewed("9", "City site", "", "http://example.test/city"));
        ModUserCenterStyle11HistoryAdapter adapter = new ModUserCenterStyle11HistoryAdapter(activity, "usercenter", fdb);
        // The adapter starts empty even though it has the database, and its rows come only from
        // appendData.
        assertEquals(0, adapter.getItemCount());
        adapter.appendData(new ArrayList<>(fdb.findAll(ItemBaseBean.class)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);
        assertTrue(text(list).contains("Canal life") && text(list).contains("City site"));

        // The content row opens ModuleActivity with id 101, and the outlink row opens its URL as
        // the intent data.
        list.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", opened.getStringExtra("id"));
        list.getChildAt(1).performClick();
        assertEquals("http://example.test/city", Shadows.shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMineMenuShowsTheModulesAndOpensOne() {
        ArrayList<ModuleBean> modules = new ArrayList<>();
        // One ModuleBean is built for each configured module, with the module's sign as its module
        // id.
        for (Map<String, String> module : ConfigureUtils.module_map.values()) {
            ModuleBean bean = new ModuleBean();
            bean.setModule_id(module.get("sign"));
            bean.setName(module.get("name"));
            modules.add(bean);
        }
        // With item_height_ratio 0.5 and 3 columns, each cell is expected to be WIDTH / 3 × 0.5
        // tall; a WIDTH of 1080 gives 360 and then 180.
        ModUserCenterStyle3MineAdapter adapter = new ModUserCenterStyle3MineAdapter(activity, 3, ConfigureUtils.toMap("{\"attrs\":{\"item_height_ratio\":\"0.5\"}}"));
        adapter.setList(modules);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        // The test supplies the click listener, which opens the tapped module by its sign through
        // Go2Util.
        grid.setOnItemClickListener((parent, view, position, id) ->
                Go2Util.goTo(activity, Go2Util.join(adapter.getItem(position).getModule_id(), "", null), "", "", null));
        show(grid);
        assertTrue(text(grid).contains("视频") && text(grid).contains("资讯"));
        assertEquals(Variable.WIDTH / 3 / 2, grid.getChildAt(0).getLayoutParams().height);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(modules.get(2).getModule_id(), Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("sign"));
    }

    @Test
    public void theCommentsCellShowsNewCommentsElseTheUnreadCount() {
        ModuleBean comments = new ModuleBean();
        comments.setModule_id("pinglun");
        comments.setName("评论");
        ModUserCenterStyle3MineAdapter adapter = new ModUserCenterStyle3MineAdapter(activity, 3);
        // A row with id -1 and name "null" is expected to show as a blank cell with no text.
        ModuleBean blank = JSON.parseObject("{\"id\":\"-1\",\"name\":\"null\"}", ModuleBean.class);
        adapter.setList(new ArrayList<>(List.of(comments, blank)));
        // NEW_COMMENT_NUM is 2 and a token is set. While the new comments are unchecked, the
        // comments cell shows its label and hides the unread badge.
        SharedPreferenceService.getInstance(activity).put("NEW_COMMENT_NUM", 2);
        Variable.SETTING_USER_TOKEN = "token";
        try {
            assertEquals("", text(adapter.getView(1, null, new GridView(activity))));
            adapter.setCommentNum(3);
            adapter.setUnreadCount(4);
            View cell = adapter.getView(0, null, new GridView(activity));
            assertEquals(View.VISIBLE, cell.findViewById(R.id.mine_item_lable).getVisibility());
            assertEquals(View.GONE, cell.findViewById(R.id.mine_item_unread).getVisibility());

            // Once NEW_COMMENT_CHECKED is true, the label hides and the badge shows the unread
            // count of 4.
            SharedPreferenceService.getInstance(activity).put("NEW_COMMENT_CHECKED", true);
            cell = adapter.getView(0, null, new GridView(activity));
            assertEquals(View.GONE, cell.findViewById(R.id.mine_item_lable).getVisibility());
            assertEquals("4", text(cell.findViewById(R.id.mine_item_unread)));
        } finally {
            // The token is a static field, so it is cleared even when an assertion fails, to keep
            // it from leaking into other tests.
            Variable.SETTING_USER_TOKEN = "";
        }
    }
}
