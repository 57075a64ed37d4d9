/*
 * Records a successful login by saving the user through StoreService; nothing else is kept here.
 */
package cn.callazo.app.service;

import cn.callazo.app.bean.User;

/**
 * 登录状态
 */
public class AuthService {

	/** 登录成功：保存用户 */
	public static void Login(User user) {
		StoreService.getInstance().saveUserInfo(user);
	}

}
