/*
 * Converts a driver shift into a DriverSession spanning its begin and end times.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.driver.DriverShiftProto;

import java.util.Date;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.DriverSession;

public class DriverSessionConverter implements Converter<DriverShiftProto, DriverSession> {
    @Override
    public DriverSession convert(DriverShiftProto object) {
        assert object != null;

        return new DriverSession(convertDate(object.getBeginDate()), convertDate(object.getEndDate()));
    }

    public Date convertDate(Long date) {
        // A null date stays null; other values are used directly as epoch milliseconds, with no
        // TimeUtils conversion.
        return date == null ? null : new Date(date);
    }
}
