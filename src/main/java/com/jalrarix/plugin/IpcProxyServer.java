/*
 * Dispatches incoming Cmd requests to methods of one target object by reflection. The constructor
 * fills a table keyed by name and argument count and precomputes the list of bare method names.
 * doCmd reads the name and argument array from the Cmd and invokes the matching method. It answers
 * with the return value under type 200, or with the error message under the ERR_Info type.
 */
package com.jalrarix.plugin;

import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.IPosCallBack;
import com.jalrarix.poscore.util.VM;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 通过反射将收到的Cmd分发到对象的方法上
 */
public class IpcProxyServer {

    private final HashMap<String, Method> map = new HashMap<String, Method>();
    private final Object ins;
    private final String[] names;

    public IpcProxyServer(Object ins, Class<?> serviceClass) {
        this.ins = ins;
        VM.getDeclaredMethods(map, ins.getClass(), APosPlugin.class);
        try {
            Method m = getClass().getMethod("getSuportMethods");
            if (m != null) {
                map.put(m.getName() + "@0", m);
            }
        } catch (Exception e) {
        }
        // 获得所有支持的方法列表
        HashSet<String> methods = new HashSet<String>();
        for (String key : map.keySet()) {
            // Strips the count suffix, e.g. xiaoFei@2 becomes xiaoFei; keys without '@', or that
            // start with it, are skipped.
            int index = key.indexOf('@');
            if (index > 0) {
                methods.add(key.substring(0, index));
            }
        }
        methods.add("getSuportMethods");
        this.names = methods.toArray(new String[0]);
    }

    public Cmd doCmd(Cmd cmd) throws Exception {

        String method = (String) cmd.params[0];
        Object args[] = (Object[]) cmd.params[1];

        // For example, a call to tuiHuo with three arguments is looked up as tuiHuo@3.
        String methodName = method + "@" + args.length;
        if ("getSuportMethods@0".equals(methodName)) {
            Cmd r = new Cmd();
            r.cmdType = 200;
            r.params = new Object[]{names};
            return r;
        }
        Method fun = map.get(methodName);
        if (fun == null) {
            throw new IOException("not fount method: " + methodName);
        }

        try {
            Object retObj = fun.invoke(ins, args);

            Cmd r = new Cmd();
            r.cmdType = 200;
            r.params = new Object[]{retObj};
            return r;
        } catch (Exception e) {
            // Reflection wraps the target's own exception, so it is unwrapped to send the real
            // message; a thrown Error keeps the wrapper and its message.
            if (e instanceof InvocationTargetException) {
                InvocationTargetException invocationTargetException = (InvocationTargetException) e;
                Throwable targetException = invocationTargetException.getTargetException();
                if (targetException instanceof Exception) {
                    e = (Exception) targetException;
                }
            }
            e.printStackTrace();
            Cmd r = new Cmd();
            r.cmdType = IPosCallBack.ERR_Info;
            r.params = new Object[]{"" + e.getMessage()};
            return r;
        }
    }

}
