// Stand-in for the SUNMI pay hardware SDK: EMV kernel handle (the app only keeps it).
package com.sunmi.pay.hardware.aidlv2.emv;

public interface EMVOptV2 {
}
