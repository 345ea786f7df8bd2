package main.relay.network;

/**
 * Simple network statistics tracker for debugging and monitoring.
 */
public class NetworkStats {

    /**
     * Plain static longs with no locking; updates from several threads can be lost.
     */
    private static long totalPackets = 0;
    private static long totalBytes = 0;
    private static long compressiblePackets = 0;

    /**
     * Records packet statistics.
     */
    public static void recordPacket(int estimatedSize, boolean isCompressible) {
        totalPackets++;
        // The byte total sums caller estimates, not measured sizes.
        totalBytes += estimatedSize;
        if (isCompressible) {
            compressiblePackets++;
        }
    }

    /**
     * Gets network statistics summary.
     */
    public static String getNetworkStats() {
        if (totalPackets == 0) {
            return "No packets analyzed yet";
        }

        // The percentage is compressible over analysed packets; the zero check above keeps this
        // division defined.
        double compressionOpportunity = (double) compressiblePackets / totalPackets * 100;

        return String.format(
            "Network Stats: %d packets analyzed, %d (%.1f%%) compressible, %.2f KB total",
            totalPackets, compressiblePackets, compressionOpportunity, totalBytes / 1024.0
        );
    }

    /**
     * Resets all statistics.
     */
    public static void reset() {
        totalPackets = 0;
        totalBytes = 0;
        compressiblePackets = 0;
    }

    /**
     * Gets total packets analyzed.
     */
    public static long getTotalPackets() {
        return totalPackets;
    }

    /**
     * Gets total bytes analyzed.
     */
    public static long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Gets number of compressible packets.
     */
    public static long getCompressiblePackets() {
        return compressiblePackets;
    }
}
