package com.ralravel.calendar.toolbean;

/** One sub-item of a backlog, kept as JSON inside BackLogBean's itembean column. */
public class ItemBackLogBean {
    private String title;
    private boolean clicked;

    public ItemBackLogBean() {
    }

    public ItemBackLogBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
}
