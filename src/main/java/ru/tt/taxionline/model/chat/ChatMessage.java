/*
 * A chat message as received: id, text, sent, received and read dates, a confirmation flag, and
 * sender and receiver ids. Every field is set once by the constructor and only read afterwards.
 */
package ru.tt.taxionline.model.chat;

import java.util.Date;

public class ChatMessage {	

	private String id;
	private String text;
	private Date dateReceived;
	private Date dateSend;
	private Date dateReaded;
	private boolean needToConfirm;
	private String senderId;
	private String[] receiversId;

	/**
	 * The dates are passed as sent, received, read; a mix-up compiles, since all three are Date.
	 */
	public ChatMessage(String id, String text, Date dateSend, Date dateReceived, Date dateReaded, boolean needToConfirm,
                       String senderId, String[] receiversId) {
		this.id = id;
		this.text = text;
		this.dateSend = dateSend;
        this.dateReaded = dateReaded;
		this.dateReceived = dateReceived;
		this.needToConfirm = needToConfirm;
		this.senderId = senderId;
		this.receiversId = receiversId;
	}

    public String getId() {
        return id;
    }

    public String getText() {
		return text;
	}

	public Date getDateSend() {
		return dateSend;
	}

    public Date getDateReceived() {
        return dateReceived;
    }

    public Date getDateReaded() {
		return dateReaded;
	}

	public boolean needToConfirm() {
        return needToConfirm;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * Returns the stored array itself, so changes by the caller change this message.
     */
    public String[] getReceiversId() {
        return receiversId;
    }
}
