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
    private static final String TEXT = "h\u00e9llo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] written(a0 body) throws IOException {
        Buffer sink = new Buffer();
        body.g(sink);
        assertEquals(sink.size(), body.a());
        return sink.readByteArray();
    }

    @Test
    public void requestBodiesWriteTheirBytesAndLength() throws IOException {
        a0 plain = a0.d(MediaType.parse("text/plain"), TEXT);
        assertEquals("text/plain; charset=utf-8", plain.b().toString());
        assertArrayEquals(TEXT.getBytes(UTF_8), written(plain));

        a0 wide = a0.d(MediaType.parse("text/plain; charset=utf-16be"), TEXT);
        assertEquals("text/plain; charset=utf-16be", wide.b().toString());
        assertArrayEquals(TEXT.getBytes(UTF_16BE), written(wide));

        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, written(a0.c(MediaType.parse("application/octet-stream"), file)));
    }

    @Test
    public void responseBodyReadsBackStoredBytes() throws IOException {
        assertEquals(TEXT, c0.y(MediaType.parse("text/plain; charset=utf-16be"), TEXT.getBytes(UTF_16BE)).K());
    }
}
