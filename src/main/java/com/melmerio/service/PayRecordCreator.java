/*
 * Rebuilds a PayRecord from a Parcel, reading code, status and message in the order
 * PayRecord.writeToParcel writes them.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

class PayRecordCreator implements Parcelable.Creator<PayRecord>{
	
	public PayRecord createFromParcel(Parcel source) 
	{
		PayRecord target=new PayRecord();
		target.setCode(source.readInt());
		target.setStatus(source.readInt());
		target.setMessage(source.readString());
		return target;
	}

	@Override
	public PayRecord[] newArray(int size) {
		return new PayRecord[size];
	}

}
