/*
 * Rebuilds a StringParcel from the single string that StringParcel.writeToParcel writes; a null
 * value comes back as null.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

class StringParcelCreator implements Parcelable.Creator<StringParcel>{
	public StringParcel createFromParcel(Parcel source) 
	{
		StringParcel target = new StringParcel();
		target.setValue(source.readString());
		return target;
	}
	
	public StringParcel[] newArray(int size)
	{
		return new StringParcel[size];
	}

}
