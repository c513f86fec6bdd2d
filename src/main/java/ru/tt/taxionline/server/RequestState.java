package ru.tt.taxionline.server;

/**
 * Status of one server request: Ready, Progress, then Completed or Error.
 */
public enum RequestState
{
	Ready, // Новый
	Progress, // В процессе выполнения
	Completed, // Выполнен
	Error,
}
