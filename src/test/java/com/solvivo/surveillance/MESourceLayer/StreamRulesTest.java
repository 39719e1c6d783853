package com.solvivo.surveillance.MESourceLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** OWSP packets cut out of the byte ring as they arrive in pieces. */
@RunWith(RobolectricTestRunner.class)
public class StreamRulesTest {

	@After
	public void reset() {
		MESourceControl.mQueue.clear();
		MENetworkFilter.ChanelToalNum = 8;
	}

	private void notifyReturns() throws InterruptedException {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					MEDemuxFilter.Notify();
				} catch (Exception e) {
				}
			}
		});
		t.start();
		t.join(2000);
		assertFalse("Notify hangs", t.isAlive());
	}

	private static byte[] dvsInfo(int channels) {
		byte[] dvsInfo = new byte[72];
		dvsInfo[68] = (byte) channels;
		return ByteBuffer.allocate(84).putInt(80).order(ByteOrder.LITTLE_ENDIAN).putInt(7)
				.putShort(MEDemuxFilter.TLV_T_DVS_INFO_REQUEST).putShort((short) 72).put(dvsInfo).array();
	}

	@Test
	public void packetsWaitForTheirBytesAcrossTheRingEnd() throws Exception {
		byte[] packet = dvsInfo(12);
		ArrayQueue ring = MESourceControl.mQueue;
		ring.front = ring.rear = ring.size - 2;

		ring.enqueue(Arrays.copyOf(packet, 6));
		notifyReturns();
		assertEquals(6, ring.length());
		ring.enqueue(Arrays.copyOfRange(packet, 6, 20));
		notifyReturns();
		assertEquals(20, ring.length());
		assertEquals(ring.size - 2, ring.front);
		ring.enqueue(Arrays.copyOfRange(packet, 20, 84));
		ring.enqueue(dvsInfo(16));
		notifyReturns();
		assertEquals(0, ring.length());
		assertEquals(16, MENetworkFilter.ChanelToalNum);
	}
}
