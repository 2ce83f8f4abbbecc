package com.dorteto.aiguard.bean;

/**
 * Payload of query_person_rsp. Only its presence is used, so no field is mapped.
 */
public class PersonBean {
}
