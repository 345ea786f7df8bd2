// Stand-in for the loader's main entrypoint interface.
package net.fabricmc.api;

/**
 * A mod's main entrypoint, created and started by the loader.
 */
public interface ModInitializer {

    /**
     * Runs once when the mod is loaded.
     */
    void onInitialize();
}
