package com.alipay.sdk.app;

/** For tests only: makes the billing stand-in PayTask answer paid, or unpaid again. */
public final class PayTaskAnswers {
    private PayTaskAnswers() {
    }

    /** Later payments answer "9000" (paid). */
    public static void paid() {
        // Applies to every payment made after this call until unpaid is called.
        PayTask.answerForTests("9000", "paid in test");
    }

    /** Later payments answer unpaid, as the stand-in does by itself. */
    public static void unpaid() {
        PayTask.answerForTests(null, null);
    }
}
