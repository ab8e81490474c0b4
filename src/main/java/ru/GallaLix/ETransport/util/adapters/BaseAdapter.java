/*
 * Backs a list of EObject items with a text filter that ranks its matches. The constructor copies
 * the starting list into originalItem, and every filter pass searches that copy, while the items
 * on screen are cleared and refilled by each publish. The filter is built on the first getFilter
 * call. performFiltering builds the ranked result, and publishResults loads it into the adapter
 * and reports the count through onPublishResult when one is set. showAllIfEmpty decides what an
 * empty query shows.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.EObject;
import ru.GallaLix.ETransport.util.OnPublishResult;

public class BaseAdapter<T extends EObject> extends ArrayAdapter<T> {

    private BaseFilter<T> filter = null;

    /**
     * When false, an empty or null query yields an empty list; when true, it yields the whole
     * originalItem list.
     */
    boolean showAllIfEmpty = false;

    public void setShowAllIfEmpty(boolean showAllIfEmpty) {
        this.showAllIfEmpty = showAllIfEmpty;
    }


    protected OnPublishResult onPublishResult;

    public void setOnPublishResult(OnPublishResult onPublishResult) {
        this.onPublishResult = onPublishResult;
    }

    /**
     * Snapshot of the constructor list. Filtering always searches this, never the items currently
     * shown, so widening a query after narrowing it brings items back.
     */
    protected List<T> originalItem;

    public BaseAdapter(Context context,  List<T> content) {
        super(context, 0, content);
        this.originalItem = new ArrayList<T>(content);
    }


    /**
     * Final, so subclasses share this one lazily built filter, and repeated calls return the same
     * instance.
     */
    final public Filter getFilter() {
        if(filter==null)
            filter = new BaseFilter<T>(this);
        return filter;
    }

    static class BaseFilter<T extends EObject> extends Filter {

        final BaseAdapter<T> adapter;

        BaseFilter(BaseAdapter<T> adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint!=null&&constraint.length()>0) {
                String filterString = constraint.toString().toLowerCase();
                T item;
                String preparedTag;


                // For a non-empty query, each item's name is placed ahead of its tags, and every
                // string is lowercased before comparing. Example with query "ab": name "Abakan"
                // starts with it and goes to strongFound, name "Kaban" only contains it and goes
                // to weekFound, and an item matching neither is dropped.
                List<T> weekFound = new ArrayList<T>();
                List<T> strongFound = new ArrayList<T>();
                int length = adapter.originalItem.size();
                int i = 0;
                while(i<length) {
                    item = adapter.originalItem.get(i);

                    LinkedList<String> tags = new LinkedList<String>(item.getTags());
                    tags.addFirst(item.getName());

                    // 0 - начало совпадает, 1 - совпадение внутри строки, 2 - не найдено
                    int searchState = 2;
                    // A prefix match in any string ends the scan at once. A contains match only
                    // sets state 1 and keeps scanning, because a later tag may still start with
                    // the query.
                    for(String t : tags) {
                        preparedTag = t.toLowerCase();
                        if (preparedTag.startsWith(filterString)) {
                            searchState = 0;
                            break;
                        } else {
                            if(preparedTag.contains(filterString))
                                searchState = 1;
                        }
                    }
                    if (searchState == 0) {
                        strongFound.add(item);
                    } else if (searchState == 1) {
                        weekFound.add(item);
                    }

                    ++i;
                }

                // Prefix matches come first, then inner matches, each group in originalItem order.
                strongFound.addAll(weekFound);

                results.values = strongFound;
                results.count = strongFound.size();

            } else {
                if(!adapter.showAllIfEmpty) {
                    results.values = new ArrayList<T>(); // empty
                    results.count = 0;
                } else {
                    // Hands over originalItem itself rather than a copy.
                    results.values = adapter.originalItem;
                    results.count = adapter.originalItem.size();

                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Replaces the shown items with the result list in order, then notifies observers
            // once.
            adapter.clear();

            List<T> filtered = (List<T>) filterResults.values;

            int length = filtered.size();
            int i = 0;
            while(i<length) {
                adapter.add(filtered.get(i));
                ++i;
            }
            adapter.notifyDataSetChanged();

            if (adapter.onPublishResult!=null) {
                // The callback receives the number of items now shown.
                adapter.onPublishResult.founded(filtered.size());
            }
        }
    }
}
