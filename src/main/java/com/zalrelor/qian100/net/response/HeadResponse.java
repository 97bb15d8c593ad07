/*
 * Reply that adds nothing to Response; only Result and msg are read.
 */
package com.zalrelor.qian100.net.response;

public class HeadResponse extends Response {

}
