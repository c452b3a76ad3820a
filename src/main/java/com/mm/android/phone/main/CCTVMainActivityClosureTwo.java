/*
 * AspectJ around-closure whose run passes the activity and join point stored in its state to
 * CCTVMainActivity.onDestroyAdvice, ignoring its arguments and returning null.
 */
package com.mm.android.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCTVMainActivityClosureTwo extends AroundClosure {
    public CCTVMainActivityClosureTwo(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        CCTVMainActivity.onDestroyAdvice((CCTVMainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
