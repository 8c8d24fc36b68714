// Stand-in for com.google.android.gms.common.api.PendingResult (Google Play services base): the
// outcome of a call made through a GoogleApiClient. The app reads nothing from it, so it holds nothing.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
}
