package com.bt.ycehome.ui.service;

import b.b.t;

public interface ProtocolService {


	/**
	 * 协议
	 */
	@b.b.f(a = "get_protocol")
	b.b_2<String> getProtocol();

	/**
	 * 加载人脸
	 */
	@b.b.f(a = "load_face")
	b.b_2<String> loadFace(@t(a = "loginID") String loginID, @t(a = "loginPWD") String loginPWD,
						 @t(a = "sfzhm") String sfzhm, @t(a = "pwd") String pwd);
}
