/*
 * Decrypts a license string with CryptUtil and parses the JSON into a LicenseBean. check returns 0
 * when valid, 1 for empty input, 2 when it cannot be decrypted or parsed, and 3 when past its
 * validate date. check re-parses on every call and replaces the cached bean, which getLicenseBean
 * reuses.
 */
package com.galnovik.mobilepos.common;

import android.util.Log;

import com.google.gson.Gson;
import com.galnovik.mobilepos.bean.LicenseBean;
import com.galnovik.mobilepos.utils.CryptUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseCheck {
	private String lic;
	private LicenseBean licenseBean;
	public LicenseCheck(String input){
		lic = input;
	}
	
	public LicenseBean getLicenseBean(){
		if(licenseBean!=null) return licenseBean;
		
		if(lic==null || lic.length()==0) return null; 
		Gson gson = new Gson();
		String decryptStr = null;
		try {
			decryptStr=CryptUtil.decrypt(lic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Decryption errors are printed and treated like an empty result. licenseBean is still
		// null here, so null is returned and the next call tries again.
		if(decryptStr==null || decryptStr.length()==0){
			return licenseBean;
		}
		
		licenseBean = gson.fromJson(decryptStr, LicenseBean.class);
		if (licenseBean != null) {
			licenseBean.setLicense(lic);
		}
		return licenseBean;
	}
	
	public int check(){
		if(lic==null || lic.length()==0) return 1;
		Gson gson = new Gson();
		String decryptStr = null;
		try {
			decryptStr=CryptUtil.decrypt(lic);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(decryptStr==null || decryptStr.length()==0){
			return 2;
		}

		licenseBean = gson.fromJson(decryptStr, LicenseBean.class);
		if (licenseBean != null) {
			licenseBean.setLicense(lic);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Log.d("license_date",df.format(licenseBean.getValidate()));
			Log.d("current_date",df.format(new Date()));
			if (licenseBean.getValidate().getTime() < new Date().getTime()) {
				return 3;
			}
		}else{
			return 2;
		}
		return 0;
	}
}
