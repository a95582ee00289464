// Stand-in for the Alipay SDK's PayTask (not served by any registry here): a BILLING stand-in that
// never takes money and always answers UNPAID (resultStatus 6001). Only a test may change the answer,
// through answerForTests; no main code calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID_STATUS = "6001";
    private static final String UNPAID_MEMO = "未完成支付（支付功能不可用）";

    private static String testStatus;
    private static String testResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers unpaid: resultStatus 6001, a memo saying no payment was made, empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Ignores both arguments and pays nothing; the Alipay SDK runs the payment and blocks
        // until it is done.
        Map<String, String> answer = new HashMap<>();
        synchronized (PayTask.class) {
            if (testStatus != null) {
                answer.put("resultStatus", testStatus);
                answer.put("result", testResult != null ? testResult : "");
                answer.put("memo", "");
                return answer;
            }
        }
        answer.put("resultStatus", UNPAID_STATUS);
        answer.put("result", "");
        answer.put("memo", UNPAID_MEMO);
        return answer;
    }

    /** Test-only: makes later payV2 calls answer with this status and result; null restores unpaid. */
    static void answerForTests(String resultStatus, String result) {
        synchronized (PayTask.class) {
            testStatus = resultStatus;
            testResult = result;
        }
    }
}
