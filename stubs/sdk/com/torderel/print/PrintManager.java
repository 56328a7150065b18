// Stand-in for the torderel print service ("torderel_print" system service): keeps every job in `jobs`
// and reports it started (1) and done (0). A run registers one as that system service.
package com.torderel.print;

import android.os.RemoteException;

import com.torderel.print.model.PrintItemJobInfo;
import com.torderel.print.model.PrintJobInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintManager {
    public final List<PrintJobInfo> jobs = Collections.synchronizedList(new ArrayList<PrintJobInfo>());

    public void printLocaleJob(PrintJobInfo job, IPrintJobStatusCallback callback) {
        jobs.add(job);
        if (callback == null) return;
        try {
            callback.onPrintJobStatusChange(1, String.valueOf(jobs.size()));
            callback.onPrintJobStatusChange(0, String.valueOf(jobs.size()));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All text of the jobs printed so far. */
    public String text() {
        StringBuilder sb = new StringBuilder();
        synchronized (jobs) {
            for (PrintJobInfo job : jobs) for (PrintItemJobInfo item : job.items) if (item.text != null) sb.append(item.text);
        }
        return sb.toString();
    }
}
