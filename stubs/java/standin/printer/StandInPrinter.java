// Stand-in for a network label printer (the station printer the printer library reaches over TCP,
// port 9100 by default). It listens on this machine (on a free port, or on the one given), answers the
// status query (05 14) with a "ready" status for both mechanisms, and keeps the bytes of every other
// connection as one job.
package standin.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StandInPrinter implements AutoCloseable {
    /** Status answer: prefix 06 14, length byte (payload + 0x28), right mech at 3..5, left at 6..8, marker. */
    private static final byte[] STATUS_READY = {0x06, 0x14, 0x2F, 0x18, 0x00, 0x00, 0x18, 0x00, 0x00, 0x00};

    private final ServerSocket server;
    private final LinkedBlockingQueue<byte[]> jobs = new LinkedBlockingQueue<>();
    private final List<byte[]> allJobs = new ArrayList<>();
    private int statusQueries = 0;

    public StandInPrinter() throws IOException {
        this(0);
    }

    /** Listening on the given port of this machine (0: any free port). */
    public StandInPrinter(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
        Thread t = new Thread(this::serve, "stand-in-printer");
        t.setDaemon(true);
        t.start();
    }

    public String getHost() {
        return server.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The next job received, or null after the timeout. */
    public byte[] takeJob(long timeoutMs) throws InterruptedException {
        return jobs.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public synchronized List<byte[]> getAllJobs() {
        return new ArrayList<>(allJobs);
    }

    public synchronized int getStatusQueries() {
        return statusQueries;
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    data.write(buf, 0, n);
                    byte[] sofar = data.toByteArray();
                    if (sofar.length == 2 && sofar[0] == 0x05 && sofar[1] == 0x14) {
                        synchronized (this) {
                            statusQueries++;
                        }
                        out.write(STATUS_READY);
                        out.flush();
                        data.reset();
                        break;
                    }
                }
                if (data.size() > 0) {
                    byte[] job = data.toByteArray();
                    synchronized (this) {
                        allJobs.add(job);
                    }
                    jobs.add(job);
                }
            } catch (IOException e) {
                // closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
