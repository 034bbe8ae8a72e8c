/*
 * Splits a raw payment result string into three public fields by finding each key= { … } section.
 */
package com.pelvitra.util.alipay;

/**
 * 支付结果，解析 resultStatus={…};memo={…};result={…}
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			// Null input leaves all three fields null.
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// A value ends at the first "};" after it; the last value has no ";", so the search falls
		// back to the final "}", e.g. "result={ok}" gives "ok".
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf("}");
		}
		// Null if the closing brace lies before the value starts, e.g. when the key has no closing
		// brace after it.
		return end < start ? null : content.substring(start, end);
	}
}
