/*
 * Registers a "/relay" command tree whose handlers reply to the command source with colour-coded
 * chat lines. The stats and reset handlers pass through to CompressionHandler and NetworkStats.
 * The config handlers read the RelayConfig singleton or clear it so that it is loaded again. The
 * test handler builds byte arrays in memory, runs each through
 * CompressionHandler.analyzeCompression and reports one line per array, without sending anything
 * over the network.
 */
package main.relay.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import java.util.Random;

import main.relay.config.RelayConfig;
import main.relay.network.CompressionHandler;
import main.relay.network.NetworkStats;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

/**
 * Commands for testing and monitoring compression functionality
 */
public class CompressionCommands {
    
    /**
     * Register all compression-related commands
     */
    public static void register() {
        // The tree is not added at call time; Fabric calls this lambda when it fires its command
        // registration event.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerCommands(dispatcher);
        });
    }
    
    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // The requires check sits on the root literal, so every subcommand below it is gated by it
        // too; "config" runs on its own and also has a "reload" child.
        dispatcher.register(
            class_2170.method_9247("relay")
                .requires(source -> source.method_9259(2)) // Requires op level 2
                .then(class_2170.method_9247("stats")
                    .executes(CompressionCommands::showStats))
                .then(class_2170.method_9247("test")
                    .executes(CompressionCommands::testCompression))
                .then(class_2170.method_9247("reset")
                    .executes(CompressionCommands::resetStats))
                .then(class_2170.method_9247("config")
                    .executes(CompressionCommands::showConfig)
                    .then(class_2170.method_9247("reload")
                        .executes(CompressionCommands::reloadConfig)))
        );
    }
    
    /**
     * Show comprehensive network statistics
     */
    private static int showStats(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Show compression statistics
        String compressionStats = CompressionHandler.getCompressionStats();
        // The leading section-sign code is Minecraft's text formatting marker that colours the
        // line.
        source.method_9226(() -> class_2561.method_43470("§a" + compressionStats), false);
        
        // Show network statistics
        String networkStats = NetworkStats.getNetworkStats();
        source.method_9226(() -> class_2561.method_43470("§b" + networkStats), false);
        
        // Brigadier takes the returned int as the command result, and 1 marks a single success;
        // every handler here returns it.
        return 1;
    }
    
    /**
     * Test compression on sample data
     */
    private static int testCompression(CommandContext<class_2168> context) {
        class_2168 source = context.getSource();
        
        // Test on different data types
        testCompressionOnData(source, "Random Data", generateRandomData(1024));
        testCompressionOnData(source, "Repetitive Data", generateRepetitiveData(1024));
        testCompressionOnData(source, "Mixed Data", generateMixedData(1024));
        // At 100 bytes this array is below the 256-byte default minimum size used in RelayConfig
        // and Relay, while the other three are 1024 bytes.
        testCompressionOnData(source, "Small Data", generateRandomData(100));
        
        return 1;
    }
    
    /**
     * Reset all statistics
     */
    private static int resetStats(CommandContext<class_2168> context) {
        CompressionHandler.resetStats();
        NetworkStats.reset();
        
        // Both sets of counters are cleared before the confirmation is sent.
        context.getSource().method_9226(() -> 
            class_2561.method_43470("§eCompression and network statistics reset"), false);
        
        return 1;
    }
    
    /**
     * Show current configuration
     */
    private static int showConfig(CommandContext<class_2168> context) {
        RelayConfig config = RelayConfig.getInstance();
        class_2168 source = context.getSource();
        
        source.method_9226(() -> class_2561.method_43470("§6=== Relay Configuration ==="), false);
        // Every line reads fields from the one instance fetched above, so all of them describe the
        // same configuration object.
        source.method_9226(() -> class_2561.method_43470("§fCompression enabled: " + (config.enableCompression ? "§aYES" : "§cNO")), false);
        source.method_9226(() -> class_2561.method_43470("§fCompression level: §e" + config.compressionLevel), false);
        source.method_9226(() -> class_2561.method_43470("§fMin compression size: §e" + config.minCompressionSize + " bytes"), false);
        source.method_9226(() -> class_2561.method_43470("§fChunk data compression: " + (config.compressChunkData ? "§aON" : "§cOFF")), false);
        source.method_9226(() -> class_2561.method_43470("§fInventory compression: " + (config.compressInventoryData ? "§aON" : "§cOFF")), false);
        
        return 1;
    }
    
    /**
     * Reload configuration from file
     */
    private static int reloadConfig(CommandContext<class_2168> context) {
        // Force reload by clearing singleton
        RelayConfig.instance = null;
        // Clearing the public field makes getInstance re-read the file. A missing file is written
        // with defaults; an unreadable one is left as it is and defaults are used.
        RelayConfig.getInstance();
        
        // This confirmation is sent even when loading failed, because RelayConfig only logs the
        // error and falls back to defaults.
        context.getSource().method_9226(() -> class_2561.method_43470("§aConfiguration reloaded"), false);
        return 1;
    }
    
    /**
     * Helper method to test compression on specific data type
     */
    private static void testCompressionOnData(class_2168 source, String dataType, byte[] data) {
        try {
            // Any exception from the analysis is caught per array, so a failure on one data set is
            // shown in chat and the remaining sets are still tested.
            CompressionHandler.CompressionResult result = CompressionHandler.analyzeCompression(data);
            
            // The ratio is scaled by 100 and printed with one decimal; for example, a ratio of
            // 0.25 is shown as "25.0%".
            String message = String.format("§f%s (%d bytes): %s, %.1f%% compression ratio, %d bytes saved",
                dataType,
                data.length,
                result.wasCompressed ? "§aCompressed" : "§cNot compressed",
                result.getCompressionRatio() * 100,
                result.bytesSaved
            );
            
            source.method_9226(() -> class_2561.method_43470(message), false);
            
        } catch (Exception e) {
            source.method_9226(() -> class_2561.method_43470("§cError testing compression on " + dataType + ": " + e.getMessage()), false);
        }
    }
    
    /**
     * Generate random data for testing
     */
    private static byte[] generateRandomData(int size) {
        byte[] data = new byte[size];
        // A new unseeded Random is used, so the bytes differ on every run, and random bytes
        // compress poorly.
        new Random().nextBytes(data);
        return data;
    }
    
    /**
     * Generate repetitive data for testing
     */
    private static byte[] generateRepetitiveData(int size) {
        byte[] data = new byte[size];
        byte pattern = (byte) 0xAA;
        for (int i = 0; i < size; i++) {
            // Every byte gets the same value, which makes this the most compressible of the test
            // inputs.
            data[i] = pattern;
        }
        return data;
    }
    
    /**
     * Generate mixed data for testing
     */
    private static byte[] generateMixedData(int size) {
        byte[] data = new byte[size];
        Random random = new Random();
        
        // First half is repetitive
        for (int i = 0; i < size / 2; i++) {
            // The values cycle 0 to 9; with size 1024, the first 512 bytes follow this pattern.
            data[i] = (byte) (i % 10);
        }
        
        // Second half is random
        for (int i = size / 2; i < size; i++) {
            // nextInt(256) yields 0 to 255, and the cast turns values from 128 to 255 into
            // negative bytes.
            data[i] = (byte) random.nextInt(256);
        }
        
        return data;
    }
}
