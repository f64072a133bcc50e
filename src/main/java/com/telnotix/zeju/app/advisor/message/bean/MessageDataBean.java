package com.telnotix.zeju.app.advisor.message.bean;

/**
 * The server's message summary (messages/home.json): one notice group per kind (customer, work,
 * workload, transfer), each with its latest content, unread count, time and kind name.
 */
public class MessageDataBean {

    private MessageDataBean customer;
    private MessageDataBean work;
    private MessageDataBean workload;
    private MessageDataBean transfer;
    private String content;
    private int unread;
    private long created_time;
    private String type;

    public MessageDataBean getCustomer() {
        return customer;
    }

    public MessageDataBean getWork() {
        return work;
    }

    public MessageDataBean getWorkload() {
        return workload;
    }

    public MessageDataBean getTransfer() {
        return transfer;
    }

    public String getContent() {
        return content;
    }

    public int getUnread() {
        return unread;
    }

    public long getCreated_time() {
        return created_time;
    }

    public String getType() {
        return type;
    }
}
