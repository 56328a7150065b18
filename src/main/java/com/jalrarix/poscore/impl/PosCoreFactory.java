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
		// with IP and port; if either is missing, a binder-only client is used. A null map throws
		// here.
		String JavaApiIP = ParamsEX.get(PosConfig.Name_EX + "1100");
		String JavaApiPort = ParamsEX.get(PosConfig.Name_EX + "1101");
		if(JavaApiIP == null || JavaApiPort == null){
			return new PosCore(new BinderCommClient("PosCore.IPC", c),ParamsEX);
		}else{
			return new PosCore(new BinderCommClient("PosCore.IPC", c,JavaApiIP,JavaApiPort,Cmd.CODE_Task),ParamsEX);
		}
	}
	/**
	 * Same selection as newInstance(Context, HashMap), but built on BinderCommClient2.
	 */
	public static PosCore newInstance2(Context c,HashMap<String,String> ParamsEX) {
		String JavaApiIP = ParamsEX.get(PosConfig.Name_EX + "1100");
		String JavaApiPort = ParamsEX.get(PosConfig.Name_EX + "1101");
		if(JavaApiIP == null || JavaApiPort == null){
			
			return new PosCore(new BinderCommClient2("PosCore.IPC", c),ParamsEX);
		}else{
			return new PosCore(new BinderCommClient2("PosCore.IPC", c,JavaApiIP,JavaApiPort,Cmd.CODE_Task),ParamsEX);
		}
	}
}
