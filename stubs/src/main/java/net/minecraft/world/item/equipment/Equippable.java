// Stand-in of Minecraft's Equippable, for running the mod here.
package net.minecraft.world.item.equipment;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Where an item is worn, how it sounds and looks, and whether a use swaps it in.
 */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, ResourceKey<EquipmentAsset> assetId, boolean swappable) {
    public static Builder builder(EquipmentSlot slot) {
        return new Builder(slot);
    }

    /**
     * Collects the settings of one Equippable.
     */
    public static final class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> equipSound;
        private ResourceKey<EquipmentAsset> assetId;
        private boolean swappable = true;

        private Builder(EquipmentSlot slot) {
            this.slot = slot;
        }

        public Builder setEquipSound(Holder<SoundEvent> equipSound) {
            this.equipSound = equipSound;
            return this;
        }

        public Builder setAsset(ResourceKey<EquipmentAsset> assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder setSwappable(boolean swappable) {
            this.swappable = swappable;
            return this;
        }

        public Equippable build() {
            return new Equippable(slot, equipSound, assetId, swappable);
        }
    }
}
