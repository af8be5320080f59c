/*
 * Gives each ViewModel one coroutine scope, created on first request and cached as a tag under a
 * fixed key.
 */
package com.fenlalin.online.nhsonline

public object ViewModelScopes {
  private val lock: Lock = Lock()

  public fun ViewModel.getViewModelScope(): CoroutineScope {
    // The lock makes the check-then-create step atomic, so concurrent callers share one scope.
    synchronized(lock, {
      var scope: ScopeJob? = this.getTag("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY") as ScopeJob?
      if (scope == null) {
        scope = createJob()
        setTagIfAbsent("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY", scope)
      }
      return scope!!
    })
  }
}
