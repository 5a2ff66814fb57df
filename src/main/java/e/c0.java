package e;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;

public abstract class c0 implements Closeable {

    /** Returns the media type of this body, or null if none is set. */
    public abstract @Nullable MediaType contentType();

    private Charset charset() {
        MediaType contentType = contentType();
        // Util.UTF_8 is the fallback both when there is no content type and as the argument to charset.
        return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }

    /** Returns the number of bytes in this body. */
    public abstract long contentLength();

    /** Returns the body as a source. */
    public abstract okio.BufferedSource source();

    /**
     * Reads the whole body as a string and closes the source afterwards.
     */
    public final String string() throws IOException {
        okio.BufferedSource source = source();
        try {
            // The finally block closes the source even when reading fails, so the body is consumed
            // by one read.
            return source.readString(Util.bomAwareCharset(source, charset()));
        } finally {
            Util.closeQuietly(source);
        }
    }

    @Override public void close() {
        // Closes whatever source() returns; for bodies from create, that is the same source every time.
        Util.closeQuietly(source());
    }

    public static c0 create(final @Nullable MediaType contentType, final long contentLength,
                                      final okio.BufferedSource source) {
        // contentLength is stored as given and is not checked against the source.
        if (source == null) throw new NullPointerException("source == null");
        return new c0() {
            @Override
            public @Nullable MediaType contentType() {
            return contentType;
        }
            @Override
            public long contentLength() {
            return contentLength;
        }
            @Override
            public okio.BufferedSource source() {
            return source;
        }
        };
    }


    /** Returns a new body that holds {@code content}. */
    public static c0 create(@Nullable MediaType contentType, byte[] content) {
        okio.Buffer buffer = new okio.Buffer();
        buffer.write(content);
        // The length is taken from the array when the body is created.
        return create(contentType, content.length, buffer);
    }
}
