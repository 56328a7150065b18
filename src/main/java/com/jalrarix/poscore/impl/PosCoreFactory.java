package com.jalrarix.poscore.impl;

import android.content.Context;

import com.jalrarix.pay.UnionPay.PosConfig;
import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.PosCore;
import com.jalrarix.poscore.cmdbridge.BinderCommClient;
import com.jalrarix.poscore.cmdbridge.BinderCommClient2;

import java.util.HashMap;

public class PosCoreFactory {
	public static PosCore newInstance(Context c) {
		
		return new PosCore(new BinderCommClient("PosCore.IPC", c));
	}
	public static PosCore newInstance(Context c,HashMap<String,String> ParamsEX) {
		// Both the Name_EX+"1100" and Name_EX+"1101" entries must be present to build the client
		// with that service package and class; if either is missing, the default client is used. A
		// null map throws here.
		String packageName = ParamsEX.get(PosConfig.Name_EX + "1100");
		String className = ParamsEX.get(PosConfig.Name_EX + "1101");
		if(packageName == null || className == null){
			return new PosCore(new BinderCommClient("PosCore.IPC", c),ParamsEX);
		}else{
			return new PosCore(new BinderCommClient("PosCore.IPC", c,packageName,className,Cmd.CODE_Task),ParamsEX);
		}
	}
	/**
	 * Same selection as newInstance(Context, HashMap), but built on BinderCommClient2.
	 */
	public static PosCore newInstance2(Context c,HashMap<String,String> ParamsEX) {
		String packageName = ParamsEX.get(PosConfig.Name_EX + "1100");
		String className = ParamsEX.get(PosConfig.Name_EX + "1101");
		if(packageName == null || className == null){
			
			return new PosCore(new BinderCommClient2("PosCore.IPC", c),ParamsEX);
		}else{
			return new PosCore(new BinderCommClient2("PosCore.IPC", c,packageName,className,Cmd.CODE_Task),ParamsEX);
		}
	}
}
