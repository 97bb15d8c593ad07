/*
 * Adds no fields; success and message come only from Response.
 */
package com.zalrelor.qian100.net.response;

public class VersionResponse extends Response {

}
