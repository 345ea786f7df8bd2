// Stand-in for the command library's literal node: only what Relay and the start call.
// The builder serves as the node itself.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A command node matched by one literal word.
 */
public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    /**
     * Starts a node matched by the given word.
     */
    public static <S> LiteralArgumentBuilder<S> literal(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    /**
     * Sets which sources may use this node and the nodes under it.
     */
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /**
     * Adds a child node.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A child with the same word replaces the earlier one, whereas Brigadier merges them.
        children.put(child.literal, child);
        return this;
    }

    /**
     * Sets the command that runs when the line ends at this node.
     */
    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    /**
     * Gives the child matched by word, or null when there is none or source may not use it.
     */
    public LiteralArgumentBuilder<S> getChild(String word, S source) {
        LiteralArgumentBuilder<S> child = children.get(word);
        return child != null && child.requirement.test(source) ? child : null;
    }

    /**
     * Gives the command of this node, or null when a line may not end here.
     */
    public Command<S> getCommand() {
        return command;
    }
}
