/*
 * Callback contract that delivers a RegisterSnResult through its single RegisterSn method.
 */
package com.galnovik.mobilepos.bean.api.register;

public interface IRegisterSnResult {
	public void RegisterSn(RegisterSnResult result);
}
