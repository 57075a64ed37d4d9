package cn.callazo.app.bean;

/**
 * 实体基类
 */
public class Entity extends Base {

}
