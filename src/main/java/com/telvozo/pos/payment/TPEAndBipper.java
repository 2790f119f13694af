/*
 * Drives a payment terminal, a customer display and a pager device over serial ports. init opens
 * the named port through RXTX and stores the port and its two streams in fields. sendAmount,
 * getTransactionResult, clearVisor, sendMessage and close all use those fields, so init must
 * succeed first and close ends the session. The payment exchange opens a session with ENQ, sends
 * an STX-framed amount followed by ETX and an XOR check byte, waits for ACK, and
 * getTransactionResult then reads the terminal's framed reply. sendMessageJserialComm and the two
 * pager methods instead open the port for each call through jSerialComm.
 */
package com.telvozo.pos.payment;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.printer.escpos.ESCPOS;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.NumericUtils;
import com.telvozo.pos.util.ProLogger;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;

public class TPEAndBipper {

    /**
     * Control bytes of the terminal protocol: ENQ requests a session, STX and ETX frame a message,
     * ACK confirms and EOT ends the exchange.
     */
    private final Integer ENQ = 0x05;
    private final Integer ACK = 0x06;
    private final Integer NAK = 0x15;
    private final Integer STX = 0x02;
    private final Integer ETX = 0x03;
    private final Integer EOT = 0x04;
    private String reponse;
    protected Enumeration portList;
    protected CommPortIdentifier portId;
    /**
     * Set by init and used by the send and receive methods; close releases it only when both
     * streams were also obtained.
     */
    protected SerialPort serialPort;
    protected OutputStream outputStream;
    protected BufferedReader inputStream;
    private String default_message = "*** Bienvenue ***";
    private String sDisplayPort = null;

    public TPEAndBipper(String m_Port) {
        sDisplayPort = m_Port;
    }

    /**
     * Scans every port the system reports and opens each serial one whose name equals
     * sDisplayPort. Returns 1 when such a port was opened, and -1 when the name is null or empty,
     * nothing matched, or opening failed. Failures to get the streams or to set the parameters are
     * only logged and still return 1.
     */
    public int init(int baud, int DATABITS, int STOPBITS, int PARITY) {
        int resultOperation = 1;
        boolean portFound = false;
        if (sDisplayPort != null && !sDisplayPort.isEmpty()) {
            try {

                portList = CommPortIdentifier.getPortIdentifiers();

                while (portList.hasMoreElements()) {
                    portId = (CommPortIdentifier) portList.nextElement();
                    if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                        if (portId.getName().equals(sDisplayPort)) {
                            // Set before opening so that a failed open can reset it, after which
                            // the scan goes on with the remaining ports.
                            portFound = true;
                            try {
                                serialPort = (SerialPort) portId.open("appelTPE", 2000);
                            } catch (Exception e) {
                                portFound = false;
                                continue;
                            }

                            try {
                                outputStream = serialPort.getOutputStream();
                                inputStream = new BufferedReader(new InputStreamReader(
                                        serialPort.getInputStream()));
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                            //parameters TPE
                            try {
                                serialPort.setSerialPortParams(baud, DATABITS, STOPBITS, PARITY);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                            try {
                                serialPort.notifyOnOutputEmpty(true);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                            }
                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!portFound) {
            resultOperation = -1;
        }
        return resultOperation;
    }

    /**
     * Encodes the text in Windows-1252 and returns one Integer per byte; because Java bytes are
     * signed, bytes above 0x7F come back as negative values.
     */
    public List<Integer> append(String str) {
        List<Integer> bytes = new ArrayList<>();
        try {
            byte[] newBytes = str.getBytes("Windows-1252");
            for (int byt : newBytes) {
                bytes.add(byt);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
        return bytes;
    }

    /**
     * Returns 1 when the terminal acknowledges both the session request and the amount message, 0
     * when no stream is open or the session is refused, and -1 when the amount is not
     * acknowledged. An exception is logged and returns the value reached so far, which is 0 before
     * the amount is acknowledged.
     */
    public int sendAmount(double amount) throws InterruptedException {
        int resultOperation = 0;
        // 1: amount accepted, 0: no session opened, -1: message refused
        clearVisor();
        String ecr = "02";
        // Amount in cents as eight zero-padded digits: if NumericUtils.round returns 12.5, then
        // 12.5 * 100 = 1250 and the field is "00001250". Amounts of 1,000,000 or more give more
        // than eight digits.
        String mnt = String.format("%08d", (int) Math.round(NumericUtils.round(amount) * 100));
        String IND = "1";
        String mrg = "1";
        String typ = "0";
        String dev = "978";
        String priv = "0000000000";
        // The fields are joined without separators, giving 2+8+1+1+1+3+10 = 26 characters.
        String msg = ecr + mnt + IND + mrg + typ + dev + priv;

        // LRC: XOR of all message bytes and ETX
        int lrc = 0;
        for (int i = 0; i < msg.length(); i++) {

            lrc = lrc ^ msg.getBytes()[i];
        }
        // The check byte covers the message and ETX but not STX: if the message bytes XOR to 0x31,
        // the value sent is 0x31 ^ 0x03 = 0x32.
        lrc = lrc ^ ETX;
        try {
            if (outputStream == null) {
                return resultOperation;
            }
            outputStream.write(ENQ);
            Thread.sleep(500);
            // Reads one decoded character; anything other than ACK, including -1 at end of stream,
            // is treated as a refusal.
            int answer = inputStream.read();
            if (answer == ACK) {

                ProLogger.log("TPE: Ouverture de session acceptée" + answer);

                Thread.sleep(200);
                outputStream.write(STX);
                outputStream.write(msg.getBytes());
                outputStream.write(ETX);
                // write(int) sends only the low eight bits, so the check value goes out as a
                // single byte.
                outputStream.write(lrc);
                Thread.sleep(500);
                answer = inputStream.read();
                if (answer == ACK) {
                    Thread.sleep(200);
                    resultOperation = 1;

                    // EOT ends the session only after a successful exchange; it is not sent when
                    // the amount is refused.
                    outputStream.write(EOT);
                    outputStream.flush();

                    return resultOperation;
                } else {
                    return -1;
                }
            } else {
                ProLogger.log("Réponse TPE=NAK : " + answer);
                return 0;
            }

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }

        return resultOperation;
    }

    /**
     * Sends the whole frame in a single write: ENQ directly followed by STX, the 26-character
     * message, ETX and the check byte, without waiting for the session ACK. It then polls for a
     * reply line and always closes the port, so init is needed again before further use. caisseId
     * is formatted as two digits, and a value of 100 or more widens the message.
     */
    public void sendAmount(int caisseId, Double amount) throws InterruptedException {
        try {

            String sEnvoi = String.format("%02d", caisseId);
            sEnvoi += String.format("%08d", (int) Math.round(NumericUtils.round(amount) * 100));
            sEnvoi += "1";
            sEnvoi += "1";
            sEnvoi += "0";
            sEnvoi += "978";
            // Ten spaces here, where the other overload sends ten zeros.
            sEnvoi += String.format("%-10s", "");

            int i;
            int iChaineLRC = 0;
            int nNBEssai = 5;
            int nTempoMessage = 0;
            String A_STX = String.valueOf((char) STX.intValue());
            String A_ETX = String.valueOf((char) ETX.intValue());
            String A_ENQ = String.valueOf((char) ENQ.intValue());
            String sRetChaine = "";
            for (i = 0; i < sEnvoi.length(); i++) {
                int ucCaratere = sEnvoi.charAt(i);
                iChaineLRC ^= ucCaratere;
            }
            iChaineLRC ^= ETX;

            outputStream.flush();
            String sEnvoiParam = A_STX;
            sEnvoiParam += sEnvoi;
            sEnvoiParam += A_ETX;
            // Cast to char so that concatenation appends the check value as a character; getBytes
            // later encodes it with the default charset.
            sEnvoiParam += ((char) iChaineLRC);
            outputStream.write((A_ENQ + sEnvoiParam).getBytes());

            nTempoMessage = 0;
            // At most five reads, 500 ms apart: nTempoMessage counts up to 5, and the loop stops
            // early once a non-empty line arrives. The reply is read but not returned.
            do {
                Thread.sleep(500);
                try {
                    sRetChaine = inputStream.readLine();
                } catch (IOException ex) {
                    LogToFile.log("sever", null, ex);
                }
            } while (nNBEssai != ++nTempoMessage && sRetChaine.equals(""));
            outputStream.flush();

        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        } finally {
            try {
                close();
            } catch (IOException ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

    }

    /**
     * Clears the display and homes its cursor with ESC/POS commands; it does nothing without an
     * open stream, and write errors are only logged.
     */
    public void clearVisor() {
        try {
            if (outputStream != null) {
                outputStream.write(ESCPOS.SELECT_DISPLAY);
                outputStream.write(ESCPOS.VISOR_CLEAR);
                outputStream.write(ESCPOS.VISOR_HOME);
                outputStream.flush();
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public void close() throws IOException {
        if (serialPort != null && inputStream != null && outputStream != null) {
            inputStream.close();
            outputStream.close();
            serialPort.close();
        }
    }

    /**
     * Opens the port at 9600 baud, 7 data bits, one stop bit and no parity, sends the amount and
     * closes. The result code of sendAmount is discarded, and an error notification is shown when
     * init fails.
     */
    public void initAndSend(double amount) {
        if (this.init(9600, SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE) > 0) {
            try {
                this.sendAmount(amount);
                this.close();
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "   Erreur de connexion au TPE .", 4000, NPosition.BOTTOM_RIGHT);
        }

    }

    /**
     * Each wait loop runs at most six 100 ms rounds, because the counter is incremented before it
     * is compared with 5. When ENQ is seen it answers ACK and gathers text until ETX. It takes the
     * character after STX as the result code, answers ACK again and waits for EOT. Returns 1 for
     * code '0'; code '7', any other code, a missing frame or a missing EOT return -1.
     */
    public int getTransactionResult() throws InterruptedException, IOException {
        int nbEssaiMax = 5;
        int numberTentative = 0;
        String reponse = "";

        do {
            Thread.sleep(100);
            numberTentative++;
            // ready() reports only buffered data, so characters are appended without blocking.
            while (inputStream.ready()) {
                reponse += (char) inputStream.read();
            }

        } while ((numberTentative <= nbEssaiMax) && (reponse.equals("")));
        if (reponse.indexOf(ENQ) > -1) {
            outputStream.flush();
            outputStream.write(ACK);
            numberTentative = 0;
            do {
                Thread.sleep(100);
                numberTentative++;
                while (inputStream.ready()) {
                    reponse += (char) inputStream.read();
                }

            } while ((numberTentative <= nbEssaiMax) && (reponse.indexOf(ETX) == -1));
            int stx = reponse.indexOf(STX);
            // The bounds check avoids reading past the end when STX is the last character
            // received.
            if (stx > -1 && stx + 1 < reponse.length()) {
                char result = reponse.charAt(stx + 1);
                outputStream.flush();
                outputStream.write(ACK);
                numberTentative = 0;

                do {
                    Thread.sleep(100);
                    numberTentative++;
                    if (inputStream.ready()) {
                        // Unlike the earlier loops, this replaces the buffer with a whole line,
                        // and readLine blocks until a line ending or end of stream.
                        reponse = inputStream.readLine();
                    }

                } while ((numberTentative <= nbEssaiMax) && (reponse.indexOf(EOT) == -1));
                if (reponse.indexOf(EOT) > -1) {
                    if (result == '0') {
                        return 1;
                    } else if (result == '7') {
                        return -1;
                    }
                }
            }

        }
        return -1;
    }

    /**
     * Opens the port with 8 data bits, unlike the 7 used for payments. It clears the display,
     * writes a run of spaces and then the message in the default charset, and closes. Nothing is
     * written if init fails.
     */
    public void sendMessage(String msg) throws UnsupportedEncodingException, IOException {
        if (this.init(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE) > 0) {
            clearVisor();
            byte[] msgBytes = msg.getBytes();
            outputStream.flush();
            outputStream.write("                                                                             ".getBytes());
            outputStream.write(msgBytes);
            this.close();
        }

    }

    /**
     * Takes any stream rather than the field, sends ESC/POS INIT first, and leaves flushing to the
     * caller.
     */
    public void clearVisor(OutputStream outputStream) {
        try {
            if (outputStream != null) {
                outputStream.write(ESCPOS.INIT);
                outputStream.write(ESCPOS.SELECT_DISPLAY);
                outputStream.write(ESCPOS.VISOR_CLEAR);
                outputStream.write(ESCPOS.VISOR_HOME);
            }
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    /**
     * Opens and closes the port within the call and leaves the port parameters unset; the port is
     * closed even if a write throws.
     */
    public void sendMessageJserialComm(String msg) throws IOException {
        com.fazecast.jSerialComm.SerialPort comPort = com.fazecast.jSerialComm.SerialPort.getCommPort(sDisplayPort);
        comPort.openPort();
        try {
            OutputStream out = comPort.getOutputStream();
            byte[] msgBytes = msg.getBytes();
            clearVisor(out);
            out.write(msgBytes);
            out.close();
        } finally {
            comPort.closePort();
        }
    }

    /**
     * write on TPE the bipper number
     *
     * @param biper
     */
    public void initAndSetNumeroBipper(int biper) {
        // Opens the port for this call only, at 9600 baud, 8 data bits, one stop bit and no
        // parity.
        com.fazecast.jSerialComm.SerialPort comPort = com.fazecast.jSerialComm.SerialPort.getCommPort(sDisplayPort);
        comPort.setComPortParameters(9600, 8, com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT, com.fazecast.jSerialComm.SerialPort.NO_PARITY);
        comPort.openPort(2000);
        // Stores the jSerialComm stream in the shared outputStream field that the RXTX-based
        // methods also use.
        outputStream = comPort.getOutputStream();

        if (outputStream != null) {

            try {

                String s = "S" + biper;
                ProLogger.log(s);
                // The frame is 'S', the decimal digits of the number and ETX, so biper 12 gives
                // the bytes 'S', '1', '2', 0x03; a negative number keeps its '-' sign.
                byte[] msgBytes = new byte[s.length() + 1];
                for (int i = 0; i < s.length(); i++) {
                    msgBytes[i] = s.getBytes()[i];
                }
                // ETX terminator
                msgBytes[s.length()] = ETX.byteValue();
                outputStream.write(msgBytes);
                outputStream.close();
                comPort.closePort();

            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }

    }

    /**
     * Writes byte 0x01, the decimal digits of the number and ETX, so biper 7 gives 0x01, '7',
     * 0x03. The port setup is the same as in initAndSetNumeroBipper.
     */
    public void initAndCallBipper(int biper) {
        com.fazecast.jSerialComm.SerialPort comPort = com.fazecast.jSerialComm.SerialPort.getCommPort(sDisplayPort);
        comPort.setComPortParameters(9600, 8, com.fazecast.jSerialComm.SerialPort.ONE_STOP_BIT, com.fazecast.jSerialComm.SerialPort.NO_PARITY);
        comPort.openPort(2000);
        outputStream = comPort.getOutputStream();

        if (outputStream != null) {

            try {

                String s = biper + "";
                ProLogger.log(s);
                // SOH + bipper number + ETX
                byte[] msgBytes = new byte[s.length() + 2];
                msgBytes[0] = 1;
                for (int i = 0; i < s.length(); i++) {
                    msgBytes[i + 1] = s.getBytes()[i];
                }
                msgBytes[s.length() + 1] = ETX.byteValue();
                outputStream.write(msgBytes);
                outputStream.close();
                comPort.closePort();

            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }

        }
    }
}
