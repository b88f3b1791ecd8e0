package app.async.executor;

import android.os.Looper;
import android.util.Log;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Выполняет коллбек в отдельном пуле потоков, если вызван из главного треда,
 * иначе выполняет его сразу в текущем треде.
 */
public class AsyncRunner
{
	
	/**
	 * Коллбек, который выполняется в фоне
	 */
	public interface Callback
	{
		void onFinished();
	}
	
	/**
	 * Тред фактори, который задаёт имя, приоритет и обработчик ошибок
	 */
	public class NamedThreadFactory implements ThreadFactory {
		
		public TaskBase parentTask;
		
		public String threadName;
		
		public NamedThreadFactory(String threadName)
		{
			this.threadName = threadName;
		}
		
		
		/**
		 * Создаёт новый тред
		 * @param runnable задача
		 * @return Объект нового треда
		 */
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable);
			
			thread.setName(threadName);
			thread.setPriority(Thread.MAX_PRIORITY);
			
			thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
			{
				/**
				 * Логирует необработанную ошибку треда
				 */
				@Override
				public void uncaughtException(Thread thread, Throwable e) {
					Log.e("CustomThread" + threadName,
							thread.getName() + " encountered an error: " +
									e.getMessage());
				}
			});
			
			return thread;
		}
	}
	
	public static AsyncRunner instance;
	
	public void execute(Callback cb)
	{
	
		Looper looper = Looper.myLooper();
		
		// если не главный тред, выполняем сразу
		if (looper != Looper.getMainLooper())
		{
			cb.onFinished();
			return;
		}
		
		// Every thread in this pool takes the current time in milliseconds as its name.
		String name  = ""+new Date().getTime();
		int availableProcessors = Runtime.getRuntime().availableProcessors();

		// With an unbounded queue the pool never grows past its core size, so the maximum of twice
		// the processor count is never reached.
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();

		// A new pool is built for every call, and the one-second keep-alive applies only to
		// threads above the core size.
		ExecutorService executor = new ThreadPoolExecutor(availableProcessors, availableProcessors * 2,
				1, TimeUnit.SECONDS, queue, new NamedThreadFactory(name));
		
		 // The task receives its own pool so it can shut that pool down after the callback.
		 executor.execute(new CallbackTask(this,cb,executor));
		
	}
	
	
	public static AsyncRunner getInstance() {
		if(instance == null)
			instance = new AsyncRunner();
		
		return instance;
	}
	
}
