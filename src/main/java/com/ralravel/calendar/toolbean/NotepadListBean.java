package com.ralravel.calendar.toolbean;

import org.litepal.crud.DataSupport;

/** A note (便签): its text and its "yyyy-MM-dd ..." date. */
public class NotepadListBean extends DataSupport {
    private int id;
    private String context;
    private String date;

    public String getContext() {
        return context;
    }

    public String getDate() {
        return date;
    }
}
