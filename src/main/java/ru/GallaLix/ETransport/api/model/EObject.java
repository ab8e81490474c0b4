package ru.GallaLix.ETransport.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Общая часть маршрута и остановки: guid (ключ в EData и в базе), имя и теги для поиска.
 */
public class EObject {

    private final String guid;
    private String name = "";
    private List<String> tags = new ArrayList<String>();

    public EObject(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
