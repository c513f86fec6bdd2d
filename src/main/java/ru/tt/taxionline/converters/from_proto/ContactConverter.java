/*
 * Wraps a contact descriptor in an anonymous Contact whose id, title and online flag are read
 * once, at conversion time.
 */
package ru.tt.taxionline.converters.from_proto;

import com.tt.core.proto.messages.desc.ContactDescProto;

import ru.tt.taxionline.converters.Converter;
import ru.tt.taxionline.model.chat.Contact;

public class ContactConverter implements Converter<ContactDescProto, Contact>{
    @Override
    public Contact convert(ContactDescProto object) {
        assert object != null;

        // Values are copied into final locals so the anonymous class captures a snapshot; the
        // returned Contact does not read the message again afterwards.
        final String id = Long.toString(object.getId());
        final String title = object.getName();
        final boolean isOnline = object.getIsOnline();

        return new Contact() {
            @Override
            public boolean isOnline() {
                return isOnline;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getId() {
                return id;
            }
        };
    }
}
