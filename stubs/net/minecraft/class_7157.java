// Stand-in for the game's command registry access; nothing in Relay reads it.
package net.minecraft;

/**
 * The registries that commands may look up while they are registered.
 */
public final class class_7157 {
}
