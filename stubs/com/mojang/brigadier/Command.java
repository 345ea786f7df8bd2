// Stand-in for the command library's command: only what Relay and the start call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/**
 * The code that a command node runs.
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * Runs the command; a positive result means success.
     */
    int run(CommandContext<S> context);
}
