// Stand-in of Minecraft's GuiGraphicsExtractor, for running the mod here.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Paints a screen onto an image and keeps, in drawing order, the text and item icons it drew so
 * the screen can be read.
 */
public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<String> drawn = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        graphics = image.createGraphics();
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * A 16 px icon: a square in a colour taken from the item's id.
     */
    public void item(ItemStack stack, int x, int y) {
        fill(x, y, x + 16, y + 16, 0xFF000000 | stack.getItem().toString().hashCode() & 0xFFFFFF);
        drawn.add("[item " + stack.getItem() + "]");
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + font.lineHeight - 1);
        drawn.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color, true);
    }

    public List<String> getDrawnText() {
        return drawn;
    }

    public BufferedImage getImage() {
        return image;
    }
}
