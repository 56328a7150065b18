package com.melmerio.mispos.constants;

/**
 * Enumeration for message direction.
 *
 * REQ: request message
 * RES: response message
 */
public enum MessageDirection {
    REQ,  // Request message
    RES;  // Response message

    /**
     * This array must list every constant, or fromName and allDirections miss it.
     */
    private static final MessageDirection[] ALL_DIRECTIONS = { REQ, RES };

    /**
     * Find a MessageDirection by name.
     *
     * @param name the name of the enum constant (e.g., "REQ")
     * @return the MessageDirection enum with the given name
     * @throws IllegalArgumentException if no enum with the given name exists
     */
    public static MessageDirection fromName(String name) {
        // A case-sensitive match: "req" and a null name both end in IllegalArgumentException.
        for (MessageDirection direction : ALL_DIRECTIONS) {
            if (direction.name().equals(name)) {
                return direction;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Returns a copy of all directions in declaration order.
     */
    public static final MessageDirection[] allDirections() {
        return ALL_DIRECTIONS.clone();
    }
}
