// Stand-in for the SUNMI pay hardware SDK: PIN pad handle (the app only keeps it).
package com.sunmi.pay.hardware.aidlv2.pinpad;

public interface PinPadOptV2 {
}
