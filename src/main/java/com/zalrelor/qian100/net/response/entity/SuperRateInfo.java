/*
 * Plain data holder that pairs a date string with a float rate for that date. It has only getters
 * and setters, so its values are whatever the caller or deserializer sets.
 */
package com.zalrelor.qian100.net.response.entity;

public class SuperRateInfo extends BaseEntity {

    private String superRateDate;
    private float superRate;

    public String getSuperRateDate() {
        return superRateDate;
    }

    public void setSuperRateDate(String superRateDate) {
        this.superRateDate = superRateDate;
    }

    public float getSuperRate() {
        return superRate;
    }

    public void setSuperRate(float superRate) {
        this.superRate = superRate;
    }
}
