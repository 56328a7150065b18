package com.melmerio.mispos.constants;

/**
 * Enumeration for command codes.
 * Naming convention: CMD_XX or CMD_LX where XX/LX are the two-character command identifiers.
 */
public enum CommandCode {
    /**
     * Declaration order is not numeric: 96 sits between 19 and 21, and 00 comes after 99. Both
     * ordinal() and allCommands() follow this order.
     */
    CMD_01,   // 01
    CMD_02,   // 02
    CMD_03,   // 03
    CMD_04,   // 04
    CMD_05,   // 05
    CMD_06,   // 06
    CMD_07,   // 07
    CMD_08,   // 08
    CMD_09,   // 09
    CMD_10,   // 10
    CMD_11,   // 11
    CMD_12,   // 12
    CMD_13,   // 13
    CMD_14,   // 14
    CMD_15,   // 15
    CMD_16,   // 16
    CMD_17,   // 17
    CMD_18,   // 18
    CMD_19,   // 19
    CMD_96,   // 96
    CMD_21,   // 21
    CMD_22,   // 22
    CMD_25,   // 25
    CMD_26,   // 26
    CMD_27,   // 27
    CMD_50,   // 50
    CMD_51,   // 51
    CMD_52,   // 52
    CMD_61,   // 61
    CMD_62,   // 62
    CMD_98,   // 98
    CMD_99,   // 99
    CMD_00,   // 00
    CMD_88,   // 88
    CMD_89,   // 89
    CMD_BD,   // BD
    CMD_97,   // 97
    CMD_A1,   // A1
    CMD_A2,   // A2
    CMD_A3,   // A3
    CMD_A4,   // A4
    CMD_A5,   // A5
    CMD_A6,   // A6
    CMD_A7,   // A7
    CMD_A8,   // A8
    CMD_A9,   // A9
    CMD_A0,   // A0
    CMD_AA,   // AA
    CMD_AB,   // AB
    CMD_AC,   // AC
    CMD_L1,   // L1
    CMD_L2,   // L2
    CMD_L3,   // L3
    CMD_L4,   // L4
    CMD_L5,   // L5
    CMD_L6,   // L6
    CMD_L7,   // L7
    CMD_L8,   // L8
    CMD_L9;   // L9

    /**
     * This array must list every constant in declaration order. A constant left out is never
     * returned by fromName or allCommands.
     */
    private static final CommandCode[] ALL_COMMANDS = {
            CMD_01, CMD_02, CMD_03, CMD_04, CMD_05, CMD_06, CMD_07, CMD_08, CMD_09,
            CMD_10, CMD_11, CMD_12, CMD_13, CMD_14, CMD_15, CMD_16, CMD_17, CMD_18, CMD_19,
            CMD_96, CMD_21, CMD_22, CMD_25, CMD_26, CMD_27, CMD_50, CMD_51, CMD_52,
            CMD_61, CMD_62, CMD_98, CMD_99, CMD_00, CMD_88, CMD_89, CMD_BD, CMD_97,
            CMD_A1, CMD_A2, CMD_A3, CMD_A4, CMD_A5, CMD_A6, CMD_A7, CMD_A8, CMD_A9,
            CMD_A0, CMD_AA, CMD_AB, CMD_AC,
            CMD_L1, CMD_L2, CMD_L3, CMD_L4, CMD_L5, CMD_L6, CMD_L7, CMD_L8, CMD_L9
    };

    /**
     * Find a CommandCode by name.
     *
     * @param name the name of the enum constant (e.g., "CMD_01")
     * @return the CommandCode enum with the given name
     * @throws IllegalArgumentException if no enum with the given name exists
     */
    public static CommandCode fromName(String name) {
        // This is a linear, case-sensitive match. A null name matches nothing and ends in
        // IllegalArgumentException, where valueOf would throw NullPointerException.
        for (CommandCode command : ALL_COMMANDS) {
            if (command.name().equals(name)) {
                return command;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Returns a copy of all command codes in declaration order.
     */
    public static final CommandCode[] allCommands() {
        // Returning a clone keeps callers from changing the shared array.
        return ALL_COMMANDS.clone();
    }
}
