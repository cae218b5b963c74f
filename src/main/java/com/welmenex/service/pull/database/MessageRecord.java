/*
 * Adds the table's survey, competition and receive_time columns to PushMessage's fields.
 */
package com.welmenex.service.pull.database;

import com.welmenex.service.pull.model.PushMessage;

/** A message as the table messages keeps it. */
public class MessageRecord extends PushMessage {
    public String survey;
    public String competition;
    public long receiveTime;
}
