/*
 * Inserts three payments into a fresh PAYMENTS table. It reads back those of receipt T1 through a
 * PreparedSentence that binds the receipt as a string and maps rows with PaymentInfo's serializer.
 * The column order in the SELECT is the order the serializer reads.
 */
package com.telvozo.pos.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvozo.TestDatabase;
import com.telvozo.data.loader.PreparedSentence;
import com.telvozo.data.loader.SerializerWriteString;
import com.telvozo.data.loader.Session;

import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

class PaymentInfoTest {

    @Test
    void paymentsOfAReceiptAreReadBack() throws Exception {
        Session session = TestDatabase.newSession("PAYMENTS");
        try (Statement stmt = session.getConnection().createStatement()) {
            // p3 belongs to receipt T2 and must be filtered out; p1 has no card name and p2 has no
            // tendered amount, which tests how NULLs are read.
            stmt.execute("INSERT INTO PAYMENTS (ID, RECEIPT, PAYMENT, TOTAL, TRANSID, TENDERED, CARDNAME, ORIGIN) VALUES "
                    + "('p1', 'T1', 'Espece', 10.0, NULL, 20.0, NULL, 'caisse'), "
                    + "('p2', 'T1', 'CB', 15.5, 'tx9', NULL, 'VISA', 'caisse'), "
                    + "('p3', 'T2', 'CB', 99.0, NULL, NULL, NULL, NULL)");
        }

        @SuppressWarnings("unchecked")
        List<PaymentInfo> payments = new PreparedSentence(session,
                "SELECT ID, PAYMENT, TOTAL, TRANSID, TENDERED, CARDNAME, ORIGIN FROM PAYMENTS WHERE RECEIPT = ? ORDER BY ID",
                SerializerWriteString.INSTANCE, PaymentInfo.getSerializerRead()).list("T1");

        assertEquals(2, payments.size());
        PaymentInfo cash = payments.get(0);
        assertEquals("Espece", cash.getName());
        assertEquals(10.0, cash.getTotal());
        assertEquals(20.0, cash.getTendered());
        assertNull(cash.getCardName());
        PaymentInfo card = payments.get(1);
        assertEquals("p2", card.getId());
        assertEquals(15.5, card.getTotal());
        // A NULL tendered amount is read as 0.0, while a NULL card name stays null.
        assertEquals(0.0, card.getTendered());
        assertEquals("VISA", card.getCardName());
        assertEquals("caisse", card.getOrigin());
    }
}
