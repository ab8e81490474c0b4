package ru.GallaLix.ETransport.util.adapters;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.CityInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The city choice list: the row the user checks stays checked when the rows are bound again. */
@RunWith(RobolectricTestRunner.class)
public class CityCaseAdapterTest {

    @Test
    public void theCheckedCityStaysCheckedWhenItsRowIsBoundAgain() {
        CityCaseAdapter adapter = new CityCaseAdapter(RuntimeEnvironment.getApplication(), R.layout.simple_city_item,
                Arrays.asList(new CityInfo("Казань", "Kazan", "28 KB", 28000, "1", 55.79, 49.12),
                        new CityInfo("Самара", "Samara", "30 KB", 30000, "1", 53.2, 50.1)));
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        adapter.getView(1, null, list).performClick();
        // scrolled: the row is reused for the other city, then bound to the checked one again
        View row = adapter.getView(0, null, list);
        assertFalse(((RadioButton) row.findViewById(R.id.radiobutton)).isChecked());
        row = adapter.getView(1, row, list);
        assertTrue(((RadioButton) row.findViewById(R.id.radiobutton)).isChecked());
    }
}
