package main.relay.network;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Method;

import main.relay.Relay;
import main.relay.config.RelayConfig;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2960;

/**
 * Intercepts packets and wraps them with compression if beneficial.
 *
 * This works by examining packet types and their data to determine
 * if compression would reduce bandwidth usage.
 */
public class PacketInterceptor {

    /**
     * Attempts to compress a packet if it's beneficial.
     *
     * @param originalPacket The packet to potentially compress
     * @return Either the original packet or a compressed wrapper
     */
    public static class_2596<?> tryCompress(class_2596<?> originalPacket) {
        RelayConfig config = RelayConfig.getInstance();

        // With compression off, packets pass through untouched and no statistics are kept.
        if (!config.enableCompression) {
            return originalPacket;
        }

        try {
            String packetName = originalPacket.getClass().getSimpleName();
            class_2960 packetId = getPacketId(packetName);

            // Check if this packet type should be compressed
            boolean shouldCompress = shouldCompressPacket(packetName, config);

            if (!shouldCompress) {
                return originalPacket;
            }

            // Try to serialize the packet to get its raw data
            class_2540 tempBuf = new class_2540(Unpooled.buffer());

            try {
                // Try to serialize the packet - this may fail for some packets
                // which require special handling or dynamic registries
                Method writeMethod = originalPacket.getClass().getMethod("method_11052", class_2540.class);
                writeMethod.invoke(originalPacket, tempBuf);
            } catch (Exception e) {
                // If serialization fails, we can't compress this packet
                // Just return the original packet
                tempBuf.release();

                // We still estimate if compression would be beneficial
                // based on packet type, but we can't actually compress it
                int estimatedSize = estimatePacketSize(packetName);
                // The estimate and ratio checks below all end by returning the original packet;
                // they only decide whether a debug line is logged.
                if (estimatedSize < config.minCompressionSize) {
                    return originalPacket;
                }

                // Create a dummy to check if compression would be worthwhile
                byte[] dummyData = new byte[estimatedSize];
                // The test buffer is all zeros, so its ratio reflects zero-filled data, not real
                // packet contents.
                double ratio = Relay.getCompressionRatio(dummyData);
                if (ratio >= 0.95) {
                    return originalPacket;
                }

                // Log that we're skipping compression for this packet
                Relay.LOGGER.debug("Cannot serialize packet {}, skipping compression", packetName);
                return originalPacket;
            }

            byte[] originalData = new byte[tempBuf.readableBytes()];
            // The absolute getBytes copies from index 0 without moving the reader index.
            tempBuf.getBytes(0, originalData);
            // The buffer is released as soon as its bytes are copied; on the failure path it is
            // released inside the catch.
            tempBuf.release();

            // Check if compression would be beneficial
            if (originalData.length < config.minCompressionSize) {
                return originalPacket;
            }

            // Estimate compression ratio
            double compressionRatio = Relay.getCompressionRatio(originalData);
            // Only compression that saves at least 5% goes ahead, e.g. 1000 bytes must shrink to
            // under 950.
            if (compressionRatio >= 0.95) { // Only compress if we save at least 5%
                return originalPacket;
            }

            // Create compressed wrapper
            CompressedPacketWrapper compressedWrapper = new CompressedPacketWrapper(
                packetId, originalData, true
            );

            // Analyze for statistics
            CompressionHandler.analyzeCompression(originalData);

            return compressedWrapper;

        } catch (Exception e) {
            Relay.LOGGER.warn("Failed to compress packet {}: {}",
                originalPacket.getClass().getSimpleName(), e.getMessage());
            // Any failure falls back to sending the packet uncompressed rather than dropping it.
            return originalPacket;
        }
    }

    /**
     * Determines if a packet type should be compressed based on configuration.
     */
    private static boolean shouldCompressPacket(String packetName, RelayConfig config) {
        // Check specific packet types
        switch (packetName) {
            // Matching uses the simple class name, so only classes running under these exact names
            // hit these cases; all others fall to the default.
            case "ChunkDataS2CPacket":
            case "ChunkDeltaUpdateS2CPacket":
            case "LightUpdateS2CPacket":
                return config.compressChunkData;

            case "InventoryS2CPacket":
            case "ScreenHandlerSlotUpdateS2CPacket":
            case "SynchronizeRecipesS2CPacket":
                return config.compressInventoryData;

            case "EntityPositionS2CPacket":
            case "EntityVelocityUpdateS2CPacket":
            case "EntitySetHeadYawS2CPacket":
                return config.compressEntityData;

            case "BlockUpdateS2CPacket":
            case "ChatMessageS2CPacket":
            case "PlayerListS2CPacket":
                return true; // Generally good to compress

            case "KeepAliveS2CPacket":
            case "PlayerPositionLookS2CPacket":
                return false; // These are small and frequent

            default:
                // Unknown packet types are allowed through, but each still has to pass the size
                // and ratio checks.
                return true; // Default to compression for unknown packets
        }
    }

    /**
     * Builds a relay identifier from the lowercased packet class name.
     */
    private static class_2960 getPacketId(String packetName) {
        // Distinct class names can give the same identifier once lowercased.
        return Relay.id("packet_" + packetName.toLowerCase());
    }

    /**
     * Estimates packet size based on packet type (rough heuristics).
     */
    private static int estimatePacketSize(String packetName) {
        // These fixed estimates are used only when serialization fails, and are compared with the
        // configured minimum size.
        switch (packetName) {
            case "ChunkDataS2CPacket":
                return 2048; // Large chunk data
            case "LightUpdateS2CPacket":
                return 1024; // Medium size
            case "InventoryS2CPacket":
                return 512;  // Medium size
            case "ChatMessageS2CPacket":
                return 256;  // Small text
            case "BlockUpdateS2CPacket":
                return 128;  // Small data
            default:
                return 64;   // Very small packets
        }
    }
}
