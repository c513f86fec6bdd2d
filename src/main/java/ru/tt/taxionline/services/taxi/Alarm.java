/*
 * Immutable record of one alarm, built by AlarmService from an alarm push. Its title is the
 * driver's first, middle and last names joined by spaces, carInfo is model, colour and number
 * joined by commas, address may be an empty string, and location is null when the push carried no
 * coordinates.
 */
package ru.tt.taxionline.services.taxi;

import java.util.Date;

import ru.tt.taxionline.services.location.LocationData;

public class Alarm {

    private long id; //message id
    private String title; //driver full name
    private LocationData location;
    private String address;
    /**
     * Holds the string form of the proto driver id; AlarmService compares it with the current
     * driver's id as a string to tell the driver's own alarm from others.
     */
    private String driverId;
    private Date beginDate;
    private String callsign;
    private String carInfo;

    public Alarm(long id, String title, LocationData location,
                 String address, String driverId, Date beginDate,
                 String callsign, String carInfo) {
        super();
        this.id = id;
        this.title = title;
        this.location = location;
        this.address = address;
        this.driverId = driverId;
        this.beginDate = beginDate;
        this.callsign = callsign;
        this.carInfo = carInfo;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public LocationData getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getDriverId() {
        return driverId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public String getCallsign() {
        return callsign;
    }

    public String getCarInfo() {
        return carInfo;
    }

}
