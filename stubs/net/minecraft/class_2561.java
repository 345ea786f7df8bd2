// Stand-in for the game's chat text; only the literal text that Relay sends.
package net.minecraft;

/**
 * A line of chat text.
 */
public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    /**
     * Creates a literal text.
     */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    /**
     * Gives the text as it was written.
     */
    @Override
    public String toString() {
        // Plain text, unlike the game's toString.
        return text;
    }
}
