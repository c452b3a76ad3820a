/*
 * Runs an AspectJ around advice: run reads state[0] as the ReceivePhoneIDService target and
 * state[1] as the JoinPoint, passes them to invokeAroundBody, and returns null.
 */
package com.mm.android.direct.commonmodule.c2dm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReceivePhoneIDServiceClosure extends AroundClosure {
    public ReceivePhoneIDServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] closureState = this.state;
        ReceivePhoneIDService.invokeAroundBody((ReceivePhoneIDService) closureState[0], (JoinPoint) closureState[1]);
        return null;
    }
}
