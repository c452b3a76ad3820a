/*
 * AspectJ around-closure whose run method ignores its argument, unpacks the captured listener,
 * int, String and JoinPoint, and calls PlayDispatcher.setFlagBody, returning null.
 */
package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SetFlagInvoker extends AroundClosure {
  public SetFlagInvoker(Object[] params) {
    super(params);
  }

  @Override
  public Object run(Object[] param) {
    Object[] arrayOfObject = state;
    PlayDispatcher.setFlagBody((PlayDispatcher.PlayListener)arrayOfObject[0], Conversions.intValue(arrayOfObject[1]), (String)arrayOfObject[2], (JoinPoint)arrayOfObject[3]);
    return null;
  }
}
