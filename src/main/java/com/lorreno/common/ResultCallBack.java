package com.lorreno.common;

/** 
 * @brief     C++ JNI需要的回调接口类
 */


public interface ResultCallBack
{   
    /**
     * @brief  结果值回调函数
     * @param  module 模块名
     * @param  sub_module 子模块名
     * @param  errorno 错误码
     */
    public void onResultCallBack(int module, int sub_module, int errorno);
}
