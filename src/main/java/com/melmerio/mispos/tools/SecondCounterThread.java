/*
 * Counts elapsed seconds in count, one step per second, until count exceeds waitTime; other
 * threads poll getCount for a timeout and may reset it with setCount.
 */
package com.melmerio.mispos.tools;

/**
 * 启动秒计数器。完成超时处理
 * 
 * 
 */
public class SecondCounterThread extends Thread {
	volatile int count = 0;
	int waitTime = 0;

	public SecondCounterThread(int waitTime) {
		this.waitTime = waitTime;
	}

	public int getCount() {
		return count;
	}

	public synchronized void setCount(int count) {
		this.count = count;
	}

	@Override
	public void run() {
		// With waitTime 3 the loop sleeps four times and stops at count 4.
		while (count <= waitTime) {
			try {
				sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (this) {
				count++;
			}
		}

	}

}
