/*
 * Stand-in for the serial devices of the till (a card terminal, a bipper and a
 * customer display): socat makes a pair of pseudo-terminals, ProCaisse opens one
 * end as its serial port and this class answers on the other end.
 *  - As a card terminal it answers ACK to ENQ and, in the session so opened,
 *    ACK (or NAK) to the amount message (STX ... ETX LRC); after the EOT that ends it, it sends ENQ, then on ACK STX, the
 *    result character and ETX, then on ACK EOT (and a line end).
 *  - Everything it receives is kept, so a bipper or a display can be checked.
 * Run it by hand with: java -cp target/classes devices.SerialDevice /tmp/ttyTPE [result]
 * and set the port of the terminal, bipper or display to /tmp/ttyTPE.
 */
package devices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class SerialDevice implements AutoCloseable {

    private static final int STX = 0x02;
    private static final int ETX = 0x03;
    private static final int EOT = 0x04;
    private static final int ENQ = 0x05;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;

    private final Process socat;
    private final InputStream in;
    private final OutputStream out;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile char result = '0';
    private volatile boolean refuseAmount;
    private volatile long delay;

    /**
     * Makes the pair programPort (for ProCaisse) / programPort + ".device" and answers on the second.
     */
    public SerialDevice(String programPort) throws IOException, InterruptedException {
        String devicePort = programPort + ".device";
        Files.deleteIfExists(Path.of(programPort));
        Files.deleteIfExists(Path.of(devicePort));
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + programPort, "pty,raw,echo=0,link=" + devicePort)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 50 && !(new File(programPort).exists() && new File(devicePort).exists()); i++) {
            Thread.sleep(100);
        }
        in = new FileInputStream(devicePort);
        out = new FileOutputStream(devicePort);
        Thread thread = new Thread(this::answer, "serial-device");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The result character of the next transactions: '0' accepted, '7' refused.
     */
    public void setResult(char result) {
        this.result = result;
    }

    /**
     * Answer NAK to the amount message.
     */
    public void setRefuseAmount(boolean refuseAmount) {
        this.refuseAmount = refuseAmount;
    }

    /**
     * Milliseconds taken before the result frame and before the EOT, as a terminal that is slow to answer.
     */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public synchronized byte[] received() {
        return received.toByteArray();
    }

    public synchronized void clear() {
        received.reset();
    }

    private void send(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }

    private void answer() {
        boolean session = false;
        boolean inMessage = false;
        boolean amountAccepted = false;
        int resultStep = 0;
        try {
            for (int b = read(); b != -1; b = read()) {
                if (inMessage) {
                    if (b == ETX) {
                        read(); // LRC
                        inMessage = false;
                        session = false;
                        amountAccepted = !refuseAmount;
                        send(new byte[]{(byte) (amountAccepted ? ACK : NAK)});
                    }
                } else if (b == ENQ) {
                    session = true;
                    send(new byte[]{ACK});
                } else if (b == STX && session) {
                    inMessage = true;
                } else if (b == EOT && amountAccepted) {
                    amountAccepted = false;
                    resultStep = 1;
                    send(new byte[]{ENQ});
                } else if (b == ACK && resultStep == 1) {
                    resultStep = 2;
                    Thread.sleep(delay);
                    send(new byte[]{STX, (byte) result, ETX});
                } else if (b == ACK && resultStep == 2) {
                    resultStep = 0;
                    Thread.sleep(delay);
                    send(new byte[]{EOT, '\r', '\n'});
                }
            }
        } catch (IOException | InterruptedException ex) {
            // port closed
        }
    }

    private int read() throws IOException {
        int b = in.read();
        if (b != -1) {
            synchronized (this) {
                received.write(b);
            }
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        socat.destroy();
        in.close();
        out.close();
    }

    public static void main(String[] args) throws Exception {
        try (SerialDevice device = new SerialDevice(args[0])) {
            if (args.length > 1) {
                device.setResult(args[1].charAt(0));
            }
            System.out.println("Device stand-in on " + args[0]);
            int shown = 0;
            while (true) {
                byte[] bytes = device.received();
                for (; shown < bytes.length; shown++) {
                    System.out.printf("%02X ", bytes[shown]);
                }
                System.out.flush();
                Thread.sleep(200);
            }
        }
    }
}
