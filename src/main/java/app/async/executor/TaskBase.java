package app.async.executor;

/**
 * Пока заглушка
 */
public abstract class TaskBase
{
}
