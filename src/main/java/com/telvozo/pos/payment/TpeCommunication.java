/*
 * Opens a named serial port at construction and answers a "ping" line from the other end with
 * "pong". init finds and opens the port, stores its streams, sets the line parameters and
 * registers this object as the RXTX listener, so serialEvent runs whenever data arrives. close
 * unregisters the listener and releases the port, and getBytes turns an integer list into a byte
 * array.
 */
package com.telvozo.pos.payment;

import com.telvozo.pos.util.LogToFile;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

public class TpeCommunication implements SerialPortEventListener {

    private BufferedReader input;
    private OutputStream output;
    private String portName;
    private String sDisplayPort = null;
    protected Enumeration portList;
    protected CommPortIdentifier portId;
    protected SerialPort serialPort;
    private final Integer ENQ = 0x05;
    private final Integer ACK = 0x06;
    private final Integer NAK = 0x15;
    private final Integer STX = 0x02;
    private final Integer ETX = 0x03;
    private final Integer EOT = 0x04;

    /**
     * Opens the port at once with 9600 baud, 7 data bits, one stop bit and no parity; failures are
     * only logged or printed, so an object can end up with no port.
     */
    public TpeCommunication(String portName) {
        this.portName = portName;
        this.init(9600, SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
    }

    @Override
    public void serialEvent(final SerialPortEvent oEvent) {
        if (oEvent.getEventType() == SerialPortEvent.DATA_AVAILABLE) {
            try {
                // readLine blocks until a line ending arrives, so only a complete "ping" line gets
                // a reply, and the reply carries no line ending.
                String inputLine = input.readLine();
                if (inputLine.equals("ping")) {
                    // Send the response
                    output.write("pong".getBytes());
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }
    }

    /**
     * Same scan as TPEAndBipper.init but with no result: every matching serial port is opened, and
     * a failed open is logged before the scan continues.
     */
    public void init(int baud, int DATABITS, int STOPBITS, int PARITY) {
        if (portName != null && !portName.isEmpty()) {
            try {

                portList = CommPortIdentifier.getPortIdentifiers();

                while (portList.hasMoreElements()) {
                    portId = (CommPortIdentifier) portList.nextElement();
                    if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                        if (portId.getName().equals(portName)) {
                            //connect to the Port

                            try {
                                serialPort = (SerialPort) portId.open("appelTPE", 2000);
                            } catch (Exception ex) {
                                LogToFile.log("sever", ex.getMessage(), ex);
                                continue;
                            }
                            try {
                                output = serialPort.getOutputStream();
                                input = new BufferedReader(new InputStreamReader(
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
                            // port events
                            serialPort.addEventListener(this);
                            serialPort.notifyOnDataAvailable(true);

                        }
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    public synchronized void close() {
        if (serialPort != null) {
            // The listener is removed before closing so that no further events reach serialEvent.
            serialPort.removeEventListener();
            serialPort.close();
        }
    }

    /**
     * Keeps the low eight bits of each value, so 233 becomes (byte) -23, and the negative values
     * from TPEAndBipper.append map back to their bytes; a null element throws when unboxed.
     */
    public byte[] getBytes(List<Integer> dataBytes) {
        byte[] bytes = new byte[dataBytes.size()];
        for (int k = 0; k < bytes.length; k++) {
            bytes[k] = dataBytes.get(k).byteValue();
        }
        return bytes;
    }

}
