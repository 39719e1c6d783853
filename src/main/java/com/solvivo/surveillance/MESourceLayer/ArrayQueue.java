/*
 * Circular byte buffer that the network receive thread fills with socket bytes. front is the next
 * byte to read and rear is the next slot to write. One slot always stays empty, so a queue of size
 * n holds at most n-1 bytes, and front == rear means empty.
 */
package com.solvivo.surveillance.MESourceLayer;

public class ArrayQueue {

	int size;
	byte buffer[];

	int front;
	int rear;

	public ArrayQueue(int length) {
		this.size = length;// 数组的长度，比队列最大长度大1
		buffer = new byte[size];// 队列的存储数组
		front = 0;
		rear = 0;
	}

	// 清除当前队列
	public void clear() {
		front = 0;
		rear = 0;
	}

	// 此方法出队列时，将数据从数组中抽出
	public byte dequeue() {
		byte temp;
		if (length() == 0) {
			temp = -1;
		} else {
			temp = buffer[front];
			front = (front + 1) % size;
		}
		return temp;
	}

	public byte[] dequeue(int length) {
		int splitNum = size - front;
		byte[] temp = new byte[length];
		if (length() == 0) {
			temp = null;
		} else if (splitNum >= length) {
			System.arraycopy(buffer, front, temp, 0, length);
			front = (front + length) % size;
		} else {
			System.arraycopy(buffer, front, temp, 0, splitNum);
			System.arraycopy(buffer, 0, temp, splitNum, length - splitNum);
			front = (front + length) % size;
		}
		return temp;
	}

	// 此方法将元素加入队列，加入前判断队列是否为满
	public boolean enqueue(byte data) {
		if ((rear + 1) % size == front) {
			return false;
		} else {
			buffer[rear] = data;
			rear = (rear + 1) % size;

		}
		return true;

	}

	// 此方法将元素加入队列，加入前判断队列是否为满
	public boolean enqueue(byte[] data) {
		boolean added = false;
		int splitNum = size - rear;
		if ((rear + 1) % size == front) {
			added = false;
		} else if (data.length >= size - length()) {
			added = false;
		} else if (splitNum >= data.length) {
			System.arraycopy(data, 0, buffer, rear, data.length);
			rear = (rear + data.length) % size;
			added = true;
		} else {
			// Wrap example: with size 8 and rear 6, five bytes put 2 at slots 6 and 7 and 3 at
			// slots 0 to 2, leaving rear at 3.
			System.arraycopy(data, 0, buffer, rear, splitNum);
			rear = (rear + splitNum) % size;
			System.arraycopy(data, splitNum, buffer, rear, data.length - splitNum);
			rear = (rear + (data.length - splitNum)) % size;
			added = true;
		}
		return added;
	}

	// 返回队列长度
	public int length() {
		return (rear + size - front) % size;
	}
}
