package com.galnovik.mobilepos.print;

/**
 * One line of a deposit slip (MealMarkBLL): type 1 text, 2 centred title, 3 barcode, 4 QR code,
 * 5 rule, 6 larger text.
 */
public class PrintItem {
    public int type;
    private String text;

    public PrintItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
