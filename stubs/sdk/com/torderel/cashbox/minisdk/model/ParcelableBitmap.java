// Stand-in for the torderel cashbox SDK: the customer's signature image (the stand-in never sends one).
package com.torderel.cashbox.minisdk.model;

public class ParcelableBitmap {
}
