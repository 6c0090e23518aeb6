/*
 * Unit tests for the framing helpers, each building its own objects with no shared state.
 * OrderBuffer puts a two-byte order code in front of a payload and takes it off again.
 * ConvertTools turns an int into n big-endian bytes and back. TcpBuffer wraps a payload in a
 * 4-byte length header, rebuilds frames from chunks fed to Add and handed out by Get, and
 * SendSplit cuts outgoing bytes into pieces of ConnectConfig.bufferLen.
 */
package com.su.connector;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/*
 * 命令码、字节转换、包的组装与分包
 */
public class CodecTest {
    @Test
    public void OrderBufferSetsAndGetsCode() {
        byte[] bytes = OrderBuffer.Set(new byte[] {7, 8}, (short) 0x1234);
        // The code goes in front, high byte first: 0x1234 becomes 0x12, 0x34.
        assertArrayEquals(new byte[] {0x12, 0x34, 7, 8}, bytes);
        assertArrayEquals(new byte[] {7, 8}, OrderBuffer.Get(bytes));
    }

    @Test
    public void ConvertToolsRoundTripsWithHighBit() {
        // Every value's top byte is 0xAB, so the high bit is set at each width: 0xAB must come
        // back as 171, not -85, and 0xABCDEF12 as the same negative int.
        int[] values = {0xAB, 0xABCD, 0xABCDEF, 0xABCDEF12};
        for (int n = 1; n <= 4; n++) {
            byte[] bytes = ConvertTools.intToByte(values[n - 1], n);
            assertEquals(n, bytes.length);
            assertEquals((byte) 0xAB, bytes[0]);
            assertEquals(values[n - 1], ConvertTools.bytesToInt(bytes));
        }
    }

    @Test
    public void TcpBufferGetWaitsForWholeFrameAndKeepsRest() {
        TcpBuffer buffer = new TcpBuffer();
        byte[] all = buffer.Set("one".getBytes());
        // "one" and "two" give frames of equal length, so the second frame exactly fills the
        // second half of the doubled array.
        all = Arrays.copyOf(all, all.length * 2);
        System.arraycopy(buffer.Set("two".getBytes()), 0, all, all.length / 2, all.length / 2);
        // Three bytes are fewer than the 4-byte header, so no frame is ready.
        buffer.Add(Arrays.copyOfRange(all, 0, 3));
        assertNull(buffer.Get());
        // This brings the buffer to 9 bytes: the whole 7-byte "one" frame plus 2 bytes of "two",
        // which must stay buffered.
        buffer.Add(Arrays.copyOfRange(all, 3, all.length / 2 + 2));
        assertEquals("one", new String(buffer.Get()));
        assertNull(buffer.Get());
        buffer.Add(Arrays.copyOfRange(all, all.length / 2 + 2, all.length));
        assertEquals("two", new String(buffer.Get()));
    }

    @Test
    public void TcpBufferDropsOnNegativeLength() {
        TcpBuffer buffer = new TcpBuffer();
        // 0xFF, 0, 0, 1 read as a length gives -16777215; the buffer must drop these bytes so that
        // the following "ok" frame still decodes.
        buffer.Add(new byte[] {(byte) 0xFF, 0, 0, 1, 9, 9});
        assertNull(buffer.Get());
        buffer.Add(buffer.Set("ok".getBytes()));
        assertEquals("ok", new String(buffer.Get()));
    }

    @Test
    public void SendSplitCutsAtBufferLen() {
        int len = ConnectConfig.bufferLen;
        // len*2+1 bytes give pieces of len, len and 1, while an exact multiple gives no empty last
        // piece.
        List<byte[]> pieces = new TcpBuffer().SendSplit(new byte[len * 2 + 1]);
        assertEquals(3, pieces.size());
        assertEquals(len, pieces.get(1).length);
        assertEquals(1, pieces.get(2).length);
        assertEquals(2, new TcpBuffer().SendSplit(new byte[len * 2]).size());
    }
}
