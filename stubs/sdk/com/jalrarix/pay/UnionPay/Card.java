// Stand-in for the jalrarix UnionPay plugin SDK: a card read by a plugin (opaque to the app).
package com.jalrarix.pay.UnionPay;

import java.io.Serializable;

public class Card implements Serializable {
}
