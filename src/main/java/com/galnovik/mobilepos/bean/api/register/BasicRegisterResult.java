/*
 * Holds the registration service's success flag, numeric status and message. success and status
 * are separate fields, and nothing here keeps them consistent with each other.
 */
package com.galnovik.mobilepos.bean.api.register;

import java.io.Serializable;

/** Registration-service answer: status 0 is success, -1 sends the user to the server setup. */
public class BasicRegisterResult implements Serializable {
	private boolean success;
	private int status;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
