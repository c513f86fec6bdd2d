// Stands in for the data store of the taxi service's dispatch server (which can't be had): the
// drivers, tariffs, parkings, contacts and addresses the stand-in starts from, read from a small
// text file (data.txt beside this file), and the records the stand-in keeps while it runs.
package standin.dispatch;

import com.tt.taxi.proto.driver.desc.DriverInfoProto;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One record a line: its kind, then its fields, separated by "|". Blank lines and lines starting
 * with "#" are skipped. Points are "lat,lon"; a polygon is points separated by spaces; a time in
 * the past is "<days ago>d HH:mm".
 */
public class StandInData {

    public static class Point {
        public final double lat;
        public final double lon;

        public Point(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    public static class Address {
        public long id;
        public String street;
        public String house;
        public Point coords;

        public String title() {
            return house == null || house.isEmpty() ? street : street + " " + house;
        }
    }

    public static class Parking {
        public long id;
        public String name;
        public String note;
        public List<Point> border = new ArrayList<>();
        /** Logins of the registered drivers, first in the queue first. */
        public final List<String> queue = new ArrayList<>();
        public long lastChange = System.currentTimeMillis();
    }

    public static class DriverTariff {
        public long id;
        public String title;
        /** Rent in rubles a day. */
        public double price;
        /** Commission on a service order, in percent of its price. */
        public double percent;
        /** "title: description" items. */
        public final List<String[]> desc = new ArrayList<>();
    }

    public static class ClientTariff {
        public long id;
        public String title;
        public float boarding;
        public float minimum;
        public float perKm;
        /** Per minute while standing or slower than the stand-in's speed limit for waiting. */
        public float perMinute;
        public boolean isDefault;
    }

    public static class Contact {
        public long id;
        public long group;
        public String name;
    }

    public static class Rating {
        public String name;
        public String type;
        public int weight;
        public double value;
    }

    public static class Operation {
        public long time;
        public double amount;
        public String commentary;
    }

    public static class Shift {
        public long begin;
        public Long end;
    }

    public static class Done {
        public long date;
        public Double price;
        public boolean isBorder;
    }

    public static class Driver {
        public String login;
        public String password;
        public long id;
        public String callsign;
        public String lastName;
        public String firstName;
        public String middleName;
        public String phone;
        public String email;
        public String license;
        public String carModel;
        public String carColor;
        public String carNumber;
        public long tariffId;
        public boolean photoRequired;

        public final List<Rating> ratings = new ArrayList<>();
        public final List<Operation> operations = new ArrayList<>();
        public final List<Shift> shifts = new ArrayList<>();
        public final List<Done> done = new ArrayList<>();

        // kept while the stand-in runs
        public DriverInfoProto.State state = DriverInfoProto.State.NOT_ACTIVE;
        public Long parkingId;
        public Point coords;
        public Double accuracy;
        public Double speed;
        public String provider;
        public Long currentAddressId;
        public boolean wantHome;
        public Long tariffChanged;
        public boolean advanceTaken;
        public Integer appVersion;
        public String demoDeviceId;
        public Integer photoBytes;

        public String fullName() {
            return lastName + " " + firstName;
        }
    }

    public String serviceName;
    public String organizationName;
    public String city;
    public String serviceMode;
    public int versionCode;
    public String versionUrl;
    public String protoVersion;
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final List<Point> cityBounds = new ArrayList<>();
    public final Map<Long, DriverTariff> driverTariffs = new LinkedHashMap<>();
    public final Map<Long, ClientTariff> clientTariffs = new LinkedHashMap<>();
    public final Map<String, Driver> drivers = new LinkedHashMap<>();
    public final Map<Long, Parking> parkings = new LinkedHashMap<>();
    public final Map<Long, Contact> contacts = new LinkedHashMap<>();
    public final Map<Long, Address> addresses = new LinkedHashMap<>();

    public static StandInData read(Path file) throws IOException {
        StandInData data = new StandInData();
        int lineNo = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNo++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++)
                f[i] = f[i].trim();
            try {
                data.add(f);
            } catch (RuntimeException e) {
                throw new IOException(String.format("%s:%d: %s (%s)", file, lineNo, line, e), e);
            }
        }
        return data;
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "service":
                serviceName = f[1];
                organizationName = f[2];
                city = f[3];
                serviceMode = f[4].toUpperCase();
                break;
            case "version":
                versionCode = Integer.parseInt(f[1]);
                versionUrl = f[2];
                protoVersion = f[3];
                break;
            case "setting":
                settings.put(f[1], f[2]);
                break;
            case "city":
                cityBounds.addAll(polygon(f[1]));
                break;
            case "drivertariff": {
                DriverTariff t = new DriverTariff();
                t.id = Long.parseLong(f[1]);
                t.title = f[2];
                t.price = Double.parseDouble(f[3]);
                t.percent = Double.parseDouble(f[4]);
                for (String item : f[5].split(";")) {
                    String[] parts = item.split(":", 2);
                    t.desc.add(new String[] { parts[0].trim(), parts.length > 1 ? parts[1].trim() : "" });
                }
                driverTariffs.put(t.id, t);
                break;
            }
            case "clienttariff": {
                ClientTariff t = new ClientTariff();
                t.id = Long.parseLong(f[1]);
                t.title = f[2];
                t.boarding = Float.parseFloat(f[3]);
                t.minimum = Float.parseFloat(f[4]);
                t.perKm = Float.parseFloat(f[5]);
                t.perMinute = Float.parseFloat(f[6]);
                t.isDefault = f.length > 7 && f[7].equals("default");
                clientTariffs.put(t.id, t);
                break;
            }
            case "driver": {
                Driver d = new Driver();
                d.login = f[1];
                d.password = f[2];
                d.id = Long.parseLong(f[3]);
                d.callsign = f[4];
                d.lastName = f[5];
                d.firstName = f[6];
                d.middleName = f[7];
                d.phone = f[8];
                d.email = f[9];
                d.license = f[10];
                d.carModel = f[11];
                d.carColor = f[12];
                d.carNumber = f[13];
                d.tariffId = Long.parseLong(f[14]);
                d.photoRequired = f[15].equals("yes");
                drivers.put(d.login, d);
                break;
            }
            case "rating": {
                Rating r = new Rating();
                r.name = f[2];
                r.type = f[3];
                r.weight = Integer.parseInt(f[4]);
                r.value = Double.parseDouble(f[5]);
                driver(f[1]).ratings.add(r);
                break;
            }
            case "operation": {
                Operation o = new Operation();
                o.time = past(f[2]);
                o.amount = Double.parseDouble(f[3]);
                o.commentary = f[4];
                driver(f[1]).operations.add(o);
                break;
            }
            case "shift": {
                Shift s = new Shift();
                s.begin = past(f[2]);
                s.end = past(f[3]);
                driver(f[1]).shifts.add(s);
                break;
            }
            case "done": {
                Done d = new Done();
                d.date = past(f[2]);
                d.price = Double.parseDouble(f[3]);
                d.isBorder = f[4].equals("yes");
                driver(f[1]).done.add(d);
                break;
            }
            case "parking": {
                Parking p = new Parking();
                p.id = Long.parseLong(f[1]);
                p.name = f[2];
                p.note = f[3].isEmpty() ? null : f[3];
                p.border = polygon(f[4]);
                parkings.put(p.id, p);
                break;
            }
            case "contact": {
                Contact c = new Contact();
                c.id = Long.parseLong(f[1]);
                c.group = Long.parseLong(f[2]);
                c.name = f[3];
                contacts.put(c.id, c);
                break;
            }
            case "address": {
                Address a = new Address();
                a.id = Long.parseLong(f[1]);
                a.street = f[2];
                a.house = f[3];
                a.coords = new Point(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                addresses.put(a.id, a);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private Driver driver(String login) {
        Driver d = drivers.get(login);
        if (d == null)
            throw new IllegalArgumentException("no driver " + login);
        return d;
    }

    public int setting(String name) {
        return Integer.parseInt(settings.get(name));
    }

    private static List<Point> polygon(String text) {
        List<Point> points = new ArrayList<>();
        for (String p : text.trim().split("\\s+")) {
            String[] ll = p.split(",");
            points.add(new Point(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
        }
        return points;
    }

    /**
     * "3d 10:30": three days ago at 10:30, local time, in the middle of the minute (the app moves
     * server times by its clock offset, a few ms, which must not show the minute before).
     */
    private static long past(String text) {
        String[] parts = text.split("d\\s*");
        String[] hm = parts[1].split(":");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(parts[0]));
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        c.set(Calendar.SECOND, 30);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
