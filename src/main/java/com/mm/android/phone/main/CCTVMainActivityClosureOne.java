/*
 * AspectJ around-closure whose run passes the activity and join point stored in its state to
 * CCTVMainActivity.onResumeAdvice, ignoring its arguments and returning null.
 */
package com.mm.android.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CCTVMainActivityClosureOne extends AroundClosure {
    public CCTVMainActivityClosureOne(Object[] state) {
        super(state);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        CCTVMainActivity.onResumeAdvice((CCTVMainActivity) state[0], (JoinPoint) state[1]);
        return null;
    }
}
