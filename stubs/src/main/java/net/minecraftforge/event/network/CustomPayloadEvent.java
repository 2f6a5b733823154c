// Stand-in of Forge's CustomPayloadEvent, for running the mod here.
package net.minecraftforge.event.network;

/**
 * A mod message arriving; its Context says on which side.
 */
public final class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    /**
     * Where a message arrived and how its handler hands work to the main thread.
     */
    public static class Context {
        private final boolean clientSide;
        private boolean packetHandled;

        public Context(boolean clientSide) {
            this.clientSide = clientSide;
        }

        public boolean isClientSide() {
            return clientSide;
        }

        /**
         * Messages arrive on the main thread here, so the work runs at once.
         */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
