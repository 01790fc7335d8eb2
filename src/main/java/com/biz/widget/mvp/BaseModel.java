package com.biz.widget.mvp;

/**
 * MVP 设计模式中的Model层基类<br/>
 * 1、统一规范Model泛型参数  <br/>
 * 2、建立不同Model之间的约束 <br/>
 */
public interface BaseModel {
}
