package com.jalrarix.pay;

import java.io.IOException;

public class PayException extends IOException {
	private static final long serialVersionUID = 7487634485730132399L;

	/**
	 * Constructs a new {@code PayException} with the specified detail message.
	 *
	 * @param detailMessage
	 *            the detail message for this exception.
	 */
	public PayException(String detailMessage) {
		super(detailMessage);
	}

	public PayException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
