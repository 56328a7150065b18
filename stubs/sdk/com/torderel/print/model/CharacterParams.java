// Stand-in for the torderel print SDK: text width and height scale and alignment (0 left, 1 center, 2 right).
package com.torderel.print.model;

public class CharacterParams {
    public final int widthScale, heightScale, align;

    public CharacterParams() {
        this(1, 1, 0);
    }

    public CharacterParams(int widthScale, int heightScale, int align) {
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.align = align;
    }
}
