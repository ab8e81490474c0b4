/*
 * Holds the loaded objects of one kind in insertion order, plus a guid-to-index map for lookup, a
 * favourites list and a most-recent-first history, both kept as guid strings. Objects should enter
 * only through addObject, since it keeps the map's index in step with the list position that
 * getObject(int) reads. historyLength caps the history when an entry is added and when the limit
 * is lowered.
 */
package ru.GallaLix.ETransport.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;

/**
 * Контейнер данных в объекте
 */
public class EData<T extends EObject> {

    public static final int DEFAULT_HISTORY_SIZE = 10;

    private List<T> mEObjects = new ArrayList<T>();
    private HashMap<String, Integer> mIntegerHashMap = new HashMap<String, Integer>();//Поиск объекта по ключу
    private List<String> mFavouriteList = new ArrayList<String>();
    private List<String> mHistoryList = new ArrayList<String>();
    private int historyLength = DEFAULT_HISTORY_SIZE;

    /**
     * Null checks cover lists replaced through the setters; historyLength is left unchanged.
     */
    public void dropData() {
        if (mEObjects != null) {
            mEObjects.clear();
        }
        if (mIntegerHashMap != null) {
            mIntegerHashMap.clear();
        }
        if (mFavouriteList != null) {
            mFavouriteList.clear();
        }
        if (mHistoryList != null) {
            mHistoryList.clear();
        }
    }

    public List<T> getAllObjects() {
        return mEObjects;
    }

    public void addObject(T object) {
        mEObjects.add(object);
        int position = mEObjects.size() - 1;
        // A repeated guid overwrites the map entry, so lookups return the newest object while the
        // older one stays in the list.
        mIntegerHashMap.put(object.getGuid(), position);
    }

    public int count() {
        return mEObjects.size();
    }

    public T getObject(String guid) throws NotFoundException {
        if (mIntegerHashMap.get(guid) == null) {
            throw new NotFoundException("Unknown object guid");
        }
        return getObject(mIntegerHashMap.get(guid));
    }

    public boolean existObject(String guid) {
        return mIntegerHashMap.containsKey(guid);
    }

    public T getObject(int position) {
        return mEObjects.get(position);
    }

    public void addToFavourite(T object) {
        // There is no duplicate check, so a guid added twice must be removed twice.
        mFavouriteList.add(object.getGuid());
    }

    public void removeFromFavourite(T object) {
        mFavouriteList.remove(object.getGuid());
    }

    public boolean isFavourite(T object) {
        return mFavouriteList.contains(object.getGuid());
    }

    public List<String> getFavouriteList() {
        return mFavouriteList;
    }

    public void setFavouriteList(List<String> mFavouriteList) {
        this.mFavouriteList = mFavouriteList;
    }

    public void addToHistory(T object) {
        //сохраняю в guid
        String guid = object.getGuid();
        if (mHistoryList.contains(guid)) {
            //удаляем для вставки в начало списка.
            mHistoryList.remove(guid);
        } else {
            // Only a new guid can grow the list; when it is full, e.g. 10 of 10, the last entry is
            // dropped before inserting, so the size stays 10.
            int length = mHistoryList.size();
            if (length == historyLength && length > 0) {
                //удаляем хвост
                mHistoryList.remove(length - 1);
            }
        }
        //добавляем в начало
        mHistoryList.add(0, guid);
    }

    public void setHistorySize(int newSize) {
        // Lowering the limit keeps the newest entries: with 10 stored and newSize 4, the first 4
        // are copied; raising it only changes the limit.
        if (newSize < historyLength) {
            //удаляем хвосты
            int minLength = Math.min(mHistoryList.size(), newSize);
            List<String> newHistoryList = new ArrayList<String>();
            for (int i = 0; i < minLength; i++) {
                newHistoryList.add(mHistoryList.get(i));
            }
            mHistoryList = newHistoryList;
        }
        historyLength = newSize;
    }

    public void clearHistory() {
        mHistoryList.clear();
    }

    public List<String> getHistoryList() {
        return mHistoryList;
    }

    public void setHistoryList(List<String> mHistoryList) {
        this.mHistoryList = mHistoryList;
    }
}
