/*
 * Opens FeedbackActivity directly by its intent, types into etContent and taps 提交. The test then
 * checks the server's last stored feedback and the latest toast. Long enough text reaches the
 * server, the activity finishes and 提交成功 is shown. Four characters are refused with a toast, and
 * the screen stays open.
 */
package cn.meltavik.netcall.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;

/** Job 9: the feedback screen, started by its intent (nothing in the app starts it). */
public class FeedbackTest extends AppTest {


    @Test
    public void feedbackOfTenCharactersOrMoreReachesTheServer() {
        Activity feedback = host.start(new Intent(Host.app(), FeedbackActivity.class));
        // The text is thirteen characters counting the comma, above the limit of ten.
        host.type("etContent", "拨号后一直没有声音，请看看");
        host.click("提交");
        assertTrue(host.until(() -> "拨号后一直没有声音，请看看".equals(Host.server().lastFeedback()), 5000));
        assertTrue(host.until(feedback::isDestroyed, 2000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackUnderTenCharactersIsRefused() {
        host.start(new Intent(Host.app(), FeedbackActivity.class));
        host.type("etContent", "没有声音");
        host.click("提交");
        // There is no screen change to await, so a fixed settle lets the tap be handled first.
        host.settle(1000);
        assertEquals("输入的字数过少", ShadowToast.getTextOfLatestToast());
        // lastFeedback is shared server state, so the refusal is checked as the short text not
        // being the latest feedback.
        assertNotEquals("没有声音", Host.server().lastFeedback());
        assertTrue(host.top() instanceof FeedbackActivity);
    }
}
