/*
 * Cloud shop reply with no fields beyond the inherited Result and msg.
 */
package com.zalrelor.qian100.net.response.cloudshop;

public class MessageUnreadResponse extends CloudResponse {

}
