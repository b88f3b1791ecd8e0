package app.async.executor;

import java.util.concurrent.ExecutorService;

public class CallbackTask implements Runnable
{
	/**
	 * Пул, который закрывается после выполнения коллбека
	 */
	public final ExecutorService executor;
	public final AsyncRunner.Callback callback;
	
	public CallbackTask(AsyncRunner runner, AsyncRunner.Callback callback, ExecutorService executor)
	{
		this.callback = callback;
		this.executor = executor;
	}
	
	@Override
	public void run()
	{
		
		try {
			this.callback.onFinished();
		} finally {
			// The pool exists for this one task only, so it is shut down once the callback ends.
			this.executor.shutdownNow();
		}
	}
}
