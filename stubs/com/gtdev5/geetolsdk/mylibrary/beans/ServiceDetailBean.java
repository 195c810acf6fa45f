/*
 * Stand-in for the vendor SDK's ServiceDetailBean (not served by any registry): one feedback (its id)
 * with its images and the replies to it (newest first); also the rows of the feedback list.
 */
package com.gtdev5.geetolsdk.mylibrary.beans;

import java.util.List;

public class ServiceDetailBean {
    private int id;
    private String addtime;
    private int status;
    private String type;
    private String title;
    private String describe;
    private List<ImgBean> img;
    private List<ReplyBean> reply;

    public int getId() {
        return id;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public List<ImgBean> getImg() {
        return img;
    }

    public List<ReplyBean> getReply() {
        return reply;
    }

    public static class ImgBean {
        private String path;

        public String getPath() {
            return path;
        }
    }

    /** A reply: the staff member's name, or none when the user wrote it. */
    public static class ReplyBean {
        private String addtime;
        private String describe;
        private String staff;

        public String getAddtime() {
            return addtime;
        }

        public String getDescribe() {
            return describe;
        }

        public String getStaff() {
            return staff;
        }
    }
}
