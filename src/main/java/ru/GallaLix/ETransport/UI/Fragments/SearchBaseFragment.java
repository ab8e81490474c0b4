/*
 * Abstract search screen that inflates a result list, an info panel and an extra animated view,
 * then filters the adapter with the query given to setQuery. Subclasses supply the adapter in
 * initAdapter and decide what clearResult shows. The adapter reports each result count through
 * OnPublishResult, which shows the not-found message on zero and passes the count on to an
 * optional OnSearchListener.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.util.OnPublishResult;
import ru.GallaLix.ETransport.util.adapters.BaseAdapter;

/**
 * Базовый класс для всех фрагментов которые возможно будут занимацца поиском
 */
public abstract class SearchBaseFragment extends FragmentWithTracker {

    /**
     * Кнопки всякие результат ничего не найдено
     */
    public LinearLayout searchInfo;
    public ListView resultList;
    public BaseAdapter adapter;
    public TextView searchTextInfo;
    /*Пасхалка при поиске*/
    private LinearLayout boobsView;
    private View rootView;
    OnSearchListener onSearchListener;
    /*Результат поиска*/
    int searchSize = 0;

    public interface OnSearchListener {
        public void onSearchResult(int resultSearch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is re-created. It is detached from its previous
        // parent before being returned, because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(R.layout.fragment_browser_stop, null);
        searchInfo = (LinearLayout) rootView.findViewById(R.id.search_info);
        searchInfo.addView(CreateViews.getSearchInfo(getActivity()));
        searchTextInfo = (TextView) rootView.findViewById(R.id.search_text_info);
        boobsView = (LinearLayout) rootView.findViewById(R.id.boobView);
        resultList = (ListView) rootView.findViewById(R.id.result_list);
        // initAdapter must assign adapter here or the next line throws a NullPointerException; it
        // runs only on first inflation.
        initAdapter();
        adapter.setOnPublishResult(new OnPublishResult() {
            @Override
            public void founded(int resultSize) {
                searchSize = resultSize;
                // A zero count swaps the list for the not-found message. A positive count changes
                // no visibility here, because goSearch already showed the list.
                if (resultSize == 0) {
                    resultList.setVisibility(View.GONE);
                    searchInfo.setVisibility(View.VISIBLE);
                    searchTextInfo.setText(getString(R.string.not_found));
                }
                if (onSearchListener != null) {
                    onSearchListener.onSearchResult(resultSize);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setOnSearchListener(OnSearchListener listener) {
        onSearchListener = listener;
    }

    /**
     * Returns the last count the adapter reported, which is 0 until the first result arrives.
     */
    public int getSearchSize() {
        return searchSize;
    }

    public void setQuery(String key) {
        goSearch(key);
    }

    private void goSearch(String key) {
        // Queries that arrive before onCreateView are ignored, since resultList is still null
        // then.
        if (resultList != null) {
            if (key != null) {
                /*Если это boobs*/
                boolean needShowBoobs = (key.equalsIgnoreCase("boobs") || key.equalsIgnoreCase("сиськи"));
                // The two fixed words above, compared ignoring case and without trimming, show the
                // animated view instead of filtering.
                if (needShowBoobs) {
                    showBoobs(true);
                } else {
                    showBoobs(false);
                    if (key.trim().length() > 0) {
                        searchInfo.setVisibility(View.GONE);
                        // Filters on the trimmed text, so "  12 " filters on "12". A blank key, or
                        // a null one, goes to the subclass's clearResult instead.
                        adapter.getFilter().filter(
                                key.trim());
                        resultList.setVisibility(View.VISIBLE);
                        resultList.setSelectionAfterHeaderView();
                    } else {
                        clearResult();
                    }
                }
            } else {
                clearResult();
            }
        }
    }

    /**
     * Показать сиськи
     */
    private void showBoobs(boolean show) {
        if (show) {
            resultList.setVisibility(View.GONE);
            boobsView.setVisibility(View.VISIBLE);
            // Old children are removed first so that repeated matches do not stack animations.
            boobsView.removeAllViews();
            boobsView.addView(CreateViews.getAnimateBoobs(getActivity()));
            searchInfo.setVisibility(View.GONE);
        } else {
            // Hiding the animation always makes the list visible again, even when clearResult runs
            // right after.
            resultList.setVisibility(View.VISIBLE);
            boobsView.setVisibility(View.GONE);
        }
    }

    public void reloadData(){
        // Re-runs the subclass's initAdapter without inflating the view again.
        initAdapter();
    }


    public abstract void clearResult();

    protected abstract void initAdapter();

}
