/*
 * Reads an input stream to its end into a chain of fixed 4096-byte chunks, then flattens them into
 * one array. readFrom fills the newest chunk until it is full and only then starts another, so
 * every chunk behind head is full. Each chunk records its starting offset, which lets size and
 * toByteArray work from head alone.
 */
package drive.io;

import java.io.IOException;
import java.io.InputStream;

public final class ByteReader {
    // Newest chunk first; each chunk links to the one filled before it.
    public Chunk head;

    public static byte[] readStream(InputStream in) throws IOException {
        final ByteReader reader = new ByteReader();
        reader.readFrom(in);
        return reader.toByteArray();
    }

    public static byte[] readAll(StreamSource source) throws IOException {
        final InputStream stream = source.open();
        try {
            return readStream(stream);
        } finally {
            IO.close(stream);
        }
    }

    /**
     * Example: 10000 bytes fill two chunks of 4096 and leave a head with offset 8192 and used
     * 1808, giving 8192 + 1808 = 10000.
     */
    public int size() {
        return head != null ? head.offset + head.used : 0;
    }

    public byte[] toByteArray() {
        final byte[] bytes = new byte[size()];

        Chunk chunk = head;
        // Walks from newest to oldest; the order does not matter because each chunk copies to its
        // own offset.
        while (chunk != null) {
            System.arraycopy(chunk.data, 0, bytes, chunk.offset, chunk.used);
            chunk = chunk.next;
        }

        return bytes;
    }

    public final Chunk appendChunk() {
        return head = new Chunk(head);
    }

    public ByteReader readFrom(InputStream in) throws IOException {
        while (true) {
            Chunk chunk = writableChunk();

            int read = in.read(chunk.data, chunk.used, chunk.remaining());
            if (read == -1) break;

            chunk.used += read;
        }
        return this;
    }

    public final Chunk writableChunk() {
        if (head != null && head.used != Chunk.CHUNK_SIZE) {
            return head;
        } else {
            return appendChunk();
        }
    }

    public static class Chunk {
        public static final int CHUNK_SIZE = 4096;
        public final byte[] data = new byte[CHUNK_SIZE];
        public final Chunk next;
        // Position of this chunk's first byte in the whole stream.
        public final int offset;
        public final int depth;
        public int used;

        public Chunk(Chunk next) {
            this.next = next;
            // The offset is fixed here from the previous chunk's used count, so that chunk must
            // not grow after a new one is appended.
            this.offset = next == null ? 0 : next.offset + next.used;
            this.depth = next != null ? next.depth + 1 : 1;
        }

        public int remaining() {
            return CHUNK_SIZE - used;
        }
    }
}
