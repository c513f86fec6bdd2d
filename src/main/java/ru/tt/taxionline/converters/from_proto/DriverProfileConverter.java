/*
 * Assembles a DriverProfile from a profile response through DriverProfile.Builder: person data,
 * callsign, license and rating come from the driver sub-message, the car from the car sub-message,
 * and each rating parameter becomes a RatingDetailItem. The driver and car helpers tolerate a
 * missing sub-message, producing a null person or car, a null callsign or license, or a zero
 * rating, so a partial response still yields a profile from builder.get().
 */
package ru.tt.taxionline.converters.from_proto;

import com.dyuproject.protostuff.ByteString;
import com.tt.taxi.proto.driver.CarProfileProto;
import com.tt.taxi.proto.driver.DriverProfileProto;
import com.tt.taxi.proto.driver.GetProfileRsProto;
import com.tt.taxi.proto.driver.RatingParamProto;

import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.Car;
import ru.tt.taxionline.model.DriverProfile;
import ru.tt.taxionline.model.Person;
import ru.tt.taxionline.model.RatingDetailItem;

public class DriverProfileConverter implements Converter<GetProfileRsProto, DriverProfile> {
    @Override
    public DriverProfile convert(GetProfileRsProto object) {
        assert object != null;

        DriverProfile.Builder builder = new DriverProfile.Builder();

        // object.getDriver() is read again for each field; each helper checks it for null on its
        // own.
        builder.setPerson(convertPerson(object.getDriver()));
        builder.setCar(convertCar(object.getCar()));
        builder.setCallsign(getCallsign(object.getDriver()));
        builder.setLicense(getLicense(object.getDriver()));
        builder.setRating(getRating(object.getDriver()));
        appendRatingDetails(builder, object.getRatingParamsList());

        return builder.get();
    }

    private Person convertPerson(DriverProfileProto driver) {
        if(driver == null) return null;

        Person.Builder builder = new Person.Builder();

        builder.setEmail(driver.getEmail());
        builder.setPhone(driver.getPhone());
        builder.setFirstname(driver.getFirstName());
        builder.setMiddlename(driver.getMiddleName());
        builder.setLastname(driver.getLastName());
        // Photo bytes are copied out of the ByteString; an absent photo leaves null.
        builder.setPhoto(getByteArray(driver.getDriverPhoto()));

        return builder.get();
    }

    private byte[] getByteArray(ByteString byteString) {
        return byteString == null ? null:byteString.toByteArray();
    }

    private Car convertCar(CarProfileProto car) {
        if(car == null) return null;

        return new Car(car.getModel(), car.getColor(), car.getNumber(), getByteArray(car.getCarPhoto()));
    }

    private String getCallsign(DriverProfileProto driver) {
        // The callsign is stored as text via toString(), whatever its type in the message.
        return driver == null || driver.getCallsign() == null ? null:driver.getCallsign().toString();
    }

    private String getLicense(DriverProfileProto driver) {
        return driver == null ? null:driver.getLicense();
    }

    private int getRating(DriverProfileProto driver) {
        // A missing rating defaults to 0, the same as a missing driver.
        return driver == null || driver.getRating() == null ? 0:driver.getRating();
    }

    private void appendRatingDetails(DriverProfile.Builder builder, List<RatingParamProto> ratingParamsList) {
        // No parameters means the builder receives no detail items at all.
        if(ratingParamsList == null || ratingParamsList.size() == 0) return;

        for(RatingParamProto detail: ratingParamsList) {
            builder.addRatingDetailItem(convertRatingDetail(detail));
        }
    }

    private RatingDetailItem convertRatingDetail(RatingParamProto detail) {
        assert detail != null;

        // Name and weight are passed as they are, and a missing value becomes 0.
        return new RatingDetailItem(detail.getName(), detail.getWeight(),
                detail.getValue() == null? 0:detail.getValue());
    }
}
