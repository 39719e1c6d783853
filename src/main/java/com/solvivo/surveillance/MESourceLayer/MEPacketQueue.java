package com.solvivo.surveillance.MESourceLayer;

/**
 * Frame ring queue holding at most length - 1 items. enQueue drops the frame when full; deQueue
 * returns null when empty.
 */
public class MEPacketQueue {

	// volatile: the receive thread enqueues while the decode thread polls size()
	private volatile int front;
	private volatile int rear;
	private int length;
	private TSourceFrame[] mqueue;

	// 建立環狀佇列
	MEPacketQueue(int length) {
		this.length = length;
		mqueue = new TSourceFrame[length];// 存放環狀佇列中的元素
		front = 0;
		rear = 0;
	}

	// 清除佇列
	public void clear() {
		front = 0;
		rear = 0;
	}

	// 取出佇列元素
	public TSourceFrame deQueue() {
		TSourceFrame temp;
		if (size() == 0) {
			temp = null;
		} else {
			temp = mqueue[front];
			front = (front + 1) % length;// front向後
		}
		return temp;
	}

	// 存佇列
	public void enQueue(TSourceFrame frame) {
		if ((rear + 1) % length == front) {// 佇列為滿狀態，不要再加
		} else {
			mqueue[rear] = frame;
			rear = (rear + 1) % length;// rear往後

		}
	}

	// 看看是不是空的
	public boolean isEmpty() {
		return size() == 0;
	}

	// 計算佇列長度
	public int size() {
		return (rear + length - front) % length;
	}
}
