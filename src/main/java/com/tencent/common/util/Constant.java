/*
 * Gives each account type a fixed int code (0, 1, 2) through getValue, independent of ordinal
 * order.
 */
package com.tencent.common.util;

public class Constant {
	public enum AccountType {
		ACCOUNT_NONE(0), ACCOUNT_QQ(1), ACCOUNT_WX(2);

		private final int value;

		AccountType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
