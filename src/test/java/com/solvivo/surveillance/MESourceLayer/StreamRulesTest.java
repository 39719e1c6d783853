/*
 * Robolectric tests of the OWSP stream parsing in MEDemuxFilter. Bytes put into the static ring
 * MESourceControl.mQueue are cut into whole packets by Notify, and doUnpack walks the TLVs of one
 * message, queuing frames in MESourceControl.mPacket and reading the channel count into
 * MENetworkFilter.ChanelToalNum. Since all of these are static, reset restores them after each
 * test.
 */
package com.solvivo.surveillance.MESourceLayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solvivo.surveillance.MEPlayerLayer.MEPlayerCore;

import java.io.ByteArrayOutputStream;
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

	/**
	 * Runs Notify on its own thread and fails if it is still running after 2 s, so a partial
	 * packet must make it return rather than block; its exceptions are ignored, and only a hang
	 * fails.
	 */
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

	/**
	 * Builds an 84-byte packet: a big-endian length of 80, a little-endian 7, then a TLV header of
	 * type DVS info request and length 72, then 72 bytes whose byte 68 holds the channel count.
	 */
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
		// Front and rear start two slots before the end, so the packet wraps past the end of the
		// ring.
		ring.front = ring.rear = ring.size - 2;

		ring.enqueue(Arrays.copyOf(packet, 6));
		notifyReturns();
		// Six bytes are not enough to read a packet, so they stay queued.
		assertEquals(6, ring.length());
		ring.enqueue(Arrays.copyOfRange(packet, 6, 20));
		notifyReturns();
		assertEquals(20, ring.length());
		// Still 64 bytes short of 84, so nothing is taken and front has not moved.
		assertEquals(ring.size - 2, ring.front);
		ring.enqueue(Arrays.copyOfRange(packet, 20, 84));
		// The rest completes the first packet and a whole second one follows; both are consumed,
		// and the later count of 16 wins.
		ring.enqueue(dvsInfo(16));
		notifyReturns();
		assertEquals(0, ring.length());
		assertEquals(16, MENetworkFilter.ChanelToalNum);
	}

	@Test
	public void aRingKeepsOneSlotFree() {
		// A ring of 10 holds at most 9 bytes: 4 plus 6 is refused and leaves the length at 4,
		// while 4 plus 5 fits.
		ArrayQueue ring = new ArrayQueue(10);
		ring.enqueue(new byte[4]);
		assertFalse(ring.enqueue(new byte[6]));
		assertEquals(4, ring.length());
		assertTrue(ring.enqueue(new byte[5]));
		assertEquals(9, ring.length());
	}

	/**
	 * A little-endian type and length header followed by length zero bytes.
	 */
	private static byte[] tlv(int type, int length) {
		return ByteBuffer.allocate(4 + length).order(ByteOrder.LITTLE_ENDIAN).putShort((short) type).putShort((short) length).array();
	}

	private static void unpack(byte[]... tlvs) throws Exception {
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		for (byte[] t : tlvs)
			message.write(t);
		MEDemuxFilter.doUnpack(message.toByteArray(), message.size());
	}

	@Test
	public void eachTlvIsTakenOrSkippedWhole() throws Exception {
		new MENetworkFilter();
		MEDemuxFilter.FormatInfoExist = MEDemuxFilter.IFrameExist = false;
		MESourceControl.mPacket.clear();
		// Drops the 8-byte packet header, leaving only the DVS info TLV.
		byte[] dvs12 = Arrays.copyOfRange(dvsInfo(12), 8, 84);
		byte[] firstInfo = tlv(0x63, 12);
		firstInfo[7] = 1; // checksum 256
		unpack(firstInfo, tlv(0x64, 5), // a frame before the stream format
				tlv(0xC8, 40), tlv(0x31, 6), // the second format, then a keep-alive
				tlv(0x63, 12), tlv(0x66, 7), // a P-frame before the first I-frame
				tlv(0x63, 12), tlv(0x64, 40000), tlv(0x63, 12), tlv(0x66, 9), dvs12);
		// Only the 40000-byte TLV and the last 9-byte one are queued; every other TLV is skipped
		// whole, and the DVS TLV at the end is still read.
		assertEquals(2, MESourceControl.mPacket.size());
		assertEquals(40000, MESourceControl.mPacket.deQueue().iLen);
		assertEquals(9, MESourceControl.mPacket.deQueue().iLen);
		assertEquals(12, MENetworkFilter.ChanelToalNum);

		// with 100 frames waiting a P-frame is dropped, and what follows is still read
		for (int i = 0; i < 100; i++)
			MESourceControl.mPacket.enQueue(new TSourceFrame());
		MEPlayerCore.isRunning = true;
		unpack(tlv(0xC7, 40), tlv(0x63, 12), tlv(0x66, 9), Arrays.copyOfRange(dvsInfo(16), 8, 84));
		MEPlayerCore.isRunning = false;
		// With the queue at 100 and the player running, the new frame is not added, but the
		// channel count after it is still read.
		assertEquals(100, MESourceControl.mPacket.size());
		assertEquals(16, MENetworkFilter.ChanelToalNum);
		MESourceControl.mPacket.clear();
	}
}
