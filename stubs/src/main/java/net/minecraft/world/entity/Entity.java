// Stand-in of Minecraft's Entity, for running the mod here.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything in a level with a position, rotation and velocity. No physics run: water, lava and
 * rain contact are read from the blocks at the feet and eyes, and standing means a solid block
 * right under the feet.
 */
public abstract class Entity {
    public int tickCount;
    public double fallDistance;
    public boolean hurtMarked;
    public int invulnerableTime;

    private final EntityType<?> type;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private int airSupply = 300;
    private boolean shiftKeyDown;
    private boolean removed;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public AABB getBoundingBox() {
        double half = type.getWidth() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /**
     * Worked out here from whether the block 0.01 under the feet is solid; the game keeps a flag
     * that its movement code sets on landing.
     */
    public boolean onGround() {
        return level.getBlockState(BlockPos.containing(x, y - 0.01D, z)).isSolid();
    }

    public void resetFallDistance() {
        fallDistance = 0.0D;
    }

    private boolean touches(Block block) {
        return level.getBlockState(blockPosition()).is(block) || level.getBlockState(BlockPos.containing(getEyePosition())).is(block);
    }

    public boolean isInWater() {
        return touches(Blocks.WATER);
    }

    public boolean isUnderWater() {
        return level.getBlockState(BlockPos.containing(getEyePosition())).is(Blocks.WATER);
    }

    public boolean isInWaterOrRain() {
        return isInWater() || level.isRainingAt(blockPosition());
    }

    public boolean isInWaterOrSwimmable() {
        return isInWater();
    }

    public boolean isInLava() {
        return touches(Blocks.LAVA);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int airSupply) {
        this.airSupply = airSupply;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * Forge's per-entity data that mods keep their own values in.
     */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        // Always the empty registry access in this stub; the game gives the registry access of the
        // entity's level.
        return RegistryAccess.EMPTY;
    }

    public DamageSources damageSources() {
        // A new factory on each call here; the game hands out the shared damage sources of the
        // level.
        return new DamageSources();
    }

    public boolean isAlive() {
        return !removed;
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public double distanceToSqr(Entity other) {
        return position().distanceToSqr(other.position());
    }
}
