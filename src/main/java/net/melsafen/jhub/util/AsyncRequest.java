package net.melsafen.jhub.util;

import android.os.AsyncTask;

/** A request of the SDK that runs in the background and answers on the UI thread. */
public abstract class AsyncRequest<A, B, C> extends AsyncTask<A, B, C> {
}
