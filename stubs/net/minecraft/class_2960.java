// Stand-in for the game's identifier (namespace:path); only the members that Relay calls.
package net.minecraft;

/**
 * A namespaced identifier.
 */
public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /**
     * Creates the identifier namespace:path.
     */
    public static class_2960 method_43902(String namespace, String path) {
        // No character checks, unlike the game's.
        return new class_2960(namespace, path);
    }

    /**
     * Gives the identifier as namespace:path.
     */
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
