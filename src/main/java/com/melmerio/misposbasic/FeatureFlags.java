/*
 * Holds one compile-time boolean constant, ENABLED, fixed at true.
 */
package com.melmerio.misposbasic;

public final class FeatureFlags {
    public static final boolean ENABLED = true;
}
