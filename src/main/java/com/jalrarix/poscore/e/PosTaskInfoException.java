/*
 * Exception for informational, non-error outcomes. It is tagged with IPosCallBack.ERR_Info unless
 * a code is passed in. getMessage and getErrorCode read the message and an optional error code
 * back from the superclass's params array.
 */
package com.jalrarix.poscore.e;

import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.PosTaskException;

/** 非异常错误信息
 */
public class PosTaskInfoException extends PosTaskException {

	private static final long serialVersionUID = 8868763760619573185L;
	
	/** 用 {@link #getMessage()} 返回错误描述
	 */
	public PosTaskInfoException(String message) {
		super(IPosCallBack.ERR_Info, message);
	}
	
	/** 用 {@link #getMessage()} 返回错误描述，用 {@link #getErrorCode()} 返回错误码
	 */
	public PosTaskInfoException(String message, String ErrorCode) {
		super(IPosCallBack.ERR_Info, message, ErrorCode);
	}

	/** 用 {@link #getMessage()} 返回错误描述
	 */
	public PosTaskInfoException(int errCode, String message) {
		super(errCode, message);
	}
	
	@Override public String getMessage() {
		// An empty string stands in for a null first param, so callers never get null from
		// getMessage.
		return params[0] != null?params[0].toString():"";
	}
	public String getErrorCode(){
		// "1000" is the fallback when params has fewer than two entries or the second one is null.
		return params.length >=2 && params[1]!= null ? params[1].toString():"1000";
	}
}
