/*
 * Maps one page of pass records together with the outcome status, an error message, the page's
 * offset and the overall total.
 */
package com.dorteto.aiguard.bean;

import java.util.List;

/**
 * Payload of get_record_list_rsp: status 0 on success, one page of records and the total count.
 */
public class GetRecordListBean {

    /**
     * Defaults to 0 when never set, which is the same value the reply uses for success.
     */
    private int status;
    private String error_msg;
    private int offset;
    private int total_number;
    /**
     * Null until setList runs, so an empty page and a missing list are distinct values.
     */
    private List<SimplePassRecord> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public List<SimplePassRecord> getList() {
        return list;
    }

    public void setList(List<SimplePassRecord> list) {
        this.list = list;
    }
}
