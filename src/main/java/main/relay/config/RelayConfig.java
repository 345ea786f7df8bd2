package main.relay.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import main.relay.Relay;

/**
 * Fields are public and non-final so Gson can fill them. Keys absent from the JSON keep these
 * initializer defaults, because the no-arg constructor runs first.
 */
public class RelayConfig {
    public boolean enableCompression = true;
    public int compressionLevel = 6;
    public int minCompressionSize = 256;
    public boolean logCompressionStats = true;
    
    public boolean compressChunkData = true;
    public boolean compressInventoryData = true;
    public boolean compressEntityData = false;
    
    public static RelayConfig instance;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The path is relative to the process working directory.
     */
    private static final Path CONFIG_PATH = Paths.get("config", "relay.json");
    
    public static RelayConfig getInstance() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }
    
    private static RelayConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                RelayConfig config = GSON.fromJson(json, RelayConfig.class);
                // An empty file parses to null; fall back to defaults then
                if (config != null) {
                    Relay.LOGGER.info("Loaded config from {}", CONFIG_PATH);
                    return config;
                }
            }
        } catch (Exception e) {
            Relay.LOGGER.error("Failed to load config: {}", e.getMessage());
            // The file is left as it is, so the user's settings survive; defaults are used until
            // it is fixed and reloaded.
            return new RelayConfig();
        }
        
        // This is reached on a missing or empty file, and saving writes the defaults there.
        RelayConfig config = new RelayConfig();
        config.save();
        return config;
    }
    
    public void save() {
        try {
            // The directory is created first so the write does not fail on a fresh install.
            Files.createDirectories(CONFIG_PATH.getParent());
            String json = GSON.toJson(this);
            Files.writeString(CONFIG_PATH, json);
            Relay.LOGGER.info("Saved config to {}", CONFIG_PATH);
        } catch (IOException e) {
            // Save failures are only logged, and the in-memory config stays in use.
            Relay.LOGGER.error("Failed to save config: {}", e.getMessage());
        }
    }
}
