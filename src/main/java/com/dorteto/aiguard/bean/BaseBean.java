/*
 * Generic message envelope whose payload type T is chosen per message, while subclasses in this
 * package read and write the three fields directly.
 */
package com.dorteto.aiguard.bean;

import com.dorteto.aiguard.common.AiGuardConstants;

/**
 * The type/seq/data envelope of every message. Fields are package-private so that subclasses in
 * this package may set them directly; seq starts at BASE_BEAN_DEFAULT_SEQ.
 */
public class BaseBean<T> {

    String type;
    /**
     * Every new envelope carries the shared default sequence number until setSeq overrides it.
     */
    int seq = AiGuardConstants.BASE_BEAN_DEFAULT_SEQ;
    T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
