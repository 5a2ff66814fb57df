package e;

import java.io.File;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import e.f0.c_2;
import f.l;

public abstract class a0 {

    /** Returns the media type of this body, or null if none is set. */
    public abstract @Nullable u b();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #g}.
     */
    public abstract long a();

    /** Writes the content of this body to {@code sink}. */
    public abstract void g(f.d_2 sink);

    /**
     * Returns a new body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static a0 d(@Nullable u contentType, String content) {
        Charset charset = c_2.i;
        // With no content type, no charset is added and c_2.i is used for encoding.
        if (contentType != null) {
            charset = contentType.a();
            if (charset == null) {
                charset = c_2.i;
                // Appends the charset so the header matches the bytes, e.g. "text/plain" becomes
                // "text/plain; charset=utf-8".
                contentType = u.d(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return e(contentType, bytes);
    }

    /** Returns a new body that transmits {@code content}. */
    public static a0 e(final @Nullable u contentType, final byte[] content) {
        return f(contentType, content, 0, content.length);
    }

    /** Returns a new body that transmits {@code content}. */
    public static a0 f(final @Nullable u contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        // Checked before content.length is read, so the error names the argument.
        if (content == null) throw new NullPointerException("content == null");
        c_2.f(content.length, offset, byteCount);
        // The array is kept by reference, not copied, so changing it before g runs changes what is
        // sent.
        return new a0() {
            @Override
            public @Nullable u b() {
            return contentType;
        }

            @Override
            public long a() {
            // Only the slice counts: offset 2 and byteCount 3 on a 10-byte array send 3 bytes.
            return byteCount;
        }

            @Override
            public void g(f.d_2 sink) {
                sink.d(content, offset, byteCount);
        }
        };
    }

    /** Returns a new body that transmits the content of {@code file}. */
    public static a0 c(final @Nullable u contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");

        return new a0() {
            @Override
            public @Nullable u b() {
                return contentType;
            }

            @Override
            public long a() {
                // Read from the file at each call, not fixed when the body is created.
                return file.length();
            }

            @Override
            public void g(f.d_2 sink) {
                // Stays null if opening the file throws, and is still passed to the close call.
                f.s source = null;
                try {
                    source = l.f(file);
                    sink.i(source);
                } finally {
                    c_2.g(source);
                }
            }
        };
    }
}
