// Stand-in for the torderel cashbox SDK: card info result (the app declares no handler methods on it).
package com.torderel.cashbox.minisdk.callback;

public interface IFetchCardInfoCallback {
}
