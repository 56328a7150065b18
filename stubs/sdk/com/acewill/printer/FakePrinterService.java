// Stand-in for the acewill printer service: keeps every payload it is sent, in order.
package com.acewill.printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FakePrinterService extends IPrinterServiceAidlInterface.Stub {
    public final List<String> payloads = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void pms_to_printer(String payload) {
        payloads.add(payload);
    }
}
