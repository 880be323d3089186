/*
 * Runs initialization off the caller's thread: initialize makes a pool of at most one thread,
 * named through NamedThreadFactory, that dies after 15 idle seconds. It then submits a
 * TorTaskRunner that carries this loader, the callback and the executor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorInitializer implements AsyncLoader {
	public final Context appContext;

	public ExecutorInitializer(Context context, byte state) {
		this.appContext = context.getApplicationContext();
	}

	@Override
	public final void initialize(final InitCallback callback) {
		NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
		ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
		executor.allowCoreThreadTimeOut(true);
		executor.execute(new TorTaskRunner(this, callback, executor, (byte) 2));
	}
}
