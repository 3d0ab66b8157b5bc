package com.quarizo.vcare.net.request;

/**
 * 接口
 */
public interface CodeRequest {
}
