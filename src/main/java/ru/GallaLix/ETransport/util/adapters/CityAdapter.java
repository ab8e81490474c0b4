package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.CityInfo;

/*
 *
 * Данный класс представляет собой адаптер с помощью которого происходит выбор города.
 * поддерживает фильтрацию по Eng и Rus значению, отображением размера базы
 * и подсветкой искомых символов (поддерживается только на новых устройствах)
 * */

public class CityAdapter extends ArrayAdapter<CityInfo> {
    // локализация заголовков
    private boolean isRus = false;
    // инициализируем фильтр
    private CityFilter filter = new CityFilter(this);
    // следующие данные для поддержки подсветки нужных символов при поиске
    List<SpannableString> stringArrayList = new ArrayList<SpannableString>();
    /**
     * Decides the search language: a query made only of Latin letters, digits, dots and spaces is
     * matched against English names, anything else against Russian ones.
     */
    final Pattern pattern;
    private LayoutInflater inflater;

    // необходимо ли отображать размер
    private boolean showSize = false;

    // цвет подсветки найденных символов
    final private int color;
    // список всех городов
    final List<CityInfo> originalContent;


    /*
    * В конструкторе присваиваем:
    *  Наш список, как основную
    *  Создаем оригинальный список, с которым не будем ничего делать
    *  Паттерн используем для определения ввода eng/rus
    *
    * */

    public CityAdapter(Context context, List<CityInfo> cities,boolean showSize) {

        // Resource id -1 is never inflated, because getView always inflates city_choose_item
        // itself.
        super(context, -1, cities);
        isRus = context.getString(R.string.language).equalsIgnoreCase("ru");
        inflater = LayoutInflater.from(context);
        // Untouched copy of all cities; the filter reads this list while clear() and add() change
        // the displayed one.
        originalContent = new ArrayList<CityInfo>(cities);
        pattern = Pattern.compile("^[A-Za-z0-9. ]+$");
        color = getContext().getResources().getColor(R.color.orange);
        this.showSize = showSize;

        // Below Honeycomb no highlighted strings are built, and getView always shows the plain
        // name.
        isOldAPI = Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB;
    }


    /*
    * Это необходимо для быстрого вывода городов без дополнительной релаоцизации
    * */
    static class ViewHolder {
        RadioButton radioButton;
        TextView textView;
    }

    /**
     * Assigned in the constructor after the field initializers run, so the initial false never
     * stays in effect.
     */
    boolean isOldAPI=false;
    private boolean canSelectText = false;
    /*
    * Метод приходится переопределить для того, что бы поддержать двуязычность
    * */
    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;

        if(view==null) {
            // используем холдер, что бы увеличить скорость
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.city_choose_item, null);
            holder.radioButton = (RadioButton) view.findViewById(R.id.radiobutton);
            holder.textView = (TextView) view.findViewById(R.id.size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final CityInfo info = getItem(pos);
        final String text = isRus?info.getRus():info.getEng();

        // stringArrayList is built in the same order as the filtered list, prefix matches first
        // and inner matches after, so index pos names the same city. The size check keeps an index
        // from the previous filter run from going out of range.
        if(stringArrayList.size()>pos&&  !isOldAPI&&canSelectText) { // а вот если это версия api > 10 и если мы уже вводим текст для поиска
                holder.radioButton.setText(stringArrayList.get(pos));
        } else {
            holder.radioButton.setText(text);
        }

        if(showSize)
        holder.textView.setHint(info.getVisibleZipSize());

        return view;
    }


    // метод для получения подсвеченной строки тип искомых символов
    final
    SpannableString getName(Range range,String name){
        SpannableString spannableString = new SpannableString(name);
        // выделить нужно не все
        // поэтому выделяем только то что нужно
        if(range!=null) {  // а вот тут случай когда это все же искомое и его нужно подкрасить
            // The span covers [start, end), measured on the query after trim. Example: title
            // "Moscow", query "sc" at position 2 colours characters 2 and 3.
            spannableString.setSpan(new ForegroundColorSpan(color),range.start,range.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        // без диапазона строка возвращается без подсветки
        return spannableString;
    }

    // диапазон подсвечиваемых символов в названии города
    static class Range{
        int start=0;
        int end=0;
    }

    // включаем/выключаем подсветку искомых символов в списке

    public void setCanSelectText(boolean canSelectText) {
        this.canSelectText = canSelectText;
    }


    public Filter getFilter() {
        return filter;
    }


    /*
    * Это и есть сам фильтр,
    * поэтому давайте приведем заголовки в нижний регистр
    * и проверим на принадлежность с помощью методов startsWith
    * */
    static class CityFilter extends Filter {
        final CityAdapter adapter;

        CityFilter(CityAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final int size = adapter.originalContent.size();
            // приводим запрос в нижний регистр
            // удаляем лишние  пробелы
            final String lowerStr = constraint.toString().toLowerCase().trim();

            // проверяем, что ищем (на основании регулярки)
            final boolean isEnglishQuery =  isEnglish(lowerStr);
            FilterResults result = new FilterResults();

            CityInfo cityInfo;
            final List<CityInfo> priority1 = new ArrayList<CityInfo>();
            final List<CityInfo> priority2 = new ArrayList<CityInfo>();
            // A new highlight list is built on each run and handed to getView in publishResults;
            // prefix highlights go in directly and inner ones wait in secondList.
            final List<SpannableString> firstList = new ArrayList<SpannableString>();

            final List<SpannableString> secondList = new ArrayList<SpannableString>();
            String title;
            for(int i=0;i<size;++i) {
                cityInfo = adapter.originalContent.get(i);

                if(isEnglishQuery) {
                    title = cityInfo.getEng();
                } else {
                    title = cityInfo.getRus();
                }

                if(title.toLowerCase().startsWith(lowerStr)) {
                    if(!adapter.isOldAPI) { // если версия API > 10
                        Range range = new Range();
                        // A prefix match always starts at 0, so only the end is set. Example:
                        // query "ka" gives range 0 to 2.
                        range.end = lowerStr.length();
                        firstList.add(adapter.getName(range,title));
                    }
                    priority1.add(cityInfo);
                } else {
                    // ищем совпадение внутри названия
                    final int pos = title.toLowerCase().indexOf(lowerStr);
                    if(pos>=0) {

                        if(!adapter.isOldAPI) {
                            Range range = new Range();
                            range.start  = pos;
                            range.end = pos + lowerStr.length();
                            secondList.add(adapter.getName(range,title));
                        }

                        priority2.add(cityInfo);
                    }
                }
            }
            // Inner highlights are appended after the prefix ones, the same order as priority1
            // followed by priority2.
            firstList.addAll(secondList);
            priority1.addAll(priority2);

            result.values = new Object[]{priority1, firstList};
            result.count  = priority1.size();

            return result;
        }
        /*
        В этом методе нам приходят результаты для отображения
        добовляем результаты в список, который всегда предназначен для отображение
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            adapter.clear();
            final Object[] values = (Object[]) results.values;
            final List<CityInfo> list = (List<CityInfo>) values[0];
            adapter.stringArrayList = (List<SpannableString>) values[1];

            final int size = list.size();
            for(int i=0;i<size;++i) {
                adapter.add(list.get(i));
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Проверяем, что строка содержит только латинские буквы, цифры, точки и пробелы
         */
        private boolean isEnglish(String word) {
            return adapter.pattern.matcher(word).matches();
        }

    }

}
