// Stand-in for the Alipay SDK's PayTask (billing service, not rebuilt): answers unpaid.
// pay() returns resultStatus 6001 (user cancelled) unless a test has called PayTask.answerPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	/**
	 * The activity is ignored; the real PayTask opens Alipay's payment screen from it.
	 */
	public PayTask(Activity activity) {
	}

	// Only a test's own call may make pay() answer paid.
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public String pay(String payInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in 1.0";
	}
}
