package cn.callazo.app.loans;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.callazo.app.R;
import cn.callazo.app.ui.activity.CityAndCountryActivity;

/** The city picker's bank mode (as the withdrawal screen opens it): provinces and cities from res/raw/diqu. */
public class CityPickerTest extends LoansTestCase {

	@Test
	public void provinceThenCityFromTheLocalList() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityAndCountryActivity.class);
		intent.putExtra("bank", "value");
		CityAndCountryActivity city = Robolectric.buildActivity(CityAndCountryActivity.class, intent).setup().get();
		tapRow(city, R.id.listView1, 2);
		assertEquals(5, ((ListView) city.findViewById(R.id.listView2)).getAdapter().getCount());
		tapRow(city, R.id.listView2, 4);
		assertEquals(9528, shadowOf(city).getResultCode());
		Intent result = shadowOf(city).getResultIntent();
		assertEquals("江苏省 32 苏州市 3205", result.getStringExtra("ProvNm") + " " + result.getStringExtra("ProvId") + " "
				+ result.getStringExtra("cityNm") + " " + result.getStringExtra("cityCd"));
	}
}
