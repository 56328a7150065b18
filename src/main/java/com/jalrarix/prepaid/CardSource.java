/*
 * Records where a card's data came from as an integer type and a source object: a track-data
 * string from newIns_MAG (type 1), or an NFC Tag as ICC (type 2) or PICC (type 3). toMap and
 * setMap convert it to and from a map keyed "type" and "src".
 */
package com.jalrarix.prepaid;

import android.nfc.Tag;

import java.util.HashMap;

public class CardSource {
    public int type ;
    public Object src;

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("src", src);
        return map;
    }

    public CardSource() {
    }

    public CardSource(HashMap<String, Object> map) {
        setMap(map);
    }

    public void setMap(HashMap<String, Object> map) {
        // The "type" entry must hold an Integer: a missing entry throws NullPointerException on
        // unboxing, and another type throws ClassCastException.
        type = (Integer) map.get("type");
        src = map.get("src");
    }

    public static CardSource newIns_ICC(Tag tag) {
        CardSource cs = new CardSource();
        cs.type = 2;
        cs.src = tag;
        return cs;
    }

    public static CardSource newIns_PICC(Tag tag) {
        CardSource cs = new CardSource();
        cs.type = 3;
        cs.src = tag;
        return cs;
    }

    public static CardSource newIns_NFC(Tag tag) {
        byte[] tagId = tag.getId();
        // A tag ID of ten or more bytes is classed as ICC; a 4-byte ID, or a tag with no ID,
        // becomes PICC.
        if (tagId != null && tagId.length >= 10) {
            return newIns_ICC(tag);
        } else {
            return newIns_PICC(tag);
        }
    }

    public static CardSource newIns_MAG(String trackdata) {
        CardSource cs = new CardSource();
        cs.type = 1;
        cs.src = trackdata;
        return cs;
    }

}
