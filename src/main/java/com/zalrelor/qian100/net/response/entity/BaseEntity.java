package com.zalrelor.qian100.net.response.entity;

import java.io.Serializable;

/**
 * 服务数据对应的实体类基类，全局实现Serializable接口
 */
public class BaseEntity implements Serializable {

}
