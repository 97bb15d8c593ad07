package com.zalrelor.qian100;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name string; it must match exactly wherever the permission is declared or
         * requested.
         */
        public static final String qian100="getui.permission.GetuiService.com.zalrelor.qian100";
    }
}
