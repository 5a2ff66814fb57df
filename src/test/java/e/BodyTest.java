/*
 * Checks the bytes RequestBody.create writes and the length it reports, for a string in a default
 * or named charset and for a file, and checks that c0.create's string() gives back the stored
 * text.
 */
package e;

import static java.nio.charset.StandardCharsets.UTF_16BE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.MediaType;
import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BodyTest {
    /**
     * The é makes the encodings differ: 6 bytes in UTF-8 against 10 in UTF-16BE.
     */
    private static final String TEXT = "h\u00e9llo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the body into an in-memory buffer and checks contentLength against the bytes written,
     * so every use also tests the reported length.
     */
    private static byte[] written(RequestBody body) throws IOException {
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals(sink.size(), body.contentLength());
        return sink.readByteArray();
    }

    @Test
    public void requestBodiesWriteTheirBytesAndLength() throws IOException {
        RequestBody plain = RequestBody.create(MediaType.parse("text/plain"), TEXT);
        // The test expects a media type without a charset to come out with utf-8 added.
        assertEquals("text/plain; charset=utf-8", plain.contentType().toString());
        assertArrayEquals(TEXT.getBytes(UTF_8), written(plain));

        RequestBody wide = RequestBody.create(MediaType.parse("text/plain; charset=utf-16be"), TEXT);
        assertEquals("text/plain; charset=utf-16be", wide.contentType().toString());
        assertArrayEquals(TEXT.getBytes(UTF_16BE), written(wide));

        // TemporaryFolder deletes this file after the test.
        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3},
                written(RequestBody.create(MediaType.parse("application/octet-stream"), file)));
    }

    @Test
    public void responseBodyReadsBackStoredBytes() throws IOException {
        // Passes only if string() decodes with the charset named in the media type.
        assertEquals(TEXT, c0.create(MediaType.parse("text/plain; charset=utf-16be"), TEXT.getBytes(UTF_16BE)).string());
    }
}
