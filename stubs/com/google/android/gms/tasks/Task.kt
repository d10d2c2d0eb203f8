// Stand-in for Play services' Task and its completion listener.
package com.google.android.gms.tasks

interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

class Task<TResult> {
    private val listeners = ArrayList<OnCompleteListener<TResult>>()

    fun addOnCompleteListener(listener: OnCompleteListener<TResult>) {
        // Unlike Play services, a listener added after complete() never runs.
        listeners.add(listener)
    }

    fun complete() {
        listeners.forEach { it.onComplete(this) }
    }
}
