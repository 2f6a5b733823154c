// Stand-in of Minecraft's Button, for running the mod here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A labelled button; only a visible, active button can be pressed.
 */
public class Button {
    public boolean visible = true;
    public boolean active = true;

    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    /**
     * Presses the button as a click would: nothing happens while it is hidden or inactive.
     */
    public boolean onPress() {
        // Minecraft's own Button.onPress runs the action without this check, because the widget's
        // click handling checks visible and active before it gets there; here the check is made in
        // onPress itself, and the returned flag says whether the action ran.
        if (!visible || !active) {
            return false;
        }
        onPress.onPress(this);
        return true;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font) {
        // This draws a black border and a flat grey face; Minecraft's button draws textured
        // sprites instead.
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF6F6F6F);
        graphics.text(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, 0xFFFFFFFF, true);
    }

    /**
     * What a press does.
     */
    public interface OnPress {
        void onPress(Button button);
    }

    /**
     * Collects a button's label, action and bounds.
     */
    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
