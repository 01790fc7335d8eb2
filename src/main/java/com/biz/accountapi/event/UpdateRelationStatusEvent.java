/*
 * Holds the relation status as a String rather than a number; the setter returns this so it can be
 * set inline on a new instance.
 */
package com.biz.accountapi.event;

public class UpdateRelationStatusEvent {
    private String relationStatus;

    public String getRelationStatus() {
        return relationStatus;
    }

    public UpdateRelationStatusEvent setRelationStatus(String relationStatus) {
        this.relationStatus = relationStatus;
        return this;
    }
}
