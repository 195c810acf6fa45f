package com.ralravel.calendar.constants;

import com.ralravel.calendar.ui.fragment.tools.MonthBean;

import java.util.Comparator;

/** Festivals by the days left, nearest first. */
public class ComparatorGdslist implements Comparator<MonthBean> {
    @Override
    public int compare(MonthBean a, MonthBean b) {
        return Integer.compare(a.getNext(), b.getNext());
    }
}
