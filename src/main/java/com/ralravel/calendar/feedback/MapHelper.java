/*
 * Builds the request parameter maps for feedback, reply, feedback list, feedback detail, phone and
 * account-cancellation calls. Each method copies MapUtils.getCurrencyMap() into a new HashMap and
 * then puts its own keys. A key that is also in the common map therefore takes the method's value.
 * Every value is a string, and int arguments are converted with String.valueOf.
 */
package com.ralravel.calendar.feedback;

import com.gtdev5.geetolsdk.mylibrary.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

//匹配各种API接口所需要的参数
public class MapHelper {
    //意见反馈
    public static Map<String, String> addFeedback(String tel, String content, String service_id, String img) {
        // The argument names differ from the keys: tel goes under "title", content under
        // "describe" and service_id under "type".
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        params.put("title", tel);
        params.put("describe", content);
        params.put("type", service_id);
        params.put("img_url", img);
        return params;
    }
    //反馈回复
    public static Map<String, String> addReply(int id, String content, String img) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        // Here the id is sent as "service_id" and the text as "desc", not under the keys that
        // addFeedback uses.
        params.put("service_id", String.valueOf(id));
        params.put("desc", content);
        params.put("img_url", img);
        return params;
    }
    //意见反馈列表
    public static Map<String, String> getFeedbackList(int page, int pageSize) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        // The page number and size are sent as "page" and "limit", so page 2 with pageSize 20
        // gives "2" and "20".
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(pageSize));
        return params;
    }
    //意见反馈详情
    public static Map<String, String> getFeedbackDetail(int id) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        params.put("id", String.valueOf(id));
        return params;
    }
    public static Map<String, String> Shouji(String mac) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        // The mac argument is stored under the key "shouji".
        params.put("shouji", mac);
        return params;
    }
    //短信验证码注销账号
    public static Map<String, String> loginOut(String tel, String smscode, String smskey) {
        Map<String, String> params = new HashMap<>(MapUtils.getCurrencyMap());
        params.put("tel", tel);
        params.put("smscode", smscode);
        params.put("smskey", smskey);
        return params;
    }
}
