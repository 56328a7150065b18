/*
 * Keeps BinderCommClient's connection handling but changes the wire format. Messages start with
 * Cmd.FLAG2, and the command body is written by Cmd.toParcel and parsed by new Cmd(Parcel) instead
 * of being sent as a length-prefixed byte array, so the base class's 1..30000 length check does
 * not apply.
 */
package com.jalrarix.poscore.cmdbridge;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;

import com.jalrarix.poscore.Cmd;

import java.io.IOException;

public class BinderCommClient2 extends BinderCommClient{
	public BinderCommClient2(String logTagName,Context context,String packageName, String className,int defCode){
		super(logTagName, context, packageName, className, defCode);
	}
	public BinderCommClient2(String logTagName,Context context){
		this(logTagName, context, Cmd.CODE_Task);
	}
	public BinderCommClient2(String logTagName,Context context,int defCode){
		this(logTagName, context, "com.jalrarix.cashiercoreapp", ".services.CoreAppService", defCode);
	}
	
	
	@Override
	public Cmd sendCmd(int code,Cmd cmd) throws IOException {
		if(ib==null)
			throw new IOException("服务连接断开了.");
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInt(Cmd.FLAG2);
			data.writeInt(sessionID);
			data.writeInt(taskID);
			System.out.println("sendCmd:sid="+sessionID+" taskID="+taskID);
			cmd.toParcel(data);
			try {
				ib.transact(code, data, reply, 0);
			} catch (Exception e) {
				throw new IOException("服务通信失败");
			}
			int flag = reply.readInt();
			if(Cmd.FLAG2 != flag)
				throw new IOException("服务通信失败:Flag err:"+Integer.toHexString(flag));
			// The session id and command code are read only to move past them; the rest of the
			// reply is parsed as a Cmd.
			int sid = reply.readInt();
			int cmdCode = reply.readInt();
			return new Cmd(reply);
		}finally{
			data.recycle();
			reply.recycle();
		}
	}
	
	@Override
	public Cmd sendCmd(Cmd cmd) throws IOException {
		return sendCmd(defCode, cmd);
	}
	
	@Override
	public Cmd initBinder(int sessionID,final Binder binder) throws IOException {
		this.sessionID = sessionID;
		if(ib==null)
			throw new IOException("服务连接断开了.");
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInt(Cmd.FLAG2);
			data.writeInt(sessionID);
			data.writeInt(taskID);
			// Here the binder travels inside a Cmd of type 1 rather than as a bare strong binder.
			Cmd cmd = new Cmd(1, binder);
			cmd.toParcel(data);
			try {
				ib.transact(Cmd.CODE_Init, data, reply, 0);
			} catch (Exception e) {
				throw new IOException("服务通信失败");
			}
			int flag = reply.readInt();
			if(Cmd.FLAG2 != flag)
				throw new IOException("服务通信失败");
			int sid = reply.readInt();
			int cmdCode = reply.readInt();
			if(sid != sessionID)
				throw new IOException("Session错误");
			cmd = new Cmd(reply);
			// A negative cmdType marks a failure on the service side. Its exception is rethrown,
			// and an exception of any other type is replaced by an IOException that carries only
			// its message.
			if(cmd.cmdType<0){
				Exception exp = cmd.getException();
				if(!(exp instanceof IOException)){
					exp = new IOException(exp.getMessage());
				}
				throw (IOException)exp;
			}
		}finally{
			data.recycle();
			reply.recycle();
		}
		return null;
	}
}
