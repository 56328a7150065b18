/*
 * Turns the installer SDK's asynchronous download-and-install into a blocking call.
 * downLoadAndInstall_wait starts the SDK, registers a result callback and requests the single
 * given path. It then blocks on a Waiter, a result holder shared by the callback thread and the
 * caller, until a final result arrives or 40 seconds pass.
 */
package com.jalrarix.poscore.cmdbridge;

import android.content.Context;
import android.util.Log;

import com.jalrarix.poscore.install.TInstallManagerImp;
import com.jalrarix.poscore.install.TWeiposImpl;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtil {
	private static final String TAG = "DownloadUtil";

	/**
	 * Waits about 300 to 400 ms for init, and the outcome is ignored, so the download goes ahead
	 * even if init failed or is still pending.
	 */
	private static void initWeipos(Context context){

		final Waiter<Boolean> waiter = new Waiter<>();
		TWeiposImpl.as().init(context, new TWeiposImpl.OnInitListener() {

			@Override
			public void onInitOk() {

				System.out.println("sdk init ok");
				waiter.end(true);
			}

			@Override
			public void onError(String message) {
				System.out.println("sdk init err:"+message);
				waiter.end(false);
			}

			@Override
			public void onDestroy() {

			}
		});
		waiter.getResult(300);
	}

	public static boolean downLoadAndInstall_wait(Context context, String pkgPath){
		System.out.println("do downLoadAndInstall_wait :"+pkgPath);
		initWeipos(context);
		List<String> listFile = new ArrayList<String>();
		listFile.add(pkgPath);
		TInstallManagerImp downLoadAndInstallApi = new TInstallManagerImp();
		final Waiter<Integer> waiter = new Waiter<>();
		downLoadAndInstallApi.setInstallCallback(new TInstallManagerImp.InstallCallback(){
			@Override
			public void getInstallResult(String pkgName, int result){
				System.out.println("String>>"+result);
				// Codes 0 and 3 keep the caller waiting. Codes 1 (error), 2 (nothing to download)
				// and 4 (installed) end the wait, and only 2 or 4 make the method return true.
				switch (result) {
					case 0:
						Log.i(TAG, "downlaod ok:" + pkgName);
						break;
					case 1:
						Log.i(TAG, "downlaod err:" + pkgName);
						waiter.end(result);
						break;
					case 2:
						Log.i(TAG, "not need downlaod:" + pkgName);
						waiter.end(result);

						break;
					case 3:
						break;
					case 4:

						Log.i(TAG, "install ok:" + pkgName);
						waiter.end(result);
				}
			}});
		downLoadAndInstallApi.downloadPackage(listFile);
		Integer r = waiter.getResult(1000*40);//40秒
		if(r!=null && (r==2 || r==4))//直接更新了，也是更新完成.
			return true;
		return false;
	}


	public static class Waiter<T>{
		private volatile T result;
		private volatile boolean isSet;

		public synchronized void end(T result){
			this.result = result;
			isSet = true;
			notifyAll();
		}

		public T getResult(){
			return getResult(1999999999);
		}

		/**
		 * The deadline is checked only between 200 ms waits, and end() cuts a wait short. For
		 * example, getResult(300) checks at 0 and 200 ms and can return at 400. On timeout or
		 * interrupt it returns result as it stands, which is null if end() never ran.
		 */
		public synchronized T getResult(int timeout){
			long t = System.currentTimeMillis();
			t+=timeout;
			while(System.currentTimeMillis()<t){
				if(isSet)
					return result;
				try {
					wait(200);
				} catch (InterruptedException e) {
					break;
				}
			}
			return result;
		}
	}
}
