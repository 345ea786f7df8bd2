// Stand-in for the command library's context: only what Relay and the start call.
package com.mojang.brigadier.context;

/**
 * What a running command knows of its call.
 */
public class CommandContext<S> {
    private final S source;

    /**
     * Creates the context of a call made by source.
     */
    public CommandContext(S source) {
        this.source = source;
    }

    /**
     * Gives the source that made the call.
     */
    public S getSource() {
        return source;
    }
}
