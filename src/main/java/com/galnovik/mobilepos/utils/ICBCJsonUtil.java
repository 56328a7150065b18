package com.galnovik.mobilepos.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON lines that the ICBC transaction service prints on its slip (ADDITIONAL_PRINT).
 */
public class ICBCJsonUtil {
    /**
     * @param size    字号
     * @param align   对齐：0 左，1 中，2 右
     * @param content 文本
     */
    public String assemble_text_print(int size, int align, String content) {
        JSONObject line = new JSONObject();
        try {
            line.put("type", "text");
            line.put("size", size);
            line.put("align", align);
            line.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return line.toString();
    }
}
