// Stand-in for the game's command source: a permission level and an output for feedback lines.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The source that runs a command, such as the server console or a player.
 */
public class class_2168 {
    private final int permissionLevel;
    private final Consumer<class_2561> output;

    /**
     * Creates a source of the given permission level that sends its feedback to output.
     */
    public class_2168(int permissionLevel, Consumer<class_2561> output) {
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    /**
     * Says whether this source's permission level reaches the one asked.
     */
    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    /**
     * Sends a feedback line to this source's output.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        // Ignores broadcastToOps, which in the game notifies other operators.
        output.accept(feedback.get());
    }
}
