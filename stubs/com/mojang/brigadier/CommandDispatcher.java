// Stand-in for the command library's dispatcher: only what Relay and the start call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

/**
 * Holds the registered command trees and runs command lines through them.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    /**
     * Registers a command tree under its first word.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Runs a command line for source, walking the nodes word by word.
     *
     * @throws IllegalArgumentException for an unknown, incomplete or refused command
     */
    public int execute(String line, S source) {
        LiteralArgumentBuilder<S> node = root;
        for (String word : line.trim().split("\\s+")) {
            node = node.getChild(word, source);
            if (node == null) {
                // Throws IllegalArgumentException, where Brigadier throws CommandSyntaxException.
                throw new IllegalArgumentException("Unknown or incomplete command: " + line);
            }
        }
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + line);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
