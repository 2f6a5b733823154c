package net.rallezo.affinitysmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.server.level.ServerPlayer;
import net.rallezo.affinitysmp.client.AffinitySelectionScreen;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The game boots through the loader and a new player is asked to choose.
 */
class StartTest {
    @AfterEach
    void leave() {
        GameFixture.reset();
    }

    @Test
    void newPlayerIsPromptedAndTheSelectionScreenOpens() {
        ServerPlayer player = GameFixture.joinLocal(GameFixture.SERVER.overworld(), 0.5, 64, 0.5, true);
        assertEquals("Choose your affinity with /affinitygui.", GameFixture.lastMessage(player));
        // The message arrives before the client knows its player, so the screen opens on the retry.
        assertNull(GameFixture.CLIENT.screen);
        GameFixture.tick(10);
        assertInstanceOf(AffinitySelectionScreen.class, GameFixture.CLIENT.screen);
    }
}
