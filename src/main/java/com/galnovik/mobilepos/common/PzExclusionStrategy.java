/*
 * Gson exclusion strategy that skips any field annotated with JsonExclude and never skips whole
 * classes.
 */
package com.galnovik.mobilepos.common;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class PzExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        //过滤带有 JsonExclude 注解的字段
        if(f.getAnnotation(JsonExclude.class)!=null){
            return true;
        }

        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // Always false, so exclusion is decided only field by field.
        return false;
    }
}
