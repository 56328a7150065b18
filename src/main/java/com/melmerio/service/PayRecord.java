/*
 * Payment outcome carrying a code, a status and a message, sent across Binder through
 * PayRecordCreator. writeToParcel writes code, status and message in that order, and
 * readFromParcel and the creator read them in the same order. Any new field must be added at the
 * same position in all three places.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PayRecord implements Serializable, Parcelable {

	private int code;
	private String message;
	private int status;
	
	public static final Creator<PayRecord> CREATOR=new PayRecordCreator();	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public void readFromParcel(Parcel source){
		this.setCode(source.readInt());
		this.setStatus(source.readInt());
		this.setMessage(source.readString());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.code);
		dest.writeInt(this.status);
		dest.writeString(this.message);
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}

}
