/*
 * Closure whose state holds a TalkListener, a string and a JoinPoint; run ignores its argument
 * array, passes that state to TalkDispatcher.logProgressStatus and returns null.
 */
package com.mm.android.playmodule.dipatcher;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProgressStatusCall extends AroundClosure {

    public ProgressStatusCall(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TalkDispatcher.logProgressStatus((TalkDispatcher.TalkListener) state[0], (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
