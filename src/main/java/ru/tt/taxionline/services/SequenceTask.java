package ru.tt.taxionline.services;

import android.os.Handler;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Класс предназначен для последовательного выполнения задач. Удобно запускать когда нужно ожидать
 * завершения одной задачи прежде чем выполнить другу
 */
public class SequenceTask extends Task {

    /**
     * Интерфейс расширяеющий Task и предоставляющий возможность узнать результат выполнения
     */
    public interface TaskExecutionResult {
        public boolean isSucceed();
    }

    /**
     * Класс реализующий TaskExecutionResult
     */
    public abstract static class TaskWithResult extends Task implements TaskExecutionResult {

        private boolean succeed = false;

        protected void setIsSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        @Override
        public boolean isSucceed() {
            return succeed;
        }

        public void stop(boolean isSucceed) {
            setIsSucceed(isSucceed);
            stop();
        }
    }


    // очередь где задача может стоять в ожидании
    private final Queue<Task> tasks = new LinkedList<Task>();

    // задача выполняющаяся сейчас
    private Task currentTask = null;

    private final Handler handler = new Handler();

    /**
     * Добавляет задачу в хвост очереди
     * 
     * @param task
     */
    public void addTask(Task task) {
        task.addOnTaskFinishedListener(new OnTaskFinishedListener() {

            @Override
            public void onTaskFinished(Task task) {
                onSequentTaskFinished(task);
            }
        });

        tasks.add(task);
    }

    /**
     * Событие завершения задачи
     * 
     * @param task
     */
    protected void onSequentTaskFinished(Task task) {
        boolean success = true;

        if (task instanceof TaskExecutionResult) {
            success = ((TaskExecutionResult) task).isSucceed();
        }

        if (success) {
            launchNextTask();
        }
        else {
            stop();
        }
    }

    /**
     * Сообщение для отображения в TaskService
     */
    @Override
    public String getMessage() {
        return currentTask != null ? currentTask.getMessage() : "";
    }

    @Override
    public void onStart() {
        launchNextTask();
    }

    /**
     * Посылает сообщение в handler для запуска задачи. Модно использовать если
     * мы в onTaskFinished хотим подготовить UI для след. задачи
     */
    public void postLaunchNextTask() {
        handler.post(new Runnable() {

            @Override
            public void run() {
                launchNextTask();
            }
        });
    }

    /**
     * Запустить следующую задачу. Вызывается вручную, если нужно подготовить UI для позледущей
     * задачи
     */
    protected void launchNextTask() {
        currentTask = tasks.poll();

        if (currentTask == null) {
            stop();
        }
        else {
            getTaskService().startTask(currentTask);
        }
    }

    @Override
    public void onStop() {
        tasks.clear();
    }

    /**
     * Задача которая сейчас выполняется
     * 
     * @return
     */
    protected Task getCurrentTask() {
        return currentTask;
    }

    /**
     * Добавить в очередь задачи
     * 
     * @param task
     */
    public void addTasks(Task... task) {
        for (Task t : task) {
            addTask(t);
        }
    }

}
