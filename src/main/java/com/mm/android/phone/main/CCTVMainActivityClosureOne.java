package com.mm.android.phone.main;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure. state[0] holds the activity and state[1] the join point, and the run
 * arguments are ignored.
 */
public class CCTVMainActivityClosureOne extends AroundClosure {
    public CCTVMainActivityClosureOne(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        CCTVMainActivity.onResumeAdvice((CCTVMainActivity) objArr2[0], (JoinPoint) objArr2[1]);
        return null;
    }
}
