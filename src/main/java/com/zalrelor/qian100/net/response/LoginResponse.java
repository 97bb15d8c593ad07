/*
 * Response subclass carrying one Meminfo object, with a plain getter and setter and no other
 * logic.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.Meminfo;

public class LoginResponse extends Response {

    private Meminfo meminfo;

    public Meminfo getMeminfo() {
        return meminfo;
    }

    public void setMeminfo(Meminfo meminfo) {
        this.meminfo = meminfo;
    }
}
