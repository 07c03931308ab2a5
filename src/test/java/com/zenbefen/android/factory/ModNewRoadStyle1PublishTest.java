/*
 * Robolectric tests that run the road-report publishing flow end to end against a local test
 * server seeded with store(""). Each test opens the road module and reaches the first publish form
 * through openForm, which waits for the type tags and the place to load and then picks the second
 * tag. placeAndUser supplies the device place through system properties and signs in user "7".
 * clear resets those properties, the camera picture property and the Variable user and address
 * fields, so no test inherits another's state. Results are read from the server's "road/list"
 * entries, the last toast and whether the activities are finishing.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.signIn;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.store;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.viewWithText;
import static com.zenbefen.android.factory.ModNewRoadStyle1FragmentTest.waitTicking;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.images.CustomCameraBaseActivity;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.RoadJsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Publishing a road report: type and text (PublishDetail1), then picture and place (PublishDetail2). */
public class ModNewRoadStyle1PublishTest extends AppTestCase {

    @Before
    public void placeAndUser() {
        // The forms read the place from these properties; the tests later expect "30.25" as the
        // posted baidu_latitude and "文三路" as the shown place.
        System.setProperty("location.lat", "30.25");
        System.setProperty("location.lng", "120.15");
        System.setProperty("location.address", "文三路");
        // The signed-in id is what the server later records as the report's user_id.
        signIn("7");
    }

    @After
    public void clear() {
        System.clearProperty("location.lat");
        System.clearProperty("location.lng");
        System.clearProperty("location.address");
        // Only the camera test sets this property, but it is cleared after every test so a stale
        // picture path never reaches the next one.
        System.clearProperty(CustomCameraBaseActivity.PICTURE_PROPERTY);
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_TOKEN = "";
        Variable.LOCATION_ADDRESS = "";
    }

    /**
     * Tapping the module's publish button starts PublishDetail1, and openStarted hands back that
     * started activity. The tag grid and the place text both fill in asynchronously, so both are
     * waited for before a tag is tapped. The second tag (index 1) is the one the tests expect to
     * arrive on the server as sort_name "事故".
     */
    private ModNewRoadStyle1PublishDetail1Activity openForm(ModuleActivity module) {
        module.findViewById(R.id.road_publish_btn).performClick();
        ModNewRoadStyle1PublishDetail1Activity form = openStarted(module, ModNewRoadStyle1PublishDetail1Activity.class);
        GridView tags = form.findViewById(R.id.road_publish_gridview);
        assertTrue(waitFor(() -> tags.getChildCount() == 2 && text(form.findViewById(R.id.road_publish_place)).equals("文三路")));
        tags.getChildAt(1).performClick();
        return form;
    }

    @Test
    public void theTypeAndTextAreSentAndTheListShowsTheReport() throws Exception {
        startServer(store(""));
        ModuleActivity module = openModule("road");
        ModNewRoadStyle1PublishDetail1Activity form = openForm(module);
        ((EditText) form.findViewById(R.id.road_publish_et)).setText("北山路积水");
        form.findViewById(R.id.road_publish_btn).performClick();
        // Publishing is asynchronous, and the form finishes only once the server has answered.
        assertTrue(waitFor(form::isFinishing));
        assertEquals("发布成功", lastToast());
        // The new report is expected at index 0, the head of the server's list.
        JSONObject made = server.list("road/list").getJSONObject(0);
        assertEquals("事故", made.getString("sort_name"));
        assertEquals("北山路积水", made.getString("content"));
        assertEquals("30.25", made.getString("baidu_latitude"));
        assertEquals("7", made.getString("user_id"));

        // The list page is a separate activity started from the module, and its rows load
        // asynchronously.
        module.findViewById(R.id.road_condition_turn).performClick();
        ModNewRoadStyle1ListActivity list = openStarted(module, ModNewRoadStyle1ListActivity.class);
        View root = list.getWindow().getDecorView();
        assertTrue(waitTicking(() -> viewWithText(root, "事故") != null));
        ((View) viewWithText(root, "事故").getParent()).performClick();
        assertTrue(waitTicking(() -> text(root).contains("文三路 ——事故")));
    }

    @Test
    public void anEmptyReportIsRefused() throws Exception {
        startServer(store(""));
        ModNewRoadStyle1PublishDetail1Activity form = openForm(openModule("road"));
        ((EditText) form.findViewById(R.id.road_publish_et)).setText("   ");
        form.findViewById(R.id.road_publish_btn).performClick();
        assertEquals("说点什么吧!", lastToast());
        assertFalse(form.isFinishing());
        // The list still holds only the two entries that store("") starts with, so nothing was
        // posted.
        assertEquals(2, server.list("road/list").size());
    }

    @Test
    public void thePictureOfTheCameraPageGoesWithTheReport() throws Exception {
        startServer(store(""));
        // A 40×30 PNG is written to the app cache, and the property points the camera page at it
        // so a shot can be taken without a real camera.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty(CustomCameraBaseActivity.PICTURE_PROPERTY, picture.getPath());
        ModNewRoadStyle1PublishDetail1Activity form = openForm(openModule("road"));
        ((EditText) form.findViewById(R.id.road_publish_et)).setText("路面塌陷");
        // The permission is granted before the image button is tapped, because that button leads
        // to the camera page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.road_publish_img).performClick();
        ModNewRoadStyle1PublishDetail2Activity camera = openStarted(form, ModNewRoadStyle1PublishDetail2Activity.class);
        // The typed text and the loaded place carry over from the first form to the camera page.
        assertEquals("路面塌陷", text(camera.findViewById(R.id.road_publish_camera_et)));
        assertTrue(waitFor(() -> text(camera.findViewById(R.id.road_publish_camera_place)).equals("文三路")));

        camera.findViewById(R.id.road_camera_shot).performClick();
        // The picture counter reads "1" once the shot has been taken from the file.
        assertTrue(waitFor(() -> "1".equals(((TextView) camera.findViewById(R.id.camera_shot_pic_num)).getText().toString())));
        camera.findViewById(R.id.road_publish_camera_btn).performClick();
        assertTrue(waitFor(camera::isFinishing));
        // A successful publish from the camera page also finishes the first form underneath it.
        assertTrue(form.isFinishing());
        JSONObject made = server.list("road/list").getJSONObject(0);
        assertEquals("事故", made.getString("sort_name"));
        assertEquals("路面塌陷", made.getString("content"));
        // The stored filename ends in .jpg even though a PNG was supplied, and the angle is sent
        // as "0.0".
        assertTrue(made.getJSONObject("pic").getString("filename").endsWith(".jpg"));
        assertEquals("0.0", made.getJSONObject("pic").getString("angle"));
    }

    @Test
    public void theCameraPageOpensWithATypeOutOfTheListAndAnAnswerWithItsCreditInAnObjectIsASuccess() throws Exception {
        startServer(store(""));
        // The create call is answered with an object carrying id and copywriting_credit, and this
        // answer must still count as a success.
        server.route("road/create", (s, p) -> Map.of("id", "9", "copywriting_credit", "5"));
        // The camera page is opened directly, with the tag list built from the fragment test's
        // SORTS and position 2 preselected, instead of going through the first form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModNewRoadStyle1PublishDetail2Activity.class).putExtra("sign", "road")
                .putExtra("tag_list", RoadJsonUtil.getTagBeanList(ModNewRoadStyle1FragmentTest.SORTS)).putExtra("pos", 2).putExtra("content", "积水");
        ModNewRoadStyle1PublishDetail2Activity camera = Robolectric.buildActivity(ModNewRoadStyle1PublishDetail2Activity.class, intent).setup().get();
        assertEquals(2, ((android.view.ViewGroup) camera.findViewById(R.id.road_camera_tags_layout)).getChildCount());
        assertTrue(waitFor(() -> text(camera.findViewById(R.id.road_publish_camera_place)).equals("文三路")));
        camera.findViewById(R.id.road_publish_camera_btn).performClick();
        assertTrue(waitFor(camera::isFinishing));
        assertEquals("发布成功", lastToast());
    }
}
