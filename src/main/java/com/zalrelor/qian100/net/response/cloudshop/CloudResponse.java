package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.Response;

/**
 * Base of the cloud shop server's replies, which carry the same Result and msg as the lending
 * server's.
 */
public class CloudResponse extends Response {
}
