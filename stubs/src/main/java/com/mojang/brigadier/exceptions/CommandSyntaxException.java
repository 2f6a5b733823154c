// Stand-in of Brigadier's CommandSyntaxException, for running the mod here.
package com.mojang.brigadier.exceptions;

/**
 * A line that does not fit the command tree; the message is shown to whoever typed it.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
