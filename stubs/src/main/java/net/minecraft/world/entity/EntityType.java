// Stand-in of Minecraft's EntityType, for running the mod here.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: its id (in the registry), its size and how to create one.
 */
public final class EntityType<T extends Entity> {
    public static final Registry<EntityType<?>> REGISTRY = new Registry<>(Registries.ENTITY_TYPE);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<Mob> BEE = register("bee", Mob::new, 0.7F, 0.6F);
    public static final EntityType<Mob> RABBIT = register("rabbit", Mob::new, 0.49F, 0.6F);
    public static final EntityType<TamableAnimal> WOLF = register("wolf", TamableAnimal::new, 0.6F, 0.85F);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> ZOMBIE_VILLAGER = register("zombie_villager", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, 0.6F, 1.7F);
    public static final EntityType<Mob> HUSK = register("husk", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, 0.6F, 1.99F);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new, 0.6F, 2.9F);
    public static final EntityType<Mob> GUARDIAN = register("guardian", Mob::new, 0.85F, 0.85F);
    public static final EntityType<Mob> BLAZE = register("blaze", Mob::new, 0.6F, 1.8F);
    public static final EntityType<Mob> GHAST = register("ghast", Mob::new, 4.0F, 4.0F);
    public static final EntityType<Mob> PIGLIN = register("piglin", Mob::new, 0.6F, 1.95F);
    public static final EntityType<Mob> WITHER_SKELETON = register("wither_skeleton", Mob::new, 0.7F, 2.4F);
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, 2.0F, 2.0F);
    public static final EntityType<Entity> WIND_CHARGE = register("wind_charge", null, 0.3125F, 0.3125F);
    public static final EntityType<Entity> FIREBALL = register("fireball", null, 1.0F, 1.0F);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        return REGISTRY.register(Identifier.withDefaultNamespace(id), new EntityType<>(factory, width, height));
    }

    public T create(Level level, EntitySpawnReason reason) {
        // The stub ignores the spawn reason and gives null for every type registered without a
        // factory, wind charge and fireball included, which the game would create.
        return factory == null ? null : factory.apply(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return String.valueOf(REGISTRY.getKey(this));
    }
}
