package e;

import java.io.Closeable;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import e.f0.c_2;

public abstract class c0 implements Closeable {

    /** Returns the media type of this body, or null if none is set. */
    public abstract @Nullable u j();

    private Charset a() {
        u contentType = j();
        // c_2.i is the fallback both when there is no content type and as the argument to b.
        return contentType != null ? contentType.b(c_2.i) : c_2.i;
    }

    /** Returns the number of bytes in this body. */
    public abstract long h();

    /** Returns the body as a source. */
    public abstract f.e_2 F();

    /**
     * Reads the whole body as a string and closes the source afterwards.
     */
    public final String K() {
        f.e_2 source = F();
        try {
            // The finally block closes the source even when reading fails, so the body is consumed
            // by one read.
            return source.Z(c_2.c(source, a()));
        } finally {
            c_2.g(source);
        }
    }

    @Override public void close() {
        // Closes whatever F returns; for bodies from n, that is the same source every time.
        c_2.g(F());
    }

    public static c0 n(final @Nullable u contentType, final long contentLength,
                                      final f.e_2 source) {
        // contentLength is stored as given and is not checked against the source.
        if (source == null) throw new NullPointerException("source == null");
        return new c0() {
            @Override
            public @Nullable u j() {
            return contentType;
        }
            @Override
            public long h() {
            return contentLength;
        }
            @Override
            public f.e_2 F() {
            return source;
        }
        };
    }


    /** Returns a new body that holds {@code content}. */
    public static c0 y(@Nullable u contentType, byte[] content) {
        f.c_2 buffer = new f.c_2();
        buffer.s0(content);
        // The length is taken from the array when the body is created.
        return n(contentType, content.length, buffer);
    }
}
