// Stand-in for the game's command manager: the literal node builder and the registration environment.
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

/**
 * The server's command helpers.
 */
public class class_2170 {

    /**
     * Where commands are being registered.
     */
    public enum class_5364 {
        /** The dedicated server, the only environment started here. */
        field_25420
    }

    /**
     * Starts a literal command node.
     */
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }
}
