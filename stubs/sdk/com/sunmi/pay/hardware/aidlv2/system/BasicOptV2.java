// Stand-in for the SUNMI pay hardware SDK: basic device functions handle (the app only keeps it).
package com.sunmi.pay.hardware.aidlv2.system;

public interface BasicOptV2 {
}
