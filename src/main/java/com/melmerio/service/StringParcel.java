/*
 * Parcelable wrapper around one string: writeToParcel writes only the value, and
 * StringParcelCreator reads it back into a new instance. CREATOR and getCreator return the same
 * shared creator.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StringParcel implements Serializable, Parcelable {
	private String value;
	public static final Creator<StringParcel> CREATOR=new StringParcelCreator();
	public static final Creator<StringParcel> getCreator()
	{
		return CREATOR;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.value);
	}
}
