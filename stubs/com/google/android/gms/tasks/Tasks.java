// Stand-in for gms Tasks (com.google.android.gms.tasks.Tasks, play-services-tasks), not served by the Maven
// registry here. The other stand-ins use it to hand out a task that has already succeeded; no caller reads
// the result, so it is not kept.
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(true);
    }
}
