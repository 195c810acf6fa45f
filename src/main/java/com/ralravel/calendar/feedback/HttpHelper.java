package com.ralravel.calendar.feedback;

import com.gtdev5.geetolsdk.mylibrary.beans.DataResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ResultBean;
import com.gtdev5.geetolsdk.mylibrary.beans.ServiceDetailBean;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;

import java.util.List;

/** The calls to the SDK's server for the account and the feedback, their parameters from MapHelper. */
public class HttpHelper {
    private static final String API = "https://sdk-server.example/app/";

    /** Cancels the account of tel, given the SMS code and the key that came with it. */
    public static void loginOut(String tel, String smscode, String smskey, BaseCallback<ResultBean> callback) {
        HttpUtils.getInstance().post(API + "logout", MapHelper.loginOut(tel, smscode, smskey), callback);
    }

    /** The user's feedback, pageSize entries a page. */
    public static void getFeedbackList(int page, int pageSize, BaseCallback<DataResultBean<List<ServiceDetailBean>>> callback) {
        HttpUtils.getInstance().post(API + "feedback/list", MapHelper.getFeedbackList(page, pageSize), callback);
    }

    public static void getFeedbackDetail(int id, BaseCallback<DataResultBean<ServiceDetailBean>> callback) {
        HttpUtils.getInstance().post(API + "feedback/detail", MapHelper.getFeedbackDetail(id), callback);
    }

    /** Ends the feedback id. */
    public static void endFeedback(int id, BaseCallback<ResultBean> callback) {
        HttpUtils.getInstance().post(API + "feedback/end", MapHelper.getFeedbackDetail(id), callback);
    }

    /** Adds the user's reply to the feedback id. */
    public static void addReply(int id, String content, String img, BaseCallback<ResultBean> callback) {
        HttpUtils.getInstance().post(API + "feedback/reply", MapHelper.addReply(id, content, img), callback);
    }
}
