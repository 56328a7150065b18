/*
 * Callback contract that hands a BasicRegisterResult to its implementer.
 */
package com.galnovik.mobilepos.bean.api.register;

public interface IGetBasicResult {
	public void GetBasicResult(BasicRegisterResult result);
}
