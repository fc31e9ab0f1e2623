// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not served: a payment
// service that never takes money. payV2 always answers unpaid (resultStatus "4000", not "9000");
// no setting or start of the app can change that. Only a test's own call to setResultForTest may
// set the answer of the next payV2 call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** Answers the pay request; blocks like the real SDK does, so call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer;
        synchronized (PayTask.class) {
            answer = testResult;
            testResult = null;
        }
        if (answer != null) return answer;
        Map<String, String> unpaid = new HashMap<>();
        unpaid.put("resultStatus", "4000");
        unpaid.put("memo", "支付服务不可用");
        unpaid.put("result", "");
        return unpaid;
    }

    /** Test hook: the next payV2 call answers with this status (e.g. "9000" = paid), once. */
    public static synchronized void setResultForTest(String resultStatus) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", resultStatus);
        answer.put("memo", "");
        answer.put("result", "");
        testResult = answer;
    }
}
