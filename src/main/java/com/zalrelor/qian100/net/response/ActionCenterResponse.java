/*
 * Adds no fields; the reply is read only through Response's Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class ActionCenterResponse extends Response {

}
