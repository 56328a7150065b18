/*
 * Creates a TokenParcel from a Parcel by reading the single string that TokenParcel.writeToParcel
 * writes.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

class TokenParcelCreator implements Parcelable.Creator<TokenParcel>{
	public TokenParcel createFromParcel(Parcel source) 
	{
		TokenParcel target = new TokenParcel();
		target.setToken(source.readString());
		return target;
	}
	
	public TokenParcel[] newArray(int size)
	{
		return new TokenParcel[size];
	}

}
