package com.melmerio.mispos.constants;

/**
 * Enumeration for message tag codes.
 * Naming convention: TAG_XXX where XXX is the three-digit tag number.
 */
public enum TagCode {
    /**
     * Declaration order is not numeric: 009 comes before 006, and 999 comes before 497. Both
     * ordinal() and allTags() follow this order.
     */
    TAG_001,   // 001
    TAG_002,   // 002
    TAG_004,   // 004
    TAG_005,   // 005
    TAG_009,   // 009
    TAG_006,   // 006
    TAG_011,   // 011
    TAG_012,   // 012
    TAG_013,   // 013
    TAG_014,   // 014
    TAG_035,   // 035
    TAG_036,   // 036
    TAG_037,   // 037
    TAG_038,   // 038
    TAG_039,   // 039
    TAG_041,   // 041
    TAG_042,   // 042
    TAG_054,   // 054
    TAG_055,   // 055
    TAG_059,   // 059
    TAG_410,   // 410
    TAG_501,   // 501
    TAG_620,   // 620
    TAG_701,   // 701
    TAG_702,   // 702
    TAG_800,   // 800
    TAG_837,   // 837
    TAG_842,   // 842
    TAG_900,   // 900
    TAG_901,   // 901
    TAG_902,   // 902
    TAG_903,   // 903
    TAG_904,   // 904
    TAG_905,   // 905
    TAG_906,   // 906
    TAG_907,   // 907
    TAG_908,   // 908
    TAG_909,   // 909
    TAG_910,   // 910
    TAG_911,   // 911
    TAG_912,   // 912
    TAG_913,   // 913
    TAG_915,   // 915
    TAG_916,   // 916
    TAG_924,   // 924
    TAG_925,   // 925
    TAG_999,   // 999
    TAG_497,   // 497
    TAG_056,   // 056
    TAG_672,   // 672
    TAG_757,   // 757
    TAG_601,   // 601
    TAG_930,   // 930
    TAG_610,   // 610
    TAG_998,  // 998
    TAG_997;   // 997

    /**
     * This array must list every constant in declaration order. A constant left out is never
     * returned by fromName or allTags.
     */
    private static final TagCode[] ALL_TAGS = {
            TAG_001, TAG_002, TAG_004, TAG_005, TAG_009, TAG_006,
            TAG_011, TAG_012, TAG_013, TAG_014, TAG_035, TAG_036,
            TAG_037, TAG_038, TAG_039, TAG_041, TAG_042, TAG_054,
            TAG_055, TAG_059, TAG_410, TAG_501, TAG_620, TAG_701,
            TAG_702, TAG_800, TAG_837, TAG_842, TAG_900, TAG_901,
            TAG_902, TAG_903, TAG_904, TAG_905, TAG_906, TAG_907,
            TAG_908, TAG_909, TAG_910, TAG_911, TAG_912, TAG_913,
            TAG_915, TAG_916, TAG_924, TAG_925, TAG_999, TAG_497,
            TAG_056, TAG_672, TAG_757,
            TAG_601, TAG_930, TAG_610, TAG_998, TAG_997
    };

    /**
     * Find a TagCode by name.
     *
     * @param name the name of the enum constant (e.g., "TAG_001")
     * @return the TagCode enum with the given name
     * @throws IllegalArgumentException if no enum with the given name exists
     */
    public static TagCode fromName(String name) {
        // This is a linear, case-sensitive match. A null name matches nothing and ends in
        // IllegalArgumentException, where valueOf would throw NullPointerException.
        for (TagCode tag : ALL_TAGS) {
            if (tag.name().equals(name)) {
                return tag;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Returns a copy of all tag codes in declaration order.
     */
    public static final TagCode[] allTags() {
        // Returning a clone keeps callers from overwriting or reordering the shared array.
        return ALL_TAGS.clone();
    }
}
