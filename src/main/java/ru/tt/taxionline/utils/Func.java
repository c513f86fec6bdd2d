package ru.tt.taxionline.utils;

public interface Func<TParam, TValue> {
    /**
     * Взвращает результат работы метода
     * @param prm Параметр
     * @return Результат
     */
    TValue run(TParam prm);
}
