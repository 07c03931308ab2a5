package com.zenbefen.android.factory.bean;


/**
 * A content of a special: a news item, video or lesson in one of the special's columns, or an
 * expert or course of its grids. The list row shows it by its cssid (ItemBaseBean). The topic
 * detail groups contents by column (specialContentColumn) and puts a header item (cssid
 * "special_header", with the column's columnId, column_num and list_num) before each group.
 */
public class SpecialContent extends ItemBaseBean {
    private String content_id;
    private String content_fromid;
    private String site_id;
    private String bundle_id;
    /** The content's own column in the content system. */
    private String column_id;
    private String main_column_id;
    /** The special column's name (a header item's title). */
    private String column_name;
    /** The id of the special column it belongs to. */
    private String columnId;
    /** How many contents the special column holds in all. */
    private String column_num;
    /** A header item: how many contents of its column the list shows. */
    private int list_num;
    /** The last content of a group that has a header. */
    private boolean lastItem;
    /** The column it is grouped under; set only while the parser shows columns. */
    private String specialContentColumn;
    /** An address the column's shortcut opens instead of scrolling to it. */
    private String special_column_url;
    /** A lesson's teacher ("0": none). */
    private String teacher_id;
    private String teacher_name;
    private String teacher_pic;
    /** The video stream url. */
    private String video;
    /** The picture as a full url. */
    private String imgUrl;
    /** "1" for a short (vertical) video. */
    private String is_svideo;
    /** The video's aspect, as "16:9". */
    private String aspect;
    private String publish_time;
    private String author;

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getContent_fromid() {
        return content_fromid;
    }

    public void setContent_fromid(String content_fromid) {
        this.content_fromid = content_fromid;
    }

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getBundle_id() {
        return bundle_id;
    }

    public void setBundle_id(String bundle_id) {
        this.bundle_id = bundle_id;
    }

    public String getColumn_id() {
        return column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    public String getMain_column_id() {
        return main_column_id;
    }

    public void setMain_column_id(String main_column_id) {
        this.main_column_id = main_column_id;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    /**
     * Not the same as column_id, one underscore apart. column_id is the content's own column,
     * columnId the special's. Mixing them groups contents under the wrong column.
     */
    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    /**
     * A string, while list_num is an int, so parse it before comparing. With column_num "12" and
     * list_num 4, 8 contents of the column are not shown.
     */
    public String getColumn_num() {
        return column_num;
    }

    public void setColumn_num(String column_num) {
        this.column_num = column_num;
    }

    /**
     * Only header items set it; every other item keeps the default 0.
     */
    public int getList_num() {
        return list_num;
    }

    public void setList_num(int list_num) {
        this.list_num = list_num;
    }

    /**
     * False by default, so only the group's closing item has to be marked.
     */
    public boolean isLastItem() {
        return lastItem;
    }

    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
    }

    /**
     * Null whenever the parser did not show columns. Check it before grouping, or every item falls
     * into one null group.
     */
    public String getSpecialContentColumn() {
        return specialContentColumn;
    }

    public void setSpecialContentColumn(String specialContentColumn) {
        this.specialContentColumn = specialContentColumn;
    }

    public String getSpecial_column_url() {
        return special_column_url;
    }

    public void setSpecial_column_url(String special_column_url) {
        this.special_column_url = special_column_url;
    }

    /**
     * Treat both null and "0" as no teacher before showing teacher_name or teacher_pic.
     */
    public String getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(String teacher_id) {
        this.teacher_id = teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getTeacher_pic() {
        return teacher_pic;
    }

    public void setTeacher_pic(String teacher_pic) {
        this.teacher_pic = teacher_pic;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Anything but "1", null included, is not a short video.
     */
    public String getIs_svideo() {
        return is_svideo;
    }

    public void setIs_svideo(String is_svideo) {
        this.is_svideo = is_svideo;
    }

    /**
     * Split at ":" for width and height. "16:9" at 320 wide gives 320 * 9 / 16 = 180 high. A value
     * without ":" yields one part, and a non-numeric part makes parsing throw.
     */
    public String getAspect() {
        return aspect;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
