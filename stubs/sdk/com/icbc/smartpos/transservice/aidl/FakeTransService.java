// Stand-in for the ICBC smart POS transaction service: every transaction succeeds; a purchase answers
// with the AMOUNT it was given and a new reference number, a void with the OLD_REF_NO. Requests are kept in `requests`.
package com.icbc.smartpos.transservice.aidl;

import android.os.Bundle;
import android.os.RemoteException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FakeTransService extends ITransService.Stub {
    public final List<Bundle> requests = new ArrayList<>();
    private long sequence;

    @Override
    public synchronized long startTrans(String transType, Bundle ctrlData, Bundle transData, TransHandler handler) throws RemoteException {
        requests.add(transData);
        long seq = ++sequence;
        Bundle billing = new Bundle();
        billing.putLong("RESULT", 0);
        billing.putString("DESCRIPTION", "交易成功");
        billing.putString("TRANS_TIME", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        billing.putString("TERM_NO", "STANDIN1");
        billing.putLong("TRANS_SEQUENCE", seq);
        Bundle result = new Bundle();
        result.putString("PAY_TYPE", "BANKCARD");
        result.putLong("AMOUNT", transData.getLong("AMOUNT", 0));
        String oldRef = transData.getString("OLD_REF_NO");
        result.putString("REF_NO", oldRef != null ? oldRef : String.format(Locale.US, "%012d", seq));
        handler.onFinish(billing, result, null);
        return seq;
    }
}
