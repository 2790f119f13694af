/*
 * Checks that a CategoryButton takes its background from the category's "r,g,b" colour and its
 * icon from a picture file, and that without a colour or an existing file it falls back to a
 * default colour and no icon.
 */
package com.telvozo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.telvozo.pos.ticket.CategoryInfo;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class CategoryButtonTest {

    @Test
    void aCategoryButtonHasTheCategorysColourAndPicture() throws Exception {
        File pictures = new File(System.getProperty("user.home"), "images/catagories");
        pictures.mkdirs();
        // The icon assertion for the first button depends on this file being written before the
        // button is built.
        ImageIO.write(new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "burgers.png"));

        // "255,0,0" must give exactly Color.RED.
        CategoryButton red = new CategoryButton(new CategoryInfo(1, "Burgers", "burgers.png", "255,0,0", 1, -1), false);
        assertEquals(Color.RED, red.getBackground());
        assertEquals("Burgers", red.getText());
        assertNotNull(red.getIcon());

        // With a null colour and a picture that was never written, the expected result is the
        // colour (0x81, 0xCF, 0xE0) and no icon.
        CategoryButton plain = new CategoryButton(new CategoryInfo(2, "Boissons", "none.png", null, 2, -1), true);
        assertEquals(new Color(0x81, 0xCF, 0xE0), plain.getBackground());
        assertNull(plain.getIcon());
    }
}
