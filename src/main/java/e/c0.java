package e;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;

public abstract class c0 implements Closeable {

    /** Returns the media type of this body, or null if none is set. */
    public abstract @Nullable MediaType j();

    private Charset a() {
        MediaType contentType = j();
        // Util.UTF_8 is the fallback both when there is no content type and as the argument to charset.
        return contentType != null ? contentType.charset(Util.UTF_8) : Util.UTF_8;
    }

    /** Returns the number of bytes in this body. */
    public abstract long h();

    /** Returns the body as a source. */
    public abstract okio.BufferedSource F();

    /**
     * Reads the whole body as a string and closes the source afterwards.
     */
    public final String K() throws IOException {
        okio.BufferedSource source = F();
        try {
            // The finally block closes the source even when reading fails, so the body is consumed
            // by one read.
            return source.readString(Util.bomAwareCharset(source, a()));
        } finally {
            Util.closeQuietly(source);
        }
    }

    @Override public void close() {
        // Closes whatever F returns; for bodies from n, that is the same source every time.
        Util.closeQuietly(F());
    }

    public static c0 n(final @Nullable MediaType contentType, final long contentLength,
                                      final okio.BufferedSource source) {
        // contentLength is stored as given and is not checked against the source.
        if (source == null) throw new NullPointerException("source == null");
        return new c0() {
            @Override
            public @Nullable MediaType j() {
            return contentType;
        }
            @Override
            public long h() {
            return contentLength;
        }
            @Override
            public okio.BufferedSource F() {
            return source;
        }
        };
    }


    /** Returns a new body that holds {@code content}. */
    public static c0 y(@Nullable MediaType contentType, byte[] content) {
        okio.Buffer buffer = new okio.Buffer();
        buffer.write(content);
        // The length is taken from the array when the body is created.
        return n(contentType, content.length, buffer);
    }
}
