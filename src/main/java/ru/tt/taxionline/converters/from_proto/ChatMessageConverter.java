/*
 * Maps a chat message descriptor to a ChatMessage, turning numeric ids into strings and epoch
 * timestamps into client-time Dates. The helpers apply one null policy throughout: a missing id
 * becomes an empty string, a missing date stays null, and a missing or empty receiver list becomes
 * an empty array.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.core.proto.messages.desc.MessageDescProto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.chat.ChatMessage;
import ru.tt.taxionline.utils.TimeUtils;

public class ChatMessageConverter implements Converter<MessageDescProto, ChatMessage> {
    @Override
    public ChatMessage convert(MessageDescProto object) {
        assert object != null;

        String id = convertId(object.getMessageID());
        String text = object.getMessage();
        Date dateSend = convertDate(object.getDateSend());
        Date dateReceived = convertDate(object.getDateReceived());
        Date dateReaded = convertDate(object.getDateReaded());
        // An absent confirmation flag is read as not confirmed.
        boolean isConfirmed = object.getConfirmation() != null ? object.getConfirmation():false;
        String senderId = convertId(object.getSenderID());
        String[] receivers = convertIdList(object.getReceiversList());

        return new ChatMessage(id, text, dateSend, dateReceived, dateReaded, isConfirmed, senderId, receivers);
    }

    /**
     * Each receiver id goes through convertId, so [5, null] becomes ["5", ""] and positions line
     * up with the input list.
     */
    private String[] convertIdList(List<Long> receiversList) {
        if(receiversList == null || receiversList.size() == 0)
            return new String[0];

        List<String> list = new ArrayList<String>(receiversList.size());
        for (Long id: receiversList)
            list.add(convertId(id));

        return list.toArray(new String[list.size()]);
    }

    private String convertId(Long id) {
        return id == null ? "":id.toString();
    }

    private Date convertDate(Long date) {
        // Only present dates are passed through TimeUtils.getClientTime; null passes through so
        // callers can tell an unset date from any real time.
        return date == null ? null : new Date(TimeUtils.getClientTime(date));
    }

}
