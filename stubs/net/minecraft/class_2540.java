// Stand-in for the game's packet buffer: a netty ByteBuf with the game's readers and writers,
// holding only the calls that Relay makes.
package net.minecraft;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

/**
 * A packet buffer around a netty ByteBuf.
 */
public class class_2540 {
    private final ByteBuf parent;

    /**
     * Wraps the given buffer.
     */
    public class_2540(ByteBuf parent) {
        this.parent = parent;
    }

    /**
     * Writes an identifier as the length and UTF-8 bytes of its namespace:path text.
     */
    public class_2540 method_10812(class_2960 id) {
        byte[] text = id.toString().getBytes(StandardCharsets.UTF_8);
        method_10804(text.length);
        parent.writeBytes(text);
        return this;
    }

    /**
     * Reads an identifier written by method_10812.
     */
    public class_2960 method_10810() {
        byte[] text = new byte[method_10816()];
        parent.readBytes(text);
        String[] parts = new String(text, StandardCharsets.UTF_8).split(":", 2);
        // Text without a colon throws here, whereas the game uses the minecraft namespace.
        return class_2960.method_43902(parts[0], parts[1]);
    }

    /**
     * Writes an int.
     */
    public class_2540 method_10804(int value) {
        // Writes four fixed bytes, where the game writes a VarInt.
        parent.writeInt(value);
        return this;
    }

    /**
     * Reads an int written by method_10804.
     */
    public int method_10816() {
        return parent.readInt();
    }

    /**
     * Writes a boolean.
     */
    public class_2540 writeBoolean(boolean value) {
        parent.writeBoolean(value);
        return this;
    }

    /**
     * Reads a boolean.
     */
    public boolean readBoolean() {
        return parent.readBoolean();
    }

    /**
     * Writes all the given bytes.
     */
    public class_2540 writeBytes(byte[] bytes) {
        parent.writeBytes(bytes);
        return this;
    }

    /**
     * Reads bytes until the array is full.
     */
    public class_2540 readBytes(byte[] bytes) {
        parent.readBytes(bytes);
        return this;
    }

    /**
     * Gives how many bytes are left to read.
     */
    public int readableBytes() {
        return parent.readableBytes();
    }

    /**
     * Copies bytes from the given index on, without moving the reader index.
     */
    public class_2540 getBytes(int index, byte[] bytes) {
        parent.getBytes(index, bytes);
        return this;
    }

    /**
     * Releases the underlying buffer.
     */
    public boolean release() {
        return parent.release();
    }
}
