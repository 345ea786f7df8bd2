// Stand-in for the game's network connection, into whose send NetworkOptimizationMixin is woven.
// No network and no mixin weaver run here, so its send goes nowhere.
package net.minecraft;

/**
 * A connection to the other side of the game.
 */
public class class_2535 {

    /**
     * Sends a packet; the real connection encodes it and flushes it to the channel.
     */
    public void method_10743(class_2596<?> packet) {
    }
}
