/*
 * Serializable root class holding a shared UTF8 charset-name constant.
 */
package cn.callazo.app.bean;

import java.io.Serializable;

public class Base implements Serializable {
	
	public final static String UTF8 = "UTF-8";
	
}
