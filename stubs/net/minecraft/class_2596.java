// Stand-in for the game's packet interface.
package net.minecraft;

/**
 * A network packet handled by a listener of type T.
 */
public interface class_2596<T> {

    /**
     * Writes this packet into the buffer.
     */
    void method_11052(class_2540 buf);

    /**
     * Applies this packet to the listener.
     */
    void method_11054(T listener);
}
