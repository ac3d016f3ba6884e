/*
 * Splits the raw result at semicolons and keeps the braced value of the resultStatus part; an
 * empty input leaves the status null.
 */
package cn.vallania.pay.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={9000};memo={...};result={...} 形式的结果串，
 * 取出resultStatus（9000成功，8000确认中，其他失败）。
 */
public class PayResult {
	private String resultStatus;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		// lastIndexOf keeps nested braces inside the value: for resultStatus={9000} the value
		// begins at 14 and end is 18, giving 9000.
		int end = content.lastIndexOf("}");
		if (start < 0 || end < start + prefix.length())
			return "";
		return content.substring(start + prefix.length(), end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
