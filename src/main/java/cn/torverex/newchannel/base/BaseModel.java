package cn.torverex.newchannel.base;

/**
 * Model基类
 */
public interface BaseModel {
}
