/*
 * Response entity that adds no fields or methods to BaseEntity.
 */
package com.zalrelor.qian100.net.response.entity;

public class Invest extends BaseEntity {

}
