/*
 * Reply with no fields of its own beyond Response's Result and msg.
 */
package com.zalrelor.qian100.net.response;

public class TurnIntoResponse extends Response {

}
