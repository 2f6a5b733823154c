// Stand-in of Brigadier's CommandDispatcher, for running the mod here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the registered command tree, parses a line word by word against it, runs the command of
 * the node the line ends on, and offers completions for the word being typed.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /**
     * Parses the line (without a leading slash) and runs the matching command.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.trim(), arguments);
        if (node == null) {
            throw new CommandSyntaxException("Incorrect argument for command");
        }
        if (node == root || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * Suggests the next word: literal children that start with what is typed, and whatever the
     * argument children's providers offer.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(input.substring(0, Math.max(0, start - 1)).trim(), arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (node == null) {
            return builder.buildFuture();
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral()) {
                if (child.getName().startsWith(builder.getRemainingLowerCase())) {
                    builder.suggest(child.getName());
                }
            } else if (child.getSuggestions() != null) {
                child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.buildFuture();
    }

    /**
     * Follows the words from the root, literals before arguments. Returns the root for an empty
     * line, or null when the line leaves the tree.
     */
    private CommandNode<S> walk(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandNode<S> node = root;
        if (input.isEmpty()) {
            return node;
        }
        for (String word : input.split(" +")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() && child.getName().equals(word)) {
                    next = child;
                    break;
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next == null && !child.isLiteral()) {
                    arguments.put(child.getName(), child.getType().parse(word));
                    next = child;
                }
            }
            if (next == null) {
                if (node == root) {
                    throw new CommandSyntaxException("Unknown or incomplete command");
                }
                return null;
            }
            node = next;
        }
        return node;
    }
}
