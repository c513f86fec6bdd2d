/*
 * Checks ProtoSerializationUtils on generated protostuff messages: the exact native bytes, the two
 * JSON forms, reading back what was written, and what a cut-off stream leaves in a message.
 * Serialize takes a format, a message and its schema; Deserialize merges from a stream into a
 * message the caller created.
 */
package ru.tt.taxionline.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.tt.taxi.proto.driver.GetTimeRqProto;
import com.tt.taxi.proto.driver.OrderInProgressRsProto;

import ru.tt.taxionline.server.ProtoSerializationUtils.Serializator;

public class ProtoSerializationUtilsTest {

    @Test
    public void nativeFormatIsLengthDelimitedProtobufAndReadsBack() {
        GetTimeRqProto rq = new GetTimeRqProto(1700000000000L);
        byte[] bytes = ProtoSerializationUtils.Serialize(Serializator.PROTOSTUFF_NATIVE, rq, rq.cachedSchema()).toByteArray();
        // The bytes are compared exactly, so a change of field number, encoding or delimiting
        // fails here before it reaches the server.
        assertArrayEquals(new byte[] { 7, 8, (byte) 0x80, (byte) 0xd0, (byte) 0x95, (byte) 0xff, (byte) 0xbc, 0x31 }, bytes);

        GetTimeRqProto back = new GetTimeRqProto();
        ProtoSerializationUtils.Deserialize(Serializator.PROTOSTUFF_NATIVE, back, back.cachedSchema(), new ByteArrayInputStream(bytes));
        assertEquals(Long.valueOf(1700000000000L), back.getTime());
    }

    @Test
    public void jsonFormatsUseNamesOrNumbers() {
        GetTimeRqProto rq = new GetTimeRqProto(5L);
        assertEquals("{\"time\":5}", ProtoSerializationUtils.Serialize(Serializator.PROTOSTUFF_JSON, rq, rq.cachedSchema()).toString());
        // The plain JSON form keys a field by its name and the numeric form by its field number,
        // here time and 1.
        assertEquals("{\"1\":5}", ProtoSerializationUtils.Serialize(Serializator.PROTOSTUFF_NUMERIC_JSON, rq, rq.cachedSchema()).toString());
    }

    @Test
    public void truncatedInputLeavesMessageUntouched() {
        GetTimeRqProto back = new GetTimeRqProto();
        // The stream ends inside the declared message. The call must not throw, and the message is
        // left with no time set.
        ProtoSerializationUtils.Deserialize(Serializator.PROTOSTUFF_NATIVE, back, back.cachedSchema(), new ByteArrayInputStream(new byte[] { 7, 8 }));
        assertNull(back.getTime());
    }

    @Test
    public void theSharedDefaultInstanceHasItsDefaultValueAndWrites() {
        OrderInProgressRsProto empty = OrderInProgressRsProto.getDefaultInstance();
        byte[] bytes = ProtoSerializationUtils.Serialize(Serializator.PROTOSTUFF_NATIVE, empty, OrderInProgressRsProto.getSchema()).toByteArray();
        // The shared instance gives fixed bytes, so the default value it carries is written out
        // rather than dropped.
        assertArrayEquals(new byte[] { 2, 8, 0 }, bytes);
    }
}
