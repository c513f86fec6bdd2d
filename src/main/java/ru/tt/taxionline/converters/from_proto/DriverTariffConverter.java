/*
 * Copies a tariff message into a DriverTariff: id, title, price and the list of description
 * entries. Any exception during copying is printed and the method returns null instead of a
 * partial tariff.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.driver.DriverTariffInfoDescProto;
import com.tt.taxi.proto.driver.DriverTariffInfoProto;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.DriverTariff;

public class DriverTariffConverter implements Converter<DriverTariffInfoProto, DriverTariff> {
	@Override
	public DriverTariff convert(DriverTariffInfoProto object) {
		try {
			DriverTariff driverTariff = new DriverTariff();

			driverTariff.tariffId = object.getTariffId();
			driverTariff.title = object.getTitle();
			driverTariff.price = object.getPrice();

			// Entries are appended only when both the incoming list and the tariff's own descList
			// exist; otherwise the tariff is returned without descriptions.
			if ((object.getDescList() != null) && (driverTariff.descList != null)) {
				// Each description keeps its title, isForList flag and text, in message order.
				for (DriverTariffInfoDescProto obj : object.getDescList()) {
					DriverTariff.DriverTariffInfoDesc driverTariffInfoDesc = new DriverTariff.DriverTariffInfoDesc();
					driverTariffInfoDesc.title = obj.getTitle();
					driverTariffInfoDesc.isForList = obj.getIsForList();
					driverTariffInfoDesc.description = obj.getDescription();
					driverTariff.descList.add(driverTariffInfoDesc);
				}
			}
			return driverTariff;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// conversion failed
		return null;
	}
}
