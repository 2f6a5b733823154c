// Stand-in of Brigadier's LiteralArgumentBuilder, for running the mod here.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

/**
 * Builds a node matched by its exact name.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected CommandNode<S> createNode() {
        return new CommandNode<>(literal, null);
    }
}
