// Stand-in for the torderel print SDK: a print job, a list of text and image items.
package com.torderel.print.model;

import java.util.ArrayList;
import java.util.List;

public class PrintJobInfo {
    public final List<PrintItemJobInfo> items = new ArrayList<>();

    public void addPrintItemJobTask(PrintItemJobInfo item) {
        items.add(item);
    }
}
