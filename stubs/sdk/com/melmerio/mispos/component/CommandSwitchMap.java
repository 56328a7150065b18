// Stand-in for the melmerio MIS-POS SDK: the case number MisPosSdk switches on for each command code (0 = default).
package com.melmerio.mispos.component;

import static com.melmerio.mispos.constants.CommandCode.*;

import com.melmerio.mispos.constants.CommandCode;

public class CommandSwitchMap {
    public static final int[] ordinalMap = new int[CommandCode.values().length];

    static {
        // 1-10 card trades, 11 query, 12 reprint, 13 settle, 14 search, 15 card number,
        // 16 total, 17 enter again, 18 logon, 19 third-app reply
        CommandCode[] cases = {CMD_01, CMD_02, CMD_03, CMD_04, CMD_05, CMD_06, CMD_07, CMD_08, CMD_11, CMD_12,
                CMD_10, CMD_13, CMD_15, CMD_97, CMD_51, CMD_14, CMD_16, CMD_09, CMD_98};
        for (int i = 0; i < cases.length; i++) ordinalMap[cases[i].ordinal()] = i + 1;
    }
}
