/*
 * Declares a BaseEntity subtype with no fields or methods of its own.
 */
package com.zalrelor.qian100.net.response.entity;

public class BorrowerRemarkInfo extends BaseEntity {

}
