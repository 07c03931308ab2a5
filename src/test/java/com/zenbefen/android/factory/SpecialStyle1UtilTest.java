/*
 * Checks SpecialStyle1Util against a real activity: how it opens a content item and how it saves a
 * favourite. The util helper builds one for the sign "special" and feeds it a one-item slide
 * answer, whose bean supplies the title and id that the later calls use. Started activities are
 * read back through Robolectric's shadow, and favourites are read back from the FinalDb table.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.List;

public class SpecialStyle1UtilTest extends AppTestCase {
    /**
     * JUnit makes a new test instance for each test method, so every test starts with its own
     * fresh activity.
     */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    private SpecialStyle1Util util(String title) {
        SpecialStyle1Util util = new SpecialStyle1Util(app, "special", ConfigureUtils.getModuleData("special"), "7", "4");
        SpecialBean special = new SpecialBean();
        special.setId("7");
        special.setTitle(title);
        special.setModule_id("special");
        special.setColumn_id("3,4");
        SpecialSlideBean answer = new SpecialSlideBean();
        answer.setList(List.of(special));
        util.initData(answer);
        return util;
    }

    @Test
    public void opensAContentWithItsIds() {
        SpecialContent content = new SpecialContent();
        content.setId("c1");
        content.setModule_id("special_course");
        // An outlink in page-path form rather than a URL, which opens the matching in-app
        // activity.
        content.setOutlink("special_course/ModSpecialStyle1Curriculum?id=c1");
        content.setContent_id("k1");
        content.setBundle_id("b1");
        util("Fair").itemGoto(content);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ModSpecialStyle1CurriculumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1", opened.getStringExtra("id"));
        assertEquals("k1", opened.getStringExtra("content_id"));
        assertEquals("b1", opened.getStringExtra("bundle_id"));
        // sign_of_draft carries the util's own sign, not the content's module_id "special_course".
        assertEquals("special", opened.getStringExtra("sign_of_draft"));

        // The same content object with only its outlink changed; a full URL is passed on as the
        // intent's data instead of extras.
        content.setOutlink("https://x.test/c1");
        util("Fair").itemGoto(content);
        assertEquals("https://x.test/c1", Shadows.shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void keepsAFavouriteUnderItsModuleKeyAndRefusesOneWithoutTitle() {
        ImageView icon = new ImageView(app);
        TextView label = new TextView(app);
        // An empty title makes favor refuse the save: it shows the failure toast and stores
        // nothing.
        util("").favor("ModSpecialStyle1Teacher", icon, label, "special_teacher");
        assertEquals("收藏失败", lastToast());
        assertTrue(Util.getFinalDb().findAll(FavorBean.class).isEmpty());

        SpecialStyle1Util util = util("Fair");
        util.favor("ModSpecialStyle1Teacher", icon, label, "special_teacher");
        assertEquals("已收藏", label.getText().toString());
        FavorBean favor = Util.getFinalDb().findAll(FavorBean.class).get(0);
        // Key built from the util's sign, "_" and the key argument: "special" + "_" +
        // "special_teacher".
        assertEquals("special_special_teacher", favor.getModule_id());
        // Outlink built from the sign, the page name and the bean id:
        // "special/ModSpecialStyle1Teacher?id=7".
        assertEquals("special/ModSpecialStyle1Teacher?id=7", favor.getOutlink());

        util("Fair").checkFavorite(icon, new TextView(app), "special_teacher");
        assertEquals("the page's own column stands for several", "4", util.getCloudStatistics().getColumn_id());
    }
}
