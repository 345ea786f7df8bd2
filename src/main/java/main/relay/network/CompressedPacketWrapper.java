package main.relay.network;

import main.relay.Relay;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2960;

/**
 * Packet wrapper that supports compression/decompression.
 *
 * When a packet is compressed, this wrapper contains the compressed data
 * and metadata about the original packet. The receiving side restores the
 * original data with {@link #unwrap(class_2540)}.
 */
public class CompressedPacketWrapper implements class_2596<class_2602> {

    /**
     * The identifier is only written to the wire and logged on unwrap; it does not pick a decoder
     * on the receiving side.
     */
    private final class_2960 originalPacketId;
    private final byte[] compressedData;
    private final int originalSize;
    /**
     * The flag is cleared when compression failed and raw bytes were stored.
     */
    private final boolean wasCompressed;

    /**
     * Creates a wrapper for a packet that should be compressed.
     *
     * @param originalPacketId The original packet ID
     * @param data The packet data to compress
     * @param compress Whether compression should be attempted
     */
    public CompressedPacketWrapper(class_2960 originalPacketId, byte[] data, boolean compress) {
        this.originalPacketId = originalPacketId;

        byte[] finalCompressedData;
        boolean finalWasCompressed = compress;

        if (compress) {
            try {
                finalCompressedData = Relay.compressData(data);

                // The ratio is compressed size as a percent of the input, e.g. 300 of 1000 bytes
                // gives 30.0; an empty input divides by zero and logs NaN or Infinity.
                double ratio = (double) finalCompressedData.length / data.length * 100.0;
                Relay.LOGGER.debug("Compressed packet {}: {} -> {} bytes ({}%)",
                    originalPacketId, data.length, finalCompressedData.length, String.format("%.1f", ratio));

            } catch (Exception e) {
                // Fallback to uncompressed data if compression fails
                finalCompressedData = data;
                finalWasCompressed = false;
                Relay.LOGGER.warn("Compression failed for {}, sending uncompressed: {}",
                    originalPacketId, e.getMessage());
            }
        } else {
            finalCompressedData = data;
        }

        this.compressedData = finalCompressedData;
        this.originalSize = data.length;
        this.wasCompressed = finalWasCompressed;
    }

    @Override
    public void method_11052(class_2540 buf) {
        // Write metadata
        buf.method_10812(originalPacketId);
        // The field order here must match the read order in unwrap: identifier, flag, original
        // size, payload length, payload.
        buf.writeBoolean(wasCompressed);
        buf.method_10804(originalSize);
        buf.method_10804(compressedData.length);

        // Write compressed data
        buf.writeBytes(compressedData);
    }

    @Override
    public void method_11054(class_2602 listener) {
        // This wrapper only carries bytes; it must be unwrapped and never dispatched to a
        // listener.
        throw new UnsupportedOperationException("CompressedPacketWrapper should be unwrapped before reaching client");
    }

    /**
     * Decompresses the packet data if it was compressed.
     * Called during deserialization on the receiving end.
     *
     * @param buf The packet buffer
     * @return The decompressed packet data
     */
    public static byte[] unwrap(class_2540 buf) {
        try {
            // Read metadata
            class_2960 originalId = buf.method_10810();
            boolean wasCompressed = buf.readBoolean();
            int originalSize = buf.method_10816();
            int compressedSize = buf.method_10816();

            // The length is checked against the bytes left before allocating, so a corrupt or
            // hostile length cannot force a huge array or a short read.
            if (compressedSize < 0 || compressedSize > buf.readableBytes()) {
                throw new IllegalStateException("Invalid compressed size: " + compressedSize
                    + " (readable: " + buf.readableBytes() + ")");
            }
            // A negative size would reach the decompressor as its expected output length; it is
            // refused here.
            if (originalSize < 0) {
                throw new IllegalStateException("Invalid original size: " + originalSize);
            }

            // Read data
            byte[] data = new byte[compressedSize];
            buf.readBytes(data);

            // Uncompressed payloads return as they are and originalSize is ignored.
            if (!wasCompressed) {
                return data; // Return uncompressed data
            }

            // Decompress data
            byte[] decompressed = Relay.decompressData(data, originalSize);

            Relay.LOGGER.debug("Decompressed packet {}: {} -> {} bytes",
                originalId, compressedSize, originalSize);

            return decompressed;

        } catch (Exception e) {
            Relay.LOGGER.error("Failed to unwrap compressed packet: {}", e.getMessage());
            // Every failure, validation ones included, leaves as one RuntimeException with the
            // cause attached, so callers need only one catch.
            throw new RuntimeException("Packet decompression failed", e);
        }
    }
}
