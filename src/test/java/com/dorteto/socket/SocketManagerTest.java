package com.dorteto.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorteto.socket.client.WTcpClient;
import com.dorteto.socket.helper.SocketIO;
import com.dorteto.socket.helper.ThreadPool;
import com.dorteto.socket.itf.BaseSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketConnectListener;
import com.dorteto.socket.itf.WClientSocketResponseListener;
import com.dorteto.socket.server.WServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The socket library's public calls, on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocketManagerTest {
    /**
     * Listener callbacks append to these lists while test code polls them, so a
     * CopyOnWriteArrayList is used.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        SocketManager.release();
        idleUntil(() -> SocketManager.getWTcpClientByHost("127.0.0.1") == null, 3000);
    }

    /**
     * Polls every 20 ms and idles the main looper each time so posted callbacks run, until done
     * holds or ms have passed. It returns quietly on timeout, so callers assert afterwards. An
     * interrupt ends the wait early.
     */
    static void idleUntil(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void listen() {
        // Each event becomes a string carrying the port, such as "success 40123", so a test
        // matches only events for its own port.
        SocketManager.addOutConnectListener(new WClientSocketConnectListener() {
            @Override public void onAllClosed() { events.add("allClosed"); }
            @Override public void onSuccess(String ip, int port) { events.add("success " + port); }
            @Override public void onTimeOut(String ip, int port, int t) { events.add("timeout " + port); }
            @Override public void onFailed(String ip, int port, int code) { events.add("failed " + port); }
            @Override public void onDisconnect(String ip, int port) { events.add("disconnect " + port); }
            @Override public void onClosed(String ip, int port, boolean self) { events.add("closed " + port); }
        });
        SocketManager.addOutResponseListener((WClientSocketResponseListener) (ip, port, data) ->
                received.add(new String(data, StandardCharsets.UTF_8)));
    }

    @Test
    public void clientConnectsSendsSplitsFramesAndReleases() throws Exception {
        // Port 0 takes a free port, with a backlog of 1, bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            int port = server.getLocalPort();
            listen();
            SocketManager.startClientSocket("127.0.0.1", port);
            Socket peer = server.accept();
            // The assertion after the wait fails with the whole event list as its message.
            idleUntil(() -> events.contains("success " + port), 5000);
            assertTrue(events.toString(), events.contains("success " + port));
            assertNotNull(SocketManager.getWTcpClientByHost("127.0.0.1"));

            // The 15 characters of {"type":"ping"} plus the 0 terminator make 16 bytes. The read
            // loops because a single read may return fewer.
            SocketManager.sendClientData("{\"type\":\"ping\"}");
            InputStream in = peer.getInputStream();
            byte[] frame = new byte[16];
            int n = 0;
            while (n < frame.length) {
                n += in.read(frame, n, frame.length - n);
            }
            assertEquals("{\"type\":\"ping\"}\0", new String(frame, StandardCharsets.UTF_8));

            OutputStream out = peer.getOutputStream();
            // One write holds two whole messages and the start of a third. The pause lets the
            // client read it alone, so "thr" must be kept until "ee\0" completes "three".
            out.write("one\0two\0thr".getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread.sleep(200);
            out.write("ee\0".getBytes(StandardCharsets.UTF_8));
            out.flush();
            idleUntil(() -> received.size() >= 3, 5000);
            // The extra wait and idle let any wrongly split extra message arrive before the list
            // is compared.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[one, two, three]", received.toString());

            // empty messages (a separator first, two in a row) are skipped, the connection stays
            out.write("\0four\0\0five\0".getBytes(StandardCharsets.UTF_8));
            out.flush();
            idleUntil(() -> received.size() >= 5, 5000);
            assertEquals("[one, two, three, four, five]", received.toString());
            assertFalse(events.toString(), events.contains("disconnect " + port));

            // After release the client's socket is closed, so the peer reads end of stream (-1).
            // The 5 s timeout turns a hang into an exception.
            SocketManager.release();
            peer.setSoTimeout(5000);
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void releasedClientReportsClosedOnce() throws Exception {
        List<Boolean> closed = new CopyOnWriteArrayList<>();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Uses WTcpClient directly, with its own listener, rather than through SocketManager.
            WTcpClient client = new WTcpClient("127.0.0.1", server.getLocalPort());
            client.setOnWClientSocketConnectListener(new BaseSocketConnectListener() {
                @Override public void onSuccess(String ip, int port) { }
                @Override public void onTimeOut(String ip, int port, int t) { }
                @Override public void onFailed(String ip, int port, int code) { }
                @Override public void onDisconnect(String ip, int port) { }
                @Override public void onClosed(String ip, int port, boolean self) { closed.add(self); }
            });
            client.startClientSocket();
            try (Socket peer = server.accept()) {
                idleUntil(client::isConnect, 5000);
                client.releaseSocket(1);
                peer.setSoTimeout(5000);
                assertEquals(-1, peer.getInputStream().read());
                // The pause gives a second onClosed time to arrive. A duplicate would show as
                // "[true, true]".
                Thread.sleep(300);
                assertEquals("[true]", closed.toString());
            }
        }
    }

    @Test
    public void clientReportsFailureWhereNothingListens() throws Exception {
        int port;
        // Opening and closing a server yields a port that was free a moment ago, so nothing
        // listens there when the client connects.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        listen();
        SocketManager.startClientSocket("127.0.0.1", port);
        // Real time for the first connect attempt to fail before the looper clock is advanced.
        Thread.sleep(500);
        // the one retry waits 5 s of the (Robolectric) clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleUntil(() -> events.contains("failed " + port), 5000);
        assertTrue(events.toString(), events.contains("failed " + port));
    }

    @Test
    public void serverAcceptsReceivesSendsAndStopsClients() throws Exception {
        List<String> serverGot = new CopyOnWriteArrayList<>();
        SocketManager.addOutServerSocketResponseListener((ip, port, data) ->
                serverGot.add(new String(data, StandardCharsets.UTF_8)));
        // The server listens on the fixed port 1123. The loop retries the connect every 50 ms, up
        // to 50 times, while the server starts.
        SocketManager.startServerSocket();
        Socket client = null;
        for (int i = 0; i < 50 && client == null; i++) {
            try {
                client = new Socket("127.0.0.1", 1123);
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        assertNotNull(client);
        try (Socket c = client) {
            c.getOutputStream().write("hello\0".getBytes(StandardCharsets.UTF_8));
            idleUntil(() -> !serverGot.isEmpty(), 5000);
            assertEquals("[hello]", serverGot.toString());
            // a chunk that starts with the separator ends the message pending before it
            c.getOutputStream().write("wor".getBytes(StandardCharsets.UTF_8));
            Thread.sleep(200);
            // The chunk opens with the terminator, so "wor" becomes a message of its own and "and"
            // follows.
            c.getOutputStream().write("\0and\0".getBytes(StandardCharsets.UTF_8));
            idleUntil(() -> serverGot.size() >= 3, 5000);
            assertEquals("[hello, wor, and]", serverGot.toString());

            SocketManager.serverSendData("welcome");
            InputStream in = c.getInputStream();
            c.setSoTimeout(5000);
            // "welcome" plus its terminator is 8 bytes.
            byte[] frame = new byte[8];
            int n = 0;
            while (n < frame.length) {
                n += in.read(frame, n, frame.length - n);
            }
            assertEquals("welcome\0", new String(frame, StandardCharsets.UTF_8));

            // a client whose heartbeat is over 30 s old is closed when the next one is accepted
            try (Socket stale = new Socket("127.0.0.1", 1123)) {
                // The key is the client's local host name and port joined by "_", the form the
                // test looks up in clientThreads and clientHeart.
                String staleKey = stale.getLocalAddress().getHostName() + "_" + stale.getLocalPort();
                // connect returns before the accept loop has stored the client; mark it stale only once it has
                java.lang.reflect.Field clientThreads = WServerSocket.class.getDeclaredField("clientThreads");
                clientThreads.setAccessible(true);
                java.util.Map<?, ?> stored = (java.util.Map<?, ?>) clientThreads.get(null);
                idleUntil(() -> stored.containsKey(staleKey), 5000);
                // A heartbeat time of 0 is more than 30 s old against any current clock.
                WServerSocket.clientHeart.put(staleKey, 0L);
                // Accepting this next client is what closes the stale one, so the stale socket
                // then reads -1.
                try (Socket next = new Socket("127.0.0.1", 1123)) {
                    stale.setSoTimeout(5000);
                    assertEquals(-1, stale.getInputStream().read());
                }
            }

            // Stopping the server closes the remaining client, which then reads end of stream.
            SocketManager.stopServerSocket();
            assertEquals(-1, in.read());
        }
    }

    @Test
    public void serverSideWriteFailureReachesTheCaller() throws Exception {
        // The server end is never accepted; the connection waits in the backlog.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            SocketIO io = new SocketIO(s.getOutputStream(), s.getInputStream());
            // After the close, writing through the socket's stream fails. The test requires that
            // failure to come out of sendData as an IOException.
            s.close();
            assertThrows(IOException.class, () -> io.sendData("x\0".getBytes(StandardCharsets.UTF_8)));
        }
    }

    @Test
    public void scheduledTaskWaitsItsMilliseconds() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        long start = System.nanoTime();
        ThreadPool.executeScheduledTask(ran::countDown, 500);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // nanoTime is monotonic, so wall-clock changes cannot shorten the measured delay.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 500);
    }

    @Test
    public void udpClientHandsEachMessageToTheListener() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        // The UDP client listens on port 1124.
        SocketManager.startUdpClient();
        SocketManager.setWUdpReceiveListener((data, ip, port) -> got.add(new String(data, StandardCharsets.UTF_8)));
        // One datagram holds two 0-terminated messages, which must reach the listener as two
        // separate calls.
        byte[] packet = "a\0b\0".getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket sender = new DatagramSocket()) {
            // The listener is set after start, so the datagram is resent every 10 rounds (500 ms)
            // until two messages arrive or 2.5 s pass.
            for (int i = 0; i < 50 && got.size() < 2; i++) {
                if (i % 10 == 0) {
                    sender.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), 1124));
                }
                Thread.sleep(50);
            }
        }
        assertEquals("a", got.get(0));
        assertEquals("b", got.get(1));
    }
}
