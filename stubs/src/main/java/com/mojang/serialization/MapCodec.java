// Stand-in of DataFixerUpper's MapCodec, for running the mod here.
package com.mojang.serialization;

import java.util.Map;
import java.util.function.Function;

/**
 * Decodes a value from named fields, as a block's codec rebuilds the block from its properties.
 */
public final class MapCodec<A> {
    private final Function<Map<String, Object>, A> decoder;

    private MapCodec(Function<Map<String, Object>, A> decoder) {
        this.decoder = decoder;
    }

    public static <A> MapCodec<A> of(Function<Map<String, Object>, A> decoder) {
        return new MapCodec<>(decoder);
    }

    public A decode(Map<String, Object> fields) {
        return decoder.apply(fields);
    }
}
