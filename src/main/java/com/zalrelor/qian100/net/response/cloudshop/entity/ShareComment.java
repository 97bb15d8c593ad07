/*
 * Declares a share comment type with no fields or methods of its own.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class ShareComment extends BaseEntity {

}
