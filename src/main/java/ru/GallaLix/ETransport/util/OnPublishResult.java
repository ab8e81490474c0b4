package ru.GallaLix.ETransport.util;

/**
 * Сообщает число найденных фильтром адаптера объектов после показа результата.
 */
public interface OnPublishResult {
    void founded(int resultSize);
}
