/*
 * Singleton registry that maps a key class to one service instance. The instance is created by
 * reflection from a configured implementation class the first time it is requested, then cached
 * until clear.
 */
package com.jalrarix.poscore.install;

import java.util.HashMap;
import java.util.Iterator;

final class TServiceLoader {
	private final HashMap<Class<?>,Object> services = new HashMap<Class<?>, Object>();
	private final HashMap<Class<?>,Class<?>> configs = new HashMap<Class<?>, Class<?>>();
	private static TServiceLoader instance;
	private TServiceLoader(){}
	static final TServiceLoader as(){
		if(instance == null)instance = new TServiceLoader();
		return instance;
	}
	// Creates the service from its configured class on first request and caches it.
	final <T> T getService(Class<?> name){
		Object so = services.get(name);
		if(so == null){
			// With no config entry, sc is null and newInstance throws; the exception is caught and
			// printed, and null is returned.
			Class<?> sc = configs.get(name);
			try {
				// This needs an accessible no-arg constructor. On failure nothing is cached, so
				// the next call tries again.
				so = sc.newInstance();
				services.put(name, so);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return (T)so;
	}
	final Iterator<Object> getServices(){
		return services.values().iterator();
	}
	/**
	 * Only cached instances are dropped; configs are kept, so a later getService builds a fresh
	 * instance.
	 */
	final void clear(){
		services.clear();
	}
}
