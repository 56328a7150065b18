/*
 * Connects to a bound Android service and exchanges Cmd messages with it through raw Binder
 * transactions. open() binds and then blocks in getIB() until the connection callback stores the
 * binder in ib; the callbacks, getIB() and close() coordinate through the shared lock object. Each
 * request starts with the marker FLAG, sessionID and taskID, and a reply is accepted only if it
 * starts with the same marker. After close(), which also runs on disconnect, every send fails with
 * IOException until open() succeeds again.
 */
package com.jalrarix.poscore.cmdbridge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.jalrarix.poscore.Cmd;
import com.jalrarix.poscore.ICmdBridge;

import java.io.IOException;

public class BinderCommClient implements ICmdBridge {
	private ServiceConnection conn;
	private Context context;
	/**
	 * Null means not connected, which is what isClosed() reports; written under lock, and volatile
	 * because sendCmd reads it without the lock.
	 */
	protected volatile IBinder ib;
	private final String pkgName;
	private final String className;
	public Context getContext(){
		return context;
	}
	final Object lock = new Object();
	private static final int FLAG = 0x12345678;
	protected final int defCode;
	private final String logTagName;
	public BinderCommClient(String logTagName,Context context){
		this(logTagName, context, Cmd.CODE_Task);
	}
	public BinderCommClient(Context context){
		this("BinderCommClient", context, Cmd.CODE_Task);
	}
	public BinderCommClient(String logTagName,Context context,int defCode){
		this(logTagName, context, "com.jalrarix.cashiercoreapp", ".services.CoreAppService", defCode);
	}
	public BinderCommClient(String logTagName,Context context, String packageName, String className,int defCode){
		this.logTagName = logTagName;
		this.context = context;
		this.pkgName = packageName;
		// A class name starting with '.' is taken relative to the package, e.g.
		// ".services.CoreAppService" becomes "com.jalrarix.cashiercoreapp.services.CoreAppService".
		if(className!=null && className.length()>0 && className.charAt(0) == '.'){
			this.className = this.pkgName + className;
		}else
			this.className = className;
		this.defCode = defCode;
	}
	
	protected int sessionID;
	protected int taskID;
	
	/**
	 * Waits on lock in 500 ms slices, for up to 20 seconds, for onServiceConnected to set ib. With
	 * no binding in progress (conn is null after close or a failed bind) it fails at once; an
	 * interrupt ends the wait early, and a binder that is still null becomes an IOException.
	 */
	private IBinder getIB() throws IOException{
		synchronized (lock) {
			if(conn == null)
				throw new IOException("服务连接失败.");
			if(ib!=null)
				return ib;
			long ent = System.currentTimeMillis()+20000;
			while(ib == null && System.currentTimeMillis()<ent){
				try {
					lock.wait(500);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if(ib==null)
			throw new IOException("服务连接断开了.");
		return ib;
	}
	@Override
	public void open() throws IOException {
		conn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName arg0) {
				Log.i(logTagName, "BinderCommClient=======onServiceDisconnected=");
				synchronized (lock) {
					// Disconnect is handled as a full close: the connection is unbound, so it does
					// not come back by itself and open() must be called again.
					close();
					lock.notifyAll();
				}
			}
			@Override
			public void onServiceConnected(ComponentName arg0, IBinder ib) {
				Log.i(logTagName, "BinderCommClient=======onServiceConnected=");
				synchronized (lock) {
					BinderCommClient.this.ib = ib;
					lock.notifyAll();
				}
			}
		};
		Intent it = new Intent();
		Log.i(logTagName, "do bind "+pkgName+"/"+className);
		it.setComponent(new ComponentName(pkgName, className));
		// ServiceConnection callbacks arrive on the application's main thread, so open() must run
		// on another thread; otherwise getIB() below cannot see the binder and times out.
		boolean rs = context.bindService(it, conn, Context.BIND_AUTO_CREATE);
		Log.i(logTagName, "bindService======"+rs);
		if(!rs){
			conn = null;
			throw new IOException("服务连接失败.");
		}

		getIB();
	}

	@Override
	public void close() {
		synchronized (lock) {
			ib = null;
			if(conn!=null){
				try {
					context.unbindService(conn);
				} catch (Exception e) {
				}
				conn = null;
			}
		}
	}

	@Override
	public boolean isClosed() {
		return ib==null;
	}

	@Override
	public Cmd sendCmd(Cmd cmd) throws IOException {
		return sendCmd(defCode, cmd);
	}

	@Override
	public Cmd sendCmd(int code, Cmd cmd) throws IOException {
		if(ib==null)
			throw new IOException("服务连接断开了.");
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInt(FLAG);
			data.writeInt(sessionID);
			data.writeInt(taskID);
			byte[] req = cmd.toByteArray();
			data.writeInt(req.length);
			data.writeByteArray(req);
			try {
				ib.transact(code, data, reply, 0);
			} catch (Exception e) {
				throw new IOException("服务通信失败");
			}
			int flag = reply.readInt();
			if(FLAG != flag)
				throw new IOException("服务通信失败");
			int sid = reply.readInt();
			int cmdCode = reply.readInt();
			int length = reply.readInt();
			if(length<=0 || length>30000)
				throw new IOException("服务通信异常,数据长度异常:"+length);
			byte[] retb = new byte[length];
			// readByteArray(byte[]) requires the parcel's own array length to equal retb.length,
			// so the length int must match the array that follows it.
			reply.readByteArray(retb);
			return new Cmd(retb);
		}finally{
			data.recycle();
			reply.recycle();
		}
	}
	
	@Override
	public synchronized void setTaskID(int taskID) {
		System.out.println("setTaskID:"+taskID);
		this.taskID = taskID;
	}
	
	@Override
	public synchronized void setSessionID(int sessionID) {
		System.out.println("setSessionID:"+sessionID);
		this.sessionID = sessionID;
	}
	
	@Override
	public Cmd initBinder(int sessionID,final Binder binder) throws IOException{
		this.sessionID = sessionID;
		if(ib==null)
			throw new IOException("服务连接断开了.");
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInt(FLAG);
			data.writeInt(sessionID);
			data.writeInt(taskID);
			data.writeStrongBinder(binder);
			try {
				ib.transact(Cmd.CODE_Init, data, reply, 0);
			} catch (Exception e) {
				throw new IOException("服务通信失败");
			}
			int flag = reply.readInt();
			if(FLAG != flag)
				throw new IOException("服务通信失败");
			int sid = reply.readInt();
			int cmdCode = reply.readInt();
			if(sid != sessionID)
				throw new IOException("Session错误");
		}finally{
			data.recycle();
			reply.recycle();
		}
		return null;
	}
}
