/*
 * Builds a Swing button for one category, showing its name and, when an image file is found, a
 * 48x48 thumbnail beside the text. The constructor gets the shared FilerUtils instance and a
 * thumbnail builder, then createButton sets size, look and colors from the CategoryInfo. The
 * background comes from the category's "r,g,b" color string, or a fixed default color when none is
 * set.
 */
package com.telvozo.components;

import com.telvozo.pos.ticket.CategoryInfo;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.ThumbNailBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class CategoryButton extends JButton {

    private FilerUtils m_FilerUtils = null;

    private ThumbNailBuilder tnbcat;

    public CategoryButton(CategoryInfo category, boolean sub_category) {

        m_FilerUtils = FilerUtils.getInstance();

        // Thumbnails are scaled to 48x48 pixels for every button.
        tnbcat = new ThumbNailBuilder(48, 48, "com/telvozo/images/category.png");

        createButton(category, sub_category);
    }

    private void createButton(CategoryInfo category, boolean sub_category) {

        setText(category.getName());
        // Sub-category buttons are 160 pixels wide and top-level ones 180; both are 60 high.
        if (sub_category) {
            setPreferredSize(new Dimension(160, 60));
        } else {
            setPreferredSize(new Dimension(180, 60));
        }
        setFocusPainted(false);
        setFocusable(true);
        setRequestFocusEnabled(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        setHorizontalTextPosition(SwingConstants.RIGHT);
        setVerticalTextPosition(SwingConstants.CENTER);
        setContentAreaFilled(true);
        setBorderPainted(false);
        setOpaque(true);
        setRolloverEnabled(true);
        setForeground(Color.BLACK);
        if (category.getColor() != null) {
            // A value such as "200,120,40" gives Color(200,120,40); fewer than three parts or
            // non-integer parts throw here, and those exceptions leave the constructor because
            // only the icon step catches.
            String[] tabColor = category.getColor().split(",");
            setBackground(new Color(Integer.parseInt(tabColor[0]), Integer.parseInt(tabColor[1]), Integer.parseInt(tabColor[2])));
        }else {
            setBackground(new Color(0x81, 0xCF, 0xE0));
        }
        setMargin(new Insets(2, 2, 2, 2));
        // With no path, or a file that does not exist, the button stays text-only; read or scaling
        // errors are logged instead of thrown, so the button is still built.
        if (category.getPath() != null && !category.getPath().isEmpty()) {
            try {
                File img = m_FilerUtils.getFileFullPath("images/catagories/" + category.getPath());
                if (img.exists()) {
                    setIcon(new ImageIcon(tnbcat.getThumbNail(ImageIO.read(img))));
                }
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
            }
        }

    }
    
}
