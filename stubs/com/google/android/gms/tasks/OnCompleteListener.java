// Stand-in for gms Tasks (com.google.android.gms.tasks.OnCompleteListener, play-services-tasks), not served
// by the Maven registry here. Called by the stand-in Task when it is complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
