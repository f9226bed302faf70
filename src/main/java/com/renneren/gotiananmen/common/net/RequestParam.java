package com.renneren.gotiananmen.common.net;

import java.util.HashMap;

/**
 * 功能描述：网络请求参数
 */
public class RequestParam extends HashMap<String, Object> {

}
