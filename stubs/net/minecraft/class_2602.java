// Stand-in for the game's client play packet listener; nothing in Relay calls it.
package net.minecraft;

/**
 * The client's listener for play packets.
 */
public interface class_2602 {
}
