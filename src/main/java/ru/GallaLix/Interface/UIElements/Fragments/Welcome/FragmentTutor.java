/*
 * Shows the welcome tutorial as a ViewPager. Pages are built from slideRes and two string arrays
 * that share its indexes: a first text slide, image slides in between, and a last slide with link
 * buttons that open URLs. Every page selection is forwarded to the OnPageSelected callback set by
 * the parent fragment. When showFirstSlide is false, the first slide is dropped by shifting every
 * pager position up by one.
 */
package ru.GallaLix.Interface.UIElements.Fragments.Welcome;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.Interface.R;

public class FragmentTutor extends FragmentWithTracker {

    private ViewPager imageViewPager;
    /**
     * The first and last entries are 0 because those slides use their own layouts and no image.
     * Indexes line up with the welcomeActivityTitles and welcomeActivitySubTitle arrays.
     */
    final int[] slideRes={0,R.drawable.tutorial_page_1,R.drawable.tutorial_page_2,R.drawable.tutorial_page_3,
            R.drawable.tutorial_page_4,R.drawable.tutorial_page_5,R.drawable.tutorial_page_6,0};
    FragmentDownloadCity.OnPageSelected onPageSelected;
    /**
     * Read by the adapter each time it counts or builds pages.
     */
    boolean showFirstSlide=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_welcome_comonent,null);

        imageViewPager=(ViewPager)rootView.findViewById(R.id.image_for_components);
        imageViewPager.setAdapter(new ImageAdapter(this));
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The callback is optional; without one, page changes are not reported.
                if (onPageSelected !=null)
                    onPageSelected.pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        return rootView;
    }

    final class ImageAdapter extends PagerAdapter implements View.OnClickListener
    {
        final FragmentTutor tutor;
        private final LayoutInflater mInflater;
        private String[] titles;
        private String[] subtitles;

        ImageAdapter(FragmentTutor tutor){
            super();
            this.tutor=tutor;
            mInflater=LayoutInflater.from(tutor.getActivity());
            titles=tutor.getResources().getStringArray(R.array.welcomeActivityTitles);
            subtitles=tutor.getResources().getStringArray(R.array.welcomeActivitySubTitle);

        }
        @Override
        public int getCount() {
            // With the 8 entries of slideRes this gives 8 pages, or 7 when the first slide is
            // hidden.
            return tutor.showFirstSlide?tutor.slideRes.length:tutor.slideRes.length-1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as instantiateItem returns the view it
            // added.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With the first slide hidden, pager position 0 shows slide 1, the first image slide,
            // and position 6 shows slide 7, the last slide.
            if (!tutor.showFirstSlide)
                position++;
            View view;
            if (position==0)
            {
                view=getFirstSlide(titles[position],subtitles[position]);
                container.addView(view,0);

            }
            else
            {
                // The last index, 7, gets the link layout and uses only a title, with no subtitle
                // or image.
                if (position==tutor.slideRes.length-1)
                {
                    view=getLastSlide(titles[position]);
                    container.addView(view,0);
                }
                else
                {
                    view=mInflater.inflate(R.layout.page_view_fragment,null);
                    ImageView image=(ImageView)view.findViewById(R.id.image_for_page_fragment);
                    image.setImageResource(tutor.slideRes[position]);
                    TextView title=(TextView)view.findViewById(R.id.text_for_page_fragment);
                    title.setText(titles[position]);
                    TextView subTitle=(TextView)view.findViewById(R.id.sub_text_for_page_fragment);
                    subTitle.setText(subtitles[position]);
                    container.addView(view,0);
                }
            }
            return view;
        }

        private View getLastSlide(String title) {
            View view=mInflater.inflate(R.layout.page_view_fragment_last_item,null);
            TextView titleView=(TextView)view.findViewById(R.id.text_for_page_fragment);
            titleView.setText(title);
            // The three link buttons share one handler, which opens whatever URL string the
            // clicked view carries as its tag.
            view.findViewById(R.id.page_fragment_website).setOnClickListener(this);
            view.findViewById(R.id.page_fragment_vkontakte).setOnClickListener(this);
            view.findViewById(R.id.page_fragment_facebook).setOnClickListener(this);

            return view;
        }

        private View getFirstSlide(String title, String subtitle)
        {
            View view=mInflater.inflate(R.layout.page_view_fragment_first_item,null);
            TextView titleView=(TextView)view.findViewById(R.id.text_for_page_fragment);
            titleView.setText(title);
            TextView subTitle=(TextView)view.findViewById(R.id.sub_text_for_page_fragment);
            subTitle.setText(subtitle);
            return view;

        }

        @Override
        public void onClick(View v) {

            // Any failure, such as a missing or non-string tag or no app to open the link, is
            // swallowed, so a tap simply does nothing.
            try {
                String url=(String) v.getTag();
                Intent ext = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                tutor.startActivity(ext);
            } catch (Exception e) {
                // Ссылку открыть не удалось — игнорируем
            }
        }
    }

    public void setOnPageSelected(FragmentDownloadCity.OnPageSelected onPageSelected) {
        this.onPageSelected = onPageSelected;
    }

    public void skipTutor()
    {
        // Needs onCreateView to have run, since imageViewPager is only set there. It moves to
        // index 7, the last slide.
        imageViewPager.setCurrentItem(slideRes.length-1);
    }

    public void setShowFirstSlide(boolean showFirstSlide) {
        this.showFirstSlide = showFirstSlide;
    }
}
