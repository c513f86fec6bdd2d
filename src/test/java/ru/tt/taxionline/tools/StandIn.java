package ru.tt.taxionline.tools;

import java.io.IOException;
import java.nio.file.Paths;

import standin.dispatch.Dispatch;
import standin.dispatch.DispatchStandIn;
import standin.dispatch.StandInData;

/** The dispatch server stand-in with its starting data, on a free loopback port in this JVM. */
public class StandIn implements AutoCloseable {

    public final StandInData data;
    public final Dispatch dispatch;
    public final DispatchStandIn server;

    public StandIn() throws IOException {
        this(0);
    }

    /** On the given port (0: a free one), as a fresh start of the stand-in would be. */
    public StandIn(int port) throws IOException {
        data = StandInData.read(Paths.get(DispatchStandIn.DEFAULT_DATA));
        dispatch = new Dispatch(data, System.out);
        server = DispatchStandIn.start("127.0.0.1", port, dispatch);
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getListeningPort();
    }

    @Override
    public void close() {
        server.stop();
    }
}
