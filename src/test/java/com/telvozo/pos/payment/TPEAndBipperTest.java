package com.telvozo.pos.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.pos.printer.escpos.ESCPOS;

import devices.SerialDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Card terminal and customer display on pseudo-terminals answered by the device
 * stand-in; the ports are listed in gnu.io.rxtx.SerialPorts (pom.xml).
 */
class TPEAndBipperTest {

    private static final String TERMINAL = "/tmp/procaisse-tty0";
    private static final String DISPLAY = "/tmp/procaisse-tty1";
    private static SerialDevice terminal;
    private static SerialDevice display;

    @BeforeAll
    static void devices() throws Exception {
        terminal = new SerialDevice(TERMINAL);
        display = new SerialDevice(DISPLAY);
    }

    @AfterAll
    static void unplug() throws Exception {
        terminal.close();
        display.close();
    }

    @BeforeEach
    void reset() {
        terminal.setResult('0');
        terminal.setRefuseAmount(false);
        terminal.setDelay(0);
        terminal.clear();
        display.clear();
    }

    private static byte[] waitFor(SerialDevice device, int length) throws InterruptedException {
        for (int i = 0; i < 50 && device.received().length < length; i++) {
            Thread.sleep(100);
        }
        return device.received();
    }

    private static byte[] bytes(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    @Test
    void anAcceptedCardPaymentSendsTheAmountInCents() throws Exception {
        TPEAndBipper tpe = new TPEAndBipper(TERMINAL);
        assertEquals(1, tpe.init(9600, 7, 1, 0));

        assertEquals(1, tpe.sendAmount(19.99));
        assertEquals(1, tpe.getTransactionResult());
        tpe.close();

        String message = "02" + "00001999" + "1" + "1" + "0" + "978" + "0000000000";
        int lrc = 0x03;
        for (byte b : message.getBytes(StandardCharsets.US_ASCII)) {
            lrc ^= b;
        }
        String received = new String(terminal.received(), StandardCharsets.ISO_8859_1);
        assertTrue(received.contains("\u0005\u0002" + message + "\u0003" + (char) lrc + "\u0004"), received);
    }

    @Test
    void aResultThatTheTerminalIsSlowToSendIsAwaited() throws Exception {
        terminal.setDelay(300);
        assertTrue(CardTerminal.pay(TERMINAL, 7.50));
    }

    @Test
    void aRefusedCardOrARefusedAmountFails() throws Exception {
        TPEAndBipper tpe = new TPEAndBipper(TERMINAL);
        tpe.init(9600, 7, 1, 0);
        terminal.setResult('7');
        assertEquals(1, tpe.sendAmount(4.35));
        assertEquals(-1, tpe.getTransactionResult());
        assertTrue(new String(terminal.received(), StandardCharsets.US_ASCII).contains("00000435"));

        terminal.setRefuseAmount(true);
        assertEquals(-1, tpe.sendAmount(4.35));
        tpe.close();
    }

    @Test
    void aPortThatDoesNotExistIsNotOpened() {
        assertEquals(-1, new TPEAndBipper("/tmp/procaisse-none").init(9600, 7, 1, 0));
    }

    @Test
    void theCustomerDisplayIsClearedThenShowsTheText() throws Exception {
        new TPEAndBipper(DISPLAY).sendMessage("Bonjour");
        byte[] clear = bytes(ESCPOS.SELECT_DISPLAY, ESCPOS.VISOR_CLEAR, ESCPOS.VISOR_HOME);
        String received = new String(waitFor(display, clear.length + 77 + 7), StandardCharsets.ISO_8859_1);
        assertTrue(received.startsWith(new String(clear, StandardCharsets.ISO_8859_1)));
        assertTrue(received.endsWith(" Bonjour"));

        // the port is closed after each message (which discards, on the stand-in's pseudo-terminal, what it did not yet read)
        TPEAndBipper visor = new TPEAndBipper(DISPLAY);
        visor.sendMessageJserialComm("Total 9.50");
        visor.sendMessageJserialComm("Total 12.00");
        com.fazecast.jSerialComm.SerialPort port = com.fazecast.jSerialComm.SerialPort.getCommPort(DISPLAY);
        assertTrue(port.openPort());
        port.closePort();
    }
}
