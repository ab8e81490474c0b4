package ru.GallaLix.ETransport.util;

/**
 * Общие константы приложения.
 */
public final class Constants {

    private Constants() {
    }

    /**
     * Отладочная сборка: включает логи "TAG_ET", сухой прогон аналитики и push-сообщения для beta.
     * Сборка релизная, как и выбор сервера в QueryManager.
     */
    public static final boolean isDebugMode = false;
}
