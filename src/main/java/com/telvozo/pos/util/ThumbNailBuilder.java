/*
 * Scales images into a fixed width-by-height transparent canvas, keeping their proportions and
 * centring them. A default image read once from a classpath resource stands in for a null
 * argument; if that resource is missing or unreadable, the default stays null and getThumbNail
 * returns null for null input.
 */
package com.telvozo.pos.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Scales pictures into a fixed box, keeping their proportions.
 */
public class ThumbNailBuilder {

    private final int width;
    private final int height;
    private Image defaultImage;

    public ThumbNailBuilder(int width, int height, String defaultImageResource) {
        this.width = width;
        this.height = height;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(defaultImageResource)) {
            defaultImage = in == null ? null : ImageIO.read(in);
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
        }
    }

    public Image getThumbNail(Image image) {
        Image source = image == null ? defaultImage : image;
        if (source == null) {
            return null;
        }
        // The smaller ratio makes the whole picture fit: a 200×100 image in a 100×100 box gives
        // 0.5, drawn 100×50 at (0,25); a ratio above 1 enlarges small images.
        double scale = Math.min((double) width / source.getWidth(null), (double) height / source.getHeight(null));
        int w = (int) (source.getWidth(null) * scale);
        int h = (int) (source.getHeight(null) * scale);
        // The canvas always has the full box size; the border the picture leaves uncovered stays
        // transparent.
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
        g.dispose();
        return thumb;
    }
}
