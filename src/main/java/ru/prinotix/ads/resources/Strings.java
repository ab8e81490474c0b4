package ru.prinotix.ads.resources;

import android.content.Context;

import java.util.Locale;

/**
 * Тексты SDK (у SDK нет своих ресурсов): русский для русской локали устройства, иначе английский.
 */
public enum Strings {
    SKIP("Пропустить", "Skip"),
    AD("Реклама", "Advertisement"),
    /** Format with one %s: the time left, e.g. "0:05". */
    SKIP_AFTER("Пропустить через %s", "Skip in %s"),
    /** Format with one %s: the seconds left. */
    CLOSE_AFTER("Закроется через %s с", "Closes in %s s"),
    DOWNLOAD_IMAGE_PROMT("Сохранить изображение?", "Save this image?"),
    DOWNLOAD_IMAGE_SAVE("Сохранить", "Save"),
    DOWNLOAD_IMAGE_CANCEL("Отмена", "Cancel"),
    DOWNLOAD_STARTED("Загрузка изображения…", "Downloading image…"),
    DOWNLOAD_FAILED("Не удалось сохранить изображение", "Could not save the image"),
    DOWNLOAD_FINISHED("Изображение сохранено", "Image saved");

    private final String russian;
    private final String english;

    Strings(String russian, String english) {
        this.russian = russian;
        this.english = english;
    }

    public String getString(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "ru".equals(locale.getLanguage()) ? russian : english;
    }
}
