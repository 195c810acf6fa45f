/*
 * LitePal stores each backlog as a row. The sub-items live in the itembean column as the Gson JSON
 * of an ItemBackLogBean list, written by setItembean and parsed afresh on each getItembeans call.
 * Changes made to a returned list are not kept until that list is passed back to setItembean and
 * the record is saved.
 */
package com.ralravel.calendar.toolbean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A backlog (待办). The sub-items are stored as JSON text whose done flags read true/false. */
public class BackLogBean extends DataSupport {
    /**
     * Primary key that LitePal fills on save; there is no setter.
     */
    private int id;
    private String title;
    /** 0 open, 1 done. */
    private int clicked;
    /**
     * Starts as "[]" so a new backlog reads back an empty list rather than null.
     */
    private String itembean = "[]";
    private String remind;
    /** -1 without a reminder, 0 at the time. */
    private int remindid;
    /** "yyyy年MM月dd日 HH:mm". */
    private String date;
    /** The alarm's request code: each backlog its own. */
    private int clockid = new Random().nextInt();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClicked() {
        return clicked;
    }

    public void setClicked(int clicked) {
        this.clicked = clicked;
    }

    public String getItembean() {
        return itembean;
    }

    public void setItembean(List<ItemBackLogBean> items) {
        // Serialises the whole list each time, so an empty list is stored as "[]".
        this.itembean = new Gson().toJson(items);
    }

    public List<ItemBackLogBean> getItembeans() {
        List<ItemBackLogBean> items = new Gson().fromJson(itembean, new TypeToken<List<ItemBackLogBean>>() {
        }.getType());
        // Gson yields null for a stored JSON null, so callers get an empty list instead and can
        // iterate without a check.
        return items == null ? new ArrayList<>() : items;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public int getRemindid() {
        return remindid;
    }

    public void setRemindid(int remindid) {
        this.remindid = remindid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getClockid() {
        return clockid;
    }

    public void setClockid(int clockid) {
        this.clockid = clockid;
    }
}
