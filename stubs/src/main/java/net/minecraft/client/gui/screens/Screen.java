// Stand-in of Minecraft's Screen, for running the mod here.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A client screen with a title and buttons; init() builds it for a given size.
 */
public abstract class Screen {
    public int width;
    public int height;
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Sizes the screen and rebuilds its widgets.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        buttons.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public Component getTitle() {
        return title;
    }

    public List<Button> children() {
        return buttons;
    }

    /**
     * Draws the visible buttons.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : buttons) {
            if (button.visible) {
                button.extractRenderState(graphics, font);
            }
        }
    }

    public boolean isPauseScreen() {
        return true;
    }

    public boolean canInterruptWithAnotherScreen() {
        return true;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
