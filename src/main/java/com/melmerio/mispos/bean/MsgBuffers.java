/*
 * Groups two 2048-byte message buffers with their lengths, plus a third length and a label, in
 * public fields that the accessors read and write directly. The setters replace array references
 * and lengths without checking one against the other.
 */
package com.melmerio.mispos.bean;

public class MsgBuffers {
	public byte secondaryBuffer[] = new byte[2048];
	
	public byte primaryBuffer[] = new byte[2048];
	
	/**
	 * static: one 1024-byte array and one index shared by every instance, with no locking.
	 */
	public static byte[] sharedBuffer = new byte[1024];
	
	public static int globalIndex = 0;
	
	public int primaryLength;
	
	public int secondaryLength;
	public String label;
	
	public int getPrimaryLength() {
		return primaryLength;
	}
	public void setPrimaryLength(int primaryLength) {
		this.primaryLength = primaryLength;
	}
	public void setPrimaryBuffer(byte[] primaryBuffer) {
		this.primaryBuffer = primaryBuffer;
	}
	public void setSecondaryLength(int secondaryLength) {
		this.secondaryLength = secondaryLength;
	}
public void setSecondaryBuffer(byte[] secondaryBuffer) {
	this.secondaryBuffer = secondaryBuffer;
}
	public byte[] getPrimaryBuffer() {
		return primaryBuffer;
	}
	public int getSecondaryLength() {
		return secondaryLength;
	}
	public void setTertiaryLength(int tertiaryLength) {
		this.tertiaryLength = tertiaryLength;
	}
	public byte[] getSecondaryBuffer() {
		return secondaryBuffer;
	}
	public int getTertiaryLength() {
		return tertiaryLength;
	}
	public int tertiaryLength;
}
