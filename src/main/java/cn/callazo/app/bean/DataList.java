/*
 * Generic page of results extending Entity: a list of items plus restCount, held as an int.
 */
package cn.callazo.app.bean;

import java.util.ArrayList;

public class DataList<T> extends Entity {
	
	private int restCount;		//剩余数据条数
	/**
	 * Starts as an empty list, so getList() returns a non-null list after the no-argument
	 * constructor; the two-argument constructor and setList store whatever reference they are
	 * given, including null.
	 */
	private ArrayList<T> list = new ArrayList<T>() ;// 数据
	
	public DataList(){}
	
	public DataList(int restCount,ArrayList<T> list){
		this.restCount = restCount;
		this.list = list;
	}
	
	public int getRestCount() {
		return restCount;
	}

	public void setRestCount(int restCount) {
		this.restCount = restCount;
	}
	
	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}
	
	@Override
	public String toString() {
		return "DataList [restCount=" + restCount + ", list="
				+ list + "]";
	}

}
