/*
 * Turns an account response into a Balance holding the money amount, days left, whether advance
 * payment is allowed, and the operation history. Amounts from both the account and each history
 * entry pass through convertBalance, and history timestamps are shifted with
 * TimeUtils.getClientTime before becoming Dates.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.taxi.proto.driver.AccOperationProto;
import com.tt.taxi.proto.driver.GetAccountRsProto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.accounting.Balance;
import ru.tt.taxionline.model.accounting.Operation;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.TimeUtils;

public class BalanceConverter implements Converter<GetAccountRsProto, Balance> {
    @Override
    public Balance convert(GetAccountRsProto object) {
        assert object != null;

        BigDecimal balance = convertBalance(object.getBalance());
        // A missing days-left value counts as 0 days.
        int daysLeft = object.getDaysLeft() != null ? object.getDaysLeft() : 0;
        boolean isAdvancedPaymentAvailable = object.getAllowAdvancePayment();

        Operation[] operations = convertOperations(object.getHistoryList());

        return new Balance(balance, daysLeft, isAdvancedPaymentAvailable, operations);
    }

    /**
     * A null amount becomes BigDecimal.ZERO; otherwise the Double is narrowed to float before
     * Measures.fromRuble, so precision beyond float is lost, e.g. 1234567.89 becomes 1234567.875f.
     */
    private BigDecimal convertBalance(Double balance) {
        return balance == null ? BigDecimal.ZERO: Measures.fromRuble(balance.floatValue());
    }

    private Operation[] convertOperations(List<AccOperationProto> historyList) {
        // A null or empty history yields an empty array rather than null, so callers can iterate
        // without checks.
        if(historyList == null || historyList.size() == 0)
            return new Operation[0];

        List<Operation> list = new ArrayList<Operation>(historyList.size());
        // Entries keep the order in which the response lists them.
        for(AccOperationProto proto: historyList)
            list.add(createOperation(proto));

        return list.toArray(new Operation[list.size()]);
    }

    private Operation createOperation(AccOperationProto proto) {
        return new Operation(new Date(TimeUtils.getClientTime(proto.getTimestamp())),
                proto.getCommentary(),
                convertBalance(proto.getAmount()));
    }
}
