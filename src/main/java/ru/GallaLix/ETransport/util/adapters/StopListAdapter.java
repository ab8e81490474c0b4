/*
 * Adapter for stops built on BaseAdapter, where showAllIfEmpty stays false, so the inherited
 * filter shows nothing for an empty query. Rows are StopListItem objects kept in each view's tag,
 * and a row click passes that row's stop to onStopSelectedListener when one is set. StopFilter
 * applies the same ranking to Stop items: prefix matches on the name or tags come first, then
 * inner matches, and an empty or null query always gives an empty list.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout;
import ru.GallaLix.ETransport.UI.VIew.StopListItem;
import ru.GallaLix.ETransport.api.model.Stop;

public class StopListAdapter extends BaseAdapter<Stop> implements View.OnClickListener{

    public StopListAdapter(Context context,List<Stop> content) {
        super(context, content);
    }


    private StopItemsLayout.OnStopSelectedListener onStopSelectedListener;

    public void setOnStopSelectedListener(StopItemsLayout.OnStopSelectedListener onStopSelectedListener) {
        this.onStopSelectedListener = onStopSelectedListener;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        StopListItem holder;

        if(itemView==null) {
            holder = new StopListItem(getContext());
            itemView = holder.getView();
            itemView.setTag(holder);
        } else {
            holder = (StopListItem) itemView.getTag();
            final int pos = holder.getPosition();
            // A recycled row last bound at the first or last position, measured against the
            // current count, is replaced by a new StopListItem instead of being reused.
            if(pos== 0||pos==getCount()-1) { // проблема в том что происходит переиспользования вьюхи в соседнем можество
                holder = new StopListItem(getContext());
                itemView = holder.getView();
                itemView.setTag(holder);
            }
        }


        holder.setOnClickListener(this);

        holder.setPosition(position);

        final int count = getCount();

        // A one-item list gets the top background, since position 0 is tested before the last
        // position.
        if(position==0) {
            itemView.setBackgroundResource(R.drawable.list_item_top_background);
        } else if(position==count-1) {
            itemView.setBackgroundResource(R.drawable.list_item_down_background);
        }
        else {
            itemView.setBackgroundResource(R.drawable.list_item_background);
        }
        holder.setStop(getItem(position));

        return itemView;
    }

    /**
     * Searches the adapter's originalItem snapshot, writes its results into that adapter and
     * reports the count through the onPublishResult callback held by BaseAdapter.
     */
    public static class StopFilter extends Filter {

        final StopListAdapter adapter;

        public StopFilter(StopListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if(constraint!=null&&constraint.length()>0) {
                String filterString = constraint.toString().toLowerCase();
                Stop stop;
                String preparedTag;

                // 0 - начало совпадает, 1 - совпадение внутри строки, 2 - не найдено
                int searchState;
                List<Stop> weekFound = new ArrayList<Stop>();
                List<Stop> strongFound = new ArrayList<Stop>();
                int length = adapter.originalItem.size();
                int i = 0;
                LinkedList<String> tags;
                // Example with query "len": a stop named "Lenina" is a strong match, and one named
                // "Pl. Lenina" is a weak match. If that second stop also had a tag "Lenin sq.",
                // the tag's prefix match would make it strong.
                while(i<length) {
                    stop = adapter.originalItem.get(i);

                    // Reset for every stop, since the variable is declared outside the loop.
                    searchState = 2;

                    tags = new LinkedList<String>(stop.getTags());
                    tags.addFirst(stop.getName());

                    for(String t : tags) {
                        preparedTag = t.toLowerCase();
                        if (preparedTag.startsWith(filterString)) {
                            searchState = 0;
                            break;
                        } else {
                            // Scanning continues after an inner match, because a later tag may
                            // still start with the query and move the stop to strongFound.
                            if(preparedTag.contains(filterString))
                                searchState = 1;
                        }
                    }

                    switch (searchState) {
                        case 0:
                            strongFound.add(stop);
                            break;
                        case 1:
                            weekFound.add(stop);
                            break;
                    }
                    ++i;
                }

                // Strong matches come first, then weak ones, each group in originalItem order.
                strongFound.addAll(weekFound);

                results.values = strongFound;
                results.count = strongFound.size();

            }else {
                // No setting here makes an empty query show all stops.
                results.values = new ArrayList<Stop>(); // empty
                results.count = 0;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            // Filter calls this on the UI thread after performFiltering. It clears and refills the
            // adapter in result order, then notifies observers once.
            adapter.clear();

            List<Stop> filtered = (List<Stop>) filterResults.values;

            int length = filtered.size();
            int i =0;
            while(i<length) {
                adapter.add(filtered.get(i));
                ++i;
            }
            adapter.notifyDataSetChanged();

            if (adapter.onPublishResult!=null) {
                adapter.onPublishResult.founded(filtered.size());
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag must hold a StopListItem, or this cast throws.
        final Stop stop = ((StopListItem) v.getTag()).getStop();

        if(onStopSelectedListener!=null)
                onStopSelectedListener.onStopSelected(stop);

    }
}
