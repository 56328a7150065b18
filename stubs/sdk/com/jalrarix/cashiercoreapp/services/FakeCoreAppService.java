// Stand-in for the JalraRix cashier-core app's service (com.jalrarix.cashiercoreapp/.services.CoreAppService),
// an installed app's service on a WPOS that PosCore binds by component: speaks BinderCommClient's commands
// (code 10001 hands over the event binder, code 100 carries a Cmd). A sale (4) is approved for the amount
// asked, a void (5) reverses the sale of the reference it is given, a batch settle (13) answers the totals of
// the trades in the batch and starts a new one. The trades of the open batch are kept in `batch`, the totals
// of each batch settled in `settlements`.
package com.jalrarix.cashiercoreapp.services;

import android.content.ComponentName;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.IPosCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FakeCoreAppService extends Binder {
    public static final ComponentName COMPONENT = new ComponentName("com.jalrarix.cashiercoreapp",
            "com.jalrarix.cashiercoreapp.services.CoreAppService");

    /** A trade of the open batch: 消费 or 撤销, the amount in fen, its trace and reference numbers. */
    public static class Trade {
        public final String type;
        public final long amount;
        public final String trace;
        public final String reference;
        boolean voided;

        Trade(String type, long amount, long sequence) {
            this.type = type;
            this.amount = amount;
            this.trace = String.format(Locale.US, "%06d", sequence);
            this.reference = String.format(Locale.US, "%012d", sequence);
        }
    }

    public final List<Trade> batch = new ArrayList<>();
    public final List<String> settlements = new ArrayList<>();
    private long sequence;

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != Cmd.CODE_Init && code != Cmd.CODE_Task) return super.onTransact(code, data, reply, flags);
        if (data.readInt() != Cmd.FLAG) return false;
        int sessionID = data.readInt();
        data.readInt(); // task id
        reply.writeInt(Cmd.FLAG);
        reply.writeInt(sessionID);
        reply.writeInt(code);
        if (code == Cmd.CODE_Init) {
            data.readStrongBinder(); // the client's event binder; no events are sent
            return true;
        }
        byte[] request = new byte[data.readInt()];
        data.readByteArray(request);
        byte[] answer = answer(new Cmd(request)).toByteArray();
        reply.writeInt(answer.length);
        reply.writeByteArray(answer);
        return true;
    }

    private Cmd answer(Cmd cmd) {
        switch (cmd.cmdType) {
            case Cmd.CMD_Task_Init:
                return new Cmd(IPosCallBack.EVENT_Task_end, new HashMap<String, String>());
            case Cmd.CMD_Task_XiaoFei:
                return done(trade("消费", Long.parseLong((String) cmd.params[0])));
            case Cmd.CMD_Task_XiaoFeiCheXiao:
                for (Trade t : batch) {
                    if (t.type.equals("消费") && t.reference.equals(cmd.params[0])) {
                        if (t.voided) return new Cmd(IPosCallBack.ERR_Info, "原交易已撤销");
                        t.voided = true;
                        return done(trade("撤销", t.amount));
                    }
                }
                return new Cmd(IPosCallBack.ERR_Info, "原交易不存在");
            case Cmd.CMD_Task_PiJieSuan:
                return settle();
            default:
                return new Cmd(IPosCallBack.ERR_NotImpl, "功能未实现");
        }
    }

    private Trade trade(String type, long amount) {
        Trade t = new Trade(type, amount, ++sequence);
        batch.add(t);
        return t;
    }

    private static Cmd done(Trade t) {
        HashMap<String, String> result = new HashMap<>();
        result.put("AmounOfTransactions", String.format(Locale.US, "%012d", t.amount));
        result.put("SystemTraceAuditNumber", t.trace);
        result.put("RetrievalReferenceNumber", t.reference);
        return new Cmd(IPosCallBack.EVENT_Task_end, result);
    }

    /** Totals per trade type (count and amount in fen) and one line per trade; the batch is then closed. */
    private Cmd settle() {
        int sales = 0, voids = 0;
        long salesAmount = 0, voidsAmount = 0;
        StringBuilder list = new StringBuilder();
        for (Trade t : batch) {
            if (t.type.equals("消费")) {
                sales++;
                salesAmount += t.amount;
            } else {
                voids++;
                voidsAmount += t.amount;
            }
            if (list.length() > 0) list.append('\n');
            list.append(t.type).append(' ').append(t.trace).append(' ').append(t.reference).append(' ').append(t.amount);
        }
        String total = String.format(Locale.US, "消费%d笔%d,撤销%d笔%d", sales, salesAmount, voids, voidsAmount);
        settlements.add(total);
        batch.clear();
        HashMap<String, String> result = new HashMap<>();
        result.put("PiJieSuan_total", total);
        result.put("PiJieSuan_list", list.toString());
        return new Cmd(IPosCallBack.EVENT_Task_end, result);
    }
}
