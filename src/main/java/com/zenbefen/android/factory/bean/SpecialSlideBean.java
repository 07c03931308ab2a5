package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * One answer of the special module's API (SpecialListJsonUtil): its specials (list), its
 * slideshow (slideImgs) and, when the answer has contents, the contents (curriculumContentList:
 * lessons, experts, courses...); null when the answer has none.
 */
public class SpecialSlideBean {
    /**
     * Both lists stay null when the answer does not carry them.
     */
    private List<SpecialBean> list;
    private List<Summary> slideImgs;
    /**
     * Null rather than empty when there are no contents, so check for null before calling size().
     */
    private List<SpecialContent> curriculumContentList;

    public List<SpecialBean> getList() {
        return list;
    }

    public void setList(List<SpecialBean> list) {
        this.list = list;
    }

    public List<Summary> getSlideImgs() {
        return slideImgs;
    }

    public void setSlideImgs(List<Summary> slideImgs) {
        this.slideImgs = slideImgs;
    }

    public List<SpecialContent> getCurriculumContentList() {
        return curriculumContentList;
    }

    public void setCurriculumContentList(List<SpecialContent> curriculumContentList) {
        this.curriculumContentList = curriculumContentList;
    }
}
