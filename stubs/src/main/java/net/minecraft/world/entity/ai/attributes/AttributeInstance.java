// Stand-in of Minecraft's AttributeInstance, for running the mod here.
package net.minecraft.world.entity.ai.attributes;

/**
 * One entity's value of an attribute; no modifiers apply, so the value is the base.
 */
public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }

    public double getValue() {
        return baseValue;
    }
}
