package com.talvalia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;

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
        MessageCodec message = new ByteBufferMessage.ByteBufferMessageFactory().wrap(buffer);
        assertSame(buffer, message.getPayload());
        assertEquals(0, buffer.position());
    }
}
