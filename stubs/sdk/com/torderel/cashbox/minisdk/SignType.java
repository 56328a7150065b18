// Stand-in for the torderel cashbox SDK: signature kinds.
package com.torderel.cashbox.minisdk;

public enum SignType {
    TYPE_MD5
}
