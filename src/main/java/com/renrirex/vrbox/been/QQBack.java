/*
 * Holds one shared response record, an integer ret plus string credential fields. getInstance
 * creates an empty record on its first call, and setInstance replaces the record or clears it, so
 * the next getInstance starts fresh.
 */
package com.renrirex.vrbox.been;

public class QQBack {
	private static QQBack instance;

	public static QQBack getInstance() {
		if (null == instance) {
			instance = new QQBack();
		}
		return instance;
	}

	public static void setInstance(QQBack instance) {
		QQBack.instance = instance;
	}

	public int ret;
	public String pay_token;
	public String pf;
	public String expires_in;
	public String openid;
	public String pfkey;
	public String msg;
	public String access_token;

	@Override
	public String toString() {
		return "QQBack{" + "ret=" + ret + ", pay_token='" + pay_token + '\''
				+ ", pf='" + pf + '\'' + ", expires_in='" + expires_in + '\''
				+ ", openid='" + openid + '\'' + ", pfkey='" + pfkey + '\''
				+ ", msg='" + msg + '\'' + ", access_token='" + access_token
				+ '\'' + '}';
	}
}
