/*
 * Abstract base for plugins that gives setParams an empty body and makes getParams always return
 * null.
 */
package com.jalrarix.plugin;

import java.util.HashMap;

/**
 * 插件基础类，为 setParams/getParams 提供默认的空实现。
 */
public abstract class APosPlugin implements IPosPlugin {

    @Override
    public void setParams(HashMap<String, String> params) {
    }

    @Override
    public HashMap<String, String> getParams(String[] names) {
        return null;
    }

}
