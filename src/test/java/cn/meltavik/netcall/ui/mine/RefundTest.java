package cn.meltavik.netcall.ui.mine;

import static cn.meltavik.netcall.ui.login.OtherLoginTest.assertReachesHiddenPathLayer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;

/**
 * Job 9, the refund screen nothing in the code starts, started by its intent. Its order query,
 * refund and refund-request calls exist only in v2, whose paths live in the native library
 * api-lib, absent here; v1's /user/info is asked only after a refund went through.
 */
public class RefundTest extends AppTest {


    @Test
    public void orderQueryAndRefundRequestsReachTheHiddenPathLayer() {
        host.start(new Intent(Host.app(), RefundActivity.class));
        host.settle(100);
        assertNotNull(Host.find("退款申请"));
        // The refund button stays hidden until an order has been found.
        assertEquals(View.GONE, host.top().findViewById(cn.meltavik.netcall.R.id.btnRefund).getVisibility());

        host.type("etOrderNo", "NO20260001");
        assertReachesHiddenPathLayer(() -> host.click("查询"));
        host.settle(50);
        // The call failed in the v2 layer yet the progress bar shows, so it is shown before the
        // call.
        assertEquals(View.VISIBLE, host.top().findViewById(cn.meltavik.netcall.R.id.progressBar).getVisibility());

        assertReachesHiddenPathLayer(() -> host.click("我的退款申请"));
        // The second failure leaves the refund screen in place.
        assertTrue(host.top() instanceof RefundActivity);
    }
}
