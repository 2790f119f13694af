/*
 * Stand-in for a network ticket or label printer (a device): listens on a TCP
 * port as an ESC/POS printer does on 9100 and keeps each print job it receives.
 * Run it by hand with: java -cp target/classes devices.NetworkPrinter [port]
 * (it prints the text of each job), and give the printers the address 127.0.0.1:port.
 */
package devices;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class NetworkPrinter implements AutoCloseable {

    private final ServerSocket server;
    private final List<byte[]> jobs = new CopyOnWriteArrayList<>();

    public NetworkPrinter(int port, Consumer<byte[]> onJob) throws IOException {
        server = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    byte[] job = in.readAllBytes();
                    jobs.add(job);
                    onJob.accept(job);
                } catch (IOException ex) {
                    // closed
                }
            }
        }, "printer-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * The jobs received so far, as text of the given charset.
     */
    public String received(Charset charset) {
        StringBuilder text = new StringBuilder();
        for (byte[] job : jobs) {
            text.append(new String(job, charset));
        }
        return text.toString();
    }

    public int jobCount() {
        return jobs.size();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (NetworkPrinter printer = new NetworkPrinter(port,
                job -> System.out.println(new String(job, Charset.forName("IBM00858")).replaceAll("[\\x00-\\x09\\x0B-\\x1F]", "")))) {
            System.out.println("Printer stand-in listening on 127.0.0.1:" + printer.getPort());
            Thread.currentThread().join();
        }
    }
}
