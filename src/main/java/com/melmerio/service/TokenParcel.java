/*
 * Parcelable wrapper around one token string. writeToParcel writes just the token. readFromParcel
 * refills an existing instance and TokenParcelCreator builds a new one, and both read that same
 * single string.
 */
package com.melmerio.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TokenParcel implements Serializable, Parcelable{
	
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public static final Creator<TokenParcel> CREATOR=new TokenParcelCreator();	
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void readFromParcel(Parcel source) {
		token = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(token);
	}
	
	
}
