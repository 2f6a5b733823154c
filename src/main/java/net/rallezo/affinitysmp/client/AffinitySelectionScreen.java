/*
 * Shows a centered panel where the player pages through the Affinity values, seeing each one's
 * icon, name and wrapped description, and then confirms the choice in a modal. The selected index
 * and the confirming flag are the shared state. cycle moves the index, while openConfirmation and
 * closeConfirmation flip the flag and call updateButtonVisibility to swap which of two button sets
 * can be seen and clicked. Confirming sends an affinity command built from the selected value and
 * closes the screen. init and both render helpers each recompute the layout from the screen size,
 * so their offsets must stay in step.
 */
package net.rallezo.affinitysmp.client;

import java.util.List;

import net.rallezo.affinitysmp.Affinity;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class AffinitySelectionScreen extends Screen {
    /**
     * Panel size; every other offset is relative to the panel's top-left corner, which is centered
     * on screen.
     */
    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 230;
    private static final int FRAME_LEFT = 12;
    private static final int FRAME_TOP = 10;
    private static final int FRAME_WIDTH = 296;
    private static final int FRAME_HEIGHT = 180;
    /**
     * The button row sits below the frame, which ends 10 + 180 = 190 px under the panel top.
     */
    private static final int BUTTON_Y_OFFSET = 198;

    private static final int PANEL_RADIUS = 8;
    private static final int FRAME_RADIUS = 6;

    /**
     * Index into Affinity.values(); cycle keeps it in range with floorMod.
     */
    private int selectedIndex;
    /**
     * True while the confirmation modal is open; it decides what is drawn and which buttons are
     * enabled.
     */
    private boolean confirming;

    private Button previousButton;
    private Button confirmButton;
    private Button nextButton;
    private Button yesButton;
    private Button noButton;

    public AffinitySelectionScreen() {
        super(Component.literal("Choose Your Affinity"));
    }

    @Override
    protected void init() {
        // Centers the panel; a 854x480 screen gives left 267 and top 125, so the button row is at
        // y 323 and the center is at x 427.
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        int buttonY = top + BUTTON_Y_OFFSET;
        int center = left + (PANEL_WIDTH / 2);

        // The arrows flank Confirm; Yes and No share the same row and are only shown in place of
        // these three.
        previousButton = addRenderableWidget(Button.builder(Component.literal("<"), button -> cycle(-1))
            .bounds(center - 72, buttonY, 24, 24)
            .build());
        confirmButton = addRenderableWidget(Button.builder(Component.literal("Confirm"), button -> openConfirmation())
            .bounds(center - 42, buttonY - 3, 84, 30)
            .build());
        nextButton = addRenderableWidget(Button.builder(Component.literal(">"), button -> cycle(1))
            .bounds(center + 48, buttonY, 24, 24)
            .build());

        yesButton = addRenderableWidget(Button.builder(Component.literal("Yes"), button -> confirm())
            .bounds(center - 74, buttonY - 3, 68, 30)
            .build());
        noButton = addRenderableWidget(Button.builder(Component.literal("No"), button -> closeConfirmation())
            .bounds(center + 6, buttonY - 3, 68, 30)
            .build());

        // Applies the current confirming state to the freshly built buttons; otherwise all five
        // would start visible.
        updateButtonVisibility();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The panels are drawn first and the modal over them; the super call comes last so the
        // widgets appear on top.
        renderPicker(graphics);
        if (confirming) {
            renderConfirmation(graphics);
        }
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a single-player game running while the screen is open.
        return false;
    }

    private void renderPicker(GuiGraphicsExtractor graphics) {
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        int frameLeft = left + FRAME_LEFT;
        int frameTop = top + FRAME_TOP;
        int frameRight = frameLeft + FRAME_WIDTH;
        int frameBottom = frameTop + FRAME_HEIGHT;
        // The content area is inset 3 px from the frame on the left and top but 5 px on the right
        // and bottom, so a 2 px strip of the black layer below it shows as a shadow.
        int contentLeft = frameLeft + 3;
        int contentTop = frameTop + 3;
        int contentRight = frameRight - 5;
        int contentBottom = frameBottom - 5;

        Affinity affinity = currentAffinity();
        // Layers are painted back to front: dark outer border, light panel, white frame, black
        // shadow, grey content.
        fillRoundedRect(graphics, left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, PANEL_RADIUS, 0xFF222222);
        fillRoundedRect(graphics, left + 2, top + 2, left + PANEL_WIDTH - 2, top + PANEL_HEIGHT - 2, FRAME_RADIUS, 0xFFC6C6C6);
        fillRoundedRect(graphics, frameLeft, frameTop, frameRight, frameBottom, FRAME_RADIUS, 0xFFFFFFFF);
        fillRoundedRect(graphics, frameLeft + 3, frameTop + 3, frameRight - 3, frameBottom - 3, 4, 0xFF000000);
        fillRoundedRect(graphics, contentLeft, contentTop, contentRight, contentBottom, 4, 0xFF555555);

        int itemSlotLeft = contentLeft + 28;
        int itemSlotTop = contentTop + 14;
        // A 42 px gold slot sits in a 2 px black border; the 16 px item is offset by (42 - 16) / 2
        // = 13 px so it is centered.
        graphics.fill(itemSlotLeft - 2, itemSlotTop - 2, itemSlotLeft + 44, itemSlotTop + 44, 0xFF000000);
        graphics.fill(itemSlotLeft, itemSlotTop, itemSlotLeft + 42, itemSlotTop + 42, 0xFFB88A00);
        graphics.item(new ItemStack(affinity.icon), itemSlotLeft + 13, itemSlotTop + 13);

        int titleLeft = itemSlotLeft + 44;
        int titleTop = itemSlotTop + 10;
        // The title bar runs from just right of the item slot to 24 px short of the content's
        // right edge.
        int titleRight = contentRight - 24;
        graphics.fill(titleLeft - 2, titleTop - 2, titleRight + 2, titleTop + 25, 0xFF000000);
        graphics.fill(titleLeft, titleTop, titleRight, titleTop + 23, 0xFFB88A00);
        graphics.text(this.font, affinity.display, titleLeft + 7, titleTop + 7, 0xFFFFFFFF, false);

        List<FormattedCharSequence> description = this.font.split(Component.literal(affinity.description), contentRight - contentLeft - 36);
        int descriptionY = contentTop + 76;
        for (FormattedCharSequence line : description) {
            graphics.text(this.font, line, contentLeft + 18, descriptionY, 0xFFFFFFFF);
            descriptionY += 10;
        }
    }

    private void cycle(int direction) {
        if (confirming) {
            return;
        }
        Affinity[] affinities = Affinity.values();
        // floorMod wraps in both directions: with three values, stepping back from 0 gives 2 and
        // stepping forward from 2 gives 0.
        selectedIndex = Math.floorMod(selectedIndex + direction, affinities.length);
    }

    private void openConfirmation() {
        confirming = true;
        updateButtonVisibility();
    }

    private void closeConfirmation() {
        confirming = false;
        updateButtonVisibility();
    }

    private void confirm() {
        // With no client or no connection, no command is sent, but the screen still closes.
        if (this.minecraft != null && this.minecraft.getConnection() != null) {
            this.minecraft.getConnection().sendCommand("affinity " + currentAffinity().commandValue());
        }
        onClose();
    }

    private Affinity currentAffinity() {
        // selectedIndex changes only through cycle, so it stays a valid index here.
        return Affinity.values()[selectedIndex];
    }

    private void renderConfirmation(GuiGraphicsExtractor graphics) {
        int left = (this.width - PANEL_WIDTH) / 2;
        int top = (this.height - PANEL_HEIGHT) / 2;
        // The modal is inset 34 px from both panel sides, making it 252 px wide, and is 78 px tall
        // over the middle of the frame.
        int modalLeft = left + 34;
        int modalTop = top + 68;
        int modalRight = left + PANEL_WIDTH - 34;
        int modalBottom = modalTop + 78;

        fillRoundedRect(graphics, modalLeft, modalTop, modalRight, modalBottom, 8, 0xFF000000);
        fillRoundedRect(graphics, modalLeft + 3, modalTop + 3, modalRight - 3, modalBottom - 3, 6, 0xFFC6C6C6);
        fillRoundedRect(graphics, modalLeft + 7, modalTop + 7, modalRight - 7, modalBottom - 7, 4, 0xFF555555);

        MutableComponent prompt = Component.literal("Are you sure?");
        // Centers the prompt by halving the leftover width; a 70 px wide string in the 252 px
        // modal starts 91 px in.
        graphics.text(this.font, prompt, modalLeft + ((modalRight - modalLeft - this.font.width(prompt)) / 2), modalTop + 17, 0xFFFFFFFF, false);

        // The wrap width leaves 17 px on each side, matching the x offset used when drawing.
        List<FormattedCharSequence> warning = this.font.split(Component.literal("You cant freely change Affinities later!"), modalRight - modalLeft - 34);
        int warningY = modalTop + 38;
        for (FormattedCharSequence line : warning) {
            graphics.text(this.font, line, modalLeft + 17, warningY, 0xFFFFFFFF);
            warningY += 10;
        }
    }

    private void updateButtonVisibility() {
        // Exactly one button set is enabled at a time: the arrows and Confirm when not confirming,
        // Yes and No when confirming.
        setButtonVisible(previousButton, !confirming);
        setButtonVisible(confirmButton, !confirming);
        setButtonVisible(nextButton, !confirming);
        setButtonVisible(yesButton, confirming);
        setButtonVisible(noButton, confirming);
    }

    private static void setButtonVisible(Button button, boolean visible) {
        // The fields stay null until init runs; clearing active as well as visible keeps hidden
        // buttons from taking clicks.
        if (button != null) {
            button.visible = visible;
            button.active = visible;
        }
    }

    private static void fillRoundedRect(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int radius, int color) {
        if (radius <= 0) {
            graphics.fill(left, top, right, bottom, color);
            return;
        }

        // These two overlapping rectangles cover everything except the four radius-sized corner
        // squares, which the loop then fills row by row.
        graphics.fill(left + radius, top, right - radius, bottom, color);
        graphics.fill(left, top + radius, right, bottom - radius, color);

        for (int row = 0; row < radius; row++) {
            int inset = cornerInset(radius, row);
            // Each row spans the full width minus its inset, so it fills the top corners at row
            // and the mirrored bottom corners at bottom - row - 1.
            graphics.fill(left + inset, top + row, right - inset, top + row + 1, color);
            graphics.fill(left + inset, bottom - row - 1, right - inset, bottom - row, color);
        }
    }

    // Horizontal inset of a corner row so the row follows a quarter circle of the given radius.
    private static int cornerInset(int radius, int row) {
        // Distance is measured from the corner circle's center, and row 0 is the outermost row.
        // With radius 8, row 0 gives distance 7, and sqrt(64 - 49) ≈ 3.87 rounds up to 4, for an
        // inset of 4. Row 7 gives distance 0 and an inset of 0.
        int distanceFromCornerCenter = radius - row - 1;
        int circleOffset = (int) Math.ceil(Math.sqrt(Math.max(0, (radius * radius) - (distanceFromCornerCenter * distanceFromCornerCenter))));
        return Math.max(0, radius - circleOffset);
    }
}
