package main.relay.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import main.relay.Relay;
import main.relay.config.RelayConfig;

import net.minecraft.class_2540;
import net.minecraft.class_2596;
import net.minecraft.class_2602;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Outgoing packets through tryCompress and the wrapper, as the mixin uses them.
 */
class PacketInterceptorTest {

    /**
     * A packet that writes the bytes it holds.
     */
    public static class BytesPacket implements class_2596<class_2602> {
        private final byte[] data;

        /**
         * Creates a packet that writes data.
         */
        BytesPacket(byte[] data) {
            this.data = data;
        }

        /**
         * Writes the held bytes.
         */
        @Override
        public void method_11052(class_2540 buf) {
            buf.writeBytes(data);
        }

        /**
         * Does nothing; the tests never apply it.
         */
        @Override
        public void method_11054(class_2602 listener) {
        }
    }

    /**
     * Gives each test the default settings, without reading a file.
     */
    @BeforeEach
    void defaults() {
        // A new RelayConfig holds the defaults. Setting it directly keeps these tests off
        // config/relay.json, which CompressionCommandsTest deletes and rewrites.
        RelayConfig.instance = new RelayConfig();
        // Statistics are shared across tests, so the 1/1 count below needs a reset.
        CompressionHandler.resetStats();
    }

    /**
     * Leaves the settings to be loaded again.
     */
    @AfterEach
    void clear() {
        RelayConfig.instance = null;
    }

    /**
     * A large compressible packet is wrapped, counted, and unwraps to its own bytes.
     */
    @Test
    void compressiblePacketRoundTrips() {
        // 200 copies of "relay " make 1200 characters, cut to 1024 bytes. That is well above the
        // 256-byte minimum and highly repetitive.
        byte[] data = "relay ".repeat(200).substring(0, 1024).getBytes(StandardCharsets.US_ASCII);
        class_2596<?> sent = PacketInterceptor.tryCompress(new BytesPacket(data));
        assertInstanceOf(CompressedPacketWrapper.class, sent);

        class_2540 buf = new class_2540(Unpooled.buffer());
        sent.method_11052(buf);
        // The wrapper's bytes must give back exactly the packet's own 1024 bytes.
        assertArrayEquals(data, CompressedPacketWrapper.unwrap(buf));
        assertTrue(CompressionHandler.getCompressionStats().startsWith("Compression Stats: 1/1 packets compressed"));
    }

    /**
     * Packets go out untouched when compression is off, when small, or when they don't compress.
     */
    @Test
    void otherPacketsPassUntouched() {
        byte[] repeated = new byte[1024];
        byte[] random = new byte[1024];
        // Seed 1 gives the same bytes on every run, so the incompressible case can be repeated.
        new Random(1).nextBytes(random);

        // 100 bytes is under the default 256-byte minimum.
        class_2596<?> small = new BytesPacket(new byte[100]);
        assertSame(small, PacketInterceptor.tryCompress(small));
        class_2596<?> incompressible = new BytesPacket(random);
        assertSame(incompressible, PacketInterceptor.tryCompress(incompressible));

        // The off switch is tested last, after the other cases have run with defaults. Without it,
        // 1024 zero bytes would compress.
        RelayConfig.instance.enableCompression = false;
        class_2596<?> large = new BytesPacket(repeated);
        assertSame(large, PacketInterceptor.tryCompress(large));
    }

    /**
     * A payload longer than the buffer, or the wrong original size, is an error.
     */
    @Test
    void corruptPayloadsFail() throws IOException {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10812(Relay.COMPRESSED_PACKET_ID);
        buf.writeBoolean(true);
        buf.method_10804(1024);
        // This claims a 50-byte payload but only 10 bytes follow, so unwrap must fail rather than
        // read past the end.
        buf.method_10804(50);
        buf.writeBytes(new byte[10]);
        assertThrows(RuntimeException.class, () -> CompressedPacketWrapper.unwrap(buf));

        byte[] compressed = Relay.compressData(new byte[1024]);
        // 1024 zero bytes decompress to 1024, not the 2048 claimed, and that mismatch must raise
        // IOException.
        assertThrows(IOException.class, () -> Relay.decompressData(compressed, 2048));
    }
}
