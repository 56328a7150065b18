/*
 * Declares a final class with no members, state or behaviour.
 */
package com.melmerio.misposbasic;

public final class UnusedHolderA {}
