package com.ralravel.calendar.ui.bean;

import java.util.List;

/** The news/channel reply: the channel names. */
public class MessageListBean {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
