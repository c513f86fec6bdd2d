package ru.tt.taxionline.ui.viewmodel;

/**
 * 
 * Формируем view model по сложному объекта.<br>
 * Например, когда вид значительно ни как не связан со своим основным объектом
 *
 */
public class ViewModel {
}
