// Stand-in of Minecraft's RandomSource, for running the mod here.
package net.minecraft.util;

import java.util.Random;

/**
 * A source of random numbers.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    public static RandomSource create() {
        return new RandomSource(new Random());
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
