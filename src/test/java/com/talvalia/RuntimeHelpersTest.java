package com.talvalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuntimeHelpersTest {
    @Test
    public void namedThreadsAreNumberedFromZero() {
        NamedThreadFactory factory = new NamedThreadFactory("io");
        assertEquals("io[0]", factory.newThread(() -> { }).getName());
        assertEquals("io[1]", factory.newThread(() -> { }).getName());
    }

    @Test
    public void byteBufferPayloadIsRewound() {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[] {1, 2, 3});
        buffer.get();
        DataRewinder rewinder = new ByteBufferRewinder.ByteBufferRewinderFactory().wrap(buffer);
        assertSame(buffer, rewinder.getPayload());
        assertEquals(0, buffer.position());
    }

    @Test
    public void lazyHeadersJoinValuesAndDropEmptyOnes() {
        Map<String, List<HeaderFactory>> factories = new HashMap<>();
        factories.put("A", Arrays.asList(new LazyHeaders.StringHeaderFactory("a"), new LazyHeaders.StringHeaderFactory("b")));
        factories.put("X", Collections.singletonList(new LazyHeaders.StringHeaderFactory("")));
        assertEquals(Collections.singletonMap("A", "a,b"), new LazyHeaders(factories).getHeaders());
    }

    @Test
    public void defaultUserAgentIsSanitized() {
        System.setProperty("http.agent", "Moz\u00e9\u0001");
        assertEquals("Moz??", LazyHeaders.DefaultHeaders.DEFAULT_USER_AGENT);
    }
}
