/*
 * Holds the parsed today-in-history reply, a list of events. Each event has a title and its year,
 * month and day as separate strings. HistoryAdapter joins those into the row's date label. The
 * class has getters only.
 */
package com.ralravel.calendar.ui.bean;

import java.util.List;

/** The todayhistory/query reply: the events that happened on a month and day. */
public class HistoryInfoBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String year;
        private String month;
        private String day;

        public String getTitle() {
            return title;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getDay() {
            return day;
        }
    }
}
