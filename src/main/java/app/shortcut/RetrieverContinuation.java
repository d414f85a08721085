/*
 * Continuation object for MakeFilesFragment.loadPreviewBitmap, with fields for a
 * MediaMetadataRetriever, the last result and a state label. invokeSuspend resumes the work by
 * calling loadPreviewBitmap again with null arguments and this object.
 */
package app.shortcut;

import android.media.MediaMetadataRetriever;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetrieverContinuation extends ContinuationImpl {
    public MediaMetadataRetriever retriever;
    public Object result;
    public int label;
    public final MakeFilesFragment fragment;

    public RetrieverContinuation(MakeFilesFragment makeFilesFragment, Continuation continuation) {
        super(continuation);
        this.fragment = makeFilesFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the sign bit marks the call as a resumption
        this.label |= 0x80000000;
        return this.fragment.loadPreviewBitmap(null, null, this);
    }
}
