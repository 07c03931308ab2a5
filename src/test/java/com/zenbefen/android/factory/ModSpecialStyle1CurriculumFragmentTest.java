/*
 * Robolectric tests for the special module's curriculum page, run against a local test server
 * seeded with COURSES. Each test opens the page for course c1 or c2, then checks which lesson URL
 * is playing, switching lessons and courses, the teacher link, praise, favourites, browse history
 * and paging of the course grid. playing() reads the URL from the page's video player. open,
 * shows, screen, row and later come from SpecialTestCase.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;
import com.zenbefen.android.factory.bean.FavorBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;

import org.junit.Test;
import org.robolectric.Shadows;

public class ModSpecialStyle1CurriculumFragmentTest extends SpecialTestCase {
    /**
     * Course c1 has lessons l1 and l2, and course c2 sits under c1 with lesson l3. c2's row in
     * c1's grid is expected to read "共1课时". Only l1 has a teacher; the other lessons carry
     * teacher_id "0".
     */
    private static final String COURSES = "{\"special/course_list\":[{\"id\":\"c1\",\"title\":\"Java\",\"module_id\":\"special_course\",\"praise_num\":\"3\"}],"
            + "\"special/sub\":[{\"id\":\"c2\",\"special_id\":\"c1\",\"title\":\"Java advanced\",\"content_count\":\"1\",\"module_id\":\"special_course\"}],"
            + "\"special/content\":[{\"id\":\"l1\",\"special_id\":\"c1\",\"title\":\"Lesson one\",\"video\":\"http://v.test/1\",\"teacher_id\":\"t1\",\"teacher_name\":\"Teacher Li\"},"
            + "{\"id\":\"l2\",\"special_id\":\"c1\",\"title\":\"Lesson two\",\"brief\":\"Functions\",\"video\":\"http://v.test/2\",\"teacher_id\":\"0\"},"
            + "{\"id\":\"l3\",\"special_id\":\"c2\",\"title\":\"Lesson three\",\"video\":\"http://v.test/3\",\"teacher_id\":\"0\"}]}";

    /**
     * The player found first in the window supplies the m3u8 address of the lesson it is playing.
     */
    private static String playing(ModSpecialStyle1CurriculumActivity page) {
        return find(page.getWindow().getDecorView(), VideoPlayerBase.class).getPlayBean().getM3u8();
    }

    @Test
    public void playsTheCourseLessonsAndChangesCourse() throws Exception {
        startServer(COURSES);
        ModSpecialStyle1CurriculumActivity page = open(ModSpecialStyle1CurriculumActivity.class, "special_course", "id", "c1");
        assertTrue(shows(page, "Java advanced"));
        // c1 has two lessons, hence "课时（2）", and the first lesson, l1, plays by default.
        assertTrue(screen(page), waitFor(() -> screen(page).contains("课时（2）") && screen(page).contains("Lesson two")
                && screen(page).contains("Teacher Li") && screen(page).contains("共1课时")));
        assertEquals("http://v.test/1", playing(page));

        row(page.findViewById(R.id.rv_content), "Lesson two").performClick();
        assertEquals("http://v.test/2", playing(page));
        assertTrue(screen(page).contains("Functions"));
        // l2 has teacher_id "0", so the teacher row is hidden but still takes its space.
        assertEquals("no teacher for this lesson", View.INVISIBLE, page.findViewById(R.id.ll_detail).getVisibility());

        // Tapping c2's row switches the page to that course, and its lesson l3 starts playing.
        row(((SmartRecyclerViewLayout) page.findViewById(R.id.srv)).getRecyclerView(), "共1课时").performClick();
        assertTrue(waitFor(() -> "http://v.test/3".equals(playing(page))));
        assertTrue(shows(page, "Lesson three"));
    }

    @Test
    public void opensTheTeacherAndKeepsPraiseFavouriteAndHistory() throws Exception {
        startServer(COURSES);
        ModSpecialStyle1CurriculumActivity page = open(ModSpecialStyle1CurriculumActivity.class, "special_course", "id", "c1");
        assertTrue(shows(page, "Teacher Li"));
        page.findViewById(R.id.ll_detail).performClick();
        Intent teacher = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ModSpecialStyle1TeacherActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("t1", teacher.getStringExtra("id"));

        page.findViewById(R.id.ll_zan).performClick();
        // The praise count goes from 3 to 4, and the praise is also stored locally for course c1.
        assertTrue(screen(page).contains("4"));
        assertTrue(CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), "c1", "special_course"));

        page.findViewById(R.id.ll_collect).performClick();
        assertTrue(screen(page).contains("已收藏"));
        assertEquals("收藏成功", lastToast());
        FavorBean favor = Util.getFinalDb().findAll(FavorBean.class).get(0);
        // The favourite is stored under the module id with "_special_curriculum" appended.
        assertEquals("special_course_special_curriculum", favor.getModule_id());
        later();
        page.findViewById(R.id.ll_collect).performClick();
        assertTrue(Util.getFinalDb().findAll(FavorBean.class).isEmpty());

        // Opening the page has already added a history entry with the course title and an outlink
        // to this page.
        BrowseHistoryBean seen = BrowseHistoryDBUtil.getAll(Util.getFinalDb()).get(0);
        assertEquals("Java", seen.getTitle());
        assertTrue(seen.getOutlink(), seen.getOutlink().startsWith("special_course/ModSpecialStyle1Curriculum?"));
    }

    @Test
    public void aCourseWithOneLessonPlaysItWithoutTheLessonStrip() throws Exception {
        startServer(COURSES);
        ModSpecialStyle1CurriculumActivity page = open(ModSpecialStyle1CurriculumActivity.class, "special_course", "id", "c2");
        // The play bean is set asynchronously, so it is waited for before its URL is read.
        assertTrue(waitFor(() -> find(page.getWindow().getDecorView(), VideoPlayerBase.class).getPlayBean() != null));
        assertEquals("http://v.test/3", playing(page));
        // With one lesson, the "课时（n）" strip is not shown.
        assertFalse(screen(page).contains("课时（"));
    }

    @Test
    public void aCourseChangedToOneWithAnEmptyDetailPlaysAndRefusesTheFavourite() throws Exception {
        // The detail call answers for c1 only; any other id gets an empty list. After switching to
        // c2 the page therefore has no course detail. It must still play l3 and end its refresh,
        // and the favourite must fail with "收藏失败" without storing anything.
        startServer(COURSES).route("special/detail", (s, p) -> com.alibaba.fastjson.JSON.parseObject("c1".equals(p.get("id"))
                ? "{\"list\":[{\"id\":\"c1\",\"title\":\"Java\",\"module_id\":\"special_course\"}]}" : "{\"list\":[]}"));
        ModSpecialStyle1CurriculumActivity page = open(ModSpecialStyle1CurriculumActivity.class, "special_course", "id", "c1");
        assertTrue(waitFor(() -> screen(page).contains("共1课时") && screen(page).contains("Lesson two")));
        row(((SmartRecyclerViewLayout) page.findViewById(R.id.srv)).getRecyclerView(), "共1课时").performClick();
        assertTrue(waitFor(() -> "http://v.test/3".equals(playing(page))));
        assertTrue("the refresh ends", waitFor(() -> !((SmartRecyclerViewLayout) page.findViewById(R.id.srv)).isRefreshing()));
        page.findViewById(R.id.ll_zan).performClick();
        page.findViewById(R.id.ll_collect).performClick();
        assertEquals("收藏失败", lastToast());
        assertTrue(Util.getFinalDb().findAll(FavorBean.class).isEmpty());
    }

    @Test
    public void aChangedCoursePagesItsCoursesOnToTheGrid() throws Exception {
        // Builds 21 sub-courses d1..d21 under c2, each entry led by a comma. substring(1) drops
        // the first comma, and the replace puts the entries ahead of c2's own entry. Switching to
        // c2 then shows a first page of 20, and one more load brings the 21st.
        StringBuilder parts = new StringBuilder();
        for (int i = 1; i <= 21; i++) {
            parts.append(",{\"id\":\"d").append(i).append("\",\"special_id\":\"c2\",\"title\":\"Part ").append(i).append("\"}");
        }
        startServer(COURSES.replace("\"special/sub\":[", "\"special/sub\":[" + parts.substring(1) + ","));
        ModSpecialStyle1CurriculumActivity page = open(ModSpecialStyle1CurriculumActivity.class, "special_course", "id", "c1");
        SmartRecyclerViewLayout grid = page.findViewById(R.id.srv);
        assertTrue(shows(page, "共1课时"));
        row(grid.getRecyclerView(), "共1课时").performClick();
        assertTrue(waitFor(() -> grid.getAdapter().getAdapterItemCount() == 20 && !grid.isRefreshing()));
        grid.startLoadMore();
        assertTrue(waitFor(() -> grid.getAdapter().getAdapterItemCount() == 21));
    }
}
