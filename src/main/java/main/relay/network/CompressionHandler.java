package main.relay.network;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import main.relay.Relay;

/**
 * Handles packet compression for Minecraft networking.
 *
 * Compresses large packets when it's beneficial to reduce bandwidth usage
 * and keeps statistics about the results.
 */
public class CompressionHandler {

    // Statistics tracking
    private static final AtomicLong totalPacketsSent = new AtomicLong(0);
    /**
     * The counters are separate atomics, so a stats read during updates may mix values from
     * different moments.
     */
    private static final AtomicLong totalPacketsCompressed = new AtomicLong(0);
    private static final AtomicLong totalBytesSaved = new AtomicLong(0);
    private static final AtomicLong totalBytesTransferred = new AtomicLong(0);

    /**
     * Result of compression analysis for a packet.
     */
    public static class CompressionResult {
        public final byte[] data;
        public final boolean wasCompressed;
        public final long bytesSaved;

        public CompressionResult(byte[] data, boolean wasCompressed, long bytesSaved) {
            this.data = data;
            this.wasCompressed = wasCompressed;
            this.bytesSaved = bytesSaved;
        }

        public double getCompressionRatio() {
            // The ratio is compressed size over original size, e.g. 300 bytes with 700 saved gives
            // 0.3; uncompressed results report 1.0.
            return wasCompressed ? (double) data.length / (data.length + bytesSaved) : 1.0;
        }
    }

    /**
     * Analyzes and potentially compresses a packet before sending.
     *
     * @param data The packet data to analyze
     * @return CompressionResult with compressed data if beneficial
     */
    public static CompressionResult analyzeCompression(byte[] data) {
        try {
            totalPacketsSent.incrementAndGet();
            // Every analysed packet is counted before the size check, so small and failed packets
            // still raise the totals.
            totalBytesTransferred.addAndGet(data.length);

            // Check if packet is large enough to compress
            if (data.length < Relay.getMinCompressionSize()) {
                return new CompressionResult(data, false, 0);
            }

            // Attempt compression
            byte[] compressed = Relay.compressData(data);
            // Output of equal or greater size is thrown away, so wasCompressed true always means
            // fewer bytes.
            boolean beneficial = compressed.length < data.length;

            if (beneficial) {
                totalPacketsCompressed.incrementAndGet();
                long saved = data.length - compressed.length;
                totalBytesSaved.addAndGet(saved);

                return new CompressionResult(compressed, true, saved);
            }

            return new CompressionResult(data, false, 0);

        } catch (IOException e) {
            Relay.LOGGER.warn("Compression analysis failed: {}", e.getMessage());
            // On an I/O failure the packet counts as sent but not compressed, and the original
            // bytes go on.
            return new CompressionResult(data, false, 0);
        }
    }

    /**
     * Decompresses data if it was compressed.
     *
     * @param data The potentially compressed data
     * @param wasCompressed Whether the data was compressed
     * @param originalSize The original size (if compressed)
     * @return Decompressed data
     */
    public static byte[] decompressIfNeeded(byte[] data, boolean wasCompressed, int originalSize) {
        if (!wasCompressed) {
            return data;
        }

        try {
            // originalSize is passed to the decompressor as the expected output length.
            return Relay.decompressData(data, originalSize);
        } catch (IOException e) {
            Relay.LOGGER.error("Decompression failed: {}", e.getMessage());
            throw new RuntimeException("Decompression failed", e);
        }
    }

    /**
     * Gets compression statistics for monitoring and debugging.
     */
    public static String getCompressionStats() {
        long packets = totalPacketsSent.get();
        long compressed = totalPacketsCompressed.get();
        long saved = totalBytesSaved.get();
        long transferred = totalBytesTransferred.get();

        if (packets == 0) {
            return "No packets processed yet";
        }

        // Both rates are percentages; e.g. 25 of 100 packets compressed gives 25.0, and 2048 saved
        // of 8192 bytes gives 25.0.
        double compressionRate = (double) compressed / packets * 100;
        double bandwidthSaved = transferred > 0 ? (double) saved / transferred * 100 : 0;

        return String.format(
            "Compression Stats: %d/%d packets compressed (%.1f%%), %.2f KB saved (%.1f%% bandwidth reduction)",
            compressed, packets, compressionRate, saved / 1024.0, bandwidthSaved
        );
    }

    /**
     * Resets compression statistics.
     */
    public static void resetStats() {
        totalPacketsSent.set(0);
        totalPacketsCompressed.set(0);
        totalBytesSaved.set(0);
        totalBytesTransferred.set(0);
        Relay.LOGGER.info("Compression statistics reset");
    }

    /**
     * Logs current compression statistics.
     */
    public static void logStats() {
        Relay.LOGGER.info(getCompressionStats());
    }
}
