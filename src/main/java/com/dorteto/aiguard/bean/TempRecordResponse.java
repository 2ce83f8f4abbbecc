package com.dorteto.aiguard.bean;

/**
 * Inbound rsync_temp_record_req envelope whose payload is a single TempRecord.
 */
public class TempRecordResponse extends BaseResponseBean<TempRecord> {
}
