/*
 * Unit tests of the road module's parsers and local praise records, with no server. Parsed tags
 * and reports are checked for colour fallback, picture URLs joined from host, dir and filename,
 * and missing pictures. Input that is not JSON or is empty gives an empty list. Praise records are
 * saved, read and deleted by two ids.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbefen.android.factory.bean.RoadPraiseBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.RoadJsonUtil;
import com.zenbefen.android.factory.util.Util;

import net.tsz.afinal.db.FinalDb;

import org.junit.Test;

import java.util.ArrayList;

/** The road module's parsing (RoadJsonUtil) and its local praise records (RoadDBUtil). */
public class RoadJsonUtilTest extends AppTestCase {

    @Test
    public void typesTakeTheirOwnColourElseOneByTitleAndJoinTheirPicture() {
        // The first tag's short colour "#123" is not kept and comes out as #F30400; the six-digit
        // colour of the second tag stays.
        ArrayList<TagBean> tags = RoadJsonUtil.getTagBeanList("[{\"id\":\"1\",\"title\":\"拥堵\",\"color\":\"#123\"},"
                + "{\"id\":\"2\",\"title\":\"畅行\",\"color\":\"#00ff00\",\"indexpic\":{\"host\":\"http://h/\",\"dir\":\"d/\",\"filename\":\"f.png\"}}]");
        assertEquals(2, tags.size());
        assertEquals("#F30400", tags.get(0).getColor());
        assertNull(tags.get(0).getIndexpic());
        assertEquals("#00ff00", tags.get(1).getColor());
        // The URL joins host, dir and filename in that order.
        assertEquals("http://h/d/f.png", tags.get(1).getIndexpic());
        // Text that is not JSON gives an empty list rather than an exception.
        assertTrue(RoadJsonUtil.getTagBeanList("not json").isEmpty());
    }

    @Test
    public void reportsKeepTheirFieldsColourAndPicture() {
        ArrayList<RoadTypeTwoBean> list = RoadJsonUtil.getRoadTypeTwoList("[{\"id\":\"3\",\"sort_name\":\"拥堵\",\"color\":\"#F30400\","
                + "\"create_time\":\"1500000000\",\"baidu_latitude\":\"30.1\",\"pic\":{\"host\":\"http://h/\",\"filename\":\"a.jpg\",\"angle\":\"90\"}},{\"id\":\"4\"}]");
        assertEquals(2, list.size());
        assertEquals("#F30400", list.get(0).getColor());
        assertEquals("30.1", list.get(0).getBaidu_latitude());
        // With no dir the URL is host then filename, and the angle is kept as text.
        assertEquals("http://h/a.jpg", list.get(0).getPic().getUrl());
        assertEquals("90", list.get(0).getPic().getAngle());
        // A report without a picture still gets a picture object, with an empty URL.
        assertEquals("", list.get(1).getPic().getUrl());
        assertTrue(RoadJsonUtil.getRoadTypeTwoList("").isEmpty());
    }

    @Test
    public void praisersKeepTheirNameAndAvatar() {
        ArrayList<RoadScenceBean> praisers = RoadJsonUtil.getPraiseList("[{\"user_name\":\"小王\",\"avatar\":{\"host\":\"http://h/\",\"filename\":\"u.png\"}},{\"user_name\":\"老李\"}]");
        assertEquals("小王", praisers.get(0).getUser_name());
        assertEquals("http://h/u.png", praisers.get(0).getAvatar().getUrl());
        // Unlike a report's picture, a missing avatar stays null.
        assertNull(praisers.get(1).getAvatar());
    }

    @Test
    public void aPraiseRecordIsKeptPerUserAndSceneUntilDeleted() {
        FinalDb fdb = Util.getFinalDb();
        // Saving takes "11" then "7", while reading and deleting take "7" then "11"; a record
        // matches only when both ids agree.
        RoadDBUtil.savePraiseDate(fdb, "road", "11", "7");
        ArrayList<RoadPraiseBean> mine = RoadDBUtil.getPraiseDate(fdb, "road", "7", "11");
        assertEquals(1, mine.size());
        assertEquals(0, RoadDBUtil.getPraiseDate(fdb, "road", "8", "11").size());
        assertEquals(0, RoadDBUtil.getPraiseDate(fdb, "road", "7", "12").size());
        // A "0" or empty id gives null, not an empty list.
        assertNull(RoadDBUtil.getPraiseDate(fdb, "road", "0", "11"));
        assertNull(RoadDBUtil.getPraiseDate(fdb, "road", "", "11"));

        // Deleting with id "0" leaves the saved record in place.
        RoadDBUtil.deletePraiseDate(fdb, "road", "0", "11");
        assertEquals(1, RoadDBUtil.getPraiseDate(fdb, "road", "7", "11").size());
        RoadDBUtil.deletePraiseDate(fdb, "road", "7", "11");
        assertEquals(0, RoadDBUtil.getPraiseDate(fdb, "road", "7", "11").size());
    }
}
