// Stand-in of Forge's Mod annotation, for running the mod here.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import net.minecraftforge.api.distmarker.Dist;

/**
 * Marks a mod's main class, which the loader constructs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();

    /**
     * Marks a class whose static @SubscribeEvent methods the loader registers, on the sides given
     * (all when none).
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid() default "";

        Dist[] value() default {};

        Bus bus() default Bus.FORGE;

        /**
         * The game's event bus (FORGE) or the mod's own (MOD).
         */
        enum Bus {
            FORGE,
            MOD
        }
    }
}
