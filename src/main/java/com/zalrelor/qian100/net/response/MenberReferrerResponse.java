/*
 * Response subclass holding two String URLs, qrCodeUrl and referrerUrl, each stored and returned
 * as given with no check on format or null.
 */
package com.zalrelor.qian100.net.response;

public class MenberReferrerResponse extends Response {

    private String qrCodeUrl;
    private String referrerUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getReferrerUrl() {
        return referrerUrl;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referrerUrl = referrerUrl;
    }
}
