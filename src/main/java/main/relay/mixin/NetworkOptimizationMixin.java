package main.relay.mixin;

import main.relay.Relay;
import main.relay.config.RelayConfig;
import main.relay.network.NetworkStats;
import main.relay.network.PacketInterceptor;

import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into the client connection to intercept outgoing packets for compression
 */
@Mixin(value = class_2535.class)
public class NetworkOptimizationMixin {

    /**
     * Guard to prevent infinite recursion
     */
    @Unique
    private static final ThreadLocal<Boolean> SENDING_GUARD = ThreadLocal.withInitial(() -> false);

    /**
     * Intercept packet sending to compress eligible packets
     */
    @Inject(method = "send(Lnet/minecraft/network/packet/Packet;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void interceptSendPacket(class_2596<?> packet, CallbackInfo ci) {
        // Check if we're already processing a send to avoid recursion
        if (SENDING_GUARD.get()) {
            return; // Let original method proceed
        }
        
        try {
            // Try to compress the packet
            class_2596<?> processedPacket = PacketInterceptor.tryCompress(packet);
            
            // If packet was compressed (different from original), cancel original send and send compressed version
            if (processedPacket != packet) {
                // The original send is cancelled so only the processed packet goes out, not both.
                ci.cancel();
                // Send compressed packet without triggering this mixin again
                try {
                    // The guard is per thread. If the nested call re-enters this injection on the
                    // same thread, it passes through unmodified.
                    SENDING_GUARD.set(true);
                    ((class_2535) (Object) this).method_10743(processedPacket);
                } finally {
                    // Resetting in finally keeps later sends on this thread intercepted even if
                    // the nested call throws.
                    SENDING_GUARD.set(false);
                }
                
                // Log compression stats
                String packetName = packet.getClass().getSimpleName();
                // Sizes come from a lookup by class name, not from encoded bytes. The compressed
                // send is recorded under the original packet's estimate.
                int estimatedSize = estimatePacketSize(packetName);
                NetworkStats.recordPacket(estimatedSize, true);
                return;
            }
            
            // Record original packet for stats
            String packetName = packet.getClass().getSimpleName();
            int estimatedSize = estimatePacketSize(packetName);
            // The default estimate of 128 is below the default minimum of 256, so it counts as not
            // compressible, while ChunkDataS2CPacket at 1024 counts as compressible.
            boolean isCompressible = estimatedSize >= RelayConfig.getInstance().minCompressionSize;
            NetworkStats.recordPacket(estimatedSize, isCompressible);

        } catch (Exception e) {
            // Nothing was cancelled on this path, so the original packet is sent unchanged.
            Relay.LOGGER.debug("Error in packet interception: {}", e.getMessage());
            // Let original method proceed on error
        }
    }

    /**
     * Determine if a packet type should be compressed based on configuration
     */
    private boolean shouldCompressPacket(String packetName, RelayConfig config) {
        return switch (packetName) {
            case "ChunkDataS2CPacket", "LightUpdateS2CPacket" -> config.compressChunkData;
            case "InventoryS2CPacket", "ScreenHandlerSlotUpdateS2CPacket" -> config.compressInventoryData;
            case "EntityPositionS2CPacket", "EntityVelocityUpdateS2CPacket" -> config.compressEntityData;
            default -> true; // Default: compress all other packets
        };
    }

    /**
     * Estimate packet size based on packet type (rough approximation)
     */
    @Unique
    private static int estimatePacketSize(String packetName) {
        return switch (packetName) {
            case "ChunkDataS2CPacket", "BlockUpdateS2CPacket" -> 1024;
            case "EntityPositionS2CPacket", "EntityVelocityUpdateS2CPacket" -> 64;
            case "ChatMessageS2CPacket" -> 200; // Variable size
            case "InventoryS2CPacket" -> 512;
            default -> 128; // Default estimate
        };
    }
}
