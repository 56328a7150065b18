// Stand-in for the torderel cashbox SDK: payment kinds.
package com.torderel.cashbox.minisdk;

public enum PayType {
    TYPE_CARD
}
