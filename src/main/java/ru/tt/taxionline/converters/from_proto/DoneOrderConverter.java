/*
 * Converts a finished-order record into an OrderOperation dated in client time, titled with the
 * localized order string, priced through Measures.fromRuble and typed as border or service.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.driver.DoneOrderProto;

import java.util.Date;

import ru.tt.taxionline.R;
import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.accounting.OrderOperation;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.ResourceHelper;
import ru.tt.taxionline.utils.TimeUtils;

public class DoneOrderConverter implements Converter<DoneOrderProto, OrderOperation> {
    @Override
    public OrderOperation convert(DoneOrderProto object) {
        assert object != null;
        // A missing price is treated as 0; a present one is narrowed to float before
        // Measures.fromRuble.
        float price = 0;
        if (object.getPrice() != null) {
            price = object.getPrice().floatValue();
        }
        return new OrderOperation(
                new Date(TimeUtils.getClientTime(object.getDate())),
                ResourceHelper.getString(R.string.order, "Заказ"),
                Measures.fromRuble(price),
                convertType(object.getIsBorder()));
    }

    private OrderOperation.OrderTypes convertType(Boolean isBorder) {
        // true selects Border, false selects Service.
        return isBorder ? OrderOperation.OrderTypes.Border : OrderOperation.OrderTypes.Service;
    }
}
