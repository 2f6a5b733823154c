// Stand-in of Brigadier's ArgumentType, for running the mod here.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Turns one word of a command line into the argument's value.
 */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
