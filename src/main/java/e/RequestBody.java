package e;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.Okio;

public abstract class RequestBody {

    /** Returns the media type of this body, or null if none is set. */
    public abstract @Nullable MediaType contentType();

    /**
     * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo}.
     */
    public abstract long contentLength();

    /** Writes the content of this body to {@code sink}. */
    public abstract void writeTo(okio.BufferedSink sink) throws IOException;

    /**
     * Returns a new body that transmits {@code content}. If {@code contentType} is non-null
     * and lacks a charset, this will use UTF-8.
     */
    public static RequestBody create(@Nullable MediaType contentType, String content) {
        Charset charset = Util.UTF_8;
        // With no content type, no charset is added and Util.UTF_8 is used for encoding.
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Util.UTF_8;
                // Appends the charset so the header matches the bytes, e.g. "text/plain" becomes
                // "text/plain; charset=utf-8".
                contentType = MediaType.parse(contentType + "; charset=utf-8");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return create(contentType, bytes);
    }

    /** Returns a new body that transmits {@code content}. */
    public static RequestBody create(final @Nullable MediaType contentType, final byte[] content) {
        return create(contentType, content, 0, content.length);
    }

    /** Returns a new body that transmits {@code content}. */
    public static RequestBody create(final @Nullable MediaType contentType, final byte[] content,
                                     final int offset, final int byteCount) {
        // Checked before content.length is read, so the error names the argument.
        if (content == null) throw new NullPointerException("content == null");
        Util.checkOffsetAndCount(content.length, offset, byteCount);
        // The array is kept by reference, not copied, so changing it before writeTo runs changes what is
        // sent.
        return new RequestBody() {
            @Override
            public @Nullable MediaType contentType() {
            return contentType;
        }

            @Override
            public long contentLength() {
            // Only the slice counts: offset 2 and byteCount 3 on a 10-byte array send 3 bytes.
            return byteCount;
        }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                sink.write(content, offset, byteCount);
        }
        };
    }

    /** Returns a new body that transmits the content of {@code file}. */
    public static RequestBody create(final @Nullable MediaType contentType, final File file) {
        if (file == null) throw new NullPointerException("file == null");

        return new RequestBody() {
            @Override
            public @Nullable MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from the file at each call, not fixed when the body is created.
                return file.length();
            }

            @Override
            public void writeTo(okio.BufferedSink sink) throws IOException {
                // Stays null if opening the file throws, and is still passed to the close call.
                okio.Source source = null;
                try {
                    source = Okio.source(file);
                    sink.writeAll(source);
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
    }
}
