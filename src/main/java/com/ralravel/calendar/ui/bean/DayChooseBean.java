package com.ralravel.calendar.ui.bean;

/** One choice of DayChooseDialog: the label shown and the value reported. */
public class DayChooseBean {
    private final String title;
    private final int value;

    public DayChooseBean(String title, int value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getValue() {
        return value;
    }
}
