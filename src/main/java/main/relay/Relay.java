package main.relay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import main.relay.command.CompressionCommands;
import main.relay.config.RelayConfig;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relay - A Minecraft Fabric mod for network optimization
 * This mod focuses on reducing network bandwidth usage through various optimization techniques
 */
public class Relay implements ModInitializer {
    
    // The mod ID and version used throughout the mod
    public static final Logger LOGGER = LoggerFactory.getLogger("relay");
    public static final String MOD_ID = "relay";
    public static final String VERSION = "1.0.0";
    
    // Configuration constants
    private static final int COMPRESSION_LEVEL = 9;
    /**
     * compressData and getCompressionRatio read this constant. getMinCompressionSize reads the
     * configured value instead.
     */
    private static final int MIN_COMPRESSION_SIZE = 256; // Only compress packets larger than 256 bytes
    
    // Custom packet identifiers
    public static final class_2960 COMPRESSED_PACKET_ID = id("compressed_packet");
    public static final class_2960 COMPRESSION_HANDSHAKE_ID = id("compression_handshake");
    
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Relay Network Optimizer v{}", VERSION);
        
        // Register compression commands
        CompressionCommands.register();
        
        // Load configuration
        RelayConfig config = RelayConfig.getInstance();
        
        // Log initialization info
        LOGGER.info("Network packet compression enabled with level: {}", COMPRESSION_LEVEL);
        LOGGER.info("Minimum packet size for compression: {} bytes", MIN_COMPRESSION_SIZE);
        LOGGER.info("Compression commands registered: /relay stats, /relay test, /relay reset");
        LOGGER.info("Compression enabled: {}", config.enableCompression);
        LOGGER.info("Network packet compression level: {}", config.compressionLevel);
        LOGGER.info("Compression system initialized successfully");
    }
    
    /**
     * Compress packet data using Deflate compression
     */
    public static byte[] compressData(byte[] data) throws IOException {
        // Inputs under the constant threshold come back as the same array, uncompressed, so
        // callers cannot tell from the result alone whether compression happened. An empty array
        // returns itself, and a null array throws NullPointerException.
        if (data.length < MIN_COMPRESSION_SIZE) {
            return data; // Don't compress small packets
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Closing the stream does not end a Deflater that was passed in, so it is ended here.
        Deflater deflater = new Deflater(COMPRESSION_LEVEL);
        try (DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater)) {
            dos.write(data);
            // finish() writes the rest of the deflate stream and its trailer before the stream is
            // closed and baos is read.
            dos.finish();
        } finally {
            deflater.end();
        }
        return baos.toByteArray();
    }
    
    /**
     * Decompress packet data using Inflate decompression
     */
    public static byte[] decompressData(byte[] compressedData, int originalSize) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressedData);
        // The default Inflater expects the zlib-wrapped format that the default-wrap Deflater in
        // compressData writes, so both sides must keep the same wrap setting.
        Inflater inflater = new Inflater();
        try (InflaterInputStream iis = new InflaterInputStream(bais, inflater)) {
            // The caller must supply the exact uncompressed length. Zero returns an empty array
            // without reading, and a negative value throws NegativeArraySizeException.
            byte[] result = new byte[originalSize];
            int totalRead = 0;
            int bytesRead = 0;
            
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends. Output past originalSize is never read.
            while (totalRead < originalSize && (bytesRead = iis.read(result, totalRead, originalSize - totalRead)) != -1) {
                totalRead += bytesRead;
            }
            
            // The decompressed data must match the expected size exactly
            if (totalRead != originalSize) {
                throw new IOException("Decompressed size mismatch: expected " + originalSize + ", got " + totalRead);
            }
            
            return result;
        } finally {
            inflater.end();
        }
    }
    
    /**
     * Calculate compression ratio for analytics
     */
    public static double getCompressionRatio(byte[] data) {
        try {
            if (data.length < MIN_COMPRESSION_SIZE) {
                return 1.0;
            }
            byte[] compressed = compressData(data);
            // For example, 1024 bytes that deflate to 256 give 0.25. Incompressible input can
            // exceed 1.0 because of deflate's header and block overhead.
            return (double) compressed.length / data.length;
        } catch (IOException e) {
            LOGGER.warn("Failed to test compression ratio: {}", e.getMessage());
            return 1.0;
        }
    }
    
    /**
     * Helper method to create namespaced identifiers
     */
    public static class_2960 id(String namespace, String path) {
        return class_2960.method_43902(namespace, path);
    }
    
    /**
     * Helper method to create identifiers with the mod namespace
     */
    public static class_2960 id(String path) {
        return id(MOD_ID, path);
    }
    
    /**
     * Get the current compression level setting
     */
    public static int getCompressionLevel() {
        // This reads the config singleton, loading or creating config/relay.json on the first
        // call.
        return RelayConfig.getInstance().compressionLevel;
    }
    
    /**
     * Get the minimum compression size setting
     */
    public static int getMinCompressionSize() {
        return RelayConfig.getInstance().minCompressionSize;
    }
}
