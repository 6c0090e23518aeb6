/*
 * Integration tests that run ConnectServer against a loopback ServerSocket, with the accepted
 * socket peer playing the remote side. The recorder callbacks only push event names into events
 * and payloads into received, so the test thread waits on these queues with timeouts for callbacks
 * that arrive asynchronously. Open gives each test a fresh listener. Connect must run first in a
 * test, since it starts the client, accepts it and consumes the ConnectSucess event. Shut closes
 * both sockets.
 */
package com.su.connector;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
 * 连接、发送、接收、关闭：服务器一端由本机的ServerSocket扮演
 */
public class ConnectServerTest {
    ServerSocket listener;
    Socket peer;
    BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    BlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();
    /**
     * Each callback prefixes its kind, so a close reported with the message "ConnectClose" is
     * queued as "Close ConnectClose".
     */
    IConnectEvent recorder = new IConnectEvent() {
        public void ConnectSucess(IConnector sender) { events.add("ConnectSucess"); }
        public void ConnectFail(IConnector sender, String ErrorMsg) { events.add("Fail " + ErrorMsg); }
        public void ConnectClose(IConnector sender, String ErrorMsg) { events.add("Close " + ErrorMsg); }
        public void ReceiveData(byte[] bytes) { received.add(bytes); }
    };

    @Before
    public void Open() throws Exception {
        // Port 0 takes any free port, read back through getLocalPort.
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    @After
    public void Shut() throws Exception {
        listener.close();
        // peer stays null when a test fails before accept.
        if (peer != null) peer.close();
    }

    //连接并取得服务器端的Socket
    ConnectServer Connect() throws Exception {
        ConnectServer server = new ConnectServer("127.0.0.1", listener.getLocalPort(), recorder);
        server.BeginConnect();
        // The connection waits in the listener's backlog, so accepting after BeginConnect still
        // finds it.
        peer = listener.accept();
        assertEquals("ConnectSucess", events.poll(5, TimeUnit.SECONDS));
        return server;
    }

    @Test
    public void ConnectRaisesSucessOrFail() throws Exception {
        Connect();
        int port = listener.getLocalPort();
        // With the listener closed nothing listens on the port, so the second connect is refused
        // and must report ConnectFail.
        listener.close();
        new ConnectServer("127.0.0.1", port, recorder).BeginConnect();
        assertEquals("Fail ConnectFail", events.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void SendFramesLongMessage() throws Exception {
        ConnectServer server = Connect();
        // This is longer than two buffer lengths, so Send cuts it into three pieces; the peer must
        // still read one 4-byte length followed by every byte in order, so the length goes out
        // once, not once per piece.
        byte[] message = new byte[ConnectConfig.bufferLen * 2 + 7];
        // Each byte holds its index mod 256, so a lost or reordered piece changes the array.
        for (int i = 0; i < message.length; i++) message[i] = (byte) i;
        assertTrue(server.Send(message));
        DataInputStream in = new DataInputStream(peer.getInputStream());
        assertEquals(message.length, in.readInt());
        byte[] got = new byte[message.length];
        in.readFully(got);
        assertArrayEquals(message, got);
        server.Close();
    }

    @Test
    public void ReceiveJoinsAndSplitsFrames() throws Exception {
        ConnectServer server = Connect();
        TcpBuffer frames = new TcpBuffer();
        byte[] c = frames.Set("three".getBytes());
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(frames.Set("one".getBytes()));
        both.write(frames.Set("two".getBytes()));
        // Both frames go in one write and may reach the connector in a single read, which it must
        // split into two ReceiveData calls.
        peer.getOutputStream().write(both.toByteArray());
        assertEquals("one", new String(received.poll(5, TimeUnit.SECONDS)));
        assertEquals("two", new String(received.poll(5, TimeUnit.SECONDS)));
        // Six bytes are the 4-byte length plus "th", too short to deliver.
        peer.getOutputStream().write(c, 0, 6);
        Thread.sleep(200);
        assertNull(received.poll());
        peer.getOutputStream().write(c, 6, c.length - 6);
        assertEquals("three", new String(received.poll(5, TimeUnit.SECONDS)));
        // The frame must be delivered once, with no empty or repeated data left over.
        assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        server.Close();
    }

    @Test
    public void ServerCloseRaisesCloseOnce() throws Exception {
        ConnectServer server = Connect();
        // Closing the remote side ends the connector's stream, which must raise ConnectClose
        // without any call from the test.
        peer.close();
        assertEquals("Close ConnectClose", events.poll(5, TimeUnit.SECONDS));
        //已关闭:发送失败，再次关闭无异常
        assertFalse(server.Send(new byte[1]));
        server.Close();
        // Neither the failed Send nor the second Close may queue another event.
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void CallerCloseRaisesCloseOnceAndEndsQuietly() throws Exception {
        final List<Throwable> died = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread that has no handler of its own, such as a
        // receive thread ending when its socket closes under it; died must stay empty.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died.add(e));
        try {
            ConnectServer server = Connect();
            assertTrue(server.getConnectState());
            //确认接收线程已在读取
            peer.getOutputStream().write(new TcpBuffer().Set(new byte[1]));
            assertNotNull(received.poll(5, TimeUnit.SECONDS));
            Thread.sleep(100);
            server.Close();
            assertFalse(server.getConnectState());
            assertEquals("Close ConnectClose", events.poll(5, TimeUnit.SECONDS));
            // Only one Close event may arrive.
            assertNull(events.poll(500, TimeUnit.MILLISECONDS));
            assertEquals("[]", died.toString());
        } finally {
            // Restores the handler so later tests in the same JVM keep it.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
