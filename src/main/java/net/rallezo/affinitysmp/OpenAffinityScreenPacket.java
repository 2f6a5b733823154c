/*
 * Empty message that opens the affinity selection screen on the client. handle queues the opening
 * on the client's main thread and marks the packet handled either way. openClientScreen then calls
 * the client class by name.
 */
package net.rallezo.affinitysmp;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class OpenAffinityScreenPacket {
    public void handle(CustomPayloadEvent.Context context) {
        if (context.isClientSide()) {
            context.enqueueWork(OpenAffinityScreenPacket::openClientScreen);
        }
        context.setPacketHandled(true);
    }

    private static void openClientScreen() {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        // Looked up reflectively so the client-only class is never loaded on a dedicated server.
        try {
            // Invoked with a null target, so openSelectionScreen must be public and static. A
            // ReflectiveOperationException is swallowed, and the screen simply does not open.
            Class.forName("net.rallezo.affinitysmp.client.AffinityClientEvents")
                    .getMethod("openSelectionScreen")
                    .invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
