/*
 * Robolectric tests for the road module's live scenes, run against a local test server seeded by
 * store(scenes, praisers). They cover the two-column waterfall wall, a scene's detail with its
 * comments and praise, the paged list of praisers, and publishing a camera photo. scene(id) builds
 * one scene, and store joins scenes 1..n with a praise list and three comments. find, openWall and
 * open reach the screens. publishFromCamera drives the camera and publish pages and checks what
 * the server received. signOut clears the user, the address and the location properties after
 * every test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.USERS;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.signIn;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.viewWithText;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.WaterFallViewLayout;
import com.zenbefen.host.Screen;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** Live scenes: the wall, a scene's detail with praise and comments, its praisers, publishing one. */
public class ModNewRoadStyle1SceneTest extends AppTestCase {

    /**
     * Content, address, filename and image width all vary with the id, so each scene can be told
     * apart on screen. For example, id 2 gives "景色2", "地点2" and a width of 300 + 2×40 = 380 at a
     * height of 400.
     */
    static String scene(int id) {
        return "{\"id\":\"" + id + "\",\"user_id\":\"8\",\"user_name\":\"老李\",\"content\":\"景色" + id + "\",\"address\":\"地点" + id + "\","
                + "\"create_time\":\"1500000000\",\"praise_num\":\"1\",\"comment_num\":\"2\",\"indexpic\":{\"host\":\"http://127.0.0.1:9/\","
                + "\"filename\":\"s" + id + ".jpg\",\"imgwidth\":\"" + (300 + id * 40) + "\",\"imgheight\":\"400\"}}";
    }

    /**
     * Scenes 1..scenes are joined with commas. The praise list always starts with user 8 "老李",
     * then adds praisers-1 entries with user ids 102, 103, … and names 网友2, 网友3, …. Every praise
     * has id "1", so all of them belong to scene 1; store(1, 21), for example, gives scene 1
     * twenty-one praisers. Of the three comments, two have cid 1, and the second of those quotes
     * the first through ori_username and ori_content. The third comment has cid 2.
     */
    static String store(int scenes, int praisers) {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= scenes; i++) {
            list.append(i > 1 ? "," : "").append(scene(i));
        }
        StringBuilder praises = new StringBuilder("{\"id\":\"1\",\"user_id\":\"8\",\"user_name\":\"老李\"}");
        for (int i = 2; i <= praisers; i++) {
            praises.append(",{\"id\":\"1\",\"user_id\":\"").append(100 + i).append("\",\"user_name\":\"网友").append(i).append("\"}");
        }
        return "{\"users\":" + USERS + ",\"road/scence\":[" + list + "],\"road/scence_praise\":[" + praises + "],"
                + "\"comment/list\":[{\"id\":\"1\",\"cid\":\"1\",\"app_uniqueid\":\"road\",\"mod_uniqueid\":\"scence\",\"username\":\"老李\","
                + "\"content\":\"晚霞真美\",\"pubtime\":\"1500000000\"},{\"id\":\"2\",\"cid\":\"1\",\"app_uniqueid\":\"road\",\"mod_uniqueid\":\"scence\","
                + "\"username\":\"网友\",\"content\":\"同感\",\"pubtime\":\"1500000000\",\"ori_username\":\"老李\",\"ori_content\":\"晚霞真美\"},"
                + "{\"id\":\"3\",\"cid\":\"2\",\"app_uniqueid\":\"road\",\"mod_uniqueid\":\"scence\",\"username\":\"某人\",\"content\":\"别的\"}]}";
    }


    @After
    public void signOut() {
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.LOCATION_ADDRESS = "";
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.address");
    }

    /**
     * Depth-first pre-order search: the view itself is tested first, then each child in order, and
     * the first match wins. It returns null when nothing matches. The loop condition stops at once
     * for a view that is not a ViewGroup.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The wait's result is ignored here, so a wall that never appears shows up later as a null
     * from find.
     */
    private ModuleActivity openWall() {
        ModuleActivity activity = openModule("road");
        activity.findViewById(R.id.road_live_btn).performClick();
        waitFor(() -> find(activity.findViewById(R.id.other_road_content), WaterFallViewLayout.class) != null);
        return activity;
    }

    /**
     * setup() takes the activity through create, start and resume, so its first requests are
     * already on their way when it is returned.
     */
    private <T extends Activity> T open(Class<T> type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("sign", "road").putExtra("id", id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theWallShowsTheScenesInTwoColumnsPagedByTwenty() throws Exception {
        // 21 scenes exceed one page of 20 by a single item, which exercises exactly one "load
        // more".
        startServer(store(21, 1));
        ModuleActivity activity = openWall();
        WaterFallViewLayout wall = find(activity.findViewById(R.id.other_road_content), WaterFallViewLayout.class);
        assertTrue(waitFor(() -> wall.getAdapter().getCount() == 20));
        assertTrue(text(wall), text(wall).contains("地点1") && text(wall).contains("老李"));
        View first = (View) viewWithText(wall, "地点1").getParent();
        View second = (View) viewWithText(wall, "地点2").getParent();
        // Neighbouring items sitting under different parents shows that they were placed in
        // different columns.
        assertNotEquals(first.getParent(), second.getParent());

        viewWithText(wall, "加载更多").performClick();
        assertTrue(waitFor(() -> wall.getAdapter().getCount() == 21));
        // Once the 21st item has arrived there is no further page, so the "加载更多" footer is gone.
        assertEquals(null, viewWithText(wall, "加载更多"));

        // A new scene is put at the head of the server list; a refresh reloads only the first
        // page, so the count drops back to 20 while the new scene shows.
        server.list("road/scence").add(0, JSON.parseObject(scene(30)));
        wall.startRefresh();
        assertTrue(waitFor(() -> text(wall).contains("地点30")));
        assertEquals(20, wall.getAdapter().getCount());

        // getNextStartedActivity only inspects the intent the tap produced; the detail activity is
        // not launched.
        second.performClick();
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModNewRoadStyle1SceneDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void theDetailShowsTheSceneItsCommentsAndPraisersAndPraiseCountsOnce() throws Exception {
        startServer(store(2, 1));
        signIn("7");
        ModNewRoadStyle1SceneDetailActivity activity = open(ModNewRoadStyle1SceneDetailActivity.class, "1");
        View root = activity.getWindow().getDecorView();
        ListViewLayout comments = activity.findViewById(R.id.listView);
        // Only the two comments with cid 1 belong to scene 1, so the third comment is expected to
        // be left out.
        assertTrue(waitFor(() -> text(root).contains("景色1") && comments.getAdapter().getCount() == 2));
        assertTrue(text(root), text(root).contains("地点1") && text(root).contains("老李"));
        String reply = text(comments.getAdapter().getView(1, null, comments));
        // A reply row shows the quoted comment as "name:content", here "老李:晚霞真美".
        assertTrue(reply, reply.contains("同感") && reply.contains("老李:晚霞真美"));
        assertTrue(waitFor(() -> text(activity.findViewById(R.id.header_commentNum)).equals("2")));

        // The like button toggles. The first tap stores a local praise record for app "road", user
        // "7" and scene "1", adds the user's name 小王 to the praiser strip, and raises the server
        // count from 1 to 2. The second tap undoes all three.
        activity.findViewById(R.id.roadlive_detail_footer_like).performClick();
        assertEquals("点赞成功", lastToast());
        assertEquals(1, RoadDBUtil.getPraiseDate(Util.getFinalDb(), "road", "7", "1").size());
        assertTrue(waitFor(() -> text(activity.findViewById(R.id.header_attention_autoll)).contains("小王")));
        assertEquals("2", server.list("road/scence").getJSONObject(0).getString("praise_num"));

        activity.findViewById(R.id.roadlive_detail_footer_like).performClick();
        assertEquals("取消点赞成功", lastToast());
        assertEquals(0, RoadDBUtil.getPraiseDate(Util.getFinalDb(), "road", "7", "1").size());
        assertTrue(waitFor(() -> !text(activity.findViewById(R.id.header_attention_autoll)).contains("小王")));
        assertEquals("1", server.list("road/scence").getJSONObject(0).getString("praise_num"));

        activity.findViewById(R.id.header_attention_ll).performClick();
        Intent praisers = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ModNewRoadStyle1UserListActivity.class.getName(), praisers.getComponent().getClassName());
        assertEquals("1", praisers.getStringExtra("id"));
    }

    @Test
    public void theServerTakesOnePraisePerUser() throws Exception {
        startServer(store(2, 1));
        // The server already holds a praise from user 7 on scene 2, but the local database has
        // none, so the app will try to praise again.
        server.list("road/scence_praise").add(JSON.parseObject("{\"id\":\"2\",\"user_id\":\"7\",\"user_name\":\"小王\"}"));
        signIn("7");
        ModNewRoadStyle1SceneDetailActivity activity = open(ModNewRoadStyle1SceneDetailActivity.class, "2");
        assertTrue(waitFor(() -> text(activity.findViewById(R.id.header_attention_autoll)).contains("小王")));
        activity.findViewById(R.id.roadlive_detail_footer_like).performClick();
        // Nothing on screen changes to wait on, so a fixed settle gives the request time to reach
        // the server. Afterwards the server still has two praises, and scene 2 (index 1) keeps a
        // count of "1".
        Screen.settle(500);
        assertEquals(2, server.list("road/scence_praise").size());
        assertEquals("1", server.list("road/scence").getJSONObject(1).getString("praise_num"));
    }

    @Test
    public void thePraisersArePagedByTwenty() throws Exception {
        startServer(store(1, 21));
        ModNewRoadStyle1UserListActivity activity = open(ModNewRoadStyle1UserListActivity.class, "1");
        ListViewLayout list = find(activity.getWindow().getDecorView(), ListViewLayout.class);
        // Twenty of the 21 praisers make the first page, and pull-to-load stays enabled until the
        // 21st has been fetched.
        assertTrue(waitTicking(() -> list.getAdapter().getCount() == 20));
        assertTrue(text(list).contains("老李"));
        assertTrue(list.getListView().isPullLoadEnable());
        list.getListView().startLoadMore();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 21));
        assertFalse(list.getListView().isPullLoadEnable());
    }

    /**
     * Taps the camera menu, plays the camera (it writes its photo where the app's provider points
     * it, then answers OK) and publishes the photo with a text and the device's place.
     */
    private void publishFromCamera(Activity activity, View cameraMenu) throws Exception {
        // playTheCamera returns the Uri the camera wrote to. The publish page must receive the
        // same file name as "filepath", and the file must hold the 3 bytes the camera wrote.
        Uri output = playTheCamera(activity, cameraMenu);
        ModNewRoadStyle1ScenePublishDetailActivity publish = openStarted(activity, ModNewRoadStyle1ScenePublishDetailActivity.class);
        String path = publish.getIntent().getStringExtra("filepath");
        assertEquals(output.getLastPathSegment(), new File(path).getName());
        assertEquals(3, new File(path).length());

        // The place comes from the location properties that signInWithACameraAndAPlace sets.
        assertTrue(waitFor(() -> text(publish.findViewById(R.id.road_publish_camera_place)).equals("北山街")));
        publish.findViewById(R.id.road_live_publish_text).performClick();
        ((EditText) publish.findViewById(R.id.road_live_publish_content)).setText("湖边晚霞");
        publish.findViewById(R.id.road_live_publish_publish).performClick();
        assertTrue(waitFor(publish::isFinishing));
        assertEquals("发布成功", lastToast());
        JSONObject made = server.list("road/scence").getJSONObject(0);
        assertEquals("湖边晚霞", made.getString("content"));
        assertEquals("北山街", made.getString("address"));
        // The server records the scene under the signed-in user's name and the photo's local file
        // name.
        assertEquals("小王", made.getString("user_name"));
        assertEquals(new File(path).getName(), made.getJSONObject("indexpic").getString("filename"));
    }

    /**
     * These properties give the publish page "北山街" as its place, and the camera permission lets
     * the camera menu open.
     */
    private void signInWithACameraAndAPlace() {
        signIn("7");
        System.setProperty("location.lat", "30.25");
        System.setProperty("location.lng", "120.15");
        System.setProperty("location.address", "北山街");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void aPhotoFromTheCameraIsPublishedWithTextAndPlaceAndTheWallShowsIt() throws Exception {
        startServer(store(2, 1));
        signInWithACameraAndAPlace();
        ModuleActivity activity = openWall();
        publishFromCamera(activity, find(activity.findViewById(R.id.other_road_content), HogeActionBar.class).getMenu(25));

        WaterFallViewLayout wall = find(activity.findViewById(R.id.other_road_content), WaterFallViewLayout.class);
        wall.startRefresh();
        // After one publish, the refreshed wall holds the 2 seeded scenes plus the new one.
        assertTrue(waitFor(() -> text(wall).contains("北山街") && wall.getAdapter().getCount() == 3));
    }

    @Test
    public void aPhotoFromASceneDetailsCameraIsPublishedToo() throws Exception {
        startServer(store(2, 1));
        signInWithACameraAndAPlace();
        ModuleActivity wall = openWall();
        WaterFallViewLayout list = find(wall.findViewById(R.id.other_road_content), WaterFallViewLayout.class);
        assertTrue(waitFor(() -> viewWithText(list, "地点1") != null));
        ((View) viewWithText(list, "地点1").getParent()).performClick();
        ModNewRoadStyle1SceneDetailActivity detail = openStarted(wall, ModNewRoadStyle1SceneDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        publishFromCamera(detail, find(root, HogeActionBar.class).getMenu(ModNewRoadStyle1SceneDetailActivity.LIVE_PHOTO));
        // The same flow also works from a detail page's action bar, and the server ends up with 3
        // scenes.
        assertEquals(3, server.list("road/scence").size());
    }

    @Test
    public void aRefreshOfTheWallThatCannotReachTheServerEndsAndKeepsTheScenes() throws Exception {
        startServer(store(2, 1));
        WaterFallViewLayout wall = find(openWall().findViewById(R.id.other_road_content), WaterFallViewLayout.class);
        assertTrue(waitFor(() -> wall.getAdapter().getCount() == 2));
        // Pointing api.host at another address makes the refresh fail. The wall must still leave
        // its refreshing state and keep the 2 scenes it already shows.
        System.setProperty("api.host", "http://127.0.0.1:9/");
        wall.startRefresh();
        assertTrue(waitFor(() -> !text(wall).contains("正在刷新")));
        assertEquals(2, wall.getAdapter().getCount());
    }

    @Test
    public void aPlaceTheUserRemovedIsNotPublished() throws Exception {
        startServer(store(2, 1));
        signInWithACameraAndAPlace();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scene.jpg");
        // The publish page is opened directly with a 3-byte file, without going through the
        // camera.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModNewRoadStyle1ScenePublishDetailActivity.class)
                .putExtra("sign", "road").putExtra("filepath", photo.getPath());
        ModNewRoadStyle1ScenePublishDetailActivity publish = Robolectric.buildActivity(ModNewRoadStyle1ScenePublishDetailActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> text(publish.findViewById(R.id.road_publish_camera_place)).equals("北山街")));
        // Tapping the place opens a dialog, and its positive button removes the place. The label
        // then reads "暂无定位信息", and the scene is posted with an empty address.
        publish.findViewById(R.id.road_live_publish_place_layout).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> text(publish.findViewById(R.id.road_publish_camera_place)).equals("暂无定位信息")));
        publish.findViewById(R.id.road_live_publish_publish).performClick();
        assertTrue(waitFor(publish::isFinishing));
        assertEquals("", server.list("road/scence").getJSONObject(0).getString("address"));
    }
}
