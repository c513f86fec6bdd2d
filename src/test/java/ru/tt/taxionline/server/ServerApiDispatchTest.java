/*
 * Runs ServerApi against a Dispatch model served by DispatchStandIn on a loopback port, with
 * accounts and orders read from the class's default data file. Each test connects afresh and tears
 * both sides down afterwards. Results come back through ServerApiWireTest.Result and are awaited
 * with ServerApiWireTest.waitFor, which runs the main looper. Login comes first in each test, and
 * both the info request and the order push follow a successful login.
 */
package ru.tt.taxionline.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tt.taxi.proto.driver.GetInfoRqProto;
import com.tt.taxi.proto.driver.GetInfoRsProto;
import com.tt.taxi.proto.driver.LoginRsProto;
import com.tt.taxi.proto.driver.desc.DriverInfoProto;
import com.tt.taxi.proto.driver.desc.OrderProto;

import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.dispatch.Dispatch;
import standin.dispatch.DispatchStandIn;
import standin.dispatch.StandInData;

/**
 * The app's ServerApi against the dispatch stand-in on a free loopback port: logging in, the
 * driver's info, and an operator's order arriving as a push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApiWireTest.AcraApplication.class)
public class ServerApiDispatchTest {

    private Dispatch dispatch;
    private DispatchStandIn server;
    private ServerApi api;

    @Before
    public void connect() throws Exception {
        // Dispatch writes its log to standard output. The instance is kept so a test can add
        // orders to it.
        dispatch = new Dispatch(StandInData.read(Paths.get(DispatchStandIn.DEFAULT_DATA)), System.out);
        // Port 0 lets the server take a free port, which is read back with getListeningPort.
        server = DispatchStandIn.start("127.0.0.1", 0, dispatch);
        api = new ServerApi("D1", false);
        // start only begins connecting, so nothing is sent until the state reaches Started.
        assertTrue(api.start("ws://127.0.0.1:" + server.getListeningPort()));
        ServerApiWireTest.waitFor(() -> api.getState() == State.Started);
    }

    @After
    public void disconnect() {
        api.stop();
        server.stop();
    }

    private void login(String login, String password, ServerApiWireTest.Result<LoginRsProto> result) throws InterruptedException {
        api.login(login, password, result);
        // Waits until the login result holds either a response or an error.
        ServerApiWireTest.waitFor(result::done);
    }

    @Test
    public void driverLogsInAndGetsHisInfoWhileAWrongPasswordIsRefused() throws Exception {
        ServerApiWireTest.Result<LoginRsProto> wrong = new ServerApiWireTest.Result<>();
        login("ivanov", "54321", wrong);
        // A wrong password comes back through onError as code 4 with its message and opens no
        // session.
        assertEquals(Integer.valueOf(4), wrong.error.serverCode);
        assertEquals("Неверный логин или пароль", wrong.error.serverMessage);
        assertFalse(api.hasSessionId());

        login("ivanov", "12345", new ServerApiWireTest.Result<>());
        assertTrue(api.hasSessionId());
        ServerApiWireTest.Result<GetInfoRsProto> info = new ServerApiWireTest.Result<>();
        // This is sent only after the session is open, so it is answered with the logged-in
        // driver's data.
        api.requestInfo(new GetInfoRqProto(true, true), info);
        ServerApiWireTest.waitFor(info::done);
        DriverInfoProto driver = info.response.getDriverInfo();
        assertEquals("Иванов Иван", driver.getDriverName());
        assertEquals(Long.valueOf(101), driver.getDriverId());
        // These values come from the data the Dispatch was read from, not from the request.
        assertEquals(DriverInfoProto.State.NOT_ACTIVE, driver.getState());
    }

    @Test
    public void operatorsOrderReachesTheDriversPushListener() throws Exception {
        login("ivanov", "12345", new ServerApiWireTest.Result<>());
        List<GetInfoRsProto> pushes = new CopyOnWriteArrayList<>();
        // The list can be appended to from whichever thread delivers the push.
        api.registerNewInfoPush(pushes::add);

        // The order is added while the driver is logged in and reaches him as a new-info push. Its
        // id is compared below.
        long id = dispatch.addOrder("ivanov", "Тверская улица 13", "Арбат 10", "Анна", "+79990001122");
        ServerApiWireTest.waitFor(() -> !pushes.isEmpty());
        OrderProto order = pushes.get(0).getOrderInfo().getOrders(0);
        assertEquals(Long.valueOf(id), order.getOrderID());
        assertEquals(OrderProto.State.DISTRIB, order.getState());
        assertTrue(order.getFunctionsList().contains(OrderProto.Functions.ACCEPT));
        // The from address, given as one string, arrives split, with the street apart from the
        // house number.
        assertEquals("Тверская улица", order.getFromPoint().getStreet());
    }
}
