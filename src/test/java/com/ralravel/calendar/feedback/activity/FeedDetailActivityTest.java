/*
 * Runs the feedback screens against StandInServer, starting from the detail screen and also from
 * the 我的 tab through the list. The detail screen loads its type, content, state icon, pictures and
 * replies; the reply screen refuses empty text and then sends a reply; closing the feedback ends
 * the service. The state helpers read the resource id that the iv_state drawable was created from,
 * so each status is compared as a mipmap id: ic_yhf, ic_dhf or ic_yjj.
 */
package com.ralravel.calendar.feedback.activity;

import static com.ralravel.calendar.TestSupport.clickText;
import static com.ralravel.calendar.TestSupport.follow;
import static com.ralravel.calendar.TestSupport.idleUntil;
import static com.ralravel.calendar.TestSupport.openMain;
import static com.ralravel.calendar.TestSupport.row;
import static com.ralravel.calendar.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravel.calendar.R;
import com.ralravel.calendar.ui.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int state(FeedDetailActivity detail) {
        return state(detail.getWindow().getDecorView());
    }

    /**
     * Looks for iv_state under the given root, so the same check works on a whole window and on a
     * single list row.
     */
    private static int state(View root) {
        return shadowOf(((ImageView) root.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The feedback id goes in the "data" extra. Replies load asynchronously, so the looper runs
     * until the reply adapter holds the expected count.
     */
    private static FeedDetailActivity open(int id, int replies) {
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, new Intent().putExtra("data", id)).setup().get();
        RecyclerView list = detail.findViewById(R.id.reply_recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == replies);
        return detail;
    }

    @Test
    public void aFeedbackShowsItsPicturesAndRepliesTakesAReplyAndEnds() throws Exception {
        StandInServer.start();
        FeedDetailActivity detail = open(1, 2);
        assertEquals("建议", text(detail, R.id.tv_feed_type));
        assertEquals("农历生日提醒\n生日能不能按农历每年提醒一次？", text(detail, R.id.tv_content));
        // Before the user replies, the feedback shows ic_yhf.
        assertEquals(R.mipmap.ic_yhf, state(detail));
        RecyclerView replies = detail.findViewById(R.id.reply_recyclerView);
        assertEquals("已记录您的建议，我们会尽快安排。", ((TextView) row(replies, 0).findViewById(R.id.tv_content)).getText().toString());

        // Tapping the second picture opens the viewer on it, titled with the position over the
        // total: "2/2".
        tap(row(detail.findViewById(R.id.pic_recyclerView), 1));
        FeedImgShowActivity pictures = follow(detail, FeedImgShowActivity.class);
        assertEquals("2/2", text(pictures, R.id.tv_title));

        // tv_submit on the detail screen opens the reply screen. Submitting it with no text only
        // shows a toast.
        tap(detail.findViewById(R.id.tv_submit));
        FeedReplyActivity reply = follow(detail, FeedReplyActivity.class);
        tap(reply.findViewById(R.id.tv_submit));
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("谢谢，已更新");
        tap(reply.findViewById(R.id.tv_submit));
        // A non-empty reply finishes the reply screen with RESULT_OK.
        idleUntil(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The reply screen's result is handed to the detail screen directly, with request code
        // 121, which makes it reload its replies.
        detail.onActivityResult(121, Activity.RESULT_OK, null);
        // The reply list grows from 2 to 3, the newest row is named "我", and the state turns to
        // ic_dhf.
        idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        assertEquals("我", ((TextView) row(replies, 2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.mipmap.ic_dhf, state(detail));

        // Closing finishes the screen with RESULT_OK and a toast. Opened again, the feedback shows
        // ic_yjj, keeps its 3 replies, and hides both submit and close.
        tap(detail.findViewById(R.id.tv_close));
        idleUntil(detail::isFinishing);
        assertEquals("服务已结束", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        FeedDetailActivity ended = open(1, 3);
        assertEquals(R.mipmap.ic_yjj, state(ended));
        assertEquals(View.GONE, ended.findViewById(R.id.tv_submit).getVisibility());
        assertEquals(View.GONE, ended.findViewById(R.id.tv_close).getVisibility());
    }

    @Test
    public void theMineTabListsTheFeedbackOpensTheSecondAndReloadsWhenItEnds() throws Exception {
        StandInServer.start();
        MainActivity main = openMain();
        // The tab and entry are found by their visible text.
        clickText(main.findViewById(R.id.ll_tabs), "我的");
        clickText(main.findViewById(R.id.ll_entries), "意见反馈");
        FeedListActivity list = follow(main, FeedListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_feed);
        // The list fills asynchronously with two feedback rows; the second row is checked for
        // type, content, time and state.
        idleUntil(() -> rows.getAdapter().getItemCount() == 2);
        View second = row(rows, 1);
        assertEquals("问题", ((TextView) second.findViewById(R.id.tv_feed_type)).getText().toString());
        assertEquals("定位后天气一直显示昨天的。", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("2020-11-05 20:15", ((TextView) second.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(R.mipmap.ic_dhf, state(second));

        tap(second);
        FeedDetailActivity detail = follow(list, FeedDetailActivity.class);
        idleUntil(() -> text(detail, R.id.tv_feed_type).equals("问题"));
        assertEquals("2020-11-05 20:15", text(detail, R.id.tv_time));
        tap(detail.findViewById(R.id.tv_close));
        idleUntil(detail::isFinishing);
        // The detail screen's result goes back to the list with the detail's intent as the
        // request. The list then reloads, and its second row turns ic_yjj.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        idleUntil(() -> state(row(rows, 1)) == R.mipmap.ic_yjj);
        assertEquals(R.mipmap.ic_yjj, state(row(rows, 1)));
    }
}
