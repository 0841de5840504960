// Stand-in for gms Tasks (com.google.android.gms.tasks.Task, play-services-tasks), not served by the Maven
// registry here. The stand-ins only hand out tasks that are already complete, so a completion listener is
// called at once, on the calling thread.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<TResult> {

    private final boolean successful;

    Task(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
