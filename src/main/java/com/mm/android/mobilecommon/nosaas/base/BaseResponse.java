/*
 * Generic holder that pairs an integer result code and a message with a payload of type T, each
 * exposed through a plain getter and setter.
 */
package com.mm.android.mobilecommon.nosaas.base;

public class BaseResponse<T> {
  private int Result;
  private String Msg;
  private T data;

  public int getResult() {
    return Result;
  }

  public void setResult(int result) {
    Result = result;
  }

  public String getMsg() {
    return Msg;
  }

  public void setMsg(String msg) {
    Msg = msg;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }

  @Override
  public String toString() {
    // A null payload is printed as the text null rather than by calling toString on it.
    return "BaseResponse{" +
        "Result=" + Result +
        ", Msg='" + Msg + '\'' +
        ", data=" + (data == null ? "null" : data.toString()) +
        '}';
  }
}
