package com.zenbefen.android.factory.views;

/**
 * The special module's data requests (SpecialData); each answers through its listener.
 */
public interface ISpecialData {

    /** The special of the id, with its slideshow. */
    void getSpecialDetail(String special_id, SpecialData.getDetailListener listener);

    /**
     * A page of the special's contents from offset: tag 1 is the first page, 2 a further page;
     * columnNum &gt; 0 limits the contents shown of each column.
     */
    void getSpecialList(String columnid, int offset, int tag, int columnNum, SpecialData.getContentListener listener);

    /** A page of the special's sub-specials, else of its contents, from offset. */
    void getSpecialColumnContent(String column_id, int offset, SpecialData.getDetailListener listener);

    /** A page of the special's own contents (a course's lessons) from offset. */
    void getSpecialDetailRelationContent(String columnId, String detailColumnId, int offset, SpecialData.getDetailListener listener);
}
