/*
 * Robolectric tests of the teacher page opened through ModSpecialStyle1TeacherActivity. The first
 * content row, an intro video, is expected in the header beside the teacher's introduction and not
 * in the list. The remaining rows form a two-column course grid that pages on load more. The first
 * test also checks opening a course, collecting the teacher into the local FinalDb and the browse
 * history entry. The second checks that an unreadable teacher record still lets the courses load.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModSpecialStyle1TeacherFragmentTest extends SpecialTestCase {

    @Test
    public void showsTheTeacherAndPagesTheCoursesTwoToARow() throws Exception {
        // The intro video comes first, then 22 courses, each with an in-app outlink that names the
        // curriculum screen and carries the course id in its query.
        StringBuilder courses = new StringBuilder("{\"id\":\"v\",\"special_id\":\"t1\",\"title\":\"Intro video\",\"video\":\"http://v.test/t\"}");
        for (int i = 1; i <= 22; i++) {
            courses.append(",{\"id\":\"c").append(i).append("\",\"special_id\":\"t1\",\"title\":\"Course ").append(i)
                    .append("\",\"module_id\":\"special_course\",\"outlink\":\"special_course/ModSpecialStyle1Curriculum?id=c").append(i).append("\"}");
        }
        startServer("{\"special/detail\":[{\"id\":\"t1\",\"title\":\"Teacher Li\",\"introduce\":\"Ten years of teaching\",\"module_id\":\"special_teacher\"}],"
                + "\"special/content\":[" + courses + "]}");
        ModSpecialStyle1TeacherActivity page = open(ModSpecialStyle1TeacherActivity.class, "special_course", "id", "t1");
        assertTrue(shows(page, "Course 2"));
        assertTrue(screen(page).contains("Ten years of teaching") && !screen(page).contains("Intro video"));
        SmartRecyclerViewLayout list = page.findViewById(R.id.srv);
        RecyclerView grid = list.getRecyclerView();
        View first = row(grid, "Course 1"), second = row(grid, "Course 2");
        assertEquals("two to a row", first.getTop(), second.getTop());
        assertTrue(first.getLeft() < second.getLeft());
        // The first page takes 20 rows: the intro, moved to the header, and 19 courses.
        assertEquals(19, list.getAdapter().getAdapterItemCount());

        list.startLoadMore();
        // The next load adds the last 3 courses for 22, and the load after that finds no more.
        assertTrue("the next page starts after the 19 shown and the one in the header",
                waitFor(() -> list.getAdapter().getAdapterItemCount() == 22));
        list.startLoadMore();
        assertTrue(waitFor(list::isNoMoreData));

        // Course 1's outlink is expected to open the curriculum activity with c1 taken from its
        // query as the id.
        first.performClick();
        Intent opened = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ModSpecialStyle1CurriculumActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("c1", opened.getStringExtra("id"));

        // Collecting is expected to switch the label and save a FavorBean whose module id is the
        // teacher module id twice, joined by an underscore. The page also records a browse entry
        // that points back at the teacher screen.
        page.findViewById(R.id.ll_collect).performClick();
        assertTrue(screen(page).contains("已收藏"));
        FavorBean favor = Util.getFinalDb().findAll(FavorBean.class).get(0);
        assertEquals("special_teacher_special_teacher", favor.getModule_id());
        assertEquals("Ten years of teaching", favor.getIntroduce());
        assertTrue(BrowseHistoryDBUtil.getAll(Util.getFinalDb()).get(0).getOutlink().startsWith("special_course/ModSpecialStyle1Teacher?"));
    }

    @Test
    public void aTeacherWhoseDetailIsEmptyStillShowsTheCourses() throws Exception {
        // The detail route answers with an empty list, yet the courses must still show and the
        // refresh must end.
        startServer("{\"special/content\":[{\"id\":\"v\",\"special_id\":\"t1\",\"title\":\"Intro video\"},{\"id\":\"c1\",\"special_id\":\"t1\",\"title\":\"Course 1\"}]}")
                .route("special/detail", (s, p) -> com.alibaba.fastjson.JSON.parseObject("{\"list\":[]}"));
        ModSpecialStyle1TeacherActivity page = open(ModSpecialStyle1TeacherActivity.class, "special_course", "id", "t1");
        assertTrue(shows(page, "Course 1"));
        SmartRecyclerViewLayout list = page.findViewById(R.id.srv);
        assertTrue(waitFor(() -> !list.isRefreshing()));
    }
}
