package ru.tt.taxionline.tools;

import java.io.IOException;
import java.nio.file.Paths;

import standin.dispatch.Dispatch;
import standin.dispatch.DispatchStandIn;
import standin.dispatch.StandInData;

/** The dispatch server stand-in with its starting data, on a free loopback port in this JVM. */
public class StandIn implements AutoCloseable {

    public final Dispatch dispatch;
    public final DispatchStandIn server;

    public StandIn() throws IOException {
        dispatch = new Dispatch(StandInData.read(Paths.get(DispatchStandIn.DEFAULT_DATA)), System.out);
        server = DispatchStandIn.start("127.0.0.1", 0, dispatch);
    }

    public String url() {
        return "ws://127.0.0.1:" + server.getListeningPort();
    }

    @Override
    public void close() {
        server.stop();
    }
}
