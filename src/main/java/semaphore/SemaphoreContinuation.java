package semaphore;

import execution.TaskContext;

import functions.Callback;

import runtime.ResumableContinuation;
import runtime.ResumableContinuationImpl;
import runtime.ResumeTarget;
import runtime.SegmentWaiter;

import segments.Segment;

import symbols.Marker;

import values.ResumeValue;

public final class SemaphoreContinuation implements ResumableContinuation, SegmentWaiter {
    public final SemaphoreImpl semaphore;
    public final ResumableContinuationImpl delegate;
    public final Object owner = null;

    public SemaphoreContinuation(SemaphoreImpl semaphoreImpl, ResumableContinuationImpl delegate) {
        this.semaphore = semaphoreImpl;
        this.delegate = delegate;
    }

    @Override
    public final void registerCancellation(Segment segment, int index) {
        delegate.registerCancellation(segment, index);
    }

    @Override
    public final void resumeUndispatched(ResumeTarget target) {
        delegate.resumeUndispatched(target);
    }

    // The given callback is replaced by one bound to this semaphore; the owner is recorded once the resume succeeds.
    @Override
    public final Marker tryResume(Object value, Callback onCancellation) {
        ResumeValue exception = (ResumeValue) value;
        SemaphoreImpl semaphoreImpl = semaphore;
        SemaphoreCallback callback = new SemaphoreCallback(semaphoreImpl, this, 1);
        Marker token = delegate.tryResume(exception, callback);
        if (token != null) {
            SemaphoreImpl.ownerUpdater.set(semaphoreImpl, owner);
        }
        return token;
    }

    @Override
    public final TaskContext getContext() {
        return delegate.context;
    }

    @Override
    public final void invokeOnCancellation(Callback handler) {
        delegate.invokeOnCancellation(handler);
    }

    @Override
    public final void completeResume(Object value) {
        delegate.completeResume(value);
    }

    @Override
    public final void resumeWith(Object result) {
        delegate.resumeWith(result);
    }
}
