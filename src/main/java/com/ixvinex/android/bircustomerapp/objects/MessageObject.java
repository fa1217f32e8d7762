/*
 * A serializable message entry with an id, text and two flags, ordered by id so collections of
 * messages sort numerically.
 */
package com.ixvinex.android.bircustomerapp.objects;

import java.io.Serializable;

public class MessageObject implements Comparable<MessageObject>, Serializable {

    public Integer messageId;
    public String messageText;
    public boolean tocPicture;
    public boolean favorite;

    public MessageObject(Integer messageId, String messageText, boolean tocPicture, boolean favorite) {
        this.messageId = messageId;
        this.messageText = messageText;
        this.tocPicture = tocPicture;
        this.favorite = favorite;
    }

    @Override
    public int compareTo(MessageObject object) {
        // Both ids must be non-null or unboxing throws; for example, ids 3 and 7 give a negative
        // result, so 3 sorts first.
        return messageId.compareTo(object.messageId);
    }
}
