// Stand-in for the jalrarix POS core SDK: random session ids.
package com.jalrarix.poscore.util;

import java.security.SecureRandom;

public class RAN {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static int nextInt() {
        return RANDOM.nextInt();
    }
}
