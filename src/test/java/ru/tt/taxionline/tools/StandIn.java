package ru.tt.taxionline.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.commons.io.output.TeeOutputStream;

import standin.dispatch.Dispatch;
import standin.dispatch.DispatchStandIn;
import standin.dispatch.StandInData;

/**
 * The dispatch server stand-in with its starting data, on a free loopback port in this JVM. What
 * it logs (the operator's console) is kept.
 */
public class StandIn implements AutoCloseable {

    public final StandInData data;
    public final Dispatch dispatch;
    public final DispatchStandIn server;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    public StandIn() throws IOException {
        this(0);
    }

    /** On the given port (0: a free one), as a fresh start of the stand-in would be. */
    public StandIn(int port) throws IOException {
        data = StandInData.read(Paths.get(DispatchStandIn.DEFAULT_DATA));
        dispatch = new Dispatch(data, new PrintStream(new TeeOutputStream(System.out, log), true, "UTF-8"));
        server = DispatchStandIn.start("127.0.0.1", port, dispatch);
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getListeningPort();
    }

    public String log() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        server.stop();
    }
}
