package com.mm.android.playphone.preview.camera.controlviews;

// Around-closure that runs the woven body of PlayTopControlView with its join point.
public class PlayTopControlViewAdvice extends org.aspectj.runtime.internal.AroundClosure {
    public PlayTopControlViewAdvice(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // state holds the view at index 0 and the join point at index 1; the incoming arguments
        // are ignored and the result is always null.
        Object[] objects1 = this.state;
        PlayTopControlView.streamBody((PlayTopControlView) objects1[0],(org.aspectj.lang.JoinPoint) objects1[1]);
        return null;
    }
}
