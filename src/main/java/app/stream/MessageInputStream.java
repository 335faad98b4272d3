/*
 * Exposes a message as an InputStream that serializes it only when bytes are first needed. State
 * moves one way: the message is held until the first read or writeTo. At that point it is either
 * written out directly or converted into a byte buffer, and the message reference is dropped.
 * available() reports the serialized size before that conversion and the buffer's remaining bytes
 * after it. writeTo lets a caller skip the stream copy while the message is still untouched.
 */
package app.stream;

import guard.Checks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import proto.CodedWriter;
import proto.MessageParser;
import proto.ProtoMessage;

import transport.LengthAware;
import transport.StreamWritable;

/**
 * Streams a message, serializing it lazily on first read.
 */
public final class MessageInputStream extends InputStream implements StreamWritable, LengthAware {
    public ByteArrayInputStream buffer;
    public ProtoMessage source;
    public final MessageParser<?> schema;

    public MessageInputStream(ProtoMessage message, MessageParser<?> parser) {
        this.source = message;
        this.schema = parser;
    }

    @Override
    public final int available() {
        ProtoMessage message = this.source;
        if (message != null) {
            return message.serializedSize();
        } else if (this.buffer != null) {
            return this.buffer.available();
        } else {
            return 0;
        }
    }

    @Override
    public final int read() {
        if (this.source != null) {
            // A single-byte read forces full serialization into a buffer, and later reads consume
            // from that buffer.
            this.buffer = new ByteArrayInputStream(this.source.toByteArray());
            this.source = null;
        }
        if (this.buffer != null) {
            return this.buffer.read();
        }
        return -1;
    }

    @Override
    public final int read(byte[] bytes, int offset, int length) throws IOException {
        if (this.source != null) {
            int size = this.source.serializedSize();
            // An empty message ends the stream at once, returning -1 without producing any bytes.
            if (size == 0) {
                this.source = null;
                this.buffer = null;
                return -1;
            } else if (length >= size) {
                // The whole message fits, so serialize straight into the caller's array.
                CodedWriter writer = new CodedWriter.ArrayWriter(bytes, offset, size);
                this.source.serializeTo(writer);
                writer.checkFilled();
                this.source = null;
                this.buffer = null;
                return size;
            } else {
                // If the caller's array is too small, for example length 100 for a 300-byte
                // message, the message is serialized to a buffer. The first 100 bytes are served
                // now and 200 stay for later reads.
                this.buffer = new ByteArrayInputStream(this.source.toByteArray());
                this.source = null;
            }
        }
        if (this.buffer != null) {
            return this.buffer.read(bytes, offset, length);
        }
        return -1;
    }

    @Override
    public final int writeTo(OutputStream outputStream) throws IOException {
        int written;
        // An untouched message is written straight to the output, and its serialized size is
        // reported as the count.
        if (this.source != null) {
            int size = this.source.serializedSize();
            this.source.writeTo(outputStream);
            this.source = null;
            written = size;
        } else if (this.buffer != null) {
            InputStream input = this.buffer;
            Checks.checkNotNull(input, "inputStream cannot be null!");
            Checks.checkNotNull(outputStream, "outputStream cannot be null!");
            byte[] chunk = new byte[8192];
            long total = 0L;
            while (true) {
                int read = input.read(chunk);
                if (read == -1) {
                    break;
                }
                outputStream.write(chunk, 0, read);
                total += (long) read;
            }
            // Only the bytes still left in the buffer are counted, so a partly read stream reports
            // less than the full message size.
            written = (int) total;
            this.buffer = null;
        } else {
            // Once everything is consumed, nothing is written and 0 is returned.
            written = 0;
        }
        return written;
    }
}
