/*
 * Request carrying a CreatePersonBean payload. The constructor fixes its type to
 * create_person_req.
 */
package com.dorteto.aiguard.bean;

public class CreatePersonRequestBean extends BaseRequestBean<CreatePersonBean> {

    public CreatePersonRequestBean() {
        setType("create_person_req");
    }
}
