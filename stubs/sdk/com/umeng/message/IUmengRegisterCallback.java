/*
 * Stand-in for Umeng push's registration callback (com.umeng.message.IUmengRegisterCallback),
 * which can't be had here.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
