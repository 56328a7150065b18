// Stand-in for the torderel print SDK: one text (with character params) or image (with graph params) item.
package com.torderel.print.model;

import android.graphics.Bitmap;

public class PrintItemJobInfo {
    public final String text;
    public final Bitmap bitmap;
    public final CharacterParams characterParams;
    public final GraphParams graphParams;

    public PrintItemJobInfo(String text, CharacterParams params) {
        this.text = text;
        this.bitmap = null;
        this.characterParams = params;
        this.graphParams = null;
    }

    public PrintItemJobInfo(Bitmap bitmap, GraphParams params) {
        this.text = null;
        this.bitmap = bitmap;
        this.characterParams = null;
        this.graphParams = params;
    }
}
